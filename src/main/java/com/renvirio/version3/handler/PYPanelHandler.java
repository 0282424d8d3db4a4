/*
 * Serves the pinyin strip: the candidate hooks of PanelHandlerCore return empty results, and the
 * background is cleared rather than painted. The buttons themselves are placed on a PYBoard by
 * PinYinOrBiHuaHandlerVersion3.showPingYing.
 */
package com.renvirio.version3.handler;

import android.content.Context;
import android.graphics.PorterDuff;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.structure.WordStructure;

public class PYPanelHandler extends PanelHandlerCore
{
	
	public PYPanelHandler(Context context)
	{
		super(context);
	}
	

	/* 
	 * 没有Suggestion区域
	 */
	@Override
	public void drawBackground()
	{
		// PorterDuff CLEAR ignores the colour and sets every pixel to transparent.
		thisPanel.getCanvas().drawColor(0xffffff, PorterDuff.Mode.CLEAR);
	}
	
	
	/*
	 *doNothing 
	 */
	@Override
	public boolean deleteWordFromCiku(WordStructure word)
	{
		return false;
	}


	/*
	 * 没有内容
	 */
	@Override
	public KeyButton[][] getWordLines(int pageNumber)
	{
		return new KeyButton[0][];
	}

	
	/*
	 * 没有候选字
	 */
	@Override
	public Board getNextWordBoard()
	{
		// Callers must expect null here, since this panel has no further board.
		return null;
	}
	
	

}
