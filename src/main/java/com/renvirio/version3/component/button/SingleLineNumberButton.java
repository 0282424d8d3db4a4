/*
 * A keypad key whose downward swipe switches the panel to the board IMEBoardFactory.键盘切换键键盘 and
 * asks the GUI handler to redraw the function bar.
 */
package com.renvirio.version3.component.button;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.information.IMEBoardFactory;

public class SingleLineNumberButton extends SimpleButton{

	public SingleLineNumberButton(String content, String title, int boardID,
			int buttonType) {
		super(content, title, boardID, buttonType);
	}

	@Override
	protected void actionForDown(PanelHandlerCore core) {
		core.setBoard(IMEBoardFactory.键盘切换键键盘);
		GUIHandler.sendMessage(GUIHandler.重绘功能栏);
	}

}
