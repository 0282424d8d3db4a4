/*
 * Draws and handles a pinyin initial or final key, where the thousands digit of the key type
 * (type/1000) is 1 for a final and 2 for an initial. A touch hands the key to the pinyin handler's
 * final or initial list and then redraws it as clicked. Drawing shows the uppercased key name as
 * one large first letter, plus an optional small second letter in the lower right, scaled by the
 * zoom rate shared through SimpleButton.
 */
package com.renvirio.version3.component.button;

import android.graphics.Paint;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.theme.ThemePictureItem;

/**
 * 表示一个声母或韵母按键。
 * 按键类型除以1000为1时为韵母，为2时为声母。
 * */
public class ShengYunButton extends SimpleButton{


	public ShengYunButton(String content, String title, int boardID,
			int buttonType) {
		super(content, title, boardID, buttonType);
	}
	public ShengYunButton(String content, String title, int buttonType){
		super(content, title, -1, buttonType);
	}

	@Override
	public String getKeyName(){
		return super.getKeyName().toUpperCase();
	}

	/**
	 * 根据其为韵母亦或者声母设置不同颜色。
	 * */
	@Override
	public int getNormalColor(){
		// Any type whose thousands digit is not 2 gets the final color, including types outside 1
		// and 2; for example 2005/1000 = 2 gets the initial color.
		if(getKeyType()/1000 != 2)
			return IMEColor.getColor(IMEColor.韵母键底色);
		else 
			return IMEColor.getColor(IMEColor.声母键底色);
	}

	@Override
	public void beTouch(PanelHandlerCore core) {
		try{
			// For a thousands digit other than 1 or 2, nothing is added to the pinyin handler, but
			// the key is still drawn clicked. An exception from the handler or from drawing is
			// reported and not rethrown.
			switch(getKeyType()/1000){
			case 1: core.getService().getpYhandler().addYunMuKey(this); break;
			case 2: core.getService().getpYhandler().addShengMuKey(this); break;
			default : break;
			}
			drawClicked(core);
			invalidateThreads(core);
			}
			catch(Exception e){
				ErrorReportProvider.report(e);
			}
	}

	/**
	 * 中文键盘背景图片
	 * */
	@Override
	public ThemePictureItem getButtonBackgroundItem(){
		return ThemePictureItem.CHINESE_BUTTON_BACKGROUND;
	}

	/**
	 * 由于中文界面要求较为简洁，这里主要绘制键盘拼音字母的首位。
	 * 键名多于一个字母时，第二个字母缩小绘制在右下角处。
	 * */
	@Override
	public void drawButton(PanelHandlerCore core, int color, int anotherColor, int[] coordinate){
		KeyPanel thisPanel = core.getThisPanel();
		int x1 = coordinate[0];
		int y1 = coordinate[1];
		int x2 = coordinate[2];
		int y2 = coordinate[3];
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color); 
		fillColor(core, coordinate, paint);
		paint.setColor(anotherColor); 
		// The key name must be non-empty, since substring(0, 1) throws otherwise.
		String letter = getKeyName().substring(0, 1);
		FillPicture(core, coordinate, paint);
		DrawMethodProvider.drawText(letter, DrawMethodProvider.zoom(coordinate, getZoomRate()), thisPanel, paint);
		if(getKeyName().length() > 1){
			// Overwrites the caller's coordinate array with a box from 45% to 90% of each side, so
			// x1=0, x2=100 becomes 45..90. Only the second letter is drawn here, so a third letter
			// never appears.
			coordinate[0] = (int) (x1+(x2-x1)*0.45);
			coordinate[1] = (int) (y1 + (y2-y1)*0.45);
			coordinate[2] = (int) (x2 - (x2-x1)*0.1);
			coordinate[3] = (int) (y2 - (y2-y1)*0.1);
			DrawMethodProvider.drawText(getKeyName().substring(1, 2), DrawMethodProvider.zoom(coordinate, getZoomRate()), thisPanel, paint);
		}
	}

	@Override
	public boolean isHoldFocus(){
		return false;
	}


}
