/*
 * A symbol key that, once the touch is accepted, opens a more-keys popup built for it and
 * preselects cell {1,1} instead of showing a preview, logging any exception rather than throwing
 * it.
 */
package com.ixtato.component.button;

import com.ixtato.component.context.ButtonContext;
import com.ixtato.config.MoreKeys;
import com.ixtato.helper.ErrorLog;

public class LittleCenterKeyButton extends LittleNormalKeyButton
{

	public LittleCenterKeyButton(String keyMap, String keyInfo, int keyType) 
	{	
		super(keyMap, keyInfo, keyType);
	}
	@Override
	public void beTouch(ButtonContext canvas) 
	{	try{
		if(this.isAccpetTheTouch(canvas))
		{
			canvas.showMoreKeys(MoreKeys.create(canvas, this));
			canvas.getBoard().setSelection(new int[]{1,1});
			canvas.refreshPanel();
		}
		}catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

}
