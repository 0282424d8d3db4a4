/*
 * Emoticon key that commits its text through commitSymbol and then closes the board, bypassing
 * SymbolButton's commitButton and sendText steps.
 */
package com.ixtato.component.button;

import com.ixtato.component.context.ButtonContext;
import com.ixtato.util.ButtonActions;
import com.ixtato.setting.display.BackgroundItem;
import com.ixtato.structure.SymbolStructure;

/**
 * 表情传说的键位里
 */
public class SmileButton extends SymbolButton 
{
	public SmileButton(SymbolStructure structure) 
	{
		super(structure);
	}
	public BackgroundItem getButtonBackgroundItem() 
	{
		return BackgroundItem.SMILE_KEY;
	}
	protected void actionForNormal(ButtonContext context)
	{
		ButtonActions.commitSymbol(context.getInputState(), this.getKeyInfo());
		this.popBoard(context);
	}
}
