/*
 * An emoticon key on a symbol board. A tap inputs its text without statistics and pops the board
 * the same way SymbolButton does. A downward swipe opens an ask dialog in the screen center, and
 * an upward swipe moves its symbol to the head of the upper SymbolBoard and redraws.
 */
package com.renvirio.version3.component.button;

import com.renvirio.version3.component.board.SymbolBoard;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.provider.PopupwindowProvider;
import com.renvirio.version3.sql.theme.ThemePictureItem;
import com.renvirio.version3.structure.SymbolStructure;

public class SmileButton extends SymbolButton {

	public SmileButton(SymbolStructure symbolStructure) {
		super(symbolStructure);
	}

	@Override
	public ThemePictureItem getButtonBackgroundItem() {
		return ThemePictureItem.SMILE_BUTTON_BACKGROUND;
	}
	
	/**
	 * Does not call SymbolButton's action, so no paired symbol is appended and the symbol is not
	 * moved in the recent list.
	 */
	@Override
	protected void actionForNormal(PanelHandlerCore core) {
		InputMethodProvider.inputStringWithoutStatistic(core.getService(), getKeyInfo());
		popBoard(core);
	}

	@Override
	protected void actionForDown(PanelHandlerCore core) {
		PopupwindowProvider.showPopupWindowInCenter(core.getService(), PopupwindowProvider.createAskDialog(core, this));
	}
	
	@Override
	protected void actionForUp(PanelHandlerCore core) {
		if(core.getUpBoard() instanceof SymbolBoard){
			((SymbolBoard)core.getUpBoard()).toTheHead(symbolStructure);
			core.drawKeyButton();
			core.invalidate();
		}
	}

}
