/*
 * Base for keys drawn like a phone keypad: a filled background, then the theme picture, then the
 * key info text scaled by a zoom rate. Normal drawing sets the rate to the theme font zoom, and
 * clicked drawing sets it to that value plus 0.1. Both go through setZoomRate, so one static rate
 * is shared by every instance and by every subclass that reads getZoomRate(). A normal tap inputs
 * the key info at once.
 */
package com.renvirio.version3.component.button;

import android.graphics.Color;
import android.graphics.Paint;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.sql.theme.SQLThemeSeter;
import com.renvirio.version3.sql.theme.ThemePictureItem;

/**
 * 表示一个能够像手机键盘一样显示的按键。
 * */
public class SimpleButton extends KeyButton{


	/**
	 * 表示这个按键文字的缩放率。
	 * */
	protected static float zoomRate = SQLThemeSeter.fontSizeZoomRate;

	public SimpleButton(String content, String title, int buttonType) {
		super(content, title, buttonType);
	}

	public SimpleButton(String content, String title, int boardID,
			int buttonType) {
		super(content, title, boardID, buttonType);
	}

	public static float getZoomRate() {
		return zoomRate;
	}

	public static void setZoomRate(float zoomRate) {
		SimpleButton.zoomRate = zoomRate;
		// Clamps the rate to 0.99 but sets no lower bound; for a theme rate of 0.95, the clicked
		// rate 1.05 becomes 0.99.
		if(zoomRate > 0.99f)
			SimpleButton.zoomRate = 0.99f;
	}

	@Override
	public int getNormalColor(){
		return IMEColor.getColor(IMEColor.符号键底色);
	}

	/**
	 * The passed letter color is ignored: clicked keys always use the keyboard foreground color
	 * without alpha, at the enlarged zoom.
	 */
	@Override
	protected void drawClicked(PanelHandlerCore core, int color, int anotherColor, int[] coordinate){
		setZoomRate(SQLThemeSeter.fontSizeZoomRate+0.1f);
		drawButton(core, color, IMEColor.getColorWithoutAlpha(IMEColor.键盘前景色), coordinate);
	}
	
	@Override
	public void drawNormal(PanelHandlerCore core, int[] coordinate){
		setZoomRate(SQLThemeSeter.fontSizeZoomRate);
		drawButton(core, getNormalColor(), IMEColor.getColorWithoutAlpha(IMEColor.键盘前景色), coordinate);
	}

	@Override
	public void drawButton(PanelHandlerCore core, int backgroundColor, int letterColor, int[] coordinate) {
		KeyPanel thisPanel = core.getThisPanel();
		// Reuses the panel's own Paint, so its flags and color are set again on every draw.
		Paint paint = thisPanel.getPaint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(backgroundColor); 
		fillColor(core, coordinate, paint);
		paint.setColor(Color.BLACK);
		FillPicture(core, coordinate, paint);
		paint.setColor(letterColor);
		DrawMethodProvider.drawText(getKeyInfoForDraw(), DrawMethodProvider.zoom(coordinate, zoomRate), thisPanel, paint);
	}
	
	/**
	 * Subclasses can override this to draw text other than the key info they input.
	 */
	protected String getKeyInfoForDraw(){
		return getKeyInfo();
	}
	
	@Override
	public ThemePictureItem getButtonBackgroundItem(){
		return ThemePictureItem.NUMBER_BUTTON_BACKGROUND;
	}

	@Override
	protected void actionForNormal(PanelHandlerCore core){
		InputMethodProvider.inputInfoImmediately(core.getService(), this);
	}
	

}
