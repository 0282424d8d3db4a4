/*
 * Shows one candidate word, held as a WordStructure, on a button drawn from a 100-slot buffer. A
 * tap commits the word's show text, records a clone as the last word, hands off to
 * core.doAfterInput and resets paging. A swipe up moves the word to the head of WordBuffer,
 * lifting its frequency above the current first word, then redraws and updates the database. A
 * swipe down asks before deleting and refuses single characters.
 */
package com.renvirio.version3.component.button;

import com.renvirio.lib.base.ObjectBuffer;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.provider.PopupwindowProvider;
import com.renvirio.version3.sql.ciku.SQLChineseManager;
import com.renvirio.version3.structure.WordStructure;

public class ChineseWordButton extends WordButton {

	static ObjectBuffer<WordButton> wordBuffer = new ObjectBuffer<WordButton>(
			ChineseWordButton.class, 100);

	public static WordButton Obtain() {
		return wordBuffer.obtain();
	}

	@Override
	protected void actionForUp(PanelHandlerCore core) {

		WordStructure wordStructure = getWordStructure();

		// 隐藏的词不调整位置
		if (wordStructure.getHideNumber() > 0) {

		} else {
			WordStructure firstWord = WordBuffer.getWord(0);
			// With an empty buffer there is nothing to rank against, so nothing changes.
			if (firstWord == null) {
				return;
			}
			// The promoted word must outrank the head: first 10 and this 4 gives 11, while this 10
			// or more is left unchanged.
			if (wordStructure.getFrequent() < firstWord.getFrequent()) {
				wordStructure.setFrequent(firstWord.getFrequent() + 1);
			}

			WordBuffer.toTheHead(wordStructure);

			core.getUpBoard().setKeyButtons(core.getWordLines(0));
			core.drawWordsAndInvalidate();

			// 修改数据库
			SQLChineseManager.updateWordByItself(wordStructure, null);
		}

	}

	@Override
	protected void actionForNormal(PanelHandlerCore core) {

		// Changing the counter before input means any search started under the earlier id no
		// longer carries the current value.
		ControlInfoCenter.ThreadID++;

		// 清除焦点子字符
		core.getService().getpYhandler().getPinYinOrBiHuaVectors()
				.clearFocusSub();

		// 输入文字
		String word = wordStructure.getShowWord();
		InputMethodProvider.inputString(core.getService(), word);

		// The last word is recorded before doAfterInput runs, and the page number is reset only
		// afterwards.
		WordBuffer.setLastWord(wordStructure.clone());
		core.doAfterInput(wordStructure);
		WordBuffer.resetPageNumber();
	}

	@Override
	public boolean equals(Object b) {

		// A null or non-ChineseWordButton argument gives false; otherwise equality rests entirely
		// on the word structures.
		if (!(b instanceof ChineseWordButton)) {
			return false;
		}
		return ((ChineseWordButton) b).getWordStructure().equals(
				getWordStructure());

	}

	@Override
	protected void actionForDown(PanelHandlerCore core) {

		// Words shorter than two characters cannot be deleted: a message is sent and the words are
		// redrawn instead of showing the dialog.
		if (wordStructure.getWord().length() < 2) {
			GUIHandler.sendMessage(GUIHandler.单字不能删除);
			core.drawWordsAndInvalidate();
		} else {
			PopupwindowProvider.showPopupWindowInCenter(core.getService(),
					PopupwindowProvider.createAskDialog(core, this));
		}

	}

	@Override
	public void touchLeave(PanelHandlerCore core) {
	}

	@Override
	public WordStructure getWordStructure() {
		return wordStructure;
	}

	@Override
	public void setWordStructure(WordStructure wordStructure) {
		// Pooled buttons are reused for new words, so the chosen flag is cleared whenever the
		// structure is replaced.
		setChoiced(false);
		this.wordStructure = wordStructure;
	}

}
