/*
 * Handles a symbol key that commits its text on release. A touch is accepted only while
 * pinyinLogic is not busy; acceptance clears LastWordHolder, marks the key chosen, draws it
 * clicked and shows the SymbolBoard preview. On release a chosen key commits its text, prefixed
 * with the last word's text when one is held and pinyin is composing, records it, and refreshes
 * under SymbolBoard.LOCK.
 */
package com.ixtato.component.button;

import com.ixtato.component.board.SymbolBoard;
import com.ixtato.component.context.ButtonContext;
import com.ixtato.config.InputCounter;
import com.ixtato.core.LastWordHolder;
import com.ixtato.feature.style.BackgroundItem;
import com.ixtato.helper.TextOutput;

public class LittleNormalKeyButton extends SimpleButton
{

	public LittleNormalKeyButton(String keyMap, String keyInfo, int keyType)
	{	super(keyMap, keyInfo, keyType, 5);
	}

	public LittleNormalKeyButton(String keyMap, String keyInfo, int keyType,
			int width) {
		super(keyMap, keyInfo, keyType, width);
	}

	
	@Override
	public BackgroundItem getButtonBackgroundItem() {
		return BackgroundItem.SYMBOL;
	}

	@Override
	public void beTouch(ButtonContext canvas) 
	{	if(this.isAccpetTheTouch(canvas))
		{
			this.drawClicked(canvas);
			((SymbolBoard)canvas.getBoard()).showPreview();
		}
	}
	protected boolean isAccpetTheTouch(ButtonContext canvas)
	{	boolean isAccord ;
		if(canvas.getService().pinyinLogic.busy)
		{	isAccord = false;
		}else
		{	LastWordHolder.setLastWord(null);
			isAccord = true;
			this.setChoiced(true);
		}
		return isAccord;
	}
	@Override
	public void touchUp(ButtonContext canvas)
	{	++InputCounter.count;
		if(isChoiced())
		{	this.inputSymbol(canvas);
			synchronized(SymbolBoard.LOCK)
			{	if(LastWordHolder.hasLastWord())
				{	canvas.getService().metaState.clear();
				}
				canvas.refreshAll();
			}
		}
	}

	private void inputSymbol(ButtonContext canvas)
	{	StringBuilder sb = new StringBuilder(); 
		if(LastWordHolder.hasLastWord() && canvas.getService().pinyinLogic.isComposing())
		{	sb.append(LastWordHolder.getLastWord().getText());
		}
		sb.append(getKeyInfo());
		TextOutput.commit(canvas.getService(),sb.toString());
		TextOutput.record(canvas, getKeyInfo());

	}
	@Override
	public boolean isHoldFocus() {
		return false;
	}

	
}
