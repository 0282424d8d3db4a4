/*
 * Turns the board page back or forward on a normal tap, then updates the keyboard and plays
 * feedback.
 */
package com.ixtato.component.button;

import com.ixtato.input.Feedback;
import com.ixtato.component.context.ButtonContext;
import com.ixtato.setting.display.BackgroundItem;

public class ShiftButton extends ActionButton 
{
	public ShiftButton(String string, String info, int actionType, int clickAreaWidth) 
	{
		super(string, info, actionType, clickAreaWidth);
	}
	public void pageTurning(ButtonContext context)
	{
		// Only type 4000 (page -1) and type 4001 (page +1) move the page; any other type still
		// updates the board and plays feedback 0.
		switch(this.getKeyType())
		{
		case 4000:
			context.turnPage(-1);
			break;
		case 4001:
			context.turnPage(1);
			break;
		}
		context.getInputState().keyboard.updateBoard();
		Feedback.play(0);
	}
	protected void actionForNormal(ButtonContext context)
	{
		pageTurning(context);
	}
	public BackgroundItem getButtonBackgroundItem()
	{
		return BackgroundItem.SHIFT_KEY;
	}
}
