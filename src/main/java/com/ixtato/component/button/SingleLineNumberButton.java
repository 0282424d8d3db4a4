/*
 * Number key in a single row that, on press-down, turns the page to 7 and plays feedback 1 instead
 * of the inherited down action.
 */
package com.ixtato.component.button;

import com.ixtato.input.Feedback;
import com.ixtato.component.context.ButtonContext;

/**
 * 单排数字键位
 */
public class SingleLineNumberButton extends SimpleButton
{
	public SingleLineNumberButton(String string, String info, int actionType , int clickAreaWidth)
	{
		super(string, info, actionType, clickAreaWidth );
	}
	@Override
	protected void actionForDown(ButtonContext context) {
		context.turnPage(7);
		Feedback.play(1);
	}
}
