/*
 * A candidate word key that shows a WordStructure's display word and inputs its hidden-form word
 * on tap. All instances share one static Paint and a zoom rate kept separate from SimpleButton's,
 * which is reset before each draw. Horizontal swipes either keep fetching pages through WordBuffer
 * or page through words already fetched. A tap commits the word, clears the English handler and
 * pops the board, while a downward swipe deletes the word from the English store. setWordStructure
 * must run before drawing or touching, since these read wordStructure.
 */
package com.renvirio.version3.component.button;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.renvirio.version3.R;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.provider.DrawMethodProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.sql.ciku.SQLEnglishManager;
import com.renvirio.version3.sql.theme.SQLThemeSeter;
import com.renvirio.version3.sql.theme.ThemePictureItem;
import com.renvirio.version3.structure.WordStructure;

public class WordButton extends KeyButton {


	protected static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected static float zoomRate = SQLThemeSeter.fontSizeZoomRate;

	protected WordStructure wordStructure = null;

	
	@Override
	protected void actionForLeft(PanelHandlerCore core){
		// While WordBuffer is still fetching, a left swipe restarts paging, adds one page sized by
		// the upper board's word count and opens the next view. Once fetching is done, it moves to
		// the next page.
		if(!WordBuffer.isFinishGetWords()){
			WordBuffer.resetPageNumber();
			WordBuffer.increaseOnePage(core.getUpBoard().statisticsWordsSum());
			OperateButton.operationOfOpen(core, R.anim.turn_down);
		}
		else{
			OperateButton.operationOfNext(core, core);
		}

	}
	
	@Override
	protected void actionForRight(PanelHandlerCore core){
		// During fetching, a right swipe only resets the upper board; afterwards it goes back one
		// page.
		if(!WordBuffer.isFinishGetWords()){
			core.getUpBoard().resetBoard();
		}
		else{
			OperateButton.operationOfLast(core, core);
		}

	}


	public WordButton() {
		super("", "", 5301);
	}

	@Override
	public void drawButton(PanelHandlerCore core, int backgroundColor, int letterColor, int[] x) {
		// Restores the normal rate, since a clicked draw may have enlarged the shared value. The
		// passed letter color is replaced by the foreground color.
		zoomRate = SQLThemeSeter.fontSizeZoomRate;
		drawWordButton(core, backgroundColor, IMEColor.getColorWithoutAlpha(IMEColor.键盘前景色), x);
	}

	@Override
	protected void drawClicked(PanelHandlerCore core, int color, int anotherColor, int[] x){
		zoomRate = SQLThemeSeter.fontSizeZoomRate+0.1f;
		// Clamps to 1, not SimpleButton's 0.99, so a theme rate of 0.95 gives 1.05, which becomes
		// 1.
		if(zoomRate > 1){
			zoomRate = 1;
		}
		drawWordButton(core, IMEColor.getColor(IMEColor.被按时的底色), IMEColor.getColorWithoutAlpha(IMEColor.键盘前景色), x);
	}


	@Override
	public ThemePictureItem getButtonBackgroundItem(){
		return ThemePictureItem.WORD_BUTTON_BACKGROUND;
	}

	@Override
	protected void actionForNormal(PanelHandlerCore core) {
		ControlInfoCenter.ThreadID++;
		String realWord = wordStructure.getWordAfterHide();		
		InputMethodProvider.inputString(core.getService(), realWord);
		// An auto-created word is saved to the English store only when it is picked.
		if(wordStructure.getAttr() == WordStructure.AUTO_CREATE){
			SQLEnglishManager.creatNewWord(wordStructure);
		}
		core.getService().getEnglishHandler().doClear();
		WordBuffer.resetPageNumber();
		core.popBoard();
	}

	protected void drawWordButton(PanelHandlerCore core, int backgroundColor, int letterColor, int[] x){

		KeyPanel thisPanel = core.getThisPanel();

		//1、原始数据
		int x1 = x[0];
		int y1 = x[1];
		int x2 = x[2];
		int y2 = x[3];

		//2、画填充色
		paint.setStrokeWidth(2);
		paint.setColor(backgroundColor); 
		fillColor(core, x, paint);

		//3、画左侧分隔线
		paint.setColor(IMEColor.getColor(IMEColor.被按时的底色)); 
		if(!isFirstWord()){
			// The separator is inset by a quarter of the key height at each end, one pixel left of
			// the key; for a 40-pixel key it runs from y1+10 to y2-10.
			int biSai = (y2-y1)>>2;
			Canvas canvas = thisPanel.getCanvas();
			canvas.drawLine(x1-1, y1+biSai, x1-1, y2-biSai, paint);
		}

		//4、画文字
		paint.setColor(letterColor);// 内容文字的颜色
		FillPicture(core, x, paint);

		DrawMethodProvider.drawTextAutoMutilline(wordStructure.getShowWord(), 
				DrawMethodProvider.zoom(x, zoomRate),
				thisPanel, paint);
	}

	/**
	 * Empty override, so leaving a word key does nothing.
	 */
	@Override
	public void touchLeave(PanelHandlerCore core) {
	}

	@Override
	protected void actionForDown(PanelHandlerCore core){
		SQLEnglishManager.delete(wordStructure);
		core.getService().getEnglishHandler().showSomeWord();
	}

	private boolean isFirstWord(){
		return this.getPosition()[0] == 0;
	}

	public WordStructure getWordStructure() {
		return wordStructure;
	}

	public void setWordStructure(WordStructure wordStructure) {
		// Clears the chosen flag so a reused button does not keep the previous word's selection.
		this.setChoiced(false);
		this.wordStructure = wordStructure;
	}

	@Override
	public int getNormalColor(){
		return IMEColor.getColor(IMEColor.文字键底色);
	}
	
	
}
