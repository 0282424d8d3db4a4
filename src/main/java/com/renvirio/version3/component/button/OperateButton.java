/*
 * Implements the keyboard's operation keys: 空格键, 删除键, 回车键, paging and opening or closing of the
 * multi-line candidate board, and opening the number boards. Each gesture (tap, swipe left, right,
 * up, down, long press, slip) is dispatched by key type in an action method that overrides
 * KeyButton. The static paging helpers share the static page state held in WordBuffer. They also
 * work on two panel handlers from MainService: the FAC panel handler, whose upper board is reset,
 * and the key panel handler, which shows the word lines. Touches are ignored while IMEState
 * reports an input in progress.
 */
package com.renvirio.version3.component.button;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renvirio.lib.main.IMEState;
import com.renvirio.lib.main.PinYinOrBiHuaHandler;
import com.renvirio.version3.MainService;
import com.renvirio.version3.R;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.board.ChineseBoard;
import com.renvirio.version3.component.board.EnglishBoard;
import com.renvirio.version3.component.board.NumberBoard;
import com.renvirio.version3.component.board.SingleLineNumberBoard;
import com.renvirio.version3.component.board.SingleWordsBoard;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.handler.EnglishHandler;
import com.renvirio.version3.handler.FACPanelHandler;
import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.handler.KeyPanelHandler;
import com.renvirio.version3.handler.PinYinOrBiHuaHandlerVersion3;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.provider.ControlPanelProvider;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.provider.WordLineProvider;
import com.renvirio.version3.sql.ciku.SQLChineseManager;
import com.renvirio.version3.sql.ciku.SQLCikuSeter;
import com.renvirio.version3.sql.ciku.SQLEnglishManager;
import com.renvirio.version3.sql.theme.SQLThemeSeter;
import com.renvirio.version3.sql.theme.ThemePictureItem;
import com.renvirio.version3.structure.EnglishWordStructure;
import com.renvirio.version3.tdparty.IflytekSpeech;

public class OperateButton extends KeyButton {
	/**
	 * When not null, this item replaces the background chosen from the key type in
	 * getButtonBackgroundItem.
	 */
	ThemePictureItem selfDefineBackGround=null;
//<-------------------------------OPERATE BUTTON------------------------------------------------->

	public OperateButton(String keyName, String keyInfo, int keyType) {
		super(keyName, keyInfo, keyType);
	}

	public OperateButton(String keyName, String keyInfo, int keyType,
						 int touchAreaType) {
		super(keyName, keyInfo, keyType, touchAreaType);
		
	}

	
	
//<-------------------------------OPERATE--------------------------------------------------->
	
	private static boolean operationOfLast(PanelHandlerCore container) {
		// Pages back, using the FAC panel handler as the board to reset and the key panel handler
		// as the board that shows the words.
		MainService mainService = container.getService();
		KeyPanelHandler keyPanelHandler = mainService.getKeyPanelHandler();
		FACPanelHandler fACPanelHandler = mainService.getFACPanelHandler();
		return operationOfLast(fACPanelHandler, keyPanelHandler);
	}

	/**
	 * If the two handlers differ, the old board is reset before anything else. A negative start
	 * position from WordBuffer is taken as "no earlier page": the board is reset and false is
	 * returned with the page count untouched. Otherwise the lines built from that start replace
	 * the shown board's buttons, and the page count is decreased before the animated redraw.
	 */
	public static boolean operationOfLast(PanelHandlerCore containerToClear,
										  PanelHandlerCore containerToShow) {
		// 进行清除上一屏内容的操作
		if(containerToClear!=containerToShow) {
			containerToClear.getUpBoard().resetBoard();
		}
		int startWordAt = WordBuffer.getLastStartPosition();
		if (startWordAt < 0) {
			containerToClear.getUpBoard().resetBoard();
			return false;
		}
		KeyButton[][] keyButtons = containerToShow.getWordLines(startWordAt);
		containerToShow.getUpBoard().setKeyButtons(keyButtons);
		WordBuffer.decreaseOnePage();
		containerToShow.drawWordsAndAnimation(R.anim.turn_down);
		return true;
	}

	/**
	 * Builds the multi-line word buttons from WordLineProvider, starting at the given word index.
	 */
	private static KeyButton[][] getWordLines(int startWordAt) {
		return WordLineProvider
				.getMultipleLine(startWordAt);
	}

	private static boolean operationOfNext(PanelHandlerCore container) {
		// Paging forward is refused, with no board touched, until WordBuffer reports that word
		// fetching has finished.
		if(!WordBuffer.isFinishGetWords()) {
			return false;
		}
		MainService mainService = container.getService();
		KeyPanelHandler keyPanelHandler = mainService.getKeyPanelHandler();
		FACPanelHandler fACPanelHandler = mainService.getFACPanelHandler();
		return operationOfNext(fACPanelHandler, keyPanelHandler);
	}

	/**
	 * Mirrors the backward paging, except the page count advances by the number of words the new
	 * board actually holds, as counted by statisticsWordsSum, rather than by a fixed step.
	 */
	public static boolean operationOfNext(PanelHandlerCore containerToClear,
										  PanelHandlerCore containerToShow) {
		if(containerToClear!=containerToShow) {
			containerToClear.getUpBoard().resetBoard();
		}
		int startWordAt = WordBuffer.getNextStartPosition();
		if (startWordAt < 0) {
			containerToClear.getUpBoard().resetBoard();
			return false;
		}
		KeyButton[][] keyButtons = containerToShow.getWordLines(startWordAt);
		containerToShow.getUpBoard().setKeyButtons(keyButtons);
		WordBuffer.increaseOnePage(containerToShow.getUpBoard().statisticsWordsSum());
		containerToShow.drawWordsAndAnimation(R.anim.turn_down);
		return true;
	}


	/**
	 * Resets paging, pushes the 候选词翻页键盘 board onto the FAC panel and redraws it, then fills the
	 * key panel with NO_ANIMATION (-1), so the words appear without animation. Any exception is
	 * reported rather than rethrown.
	 */
	private static void operationOfOpen(PanelHandlerCore container) {
		// 重置翻页页数
		try {
			WordBuffer.resetPageNumber();
			MainService mainService = container.getService();
			KeyPanelHandler keyPanelHandler = mainService.getKeyPanelHandler();
			FACPanelHandler fACPanelHandler = mainService.getFACPanelHandler();
			fACPanelHandler.pushBoard(IMEBoardFactory.候选词翻页键盘);
			fACPanelHandler.drawWordsAndInvalidate();
			operationOfOpen(keyPanelHandler, -1);
		}catch(Exception e) {
			ErrorReportProvider.report(e);
		}
	}
	
	
	/**
	 * Chooses the word source: if the pinyin/stroke handler holds input, the candidates for that
	 * input are loaded, otherwise the associated words.
	 */
	public static void operationOfOpen(PanelHandlerCore keyPanelHandler,int animationID) {
		MainService mainService = keyPanelHandler.getService();
		PinYinOrBiHuaHandler pYhandler = mainService.getpYhandler();
		// 若有词条则输出所有词条
		if (pYhandler.isHavePYs()) {
			operationOfOpenCandidate(keyPanelHandler, pYhandler,animationID);
		} else {
			operationOfOpenAssociate(mainService,keyPanelHandler,animationID);
		}
	}

	/**
	 * The type of the first buffered word decides the source: an EnglishWordStructure loads
	 * English words through the English handler, anything else loads Chinese associations. The
	 * board is then built at once.
	 */
	private static void operationOfOpenAssociate(MainService mainService,PanelHandlerCore keyPanelHandler,int animationID) {
		if (WordBuffer.getWord(0) instanceof EnglishWordStructure) {
			SQLEnglishManager.getAllWords(mainService.getEnglishHandler());
		} else {
			SQLChineseManager.getAllAssociatedWords();
		}
		operationOfMore(keyPanelHandler, animationID);
	}

	/**
	 * A null next board means nothing more to show, so the upper board is reset and nothing is
	 * pushed. Otherwise the pushed board's word count advances the page count, and animationID -1
	 * selects a plain invalidate instead of an animation.
	 */
	private static void operationOfMore(PanelHandlerCore keyPanelHandler,
										int animationID) {
		Board moreWords = keyPanelHandler.getNextWordBoard();
		if (moreWords == null) {
			keyPanelHandler.getUpBoard().resetBoard();
			return;
		}
		keyPanelHandler.pushBoard(moreWords);
		WordBuffer.increaseOnePage(keyPanelHandler.getUpBoard()
				.statisticsWordsSum());
		if(animationID==NO_ANIMATION) {
			keyPanelHandler.drawWordsAndInvalidate();
		}else {
			keyPanelHandler.drawWordsAndAnimation(animationID);
		}
	}

	/**
	 * The board building is passed as a callback to SQLChineseManager.getAllWords, so it runs
	 * whenever that call invokes it, not necessarily before this method returns.
	 */
	private static void operationOfOpenCandidate(PanelHandlerCore keyPanelHandler,
												 PinYinOrBiHuaHandler pYhandler, int animationId) {
		Runnable r=()->operationOfMore(keyPanelHandler, animationId);
		SQLChineseManager.getAllWords(pYhandler, r);
	}

	//----------------------------THEME--------------------------------
	
	public ThemePictureItem getSelfDefineBackGround() {
		return selfDefineBackGround;
	}

	public void setSelfDefineBackGround(ThemePictureItem selfDefineBackGround) {
		this.selfDefineBackGround = selfDefineBackGround;
	}

	/**
	 * A custom background always wins. Otherwise 删除键, 回车键, 打开数字键盘 and 空格键 have their own items,
	 * and every other key type gets OPERATE_BUTTON_BACKGROUND.
	 */
	@Override
	public ThemePictureItem getButtonBackgroundItem() {
		if(this.getSelfDefineBackGround()!=null) {
			return this.getSelfDefineBackGround();
		}
		switch (this.getKeyType()) {
			case 删除键:
				return ThemePictureItem.DELETE_BUTTON_BACKGROUND;
			case 回车键:
				return ThemePictureItem.ENTER_BUTTON_BACKGROUND;
			case 打开数字键盘:
				return ThemePictureItem.OPEN_NUMBER_BOARD_BUTTON_BACKGROUND;
			case 空格键:
				return ThemePictureItem.SPACE_BUTTON_BACKGROUND;
			default:
				return ThemePictureItem.OPERATE_BUTTON_BACKGROUND;
		}

	}

	/**
	 * Every operate key shares the single 操作键底色 color, whatever its key type.
	 */
	@Override
	public int getNormalColor() {
		return IMEColor.getColor(IMEColor.操作键底色);
	}

	//----------------------------INTERFACE------------------------------

	@Override
	public void beTouch(PanelHandlerCore container) {
		MainService mainService = container.getService();
		{
			PinYinOrBiHuaHandler pYhandler = mainService.getpYhandler();
			// While an input is in progress the touch is swallowed completely, because
			// super.beTouch is never reached.
			if(IMEState.getInstance().isInputing()) {
				return;
			}
		}
		super.beTouch(container);

	}

	/**
	 * Undoes operationOfOpen. It puts a SingleWordsBoard holding the current candidate line back
	 * on the FAC panel, pops the multi-line board from the key panel, and resets the page count so
	 * the next open starts from the first page.
	 */
	protected void operationOfClose(PanelHandlerCore container) {
		MainService mainService = container.getService();
		KeyPanelHandler keyPanelHandler = mainService.getKeyPanelHandler();
		FACPanelHandler fACPanelHandler = mainService.getFACPanelHandler();
		KeyButton[][] keyButtons = WordLineProvider.getCandidateLine();
		fACPanelHandler.pushBoard(new SingleWordsBoard(fACPanelHandler, keyButtons));
		fACPanelHandler.drawWordsAndInvalidate();
		keyPanelHandler.popBoard();
		WordBuffer.resetPageNumber();
	}	
	
	/**
	 * Tap dispatch; key types not listed here do nothing on a tap.
	 */
	@Override
	protected void actionForNormal(PanelHandlerCore container) {
		MainService mainService=container.getService();
		switch(this.getKeyType()) {
			case 空格键:
				// A space is sent only if container.inputWord(0) returns false and no long-press
				// action is running.
				if(container.inputWord(0)||this.isLongTouchActioning()) {
					break;
				}
				InputMethodProvider.inputCode(mainService,KeyEvent.KEYCODE_SPACE);
				break;
			case 删除键:
				deleteOperate(container);
				break;
			case 回车键:
				// With Chinese input on a ChineseBoard, the raw pinyin/stroke text is committed as
				// typed. The same number of units is then removed from the head of the vectors,
				// the input info is cleared and the FAC panel returns to its main board.
				if (this.isInputingChinese(container)) {
					String content = this.getInputingOrPasteContent(container);
					InputMethodProvider.inputStringWithoutStatistic(mainService,content);
					mainService.getpYhandler().getPinYinOrBiHuaVectors().removeFromHead(content.length());
					mainService.getpYhandler().clearInputInfo();
					mainService.getFACPanelHandler().shiftToMainBoard();
				}else {
					InputMethodProvider.enter(mainService);
				}

				break;
			case 多条候选词上一页:
				operationOfLast(container);
				break;
			case 多条候选词下一页:
				operationOfNext(container);
				break;
			case 打开多条候选词:
				operationOfOpen(container);
				break;
			case 收起多条候选词:
				operationOfClose(container);
				break;
			case 打开数字键盘:
				NumberBoard.open(container);
				break;
			case 返回主键盘:
				container.popBoard();
				break;
		}
	}

	/**
	 * On an EnglishBoard, a successful deleteLetter consumes the key. Otherwise the last word and
	 * the paging are reset before the container deletes.
	 */
	private void deleteOperate(PanelHandlerCore container) {
		if(container.getUpBoard() instanceof EnglishBoard&&container.getService().getEnglishHandler().deleteLetter()) {
			return;
		}
		WordBuffer.setLastWord(null);
		WordBuffer.resetPageNumber();
		container.doDelete();
	}

	/**
	 * Swipe left: 空格键 does nothing here, because its horizontal movement is handled by the slip
	 * methods. 删除键 clears the whole composing input. Unlisted key types fall back to the tap
	 * action.
	 */
	@Override
	protected void actionForLeft(PanelHandlerCore container) {
		switch(this.getKeyType()) {
			case 空格键:
				break;
			case 删除键:
				clearInput(container);
				break;
			case 回车键:
				if(container.getUpBoard() instanceof ChineseBoard) {
					WordBuffer.setLastWord(null);
					PinYinOrBiHuaHandlerVersion3 handler= container.getService().getpYhandler();
					// On a ChineseBoard, the length popped from history is the size of the last
					// commit. For example, a popped 2 regenerates the words, deletes 2 characters
					// from the editor and drops the last pending element. A length of 0 or less
					// changes nothing beyond clearing the last word.
					int length=handler.getPinYinOrBiHuaVectors().popFormHistory();
					if(length>0) {
						handler.getSomeWordsToPoolWithoutMutilThread();
						InputMethodProvider.deleteString(container.getService(),length);
						WordBuffer.removeLastElementWordsOfWaitingToCreate();
					}
				}
				break;
			default:
				this.actionForNormal(container);
				break;
		}

	}

	/**
	 * Only 打开多条候选词 reacts to a swipe down, by hiding the keyboard and returning to the main view.
	 * Unlike the other swipe handlers, other key types get no tap fallback.
	 */
	@Override
	protected void actionForDown(PanelHandlerCore container) {
		MainService mainService=container.getService();
		if(this.getKeyType()==打开多条候选词) {
			WordBuffer.setLastWord(null);
			GUIHandler.sendMessage(GUIHandler.隐藏键盘);
			mainService.returnToMainView();
		}
		return;
	}

	/**
	 * Swipe up. Each branch either returns early or leaves text in content, which the shared tail
	 * commits in the same way as the tap on 回车键.
	 */
	@Override
	protected void actionForUp(PanelHandlerCore container) {
		MainService mainService=container.getService();
		String content=null;
		switch(this.getKeyType()) {
			case 空格键:
				if(this.isInputingChinese(container)) {
					content=this.getInputingOrPasteContent(container);
				}else {
					// Without Chinese input, an upward swipe on 空格键 commits nothing. It clears the
					// English letters and the last word, then switches the service to the control
					// panel view.
					EnglishHandler englishHandler= container.getService().getEnglishHandler();
					englishHandler.clearLetter();
					WordBuffer.setLastWord(null);
					mainService.shiftToView(ControlPanelProvider.getView(mainService));
					mainService.getFACPanelHandler().shiftToMainBoard();
					return;
				}
				break;
			case 回车键:
				content=this.getInputingOrPasteContent(container);
				// Chinese input is committed in upper case, for example "nihao" becomes "NIHAO".
				// Without Chinese input the pasted text is committed unchanged.
				if(isInputingChinese(container)) {
					content=content.toUpperCase();
				}
				break;
			case 打开数字键盘:
				// Only active when the theme setting selects the single-line number board. After
				// opening it, a short hint toast is shown whenever SQLCikuSeter.isDone(context, 5)
				// returns true.
				if(!SQLThemeSeter.isUsingSingleNumberKeyBoard()) {
					return;
				}
				SingleLineNumberBoard.open(container);
				if(SQLCikuSeter.isDone(container.getContext(),5)) {
					Toast.makeText(container.getContext(),"从数字键下滑即可关闭单行数字键盘",Toast.LENGTH_SHORT).show();
				}
				return;
			default:
				this.actionForNormal(container);
				return;
		}
		if(content==null) {
			return;
		}
		InputMethodProvider.inputStringWithoutStatistic(mainService,content);
		mainService.getpYhandler().getPinYinOrBiHuaVectors().removeFromHead(content.length());
		mainService.getpYhandler().clearInputInfo();
		mainService.getFACPanelHandler().shiftToMainBoard();
	}
	
	/**
	 * Returns the raw composing text when Chinese input is active on a ChineseBoard, otherwise the
	 * paste content.
	 */
	private String getInputingOrPasteContent(PanelHandlerCore container) {
		String content;
		PinYinOrBiHuaHandler handler=container.getService().getpYhandler();
		if(this.isInputingChinese(container)) {
			content=handler.getPinYinOrBiHuaVectors().toStringWithoutFormat();
		}else {
			content=this.getPasteContent(container);
		}
		return content;
	}

	/**
	 * Pending English letters are cleared first so they are not left behind, then the text from
	 * InputMethodProvider.paste is returned.
	 */
	@NonNull
	private String getPasteContent(PanelHandlerCore container) {
		MainService mainService=container.getService();
		if(this.isInputingEnglish(container)) {
			EnglishHandler englishHandler= mainService.getEnglishHandler();
			englishHandler.doClear();
		}
		return InputMethodProvider.paste(mainService);
	}

	private boolean isInputingEnglish(PanelHandlerCore container) {
		MainService mainService=container.getService();
		// Both conditions are needed: letters held by the English handler, and an EnglishBoard on
		// top.
		return !mainService.getEnglishHandler().isEmpty()&& container.getUpBoard() instanceof EnglishBoard;
	}

	private boolean isInputingChinese(PanelHandlerCore container) {
		MainService mainService=container.getService();
		// Composing input counts as Chinese only while a ChineseBoard is on top.
		return mainService.getpYhandler().isHavePYs()&&(container.getUpBoard() instanceof ChineseBoard);
	}

	/**
	 * Swipe right on 空格键 is ignored, because its slip handler moves the cursor instead. Every
	 * other key type acts as a tap.
	 */
	@Override
	protected void actionForRight(PanelHandlerCore container) {
		if(this.getKeyType()==空格键) {
			return;
		}else {
			actionForNormal(container);
		}
	}

	/**
	 * On each call for 删除键, the composing input is cleared first and the container then deletes.
	 */
	@Override
	public void longTouchAutoAction(PanelHandlerCore container) {
		super.longTouchAutoAction(container);
		if(this.getKeyType()==删除键) {
			this.clearInput(container);
			container.doDelete();
		}
	}

	/**
	 * A long press on 空格键 creates the speech object if there is none, vibrates, shows the voice
	 * window and starts listening, then returns true. For every other key type, the base call's
	 * result is dropped and false is returned. Exceptions are reported and give false.
	 */
	@Override
	public boolean longTouchAction(PanelHandlerCore container) {
		try {
			super.longTouchAction(container);
			if(this.getKeyType()==空格键) {
				if(iflytekSpeech==null) {
					iflytekSpeech=new IflytekSpeech();
				}
				container.vibrator();
				GUIHandler.sendMessage(GUIHandler.显示语音窗口);
				iflytekSpeech.startListen(container);
				return true;
			}
		}catch(Exception e) {
			ErrorReportProvider.report(e);
		}
		return false;
	}
	
	/**
	 * 空格键 and 删除键 always take long presses; other key types defer to KeyButton.
	 */
	@Override
	public boolean isRespondeToLongTouch() {
		switch(this.getKeyType()) {
		case 空格键:
		case 删除键:
			return true;
		default:
			return super.isRespondeToLongTouch();
		}
	}
	
	/**
	 * Lets 空格键 keep acting while the finger slides, so that the slip handlers below can send left
	 * and right arrow key codes.
	 */
	@Override
	protected boolean isRespondToActionDuringSlip() {
		if(this.getKeyType()==空格键) {
			return true;
		}else {
			return super.isRespondToActionDuringSlip();
		}
	}

	@Override
	public void actionForLeftDuringSlip(PanelHandlerCore container) {
		// Sends the code regardless of key type; the base class decides when it is called.
		InputMethodProvider.inputCode(container.getService(),KeyEvent.KEYCODE_DPAD_LEFT);
	}

	@Override
	public void actionForRightDuringSlip(PanelHandlerCore container) {
		InputMethodProvider.inputCode(container.getService(),KeyEvent.KEYCODE_DPAD_RIGHT);
	}


	/**
	 * Listening stops only if a speech object exists. Clearing it afterwards makes the next long
	 * press build a new one.
	 */
	@Override
	public void OnLongTouchActionEnd(PanelHandlerCore container) {
		super.OnLongTouchActionEnd(container);
		try {
			if(this.getKeyType()==空格键&&iflytekSpeech!=null) {
				iflytekSpeech.stopListen(container);
				GUIHandler.sendMessage(GUIHandler.关闭语音窗口);
				iflytekSpeech=null;
			}
		}catch(Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * A ChineseBoard with pinyin input resets the service and redraws, and a non-empty
	 * EnglishBoard clears its letters. Any other board, or empty input, is left unchanged.
	 */
	private void clearInput(PanelHandlerCore container) {
		Board upBoard=container.getUpBoard();
		MainService mainService=container.getService();
		if(upBoard instanceof ChineseBoard) {
			PinYinOrBiHuaHandlerVersion3 pYhandler=mainService.getpYhandler();
			if(pYhandler.isHavePYs()) {
				pYhandler.getService().resetAndRefreshShow();
			}
		}else if(upBoard instanceof EnglishBoard) {
			EnglishHandler englishHandler= container.getService().getEnglishHandler();
			if(!englishHandler.isEmpty()) {
				englishHandler.doClear();
			}
		}
	}

	/**
	 * Passed as the animation id when the board should simply be invalidated.
	 */
	static final int NO_ANIMATION=-1;
	/**
	 * Lives only from the start of a long press on 空格键 until OnLongTouchActionEnd.
	 */
	IflytekSpeech iflytekSpeech;
}
