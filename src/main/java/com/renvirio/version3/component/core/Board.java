/*
 * Board holds a grid of key buttons in a relative space of 3628800 units per side and maps screen
 * touches onto that grid. Subclasses supply the grid through initBoard. The PanelHandlerCore
 * constructor builds it at once, after initConfig, and getKeyButtons builds it on first use
 * otherwise. The last touched {row, column} pair lives in KeyButtonIndexs:
 * freshTheLastBeTouchedIndexs writes it, getTouchButton and the counting methods read it, and
 * resetTouchIndexs or setKeyButtons clear it.
 */
package com.renvirio.version3.component.core;

import android.content.Context;

import com.renvirio.lib.base.UnitStructure;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.OperateButton;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.WordLineProvider;

public abstract class Board {
	/**
	 * Drawing and touch methods use this handler, so a board built from a bare Context needs
	 * setPanelHandlerCore before they run.
	 */
	protected PanelHandlerCore panelHandlerCore;
	
	private Context context;
	
	public Board(Context context) {
		this.context = context;
	}
	
	/**
	 * initConfig runs before initBoard, so the grid can be built from the configuration the
	 * subclass prepares.
	 */
	public Board(PanelHandlerCore panelHandlerCore) {
		this.panelHandlerCore = panelHandlerCore;
		context = panelHandlerCore.getContext();
		initConfig();
		keyButtons = initBoard();
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Static, so the four buttons and their positions are built on the first call and shared by
	 * every board; the bottom line height is read only at that first call.
	 */
	static KeyButton[] bottomLines = null;
	protected KeyButton[] getBottomLine(){
		if (bottomLines == null) {
			double bottomLineHeight = InformationCenter.getBottomLineHeight();
			bottomLines = new KeyButton[] {
					new OperateButton("number", "", -1, 3011),
					new OperateButton("space", "", -1, 3002),
					new OperateButton("enter", "", -1, 3003),
					new OperateButton("delete", "", -1, 3004)
			};
			// 相对坐标以 3628800 为键盘宽高基准，底行四个按键各占四分之一宽
			for (int i = 0; i < bottomLines.length; i++) {
				// Each key spans 907200 units (3628800 / 4), so key 2 runs from 1814400 to
				// 2721600, in a band of bottom line height ending at the board's lower edge.
				bottomLines[i].setPosition(
						i * 907200.0
						, 3.6288E06 - bottomLineHeight
						, (i + 1) * 907200.0
						, 3.6288E06
						);
			}
		}
		return bottomLines;
	}

	public void setPanelHandlerCore(PanelHandlerCore panelHandlerCore) {
		this.panelHandlerCore = panelHandlerCore;
	}

	
	/**
	 * Choice flags are cleared first so each button is drawn by its fresh state; false is returned
	 * only when no grid exists.
	 */
	public boolean drawKeyButton() {
		resetKeysStatus();
		KeyButton[][] keyButtons = getKeyButtons();
		if (keyButtons == null) return false;
		for (KeyButton[] buttonLine : keyButtons) {
			if (buttonLine != null)
				for (KeyButton button : buttonLine) {
					if (button != null) button.drawByIsChoiced(panelHandlerCore);
				}
		}
		return true;
	}
	
	/**
	 * 将按键的选择状态全部重置
	 */
	public void resetKeysStatus() {
		KeyButton[][] keyButtons = getKeyButtons();
		if (keyButtons == null) return;
		for (int i = 0;i < keyButtons.length;i++) {
			if (keyButtons[i] == null) continue;
			for (int j = 0; j < keyButtons[i].length;j++) {
				KeyButton button = keyButtons[i][j];
				// Buttons of key types 6001, 5301 and 4 keep their chosen state across resets.
				if (button == null ||
						button.getKeyType() == 6001 ||
						button.getKeyType() == 5301 ||
						button.getKeyType() == 4) continue;
				button.setChoiced(false);
			}
		}
	}

	/**
	 * 重新绘制待选字符
	 */
	public void drawWords() {
		KeyButton[][] keyButtons = getKeyButtons();
		if (keyButtons == null) return;
		for (KeyButton[] buttonLine : keyButtons) {
			if (buttonLine != null)
				for (KeyButton button : buttonLine) {
					if (button != null) {
						// Unlike drawKeyButton, every button is unchosen and drawn plain here.
						button.setChoiced(false);
						button.drawNormal(panelHandlerCore);
					}
				}
		}
	}
	
	/**
	 * 触发此方法时尝试更新触屏点所在按钮索引
	 * @param x
	 * @param y
	 * @return 返回输入的x，y是否有效并已被更新
	 */
	public boolean freshTheLastBeTouchedIndexs(float x, float y) {
		int[] newIndexs;
		// Only in the normal status may the current button keep the touch; in any other status the
		// point is hit-tested afresh.
		if (panelHandlerCore.getStatus() == PanelHandlerCore.正常状态) {
			newIndexs = getBeTouchedIndexs(x, y);
		} else newIndexs = getIndexsWhereTouchPointIn(x, y);

		// Arrays are compared by reference, not by contents. When getBeTouchedIndexs keeps the
		// current button it returns the stored array itself, which gives false. A fresh hit test
		// allocates a new array, which counts as a change even for the same button.
		if ((KeyButtonIndexs == null && newIndexs == null) || KeyButtonIndexs == newIndexs) return false;
		KeyButtonIndexs = newIndexs;
		return true;
	}
	
	/**
	 * 获取当前触屏点的按钮索引<br>
	 * 获取失败会返回null
	 * @param x
	 * @param y
	 * @return
	 */
	protected int[] getBeTouchedIndexs(float x, float y) {
		// A touch stays on the current button if that button holds focus, in which case the move
		// is forwarded to it. It also stays if the point lies in the button's enlarged hit area,
		// so small moves near an edge do not jump to a neighbour.
		KeyButton touchButton = getTouchButton();
		if (touchButton != null) {
			if (touchButton.isHoldFocus()) {
				touchButton.respondTouchPointMove(x, y, panelHandlerCore);
				return getTouchededIndexs();
			} else if (touchButton.isTouchingMeExtention(getRelativeX(x), getRelativeY(y))) {
				return getTouchededIndexs();
			}
		}
		int[] result = getIndexsWhereTouchPointIn(x, y);
		if (result != null) {
			// A newly hit button records the screen point.
			getButton(result).setTouchPoint(x, y);
		}
		return result;
	}

	/**
	 * No top offset is subtracted: with a board height of 900, y = 450 maps to 1814400.
	 */
	private double getRelativeY(double y) {
		return y / panelHandlerCore.getThisPanel().getBoardHeight() * 3.6288E06;
	}

	/**
	 * With board left 0 and width 1080, x = 540 maps to 1814400.
	 */
	private double getRelativeX(double x) {
		return (x - panelHandlerCore.getThisPanel().getBoardLeft()) / panelHandlerCore.getThisPanel().getBoardWidth() * 3.6288E06;
	}

	/**
	 * 返回最后一次被触屏的按钮，索引无效时返回null
	 */
	public KeyButton getTouchButton() {
		if (KeyButtonIndexs == null) return null;
		int x = KeyButtonIndexs[0];
		int y = KeyButtonIndexs[1];
		// Only upper bounds are checked; indexes left over from a larger grid yield null.
		if (x >= keyButtons.length || y >= keyButtons[x].length) return null;
		return keyButtons[x][y];
	}

	/**
	 * 返回最后一次操作时更新的被触屏的按钮索引
	 * @return
	 */
	public int[] getTouchededIndexs() {
		return KeyButtonIndexs;
	}

	/**
	 * 返回当前触屏点所在的键盘按钮索引
	 * @param x
	 * @param y
	 * @return
	 */
	private int[] getIndexsWhereTouchPointIn(double x, double y) {
		KeyButton[][] keyButtons = this.keyButtons;
		// Scanning runs from the last row and column backwards, so where hit areas overlap the
		// later button wins; the field is read directly, so the grid must already be built.
		outer:for (int i = keyButtons.length;i-- > 0;) {
			KeyButton[] buttonLine = keyButtons[i];
			if (buttonLine == null || buttonLine.length == 0) continue outer;
			for (int j = buttonLine.length;j-- > 0;) {
				if (buttonLine[j] == null) continue;
				if (buttonLine[j].isTouchingMe(getRelativeX(x), getRelativeY(y))) {
					return new int[]{i, j};
				}
			}
		}
		return null;
	}
	
	/**
	 * 返回索引所指向的按钮
	 * @param index
	 * @return
	 */
	public KeyButton getButton(int[] index) {
		return keyButtons[index[0]][index[1]];
	}
	
	/**
	 * 隐藏所有不可编辑的按钮
	 */
	public void hideUneditableKeyButton() {
		KeyButton[][] keyButtons = getKeyButtons();
		for (KeyButton[] buttonLine : keyButtons) {
			if (buttonLine != null)
				for (KeyButton button : buttonLine) {
					// Buttons with position type -1 are not drawn here.
					if (button != null && button.getPositionType() != -1)
						button.drawNormal(panelHandlerCore);
				}
		}
	}
	
	/**
	 * 隐藏不可编辑的按钮, 并将type作为照常显示的bottomtype
	 * @param type
	 */
	public void hideUneditableKeyButton(int type) {
		KeyButton[][] keyButtons = getKeyButtons();
		for (KeyButton[] buttonLine : keyButtons) {
			if (buttonLine != null)
				for (KeyButton button : buttonLine) {
					if (button == null) continue;
					int ptype = button.getPositionType();
					// Position type -2 is drawn alongside the given type.
					if (ptype == type || ptype == -2) button.drawNormal(panelHandlerCore);
				}
		}
	}

	public abstract int getBoardType();
	
	/**
	 * Gives the flat row-major position: rows of 10 and 9 buttons with indexes {2, 3} give 10 + 9
	 * + 3 = 22; needs stored indexes.
	 */
	public int CountTheNumberBeforeThisIndex() {
		int index_x = KeyButtonIndexs[0];
		int index_y = KeyButtonIndexs[1];
		KeyButton[][] keyButtons = getKeyButtons();
		int count = 0;
		for (int i = 0; i < index_x; i++) {
			count += keyButtons[i].length;
		}
		return count + index_y;
	}
	
	public int statisticsWordsSum() {
		return WordLineProvider.StatisticsWordsSum(getKeyButtons());
	}

	public int getFocusButtonsLineNum() {
		// Returns the second stored index, the column; a null index array throws.
		return KeyButtonIndexs[1];
	}

	/**
	 * 重置触屏数据
	 */
	public void resetTouchIndexs() {
		KeyButtonIndexs = null;
	}
	
	public void refresh() {
		
	}
	
	public void beforeDrawKeyButton(Board board) {
		// The parameter is not used.
		panelHandlerCore.drawBackground();
	}

	/**
	 * Each button keeps its own position array, so coordinates move with the swapped buttons.
	 */
	public void exchangeKeyButton(int[] currentIndexs, int[] touchedIndexs) {
		KeyButton temp = keyButtons[currentIndexs[0]][currentIndexs[1]];
		keyButtons[currentIndexs[0]][currentIndexs[1]] = keyButtons[touchedIndexs[0]][touchedIndexs[1]];
		keyButtons[touchedIndexs[0]][touchedIndexs[1]] = temp;
	}

	public void resetBoard() {
		KeyButton[][] ks = getKeyButtons();
		for (int i = ks.length;i-- > 0;) {
			for (int j = ks[i].length;j-- > 0;) {
				// Every row and button must be non-null here.
				if (ks[i][j].isChoiced()) {
					ks[i][j].displayResponedToTouchLeave(panelHandlerCore);
				}
			}
		}

	}

	/***************************************变量存取*****************************************************/

	public KeyButton[] getLine(int lineNum) {
		return keyButtons[lineNum];
	}

	/**
	 * 获取此拼音的首选组合
	 * @param unit
	 * @return
	 */
	public KeyButton[] getPYPath(UnitStructure unit) {
		char[] path = unit.getStructure();
		char[] pypath = new char[path.length];
		for (int i = 0; i < path.length; i++) {
			pypath[i] = path[i];
		}
		KeyButton[] result = new KeyButton[4];
		// For "in" and "ing" the first character becomes 'r', for "un" it becomes 'y', so those
		// finals are looked up on those keys.
		if (unit.getName().equals("in") || unit.getName().equals("ing")) {
			pypath[0] = 'r';
		} else if (unit.getName().equals("un")) {
			pypath[0] = 'y';
		}

		int touchedLineNum = 0;
		for (int i = 0;i < pypath.length;i++) {
			char keyInfo = pypath[i];
			// 'n', 'g' and 'h' get a synthetic key stacked under the previous result with the same
			// width and height: a key from 100 to 300 yields one from 300 to 500. Such a character
			// may not come first, and at most four slots may be filled.
			if (keyInfo == 'n' || keyInfo == 'g' || keyInfo == 'h') {
				KeyButton btt = new KeyButton("", "", 0);
				double[] lastPosition = result[touchedLineNum - 1].getPosition();
				btt.setPosition(lastPosition[0], lastPosition[3], lastPosition[2], lastPosition[3] + (lastPosition[3] - lastPosition[1]));
				result[touchedLineNum ++] = btt;
				continue;
			}
			// The last row is skipped; the first button whose key info starts with the character
			// is taken, and a character with no match adds nothing, leaving trailing slots null.
			outer:for (int j = 0;j < keyButtons.length - 1;j++) {
				for (int k = 0; k < keyButtons[j].length;k++) {
					if (keyButtons[j][k].getKeyInfo().charAt(0) == keyInfo) {
						result[touchedLineNum ++] = keyButtons[j][k];
						break outer;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 判断是否响应界面改变
	 * @param panelChangeCode
	 * @return
	 */
	public boolean respondToBeReplace(int panelChangeCode) {
		return panelChangeCode == getBoardType();
	}

	public void setKeyButtonIndexs(int[] keyButtonIndexs) {
		KeyButtonIndexs = keyButtonIndexs;
	}

	KeyButton[][] keyButtons;

	/**
	 * {row, column} of the last touched button, or null.
	 */
	protected int[] KeyButtonIndexs = null;

	protected abstract KeyButton[][] initBoard();

	protected abstract void initConfig();

	protected KeyButton[][] getKeyButtons() {
		if (keyButtons == null) {
			keyButtons = initBoard();
		}
		return keyButtons;
	}

	/**
	 * 重置键盘并将旧数据保存
	 * @param keyButtons
	 */
	public void setKeyButtons(KeyButton[][] keyButtons) {
		// Old indexes would point into the previous grid, so they are cleared.
		resetTouchIndexs();
		this.keyButtons = keyButtons;
	}

	public void saveKeyButtons() {
	}
}
