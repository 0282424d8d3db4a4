/*
 * Key that stores a UnitStructure at construction and, on release, passes it to the pinyin
 * handler's inputBiHuaStruture before popping the board.
 */
package com.renvirio.version3.component.button;

import com.renvirio.lib.base.UnitStructure;
import com.renvirio.version3.component.core.PanelHandlerCore;

public class LittleNormalBiHuaKeyButton extends LittleNormalKeyButton{

	UnitStructure biHua;

	public LittleNormalBiHuaKeyButton(String keyName, String keyInfo, int keyType, UnitStructure struct) {
		super(keyName, keyInfo, keyType);
		biHua = struct;
	}

	@Override
	public void touchUp(PanelHandlerCore c) {
		c.getService().getpYhandler().inputBiHuaStruture(biHua);
		c.popBoard();
	} 

}
