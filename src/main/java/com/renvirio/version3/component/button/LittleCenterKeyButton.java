/*
 * Center key of a little board: an accepted touch pushes the board given by
 * IMELittleKeysMatrix.getLittleKey, selects index {1,1} on it and redraws, and any exception is
 * reported instead of propagating.
 */
package com.renvirio.version3.component.button;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMELittleKeysMatrix;
import com.renvirio.version3.provider.ErrorReportProvider;

public class LittleCenterKeyButton extends LittleNormalKeyButton{

	public LittleCenterKeyButton(String KeyName, String KeyInfo, int KeyType) {
		super(KeyName, KeyInfo, KeyType);
	}

	@Override
	public void beTouch(PanelHandlerCore c) {
		try
		{
			if(!isAccpetTheTouch(c))
				return;
			c.pushBoard(IMELittleKeysMatrix.getLittleKey(c, this));
			c.getUpBoard().setKeyButtonIndexs(new int[]{1,1});
			c.drawKeyButton();
		}catch(Exception e){
			ErrorReportProvider.report(e);
		}
	}

}
