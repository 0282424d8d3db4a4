/*
 * A paging key whose action moves the board by -1 for type 4000 or +1 for type 4001. It then
 * returns the function bar to its main board and asks the GUI handler to redraw the keyboard.
 */
package com.renvirio.version3.component.button;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.sql.theme.ThemePictureItem;

/**
 * 表示一个shift键.按下后能够上下翻页的按键。
 * 按键类型：4000向下翻页，4001向上翻页
 * */
public class ShiftButton extends KeyButton{



	public ShiftButton(String content, String title, int boardID,
			int buttonType) {
		super(content, title, boardID, buttonType);
	}



	public void pageTurning(PanelHandlerCore core){
		switch(getKeyType()){
		case 4000 : core.setBoard(-1); break;
		case 4001: core.setBoard(1); break;
		// Other types leave the board unchanged but still run the reset and redraw below.
		default : break;
		}
		core.getService().getFACPanelHandler().shiftToMainBoard();
		GUIHandler.sendMessage(GUIHandler.重绘键盘);
	}

	@Override
	protected void actionForNormal(PanelHandlerCore core) {
		pageTurning(core);
	}


	@Override
	public ThemePictureItem getButtonBackgroundItem(){
		return ThemePictureItem.OPERATE_BUTTON_BACKGROUND;
	}

}
