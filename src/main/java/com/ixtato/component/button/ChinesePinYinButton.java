/*
 * Draws and handles a pooled button that shows one pinyin segment on the candidate board and lets
 * the user pick, reorder or duplicate words in the ChineseParagraph held by the service's
 * PinyinLogic. All three drawing entry points go through drawPYButton, which fills the whole key
 * area with a translucent background and centres the key text. A touch moves the paragraph
 * selection to the board's touch index, marks this button chosen and refreshes the panel and
 * candidates. The swipe actions confirm or edit the paragraph's word list and then call update or
 * finish so the composing state is rebuilt.
 */
package com.ixtato.component.button;

import android.graphics.Paint;

import com.renvirio.version3.MainService;
import com.ixtato.component.board.CandidateBoard;
import com.ixtato.component.board.ExpandedBoard;
import com.ixtato.component.context.ButtonContext;
import com.ixtato.component.panel.KeyPanel;
import com.ixtato.config.InputCounter;
import com.ixtato.config.ScreenMetrics;
import com.ixtato.config.ThemeColors;
import com.ixtato.control.PinyinLogic;
import com.ixtato.core.ObjectPool;
import com.ixtato.feature.stats.UsageRecorder;
import com.ixtato.feature.style.TextAlign;
import com.ixtato.helper.DrawHelper;
import com.ixtato.word.ChineseParagraph;
import com.ixtato.word.PinyinWord;

public class ChinesePinYinButton extends OperateButton
{	static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * 回收拼音按钮的缓存池
	 */
	private static ObjectPool<ChinesePinYinButton> PyButtonBuffer = new ObjectPool<ChinesePinYinButton>(ChinesePinYinButton.class, 20);
	public static ChinesePinYinButton Obtain()
	{	return PyButtonBuffer.obtain();
	}
	public ChinesePinYinButton()
	{	super("", "", 6001);
	}



	@Override
	public void drawClicked(ButtonContext canvas)
	{
		drawPYButton(canvas, ThemeColors.color(5), ThemeColors.textColor(8));
	}


	/**
	 * A chosen button is drawn as clicked, so the selection stays highlighted during the normal
	 * pass.
	 */
	@Override
	public void drawNormal(ButtonContext canvas) 
	{	if(isChoiced())
		{	drawClicked(canvas);
		}else
		{	drawPYButton(canvas, getNormalColor(), ThemeColors.textColor(8));
		}
	}

	/**
	 * Unlike drawNormal, this ignores the chosen state and always uses the normal color.
	 */
	@Override
	public void fillBackgroundAndDrawNormal(ButtonContext canvas) 
	{	drawPYButton(canvas, getNormalColor(), ThemeColors.textColor(8));
	}
	
	
	private void drawPYButton(ButtonContext canvas, int bkColor , int textColor)
	{	KeyPanel kp = canvas.keyPanel;
		int[] recf = this.getNormalDrawRecf(canvas);
		paint.setTextSize(ScreenMetrics.textSize);
		// the background alpha is capped at 55
		if(ThemeColors.alpha(bkColor) > 55)
			paint.setColor(ThemeColors.withAlpha(bkColor, 55));
		else
			paint.setColor(bkColor);
		// A chosen key with empty text overrides the cap with alpha 100, so it still shows a
		// visible highlight.
		if(getKeyInfo().equals("") && isChoiced())
		{
			paint.setColor(ThemeColors.withAlpha(bkColor, 100));
		}
		// The background covers the whole drawing area, while the text is centred within the
		// smaller normal rectangle.
		fillColor(canvas, getDrawAllRecf(canvas), paint);

		paint.setColor(textColor);
		DrawHelper.drawText(getKeyInfo(), DrawHelper.makeTextRect(recf, TextAlign.CENTER), kp, paint);
	}
	@Override
	public void beTouch(ButtonContext canvas)
	{
		MainService ms = canvas.getService();
		PinyinLogic pl = ms.pinyinLogic;
		
		// The index is a position in the paragraph's word list: a value equal to words.size()
		// means the slot after the last word and turns editing off, a smaller one selects that
		// word for editing, and a larger one leaves the selection unchanged; e.g. with 3 words,
		// index 3 ends editing and index 1 edits the second word.
		int p = canvas.getBoard().getTouchIndex();
		
		ChineseParagraph cp = pl.paragraph;
		if(p <= cp.words.size())
		{	if(p == cp.words.size())
			{	cp.setEditing(false);
			}else {
				cp.setEditing(true);
			}
			cp.selected = p;
		}
		((CandidateBoard)canvas.getBoard()).resetSelection();
		this.setChoiced(true);

		// The shared counter is incremented before it is recorded.
		UsageRecorder.recordPinyin(pl, ++InputCounter.count);

		if(ms.actionController.getCurrentBoard() instanceof ExpandedBoard)
		{	this.operationOfClose(canvas);
		}
		canvas.refreshPanel();
		canvas.refreshCandidates();
	}
	
	@Override
	public void touchLeave(ButtonContext canvas)
	{
	}
	
	@Override
	protected void actionForDown(ButtonContext canvas)
	{   PinyinLogic pl = canvas.getService().pinyinLogic;
		ChineseParagraph cp = pl.paragraph;
		// The paragraph is confirmed first, then composing is refreshed if it continues, otherwise
		// input is finished.
		cp.confirm();
		if(pl.isComposing())
		{	pl.update();
		}else
		{
			pl.finish();
		}
	}
	@Override
	protected void actionForLeft(ButtonContext canvas) {
		PinyinLogic pl = canvas.getService().pinyinLogic;
		ChineseParagraph cp = pl.paragraph;
		// swap the selected word with the one before it
		if(cp.selected != 0 && cp.selected != cp.words.size())
		{	PinyinWord w = cp.words.get(cp.selected);
			// The pre-decrement both reads the previous word and moves the selection onto it, so
			// the selection follows the moved word; e.g. with selected 2, words 1 and 2 swap and
			// selected ends at 1.
			cp.words.set(cp.selected, cp.words.get(--cp.selected));
			cp.words.set(cp.selected, w);
		}
		pl.update();
	}
	@Override
	protected void actionForRight(ButtonContext canvas) {
		PinyinLogic pl = canvas.getService().pinyinLogic;
		ChineseParagraph cp = pl.paragraph;
		// duplicate the selected word in place
		if(cp.selected != cp.words.size())
		{	PinyinWord w = cp.words.get(cp.selected);
			// A new word built from the same pinyin and text goes in at the selected index,
			// pushing the original one place right, so the selection now points at the copy.
			cp.words.insertElementAt(PinyinWord.of(w.pinyin, w.word), cp.selected);
		}
		pl.update();
	}
	@Override
	public int getNormalColor() {
		// Key type 6002 uses theme color 0; every other type, including the 6001 set by the
		// constructor, uses color 9.
		if(getKeyType() == 6002)
		{
			return ThemeColors.color(0);
		}
		return ThemeColors.color(9);
	}
}
