/*
 * Lays out a five-row keyboard and caches the built matrix in a file named by getName() in the
 * database directory. Rows 0 to 2 hold seven keys each, row 3 holds five letter keys between two
 * end slots, and the bottom row comes from getBottomLine; which keys fill the end slots and the
 * bottom row depends on isUseOldLayout. The matrix lives in a static field shared by all
 * instances, is cleared by ClearStaticRes, and is read by checkIsUseOldLayout when no layout
 * preference is stored.
 */
package com.renvirio.version3.component.board;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.LittleCenterBiHuaKeyButton;
import com.renvirio.version3.component.button.LittleCenterKeyButton;
import com.renvirio.version3.component.button.OperateButton;
import com.renvirio.version3.component.button.ShengYunButton;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.information.IMELittleKeysMatrix;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.SQLPromise;

import java.io.File;

public class ChineseBoard extends EnglishBoard {
	private static  double HEIGHT_UNIT;
	/**
	 * Shared by every instance: initBoard writes it, ClearStaticRes nulls it, and
	 * checkIsUseOldLayout and getKeyButtons read it.
	 */
	private static KeyButton[][] keyMatrix;

	public ChineseBoard(PanelHandlerCore panelHandler) {
		super(panelHandler);
		IMELittleKeysMatrix.refreshLittleKey();
		
	}
	public ChineseBoard(Context context) {
		super(context);
	}
	static {
		// 240 * 3024 = 725760; five rows of this height end at 3628800, the same value used as the
		// panel's right edge.
		HEIGHT_UNIT = 240 * 3024;
	}

	public static void ClearStaticRes() {
		keyMatrix = null;
	}

	@Override
	protected KeyButton[] getBottomLine() {
		OperateButton switchBtn = new OperateButton("number", "", -1, 3011);
		OperateButton spaceBtn = new OperateButton("space", "", 4, 3002);
		OperateButton enterBtn = new OperateButton("enter", "", 4, 3003);
		if (isUseOldLayout()) {
			LittleCenterBiHuaKeyButton bihuaBtn = new LittleCenterBiHuaKeyButton(
					"bihua", "\u7B14", -1);
			bihuaBtn.setSmallKeysIndex(7);
			return new KeyButton[] {switchBtn, bihuaBtn, spaceBtn, enterBtn,
					new OperateButton("delete", "", 4, 3004)};
		}
		LittleCenterKeyButton commaBtn = new LittleCenterKeyButton("，","，", 5);
		LittleCenterKeyButton periodBtn = new LittleCenterKeyButton("。","。", 5);
		commaBtn.setSmallKeysIndex(0);
		periodBtn.setSmallKeysIndex(1);
		return new KeyButton[] {switchBtn, commaBtn, spaceBtn, periodBtn,
				enterBtn};
	}

	@Override
	protected KeyButton[][] initBoard() {
		try {
			keyMatrix = initKeyMatrix();
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
		// On failure the exception is reported and the previously stored matrix, possibly null, is
		// returned.
		return keyMatrix;
	}

	@Override
	protected KeyButton[][] initKeyMatrix() {
		KeyButton[][] allKeys = null;
		File cache = new File(SQLPromise.getDataBasePath(getContext()),
				getName());
		if (cache.exists()) {
			allKeys = dser(cache);
		}
		// Built fresh and written back when the cache file is absent or dser yields null.
		if (allKeys == null) {
			allKeys = initKeyMatrixAndPosition();
			ser(allKeys, cache);
		}
		return allKeys;
	}

	@Override
	protected KeyButton[][] getKeyMatrix() {

		KeyButton[] firstLineBtns = new KeyButton[] {
				new ShengYunButton("w", "w", 2, 2002),
				new ShengYunButton("z", "z", 3, 2001),
				new ShengYunButton("u", "u", 1000),
				new ShengYunButton("i", "i", 1000),
				new ShengYunButton("v", "v", 1000),
				new ShengYunButton("c", "c", 3, 2001),
				new ShengYunButton("s", "s", 3, 2001) };
		KeyButton[] secondLineBtns = new KeyButton[] {
				new ShengYunButton("q", "q", 2, 2003),
				new ShengYunButton("yu", "y", 2102),
				new ShengYunButton("a", "a", 1001),
				new ShengYunButton("o", "o", 1001),
				new ShengYunButton("e", "e", 1001),
				new ShengYunButton("ri", "r", 2101),
				new ShengYunButton("p", "p", 2, 2003) };
		KeyButton[] thirdLineBtns = new KeyButton[] {
				new ShengYunButton("j", "j", 2, 2004),
				new ShengYunButton("f", "f", 2, 2004),
				new ShengYunButton("g", "g", 2, 2004),
				new ShengYunButton("h", "h", 2, 2004),
				new ShengYunButton("d", "d", 2, 2004),
				new ShengYunButton("k", "k", 2, 2004),
				new ShengYunButton("l", "l", 2, 2004) };
		KeyButton[] firstLeftBtns = new KeyButton[] { null,
				new ShengYunButton("t", "t", 2, 2005),
				new ShengYunButton("x", "x", 2, 2005),
				new ShengYunButton("b", "b", 2, 2005),
				new ShengYunButton("n", "n", 2, 2005),
				new ShengYunButton("m", "m", 2, 2005), null };
		boolean useOldLayout = isUseOldLayout();
		LittleCenterKeyButton commaBtn, periodBtn;
		// The old layout puts comma and period at row 3's ends and moves the stroke and delete
		// keys to the bottom row; the new layout swaps them, so each layout holds each of those
		// four keys once. checkIsUseOldLayout depends on this by looking for the comma in the
		// bottom row.
		if (useOldLayout) {
			commaBtn = new LittleCenterKeyButton("，","，", 5);
			periodBtn = new LittleCenterKeyButton("。","。", 5);
			commaBtn.setSmallKeysIndex(4);
			periodBtn.setSmallKeysIndex(5);
			firstLeftBtns[0] = commaBtn;
			firstLeftBtns[firstLeftBtns.length - 1] = periodBtn;
		} else {
			firstLeftBtns[0] = new LittleCenterBiHuaKeyButton("bihua", "\u7b14", -1);
			firstLeftBtns[0].setSmallKeysIndex(6);
			firstLeftBtns[firstLeftBtns.length-1] = new OperateButton("delete","", 4,
					3004);
		}

		return new KeyButton[][] { firstLineBtns, secondLineBtns,
				thirdLineBtns, firstLeftBtns, getBottomLine() };
	}

	/**
	 * 旧布局时设置最底一行按钮的位置
	 */
	@Override
	protected void initPositionTheBottomLine(KeyButton[][] keyMatrix) {
		if (!isUseOldLayout()) {
			super.initPositionTheBottomLine(keyMatrix);
		} else {
			// With seven keys in row 0, widthUnit = 907200 and switchWidth = 362880, so the switch
			// spans 0 to 544320 and key 1 spans 544320 to 907200; enlargeGap = (3628800 - 907200)
			// / 3 = 907200, so keys 2 to 4 are 907200 wide each and the last ends at 3628800. The
			// division by 3 matches the three keys after index 1.
			double widthUnit = 6.3504E06
					/ keyMatrix[0].length;
			double enlargeGap = (3.6288E06 - widthUnit) / 3;
			double bottomLineHeight = InformationCenter
					.getBottomLineHeight();

			KeyButton[] lastLineBtn = keyMatrix[keyMatrix.length - 1];
			double switchWidth = 3.6288E06
					/ keyMatrix[0].length * 0.7;
			// The bottom row starts below the four averaged rows at 4 * 725760 = 2903040; the
			// first two keys fill that full height while the rest start bottomLineHeight above the
			// bottom.
			double y = getHeightUnit() * 4;
			KeyButton switchBtn = lastLineBtn[0];
			double commaX = widthUnit - switchWidth;
			switchBtn.setPosition(0, y, commaX, 3.6288E06);
			lastLineBtn[1].setPosition(commaX, y, widthUnit, 3.6288E06);
			for (int i = 2; i < lastLineBtn.length; i++) {
				lastLineBtn[i].setPosition(widthUnit + enlargeGap * (i - 2),
						3.6288E06 - bottomLineHeight,
						widthUnit + enlargeGap * (i - 1), 3.6288E06);
			}
		}
	}

	@Override
	protected void initPositionAverage(KeyButton[][] keyMatrix) {
		// Excludes the bottom row, which initPositionTheBottomLine places.
		int lineCount = keyMatrix.length - 1;
		for (int line = 0; line < lineCount; line++) {
			for (int col = 0; col < keyMatrix[line].length; col++) {
				// Seven keys give 3628800 / 7 = 518400 per key; the row index times the height
				// unit gives each key's top.
				double width = 3.6288E06 / keyMatrix[line].length;
				double right = 3.6288E06;
				// 每行最后一个按钮延伸到面板右边缘
				if (col != keyMatrix[line].length - 1) {
					right = (col + 1) * width;
				}
				keyMatrix[line][col].setPosition(width * col,
						getHeightUnit() * line, right,
						getHeightUnit() * (line + 1));
			}
		}
	}

	/**
	 * Empty because row 3 is already positioned by initPositionAverage.
	 */
	@Override
	protected void initPositionTheLineAboveBottomLine(KeyButton[][] keyMatrix) {
	}

	@Override
	protected double getWidthUnit(KeyButton[][] keyMatrix) {
		return 3.6288E06 / keyMatrix[0].length*0.9655172413793103448275862068966d;
	}

	@Override
	protected double getHeightUnit() {

		return HEIGHT_UNIT;
	}

	public boolean isUseOldLayout() {
		final String boardIdentifier = "chineseBoard";
		final SharedPreferences settings = this.getContext()
				.getSharedPreferences(boardIdentifier, Context.MODE_PRIVATE);
		// A stored preference wins; otherwise the layout is inferred from the shared matrix, which
		// yields the new layout when nothing is built yet.
		if (settings.contains("useOldLayout")) {
			return settings.getBoolean("useOldLayout", false);
		}
		return checkIsUseOldLayout();

	}

	boolean checkIsUseOldLayout() {
		if (keyMatrix == null) {
			return false;
		}
		KeyButton[] lastLine = keyMatrix[keyMatrix.length - 1];
		for (KeyButton key : lastLine) {
			// Only the new layout puts the comma key in the bottom row, so finding it means the
			// new layout.
			if (key.getKeyInfo().equals("，")) {
				return false;
			}
		}
		return true;
	}

	public void setUseOldLayout(boolean value) {
		final String boardIdentifier = "chineseBoard";
		final SharedPreferences settings = this.getContext()
				.getSharedPreferences(boardIdentifier, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("useOldLayout", value);
		// commit writes synchronously, so the next isUseOldLayout call sees the value.
		editor.commit();
	}

	@Override
	protected KeyButton[][] getKeyButtons() {
		// When the shared matrix is null, as after ClearStaticRes, the inherited buttons are reset
		// to null before delegating to super.
		if(keyMatrix == null) {
			setKeyButtons(null);
		}
		return super.getKeyButtons();
	}
	@Override
	public int getBoardType() {
		return IMEBoardFactory.双拼键盘矩阵;
	}

	@Override
	public String getName() {
		return "ChineseBoard";
	}

	@Override
	protected void initConfig() {
	}
}
