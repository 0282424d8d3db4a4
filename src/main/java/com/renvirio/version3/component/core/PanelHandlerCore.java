/*
 * Base touch and board-stack controller for an input-method key panel. Touch events enter through
 * beTouched, are dispatched on the status field to the normal or edit handlers, and end in
 * touchUp, which releases the pressed button and clears the drawn path. A two-slot board array and
 * a depth counter act as a small stack: setBoard replaces the bottom board, pushBoard lays a
 * second board over it, popBoard and flatBoard collapse the stack, and getUpBoard reads the slot
 * at depth minus one. A static Timer, shared by every instance, runs long-press detection and
 * auto-repeat while a static flag marks a press in progress. After a word is chosen, doAfterInput
 * sends it down an update path, an associate-and-create path, or a no-pinyin path, each writing
 * through the SQL helpers.
 */
package com.renvirio.version3.component.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.renvirio.lib.main.PinYinOrBiHuaVectors;
import com.renvirio.version3.MainService;
import com.renvirio.version3.buffer.ExecutorBuffer;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.board.SymbolBoard;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.handler.PinYinOrBiHuaHandlerVersion3;
import com.renvirio.version3.handler.ShaperHandler;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.ciku.SQLChineseManager;
import com.renvirio.version3.sql.ciku.SQLCikuSeter;
import com.renvirio.version3.sql.theme.SQLThemeSeter;
import com.renvirio.version3.structure.WordStructure;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public abstract class PanelHandlerCore {

	/**
	 * Static tick counter, reset on each new press and each change of button; the timer task
	 * multiplies it by 50 to get the hold time in milliseconds.
	 */
	protected static int count = 0;// 记录触摸按钮后等待时间
	protected static final int countAllow = 50;
	public static ShaperHandler shaperHandler;
	/**
	 * Values for status; only 正常状态 and 编辑状态 have touch handling in beTouchedWhen and touchUpWhen,
	 * while 变形状态 falls to the default branch and ignores touches.
	 */
	public static final int 正常状态 = 0;
	public static final int 编辑状态 = 1;
	public static final int 变形状态 = 2;
	/**
	 * 当前Handler存在的面板
	 */
	protected KeyPanel thisPanel;
	/**
	 * Obtained lazily by vibrator() on first use.
	 */
	Vibrator vibrator;
	/**
	 * Volatile because the timer thread reads it while touch handling writes it; being static, it
	 * is shared by every handler.
	 */
	private static volatile boolean isCount = false;
	/**
	 * Only the slot at boardDepth - 1 is live; boards[1] is kept after a pop and overwritten by
	 * the next push.
	 */
	protected Board[] boards = new Board[2];// 包括2个Board
	// 0为底层Board，1为Push后的Board
	private static Timer timerForCount = new Timer();// 用于按下按钮自动重击功能

	// 上下文
	private Context context;
	private int status = 正常状态;
	/**
	 * Stored by beTouched before the touch is dispatched.
	 */
	private MotionEvent nowEvent;
	// Board的深度（个数）
	private int boardDepth = 0;

	// 构造器
	public PanelHandlerCore(Context context) {
		this.context = context;

	}

	/**
	 * 此方法用来刷新主题设置
	 */
	public static void freshSqlSet(Context context) {
		new SQLThemeSeter(context).refreshSeter();
	}

	/**
	 * 通过Panel清除背景
	 * rect{x,y,w,h}
	 */
	public void clearBackground(int[] rect) {
		thisPanel.clearBackground(rect);
	}

	/**
	 * 通过Panel以color清除背景
	 * 
	 * @param rect {x,y,w,h}
	 * @param color
	 */
	public void clearBackground(int[] rect, int color) {
		thisPanel.clearBackground(rect, color);
	}

	/**
	 * 获取上次Event
	 * 
	 * @return MotionEvent
	 */
	public MotionEvent getNowEvent() {
		return nowEvent;
	}

	/**
	 * 设置上次Event
	 * 
	 * @param nowEvent
	 */
	public void setNowEvent(MotionEvent nowEvent) {
		this.nowEvent = nowEvent;
	}

	/**
	 * 在Event所在处按下键盘
	 * 
	 * @param event
	 */
	public final void beTouched(MotionEvent event) {
		// The event is dispatched on every move, but the timer is started only on the first touch
		// of a press, because isCount stays true until touchUp clears it.
		setNowEvent(event);
		beTouchedWhen(event);
		if (!isCount()) {
			setCount(true);
			begainToCount();
		}
	}

	public boolean isCount() {
		return isCount;
	}

	public void setCount(boolean isCount) {
		PanelHandlerCore.isCount = isCount;
	}

	/**
	 * 开始计时，必须在调用前重置manager
	 */
	public void begainToCount() {
		// Cancelling first keeps at most one task running; a cancelled Timer cannot be
		// rescheduled, so a new one is made below. If the early return is taken, timerForCount
		// stays null, which cancelTimer tolerates.
		cancelTimer();
		count = 0;// 重置计时器。
		KeyButton button = getUpBoard().getTouchButton();
		if (button == null || !button.isRespondeToLongTouch()) {
			return;// 如果按钮不响应长按，则不启动线程。
		}
		setTimerForCount(new Timer());
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					KeyButton heldButton = getUpBoard().getTouchButton();
					if (heldButton == null) {
						cancel();
						return;
					}
					// The first run comes 50 ms after the press with count 0, so time is 0; run k
					// sees time 50*(k-1), and time first exceeds 750 on run 17 (count 16 gives
					// 800), about 850 ms after the press. Moving to another key resets count and
					// restarts this timing.
					int time = 50 * count++; // 计时器，每次执行就增加
					// The cast requires the context to be a MainService.
					MainService service = (MainService) getContext();
					// Ends the task once touchUp has cleared the flag or the input view is no
					// longer shown.
					if (!(isCount() && service.isInputViewShown())) {
						cancel();
						return;
					}
					if (time > 750) {
						// Past the threshold, a one-shot long-touch action is tried only when none
						// is already running, the finger is not slipping and status is normal; if
						// it returns true the task ends, otherwise the auto action is posted on
						// every 50 ms tick.
						if (!KeyButton.isLongTouchActioning()
								&& !heldButton.isSlipping()
								&& getStatus() == 正常状态
								&& heldButton.longTouchAction(PanelHandlerCore.this)) {
							cancel();
							return;
						}
						// 自动重复（删除键）会关闭拼音窗口，须在主线程执行
						new Handler(Looper.getMainLooper()).post(() -> heldButton.longTouchAutoAction(PanelHandlerCore.this));
					}
				} catch (Exception e) {
					// A TimerTask that throws would kill the Timer's thread, so errors are
					// reported here and ticking continues.
					ErrorReportProvider.report(e);
				}
			}
		};
		// The 50 ms delay and period match the 50 used to turn count into time.
		getTimerForCount().schedule(task, 50, 50);
	}

	private void beTouchedWhen(MotionEvent event) {
		switch (getStatus()) {
		case 正常状态:
			beTouchedWhenNormal(event.getX(), event.getY());
			break;
		case 编辑状态:
			beTouchedWhenEdit(event.getX(), event.getY());
			break;
		default:
			break;
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private void beTouchedWhenNormal(float x, float y) {
		KeyButton lastDown = getUpBoard().getTouchButton();
		// When the board reports a change of touched button, the previous button gets touchLeave,
		// the new one (if any) vibrates and gets beTouch, and count is reset. Otherwise a
		// slip-responding button receives beTouch again on each move, while other buttons only
		// extend the drawn trail.
		if (getUpBoard().freshTheLastBeTouchedIndexs(x, y)) {
			count = 0;
			if (lastDown != null) {
				lastDown.touchLeave(this);
			}
			KeyButton nowButton = getUpBoard().getTouchButton();
			if (nowButton != null) {
				vibrator();
				nowButton.beTouch(this);
			}
			thisPanel.drawPath(x, y);
		} else {
			if (lastDown != null && lastDown.isResponedToSlip()) {
				lastDown.beTouch(this);
			} else {
				thisPanel.drawPath(x, y);
			}
		}

	}

	/**
	 * 震动
	 */
	public void vibrator() {
		// The Vibrator service is fetched once from the MainService and reused; strength comes
		// from the theme settings.
		if (SQLThemeSeter.isUsingVibrator()) {
			if (vibrator == null) {
				vibrator = (Vibrator) getService().getSystemService(
						Context.VIBRATOR_SERVICE);
			}
			vibrator.vibrate(SQLThemeSeter.getVibratorStrength());
		}
	}

	/**
	 * 获得上层Board
	 * 
	 * @return Board
	 */
	public Board getUpBoard() {
		//防止这个参数小于0（可能）
		if(boardDepth<=0){
			// With no board set, depth is clamped to 1, so the result is boards[0], which may
			// still be null; drawWords checks for that, other callers do not.
			boardDepth=1;
		}
		return boards[boardDepth - 1];
	}

	/**
	 * 重新绘制当前Board的单词区域
	 */
	public void drawWords() {
		if (getUpBoard() == null) {
			return;
		}
		getUpBoard().drawWords();
	}

	/**
	 * 重新刷新绘制并通知界面重新绘制
	 */
	public void drawWordsAndInvalidate() {
		// Background is cleared before words are redrawn, then the view is invalidated so the new
		// bitmap is shown.
		drawBackground();
		drawWords();
		invalidate();
	}

	/**
	 * 绘制带动画的绘制
	 * 
	 * @param id
	 */
	public void drawWordsAndAnimation(int id) {
		// id is an animation resource id; with animations turned off in settings, this falls back
		// to a plain redraw.
		if (SQLThemeSeter.isUsingAniation()) {
			drawBackground();
			drawWords();
			Animation animation = AnimationUtils.loadAnimation(getContext(), id);
			thisPanel.startAnimation(animation);
		} else {
			drawWordsAndInvalidate();
		}
	}

	/**
	 * 清除背景图
	 */
	public void drawBackground() {
		thisPanel.clearBackground();
	}

	/**
	 * 返回上下文
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 设置上下文
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取面板对象
	 * 
	 * @return KeyPanel
	 */
	public KeyPanel getThisPanel() {
		return thisPanel;
	}

	/**
	 * 设置KeyPanel
	 * 
	 * @param thisPanel
	 */
	public void setThisPanel(KeyPanel thisPanel) {
		this.thisPanel = thisPanel;
	}

	/**
	 * 返回长按计时器
	 * 
	 * @return Timer
	 */
	public Timer getTimerForCount() {
		return timerForCount;
	}

	/**
	 * 注销计时器，此对象是静态对象
	 */
	public void cancelTimer() {
		// A null check is needed because begainToCount can return after cancelling without
		// creating a new timer.
		if (timerForCount != null) {
			timerForCount.cancel();
			timerForCount = null;
		}
	}

	/**
	 * 设置计时器,用于需要创建新的计时器。
	 * 
	 * @param timerForCount
	 */
	public void setTimerForCount(Timer timerForCount) {
		PanelHandlerCore.timerForCount = timerForCount;
	}

	// 锁定触摸以及touchUp
	private boolean isLock = false;

	/**
	 * 检查PanelHandlerCore是否被锁定
	 * 
	 * @return isLock
	 */
	public boolean isLock() {
		return isLock;
	}

	/**
	 * 锁定已操作
	 */
	public void lock() {
		isLock = true;
	}
	/**
	 * 输入完成后执行，比如创建或更新词条等... 
	 * 
	 * @param wordToShow 待显示的单词信息
	 */
	public void doAfterInput(WordStructure wordToShow) {

		PinYinOrBiHuaHandlerVersion3 handler = getService().getpYhandler();
		PinYinOrBiHuaVectors pyVectors = handler.getPyVectorsClone();
		// Example: a 2-character word chosen for 4 pinyin syllables (as with abbreviated pinyin)
		// gives 2 < 4 and takes the update path; a word at least as long as the syllables, with
		// pinyin still held, takes the associate path; anything else takes the no-pinyin path.
		if (wordToShow.getShowWord().length() < pyVectors.getPinyinSize()) {
			/*
			 * 如果拼音向量大于选中的单词 则不创建新单词，而是更新已有单词的邻接次数，并且添加新的字与词的关系
			 * 当然首先可能会在简拼的情况下出现这个情况
			 */
			wordsToUpdateRemoveWaitToCreate(wordToShow, handler);
		} else if (handler.isHavePYs()) {
			// 单词不短于拼音且仍有拼音时，继续联想并创建词条
			wordsToAssociateResetUpdataCreate(wordToShow, handler);
		} else {
			doWhenHasNotPinyin(wordToShow, handler);
		}
	}

	/**
	 * 当handler没有拼音时执行此方法
	 * 
	 * @param wordToShow
	 * @param handler
	 */
	private void doWhenHasNotPinyin(WordStructure wordToShow,
			PinYinOrBiHuaHandlerVersion3 handler) {
		// Writes synchronously, resets the display, then appends the word's length to the vector
		// history.
		SQLChineseManager.updateWordsWithoutMultiThread(wordToShow,
				handler.getPinYinOrBiHuaVectors());
		handler.getService().resetAndRefreshShow();
		PinYinOrBiHuaVectors
				.appandToLastHistory(wordToShow.getShowWord().length());
	}


	public final void touchUp() {
		// Clearing the flag first makes the timer task cancel itself on its next tick. touchUpWhen
		// also resets indices and the path, so both steps run twice.
		setCount(false);
		touchUpWhen();
		getUpBoard().resetTouchIndexs();
		thisPanel.clearPath();
	}

	protected void touchUpWhen() {
		switch (getStatus()) {
		case 正常状态:
			touchUpWhenNormal();
			break;
		case 编辑状态:
			touchUpWhenEdit();
			break;
		default:
			break;
		}
		thisPanel.clearPath();
		getUpBoard().resetTouchIndexs();
	}

	public void touchDown() {

	}

	protected void touchUpWhenNormal() {
		KeyButton lastDown = getUpBoard().getTouchButton();
		if (lastDown != null) {
			lastDown.touchUp(this);
		}
		// getService() returns null when the context is not a MainService.
		this.getService().getpYhandler().resetInputStatus();
	}

	protected void touchUpWhenEdit() {

	}

	/**
	 * 获取MainService，上下文不是MainService时返回null
	 * 
	 * @return
	 */
	public MainService getService() {
		if (context instanceof MainService) {
			return (MainService) context;
		} else {
			return null;
		}
	}

	/**
	 * 此方法解锁被 lock() 操作的对象
	 */
	public void unLock() {
		isLock = false;
	}

	/**
	 * 当选中单词时，会在单词总表中添加新的单词。 并且清除拼音输入状态。
	 * 
	 * @param wordStructure
	 * @param handler
	 */
	protected void wordsToAssociateResetUpdataCreate(
			WordStructure wordStructure, PinYinOrBiHuaHandlerVersion3 handler) {
		try {
			PinYinOrBiHuaVectors pinYinOrBiHuaVectors = handler
					.getPyVectorsClone();
			// The word length is pushed to the history of the clone, which is the vector set then
			// passed to updateWords.
			pinYinOrBiHuaVectors.pushToHistory(wordStructure.getWord().length());
			final WordStructure outWordStructure = new WordStructure(
					wordStructure);
			if (SQLCikuSeter.isChineseAssociate) {
				handler.getAssociateWordWithoutMutilThread(wordStructure);
			}
			SQLChineseManager.updateWords(outWordStructure,
					pinYinOrBiHuaVectors);
			// Words queued by earlier partial selections, plus this one, are created together on
			// the SQL pool; on success the transaction ends there, on failure 造词失败 is posted. With
			// nothing queued, the transaction ends right here.
			if (WordBuffer.isHaveWordsWaitToCreate()) {
				final Vector<WordStructure> tempVector = WordBuffer
						.getCloneOfWordsOfWaitingToCreate();
				tempVector.add(outWordStructure);
				ExecutorBuffer.SQLTHREADPOOL_EXECUTOR.execute(new Runnable() {

					@Override
					public void run() {
						if (SQLChineseManager.createNewWord(tempVector, WordStructure.SELF_CREATE)) {
							SQLBuffer.getTransaction()
									.endTransactionWithoutMutilThread();
						} else {
							GUIHandler
									.sendMessage(GUIHandler.造词失败);
						}
					}
				});
			} else {
				SQLBuffer.getTransaction().endTransaction();
			}
			// With association enabled the associated words are shown; otherwise the FAC panel
			// handler returns to its main board.
			if (SQLCikuSeter.isChineseAssociate) {
				GUIHandler.sendMessage(GUIHandler.显示联想词);
			} else {
				getService().getFACPanelHandler().shiftToMainBoard();
			}
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * 当单词小于拼音时调用这个方法，以更新已有的单词
	 * 
	 * @param wordStructure
	 * @param handler
	 */
	protected void wordsToUpdateRemoveWaitToCreate(
			WordStructure wordStructure, PinYinOrBiHuaHandlerVersion3 handler) {
		final WordStructure structure = new WordStructure(wordStructure);
		PinYinOrBiHuaVectors pinYinOrBiHuaVectors = handler
				.getPyVectorsClone();
		// The clone is taken before removal, so updateWords still sees every syllable, while the
		// live vectors lose as many syllables from the front as the word has characters: 4
		// syllables and a 2-character word leave 2.
		PinYinOrBiHuaVectors pyVector = handler.getPinYinOrBiHuaVectors();
		pyVector.removeFromHead(wordStructure.getShowWord().length());
		// When no syllables remain, no new word can be formed, so the no-pinyin path finishes the
		// input.
		if (pyVector.size() == 0) {
			/*拼音已全部用完，不会产生新词*/
			doWhenHasNotPinyin(structure, handler);
			return;
		}
		handler.getSomeWordsToPoolWithoutMutilThread();// 刷新成新的数据到线程池
		// The word waits to be joined with later selections, which the associate path creates as
		// one entry; the candidate page is reset for the remaining syllables.
		WordBuffer.addToWordsOfWaitingToCreate(structure);
		WordBuffer.resetPageNumber();
		SQLChineseManager.updateWords(	structure,
				pinYinOrBiHuaVectors);
	}

	/**
	 * 获取聚焦在最上边的面板的横列个数（规格）
	 * 
	 * @return int
	 */
	public int getFocusButtonsLineNum() {
		return this.getUpBoard().getFocusButtonsLineNum();
	}

    /*
     * KeyPanel
     */
    /**
     * 通知KeyPanel刷新设置,此方法并不改变此Board
     */
    public void freshSet() {
        this.getThisPanel().freshBoardInfoAndStatus();
        // The panel fills its parent's width and takes the board's own height; status returns to
        // normal.
        getThisPanel().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                this.getThisPanel().getBoardHeight()));
        setStatus(正常状态);
    }

    /**
     * 刷新界面
     */
    public void freshView() {
        boolean shrink = thisPanel.shrinkBitmap(); // 缩小位图
        // 注意 刷新的范围转由isRefreshAllAboutUI而定
        if (shrink || ControlInfoCenter.isRefreshAllAboutUI()) {
            drawKeyButton();
            invalidate();
        }
    }

    /**
     * 设置Board,若要Board像入栈一样被替换，则需使用push方法。
     *
     * @param boardTye
     */
    public boolean setBoard(int boardTye) {
        // A true result from respondToBeReplace means the current board handled the request
        // itself, so nothing is replaced and false is returned.
        if (getUpBoard().respondToBeReplace(boardTye)) {
            return false;
        }
        setBoard(IMEBoardFactory.getBoard(boardTye, this));
        return true;
    }

    /**
     * @param newBoard
     */
    public void setBoard(Board newBoard) {
        // 本条语句为Board切换时必须执行
        SymbolBoard.dismissSymbolChoiceWindow();
        newBoard.setPanelHandlerCore(this);// board间的操作将使用pch的其它方法。
        boards[0] = newBoard;
        // Depth reset to 1 drops any pushed board from view.
        boardDepth = 1;
    }

    /**
     * 设置Board深度为2，也就是图层为2
     *
     * @param board
     */
    public void pushBoard(Board board) {
        // 本条语句为Board切换时必须执行
        SymbolBoard.dismissSymbolChoiceWindow();
        boardDepth = 2;
        // Resetting the bottom board's touch indices keeps it from holding a pressed key
        // underneath the overlay.
        boards[boardDepth - 1] = board;
        board.setPanelHandlerCore(this);
        if (boards[0] != null) {
            boards[0].resetTouchIndexs();
        }
    }

    /**
     * 弹出，只能弹出1个，注意boards[1]并不会被删除 也就是说boards数组的对象会重复使用。
     *
     * pop并不回弹动画
     */
    public void popBoard() {
        // Only works from depth 2; boards[1] is left in place.
        if (boardDepth > 1) {
            boardDepth = 1;
            drawKeyButton();
            invalidate();
        }
    }

    /**
     * 刷新按钮显示，但并不调用刷新方法
     */
    public boolean drawKeyButton() {
        Board bottomBoard = getBottomBoard();
        Board usingBoard = getUpBoard();
        if (usingBoard != null) {
            // The bottom board is passed to the upper one before it draws; at depth 1 both are the
            // same board.
            usingBoard.beforeDrawKeyButton(bottomBoard);
            return usingBoard.drawKeyButton();
        } else {
            return false;
        }
    }

    /**
     * invalidate刷新界面以写入到buffer
     */
    public void invalidate() {
        if (thisPanel == null) {
            return;
        }
        // Calls from other threads go through postInvalidate; on the main thread invalidate is
        // called directly.
        if (Thread.currentThread().getId() != ControlInfoCenter
                .getMainThreadID()) {
            thisPanel.postInvalidate();
        } else {
            thisPanel.invalidate();
        }
    }

    /**
     * 按范围刷新
     */
    public void invalidate(int[] area) {
        // The four values go to View.invalidate(left, top, right, bottom), unlike the {x,y,w,h}
        // rect used by clearBackground. A null area posts a full invalidate, and thisPanel is not
        // checked for null here.
        if (area != null) {
            if (Thread.currentThread().getId() != ControlInfoCenter
                    .getMainThreadID()) {
                thisPanel.postInvalidate(area[0], area[1], area[2], area[3]);
            } else {
                thisPanel.invalidate(area[0], area[1], area[2], area[3]);
            }
        } else {
            thisPanel.postInvalidate();
        }
    }

    /**
     * 获取底部的board
     *
     * @return Board
     */
    public Board getBottomBoard() {
        return boards[0];
    }

    /**
     * 弹出Board用于弹出一个层次，
     *
     * @param boardTye
     */
    public boolean pushBoard(int boardTye) {
        if (getUpBoard().respondToBeReplace(boardTye)) {
            return false;
        }
        SymbolBoard.dismissSymbolChoiceWindow();// 关闭FloatWindow
        pushBoard(IMEBoardFactory.getBoard(boardTye, this));
        return true;
    }

    /**
     * 将上层Board直接作为底层Board，深度重置为1。
     */
    public void flatBoard() {
        // At depth 1 this reassigns boards[0] to itself and just refreshes and redraws it.
        boards[0] = getUpBoard();
        boardDepth = 1;
        boards[0].refresh();
        drawKeyButton();
        invalidate();
    }

    public void doDelete() {

    }

    /**
     * Implementations may return null.
     */
    @Nullable
    public abstract Board getNextWordBoard();

    public abstract KeyButton[][] getWordLines(int wordLineNumber);

    public abstract boolean deleteWordFromCiku(WordStructure wordStructure);

    protected void beTouchedWhenEdit(float x, float y) {

    }

    /**
     * Default reports that no word was input; subclasses override it.
     */
    public boolean inputWord(int wordSize) {
        return false;
    }

}
