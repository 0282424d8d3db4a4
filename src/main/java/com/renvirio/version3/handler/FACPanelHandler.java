/*
 * Runs the function bar above the keyboard and the candidate word pages pushed over it. Words and
 * page positions come from WordBuffer, and each page is built through WordLineProvider.
 */
package com.renvirio.version3.handler;

import android.content.Context;

import com.renvirio.version3.MainService;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.board.SingleWordsBoard;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.provider.WordLineProvider;
import com.renvirio.version3.structure.WordStructure;

/**
 * 键盘上方的功能栏（FACBoard）。输入时单行候选词（SingleWordsBoard）压在它的上面。
 * 上下文也可以是Activity（MarginalActivity），此时getService()为null。
 */
public class FACPanelHandler extends PanelHandlerCore {

	public FACPanelHandler(Context context) {
		super(context);
		setBoard(IMEBoardFactory.getBoard(IMEBoardFactory.键盘切换键键盘, this));
	}

	/*
	 * 从startIndex开始的一行候选词
	 */
	@Override
	public KeyButton[][] getWordLines(int startIndex) {
		return WordLineProvider.getCandidateLine(startIndex);
	}

	/*
	 * 下一页的单行候选词，没有下一页时返回null
	 */
	@Override
	public Board getNextWordBoard() {
		int start = WordBuffer.getNextStartPosition();
		if (start < 0) {
			return null;
		}
		return SingleWordsBoard.obtainBoardAndSetKeyButton(this, getWordLines(start));
	}

	@Override
	public boolean deleteWordFromCiku(WordStructure word) {
		WordBuffer.removeWord(word);
		word.deleteSelfImmediately();
		// Removing the last candidate ends the input. Otherwise the current page is rebuilt from
		// its start, so the words after the removed one fill its place.
		if (WordBuffer.getWordsSize() == 0) {// 没有候选词了
			getService().resetAndRefreshShow();
		} else {
			int position = WordBuffer.getThisStarPosition();
			getUpBoard().setKeyButtons(getWordLines(position));
			drawWordsAndInvalidate();
			// Once all words are loaded, the last page bound becomes this page's start plus the
			// number of words now on it, because the deletion shortened the list.
			if (WordBuffer.isFinishGetWords()) {
				WordBuffer.setLeastPageNumber(position + getUpBoard().statisticsWordsSum());
			}
		}
		return true;
	}

	/**
	 * 输入结束：清除拼音并关闭拼音栏，弹回底层Board（通常是FACBoard，也可能是单行数字键盘）并重绘，解除锁定。
	 */
	public void shiftToMainBoard() {
		MainService service = getService();
		if (service != null) {
			service.getpYhandler().clearInputInfo();
			service.isShowPingYingWindow(false);
		}
		// The input state is cleared first; then the board under the candidates is popped, redrawn
		// and unlocked.
		popBoard();
		drawKeyButton();
		invalidate();
		unLock();
	}
}
