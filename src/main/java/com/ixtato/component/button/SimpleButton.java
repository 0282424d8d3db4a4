/*
 * Draws a plain key as a filled background, a picture and its output text, with larger text while
 * pressed, and commits the key through ButtonActions on a normal tap. The zoom rate is static, so
 * drawClicked and drawNormal set it for SimpleButton and all its subclasses before drawButton
 * reads it.
 */
package com.ixtato.component.button;

import android.graphics.Paint;

import com.ixtato.component.context.ButtonContext;
import com.ixtato.component.panel.KeyPanel;
import com.ixtato.common.ColorPalette;
import com.ixtato.util.ButtonActions;
import com.ixtato.util.TextRenderer;
import com.ixtato.setting.display.BackgroundItem;
import com.ixtato.setting.display.DisplayConstants;

public class SimpleButton extends ActionButton
{
	/** 显示区域相比较键位的缩放比 */
	private static float zoomRate = DisplayConstants.defaultZoom;

	public SimpleButton(String keyName, String keyInfo, int actionType)
	{
		super(keyName, keyInfo, actionType);
	}

	/**
	 * 构造器
	 * 
	 * @param keyName
	 *            代表键位上面的文字
	 * @param keyInfo
	 *            代表按下去之后输出的文字
	 */
	public SimpleButton(String keyName, String keyInfo, int actionType, int clickAreaWidth)
	{
		super(keyName, keyInfo, actionType, clickAreaWidth);
	}

	public static float getZoomRate()
	{
		return zoomRate;
	}

	public int getNormalColor()
	{
		return ColorPalette.getColor(6);
	}

	/**
	 * Keeps the caller's fill colour but replaces lineShadow with shadow 8.
	 */
	protected void drawClicked(ButtonContext context, int fillColor, int lineShadow, int[] rect)
	{
		// 由原始的相对键位的缩放比增加.1,作为下压时的缩放比 
		setZoomRate(DisplayConstants.defaultZoom + 0.1f);
		drawButton(context, fillColor, ColorPalette.getShadow(8), rect);
	}

	public void drawNormal(ButtonContext context, int[] rect)
	{
		setZoomRate(DisplayConstants.defaultZoom);
		drawButton(context, getNormalColor(), ColorPalette.getShadow(8), rect);
	}

	/**
	 * Subclasses that override this method are the ones drawNormal and drawClicked end up calling.
	 */
	public void drawButton(ButtonContext context, int fillColor, int lineColor,int[] rect)
	// 绘制键位
	{
		KeyPanel panel = context.panel;
		Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		sPaint.setColor(fillColor);
		// 绘制底色
		this.fillColor(context, rect, sPaint);
		
		// 画上图
		sPaint.setColor(lineColor);
		FillPicture(context,rect,sPaint);
		
		// 画上文字
		TextRenderer.drawText(this.getKeyInfo(), TextRenderer.getRect(rect, zoomRate), panel, sPaint);
	}
	public static void setZoomRate(float zoomRate)
	{
		SimpleButton.zoomRate = zoomRate;
		// Values above 0.99 are capped; smaller values, including zero or negative ones, are
		// stored as given.
		if (zoomRate > 0.99f){
			SimpleButton.zoomRate = 0.99f;
		}
	}
	@Override
	public BackgroundItem getButtonBackgroundItem()
	{
		return BackgroundItem.SIMPLE_KEY;
	}
	protected void actionForNormal(ButtonContext context)
	{
		ButtonActions.commitButton(context.getInputState(), this);
	}
}
