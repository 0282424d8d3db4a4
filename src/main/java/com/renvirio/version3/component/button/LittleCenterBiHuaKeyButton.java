/*
 * Center-key variant whose release only pops the board without entering anything; its
 * four-argument drawButton goes straight to the picture drawing at the shared bitmap scale.
 */
package com.renvirio.version3.component.button;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.InformationCenter;

public class LittleCenterBiHuaKeyButton extends LittleCenterKeyButton {

	public LittleCenterBiHuaKeyButton(String KeyName, String KeyInfo, int KeyType) {
		super(KeyName, KeyInfo, KeyType);
	}

	@Override
	public void touchUp(PanelHandlerCore c) {
		c.popBoard();
	}
	
	@Override
	public void drawButton(PanelHandlerCore c,int ColorOfBackground,int ColorOfText,int[] Rect){
		drawButtonWithPicture(this, c, ColorOfBackground, Rect, InformationCenter.percent_for_bitmap);
	}
}
