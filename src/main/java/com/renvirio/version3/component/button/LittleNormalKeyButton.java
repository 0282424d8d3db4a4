/*
 * Key on a little board that enters its text on release. A touch is accepted only while no input
 * is in progress. Release then enters the key info, possibly preceded by the first candidate word,
 * and pops the board.
 */
package com.renvirio.version3.component.button;

import com.renvirio.lib.main.IMEState;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.board.LittleBoard;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.sql.theme.ThemePictureItem;

public class LittleNormalKeyButton extends SimpleButton {

	public LittleNormalKeyButton(String KeyName, String KeyInfo, int KeyType) {
		// Position type 5 unless the second constructor supplies one.
		super(KeyName, KeyInfo, KeyType, 5);
	}
	
	public LittleNormalKeyButton(String KeyName, String KeyInfo, int KeyType,int type) {
		super(KeyName, KeyInfo, KeyType, type);
	}
	
	@Override
	public ThemePictureItem getButtonBackgroundItem()
	{
		return ThemePictureItem.SYMBOL_BUTTON_BACKGROUND;
	}
	
	@Override
	public void beTouch(PanelHandlerCore c){
		
		if(!isAccpetTheTouch(c))
			return;
		
		drawClicked(c);
		LittleBoard board = (LittleBoard)c.getUpBoard();
		board.drawLittleBoardToCenter();
	}
	
	/**
	 * Refuses touches while IMEState reports input in progress. On acceptance it clears
	 * WordBuffer's last word and marks the key chosen, which touchUp requires before entering
	 * anything.
	 */
	protected boolean isAccpetTheTouch(PanelHandlerCore c){
		c.getService().getpYhandler();
		if(IMEState.getInstance().isInputing()){
			return false;
		}
		WordBuffer.setLastWord(null);
		setChoiced(true);
		return true;
	}
	
	@Override
	public void touchUp(PanelHandlerCore c){
		
		ControlInfoCenter.ThreadID++;
		
		if(!isChoiced())return;
		
		inputSymbol(c);
		
		// Shifting to the main board and popping run under LittleBoard.SYN, as one step against
		// other code locking it.
		synchronized (LittleBoard.SYN) {
			
			if(WordBuffer.isWordPoolNotEmpty()){
				c.getService().getFACPanelHandler().shiftToMainBoard();
			}
			
			c.popBoard();
		}
	}
	
	private void inputSymbol(PanelHandlerCore c){
		StringBuilder build = new StringBuilder();
		// The first candidate word is prepended only when the pool is non-empty and pinyin is
		// pending. With candidate W and key info ",", "W," is entered.
		if(WordBuffer.isWordPoolNotEmpty() && c.getService().getpYhandler().isHavePYs()){
			build.append(WordBuffer.getWord(0).getShowWord()); 
		}
		build.append(getKeyInfo());
		InputMethodProvider.inputString(c.getService(), build.toString());
		InputMethodProvider.appendSymmetrySymbol(c, getKeyInfo());
	}

	@Override
	public boolean isHoldFocus() {
		return false;
	}

	@Override
	protected String getKeyInfoForDraw() {
		// Shows only the first character; an empty info string would make substring throw.
		return super.getKeyInfoForDraw().substring(0, 1);
	}

	
	
}
