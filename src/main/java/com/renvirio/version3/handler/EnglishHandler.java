/*
 * Tracks the English letters of the word being typed. Each letter is committed to the editor at
 * once and also appended to a buffer, and the buffer drives candidate queries on the word thread.
 * Every query carries a new ControlInfoCenter.ThreadID value, and doClear raises that value again,
 * so results from queries that have been overtaken are dropped when they come back.
 */
package com.renvirio.version3.handler;

import com.renvirio.version3.MainService;
import com.renvirio.version3.buffer.ExecutorBuffer;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.sql.ciku.SQLCikuSeter;
import com.renvirio.version3.sql.ciku.SQLEnglishManager;

/**
 * 英文键盘上正在输入的字母。字母立即输入到编辑框，候选词（英文联想开启时）只补全剩下的字母。
 */
public class EnglishHandler {

	private MainService service;

	private StringBuilder letters = new StringBuilder();

	public EnglishHandler(MainService service) {
		this.service = service;
	}

	public boolean isEmpty() {
		return letters.length() == 0;
	}

	public void addLetter(String letter) {
		InputMethodProvider.inputString(service, letter);
		letters.append(letter);
		showSomeWord();
	}

	/**
	 * 删除最后一个字母（同时删除编辑框中的一个字符）
	 *
	 * @return 没有字母时返回false，由调用者照常删除
	 */
	public boolean deleteLetter() {
		if (isEmpty()) {
			return false;
		}
		letters.deleteCharAt(letters.length() - 1);
		InputMethodProvider.delete(service);
		// Deleting the last letter ends the word and closes the candidates instead of querying
		// with no letters.
		if (isEmpty()) {
			doClear();
		} else {
			showSomeWord();
		}
		return true;
	}

	/**
	 * 按当前字母重新查询候选词；没有字母时（中英混输的英文候选词）重新查询拼音的候选词
	 */
	public void showSomeWord() {
		if (isEmpty()) {
			service.getpYhandler().putSomeWordsToPool();
			return;
		}
		if (!SQLCikuSeter.isEnglishAssociate) {
			return;
		}
		final String content = letters.toString();
		final int threadID = ++ControlInfoCenter.ThreadID;
		ExecutorBuffer.WORDTHREADPOOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					SQLEnglishManager.getSomeWords(content, threadID);
				} catch (Exception e) {
					ErrorReportProvider.report(e);
				}
			}
		});
	}

	/**
	 * 清空字母并关闭英文候选词
	 */
	public void doClear() {
		clearLetter();
		ControlInfoCenter.ThreadID++;// 使未完成的查询失效
		WordBuffer.resetPageNumber();
		service.getFACPanelHandler().shiftToMainBoard();
	}

	/**
	 * 只清空字母
	 */
	public void clearLetter() {
		// Unlike doClear, this leaves ThreadID, the paging and the function bar alone.
		letters.setLength(0);
	}

	/**
	 * @return 已输入的字母
	 */
	@Override
	public String toString() {
		return letters.toString();
	}
}
