/*
 * A key holding one SymbolStructure, whose content serves as both content and title, with key type
 * 5101. A tap first runs the inherited immediate input. For non-empty content it then appends the
 * paired symbol, pops the board unless the bottom board is a SymbolBoard, and moves the symbol
 * ahead in the recent_symbol list. Horizontal swipes page the symbol board with the turn_down
 * animation.
 */
package com.renvirio.version3.component.button;

import android.content.Context;
import android.graphics.Paint;

import com.renvirio.version3.R;
import com.renvirio.version3.component.board.SymbolBoard;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.sql.theme.ThemePictureItem;
import com.renvirio.version3.structure.SymbolStructure;

public class SymbolButton extends SimpleButton
{

	SymbolStructure symbolStructure = null;

	public SymbolButton(SymbolStructure symbolStructure)
	{
		// symbolStructure must not be null, since its content is read before the field is
		// assigned.
		super(symbolStructure.getContent(), symbolStructure.getContent(), 5101);
		this.symbolStructure = symbolStructure;
	}

	public SymbolStructure getSymbolStructure()
	{
		return symbolStructure;
	}
	
	@Override
	protected void actionForNormal(PanelHandlerCore core){
		super.actionForNormal(core);
		// Empty content stops after the inherited input, skipping pairing, the board pop and the
		// recent list.
		if(symbolStructure.getContent().equals(""))
			return;
		InputMethodProvider.appendSymmetrySymbol(core, getKeyInfo());
		popBoard(core);
		symbolStructure.toAhead("recent_symbol");
	}
	
	protected void popBoard(PanelHandlerCore core){
		// When a SymbolBoard is the bottom board it stays open after a tap; otherwise the top
		// board is popped and the choice window dismissed.
		if(!(core.getBottomBoard()instanceof SymbolBoard)){
			core.popBoard();
			SymbolBoard.dismissSymbolChoiceWindow();
		}
	}

	@Override
	public void drawButton(PanelHandlerCore core, int color, int anotherColor, int[] x)
	{
		
		KeyPanel thisPanel = core.getThisPanel();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		fillColor(core, x, paint);
		paint.setColor(anotherColor);// 内容文字的颜色
		FillPicture(core, x, paint);

		// Text may wrap over several lines and passes through DealForEmoji, which returns it
		// unchanged.
		DrawMethodProvider.drawTextAutoMutilline(
				DealForEmoji(getKeyInfo(), core.getContext()),
				DrawMethodProvider.zoom(x, getZoomRate()),
				thisPanel, paint);
	}

	@Override
	public ThemePictureItem getButtonBackgroundItem()
	{
		return ThemePictureItem.SYMBOL_BUTTON_BACKGROUND;
	}

	/**
	 * 向右滑动，翻动符号栏
	 * */
	@Override
	protected void actionForRight(PanelHandlerCore core)
	{
		core.setBoard(IMEBoardFactory.上一页);
		core.drawWordsAndAnimation(R.anim.turn_down);
	}
	
	/**
	 * 向左滑动，翻动符号栏
	 * */
	@Override
	protected void actionForLeft(PanelHandlerCore core)
	{
		core.setBoard(IMEBoardFactory.下一页);
		core.drawWordsAndAnimation(R.anim.turn_down);
	}
	
	
	private CharSequence DealForEmoji(String info, Context context){
		return info;
	}

}
