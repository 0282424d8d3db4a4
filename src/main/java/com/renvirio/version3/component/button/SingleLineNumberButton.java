package com.renvirio.version3.component.button;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.handler.GUIHandler;

public class SingleLineNumberButton extends SimpleButton{

	public SingleLineNumberButton(String content, String title, int boardID,
			int buttonType) {
		super(content, title, boardID, buttonType);
	}

	@Override
	protected void actionForDown(PanelHandlerCore core) {
		core.setBoard(7);
		GUIHandler.sendMessage(GUIHandler.重绘功能栏);
	}

}
