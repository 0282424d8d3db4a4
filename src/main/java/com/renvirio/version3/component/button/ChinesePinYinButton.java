/*
 * Draws and handles one pinyin choice button, with instances taken from a shared buffer. Drawing
 * always goes through drawPYButton, using a single static Paint whose text size and colour are set
 * again on every draw. A touch points the service's pinyin/stroke vectors at the focused line and
 * resets the PYBoard. It then marks this button chosen, starts a word search tagged with a freshly
 * incremented ThreadID, closes a MutilWordsBoard if one is showing, and redraws. Swipes right,
 * left and down change those same vectors and then refill the candidate pool.
 */
package com.renvirio.version3.component.button;

import android.graphics.Paint;

import com.renvirio.lib.base.ObjectBuffer;
import com.renvirio.lib.main.PinYinOrBiHuaHandler;
import com.renvirio.version3.MainService;
import com.renvirio.version3.component.board.MutilWordsBoard;
import com.renvirio.version3.component.board.PYBoard;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.handler.PinYinOrBiHuaHandlerVersion3;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.sql.ciku.SQLChineseManager;

public class ChinesePinYinButton extends OperateButton {

	// 静态
	static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// 常用方法

	public ChinesePinYinButton() {
		super("", "", 6001);
	}

	public ChinesePinYinButton(String pinYin) {
		super("", pinYin, 6001);
	}

	/**
	 * Obtain hands out instances from this buffer, which is built with the class and a size of 20,
	 * instead of callers constructing buttons directly.
	 */
	private static ObjectBuffer<ChinesePinYinButton> PyButtonBuffer = new ObjectBuffer<>(
			ChinesePinYinButton.class, 20);

	public static ChinesePinYinButton Obtain() {
		return PyButtonBuffer.obtain();
	}

	@Override
	public void drawClicked(PanelHandlerCore core) {
		drawPYButton(core, IMEColor.getColor(IMEColor.被按时的底色), IMEColor
				.getColorWithoutAlpha(IMEColor.键盘前景色));
	}

	@Override
	public void drawNormal(PanelHandlerCore core) {

		// A chosen button keeps the pressed look even when redrawn normally.
		if (isChoiced()) {
			drawClicked(core);
		} else {
			drawPYButton(core, getNormalColor(), IMEColor
					.getColorWithoutAlpha(IMEColor.键盘前景色));
		}

	}

	@Override
	public void fillBackgroundAndDrawNormal(PanelHandlerCore core) {
		// Unlike drawNormal, this ignores the chosen state and always uses the normal colour.
		drawPYButton(core, getNormalColor(), IMEColor
				.getColorWithoutAlpha(IMEColor.键盘前景色));
	}

	private void drawPYButton(PanelHandlerCore core, int backColor,
			int fontColor) {

		KeyPanel thisPanel = core.getThisPanel();
		int[] rec = getNormalDrawRecf(core);

		paint.setTextSize((float) InformationCenter.fontSizeEnglish);

		// Background alpha is capped at 55 percent: a colour at 80 percent is drawn at 55, while
		// one at 40 stays at 40.
		if (IMEColor.getAlphaPercent(backColor) > 55) {
			paint.setColor(IMEColor.setAlpha(backColor, 55));
		} else {
			paint.setColor(backColor);
		}

		// This runs after the cap, so a chosen button with an empty label is filled at full 100
		// percent alpha instead.
		if (getKeyInfo().equals("") && isChoiced()) {
			paint.setColor(IMEColor.setAlpha(backColor, 100));
		}

		// The fill covers the whole drawing area, while the text below goes into the normal
		// rectangle shrunk to 95 percent.
		fillColor(core, getDrawAllRecf(core), paint);

		paint.setColor(fontColor);

		DrawMethodProvider.drawTextAutoMutilline(getKeyInfo(), DrawMethodProvider.zoom(
				rec, 0.95f), thisPanel, paint);
	}

	@Override
	public void touchLeave(PanelHandlerCore core) {
	}

	@Override
	public void beTouch(PanelHandlerCore core) {

		// 激活当前按钮的编码
		MainService service = core.getService();
		// The focused line number becomes the vectors' index, so the search below works on the
		// pinyin of the touched line.
		PinYinOrBiHuaHandler pnh = service.getpYhandler();
		int lineNum = core.getFocusButtonsLineNum();
		pnh.getPinYinOrBiHuaVectors().setIndex(lineNum);
		((PYBoard) core.getUpBoard()).resetBoard();

		// The chosen flag is set before drawKeyButton, so this button repaints with the pressed
		// colours.
		this.setChoiced(true);

		// 搜索
		SQLChineseManager.getSomeWords(pnh, ++ControlInfoCenter.ThreadID);

		// 关闭窗口
		if (service.getKeyPanelHandler().getUpBoard() instanceof MutilWordsBoard) {
			// The window is closed only when the upper board is a MutilWordsBoard.
			operationOfClose(core);
		}

		core.drawKeyButton();
		core.invalidate();
	}

	@Override
	protected void actionForRight(PanelHandlerCore core) {
		// Right, left and down each change the pinyin vectors first and then call
		// putSomeWordsToPool, so the candidates come from the changed state.
		PinYinOrBiHuaHandlerVersion3 pnh = core.getService().getpYhandler();
		pnh.getPinYinOrBiHuaVectors().pyClone();
		pnh.putSomeWordsToPool();
		
	}

	@Override
	protected void actionForLeft(PanelHandlerCore core) {
		PinYinOrBiHuaHandlerVersion3 pnh = core.getService().getpYhandler();
		pnh.getPinYinOrBiHuaVectors().goAHead();
		pnh.putSomeWordsToPool();
		
	}

	@Override
	protected void actionForDown(PanelHandlerCore core) {
		PinYinOrBiHuaHandlerVersion3 pnh = core.getService().getpYhandler();
		pnh.getPinYinOrBiHuaVectors().remove();
		
		// After a removal leaves no pinyin, the service is reset and refreshed instead of
		// refilling the pool.
		if (pnh.isHavePYs()) {
			pnh.putSomeWordsToPool();
		} else {
			pnh.getService().resetAndRefreshShow();
		}
	}

	@Override
	public int getNormalColor() {
		// A key of type 最后的拼音 blends into the keyboard background, and every other type uses the
		// pinyin key colour.
		if (getKeyType() == 最后的拼音) {
			
			return IMEColor
					.getColor(IMEColor.键盘背景色);	
			
		} else {
			return IMEColor
					.getColor(IMEColor.拼音键底色);			

		}
	}

}
