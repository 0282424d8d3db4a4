/*
 * Implements a letter key whose key name may carry a symbol after its first character. Drawing
 * fills the background and the theme picture, then puts the letter in the upper three quarters and
 * any symbol in the lower third. A tap passes the letter to the English handler with its case
 * forced by the key type. A swipe up passes the opposite case, a swipe down inputs the symbol
 * directly, and left and right do nothing.
 */
package com.renvirio.version3.component.button;

import android.graphics.Color;
import android.graphics.Paint;

import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.sql.theme.ThemePictureItem;

public class EnglishLetterButton extends SimpleButton {

	// 常用方法

	public EnglishLetterButton(String keyLabel, String keyName, int keyType,
			int keyBoardType) {
		super(keyLabel, keyName, keyType, keyBoardType);
	}

	@Override
	public void drawButton(PanelHandlerCore core, int backgroundColor,
			int fontColor, int[] rec) {

		KeyPanel thisPanel = core.getThisPanel();
		// This is the panel's paint, so its flags and colours are set again here before use.
		Paint paint = thisPanel.getPaint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(backgroundColor);
		fillColor(core, rec, paint);

		paint.setColor(Color.BLACK);
		FillPicture(core, rec, paint);

		paint.setColor(fontColor);

		// 字母占上部四分之三
		int top = rec[1];
		// For a rectangle from 0 to 100, the letter gets 0 to 75 and the symbol below gets 67 to
		// 100.
		int bottom = rec[3] - (rec[3] - rec[1]) / 4;
		int[] letterRec = new int[] { rec[0], top, rec[2], bottom };

		DrawMethodProvider.drawText(getKeyInfoForDraw(), DrawMethodProvider.zoom(
				letterRec, zoomRate), thisPanel, paint);

		if (!hasSymbol()) {
			return;
		}

		// 符号占下部三分之一
		top = rec[3] - (rec[3] - rec[1]) / 3;
		bottom = rec[3];
		int[] symbolRec = new int[] { rec[0], top, rec[2], bottom };
		// The symbol is the key name from its second character on, so a name of "q1" draws "1".
		DrawMethodProvider.drawText(getKeyName().substring(1), DrawMethodProvider
				.zoom(symbolRec, zoomRate), thisPanel, paint);
	}

	private boolean hasSymbol() {
		// A key name longer than one character carries a symbol.
		return getKeyName().length() > 1;
	}

	@Override
	protected void actionForRight(PanelHandlerCore core) {

	}

	@Override
	protected void actionForLeft(PanelHandlerCore core) {
		// Left delegates to right, which is empty, so both swipes are no-ops.
		actionForRight(core);
	}

	@Override
	protected void actionForDown(PanelHandlerCore core) {
		if (hasSymbol()) {

			InputMethodProvider.inputString(core.getService(), getKeyName()
					.substring(1));
		}
	}

	@Override
	protected void actionForUp(PanelHandlerCore core) {

		// The raw label from super is used and flipped: with 输出小写英文字符 the label "a" is sent as
		// "A", and with 输出大写英文字符 it is sent lowercased.
		String info = super.getKeyInfo();

		switch (getKeyType()) {
		case 输出小写英文字符:
			info = info.toUpperCase();
			break;
		case 输出大写英文字符:
			info = info.toLowerCase();
			break;
		default:
			break;
		}

		core.getService().getEnglishHandler().addLetter(info);
	}

	@Override
	protected void actionForNormal(PanelHandlerCore core) {

		core.getService().getEnglishHandler().addLetter(getKeyInfo());
	}

	@Override
	public String getKeyInfo() {
		return tranformInfoByType(super.getKeyInfo());

	}

	private String tranformInfoByType(String label) {
		// Lowercase and uppercase key types force the case; any other type returns the label
		// unchanged.
		switch (getKeyType()) {
		case 输出小写英文字符:
			return label.toLowerCase();
		case 输出大写英文字符:
			return label.toUpperCase();
		}
		return label;
	}

	@Override
	public int getNormalColor() {
		return IMEColor.getColor(IMEColor.英文键底色);
	}

	@Override
	public ThemePictureItem getButtonBackgroundItem() {
		return ThemePictureItem.ENGLISH_BUTTON_BACKGROUND;
	}

}
