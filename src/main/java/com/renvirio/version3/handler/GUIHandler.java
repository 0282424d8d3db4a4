/*
 * Runs UI work for the input method on the main thread. Any thread posts a what code through the
 * static sendMessage methods, and handleMessage then redraws panels, shows candidates, shows
 * toasts, or opens and closes windows on the service bound by bindGUIOfIME. There is one instance,
 * created on the main looper, and messages that arrive before a service is bound are dropped.
 */
package com.renvirio.version3.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renvirio.version3.MainService;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.board.SingleWordsBoard;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.PopupwindowProvider;
import com.renvirio.version3.provider.WordLineProvider;

/**
 * 把界面操作交给主线程执行。任何线程都可以发送消息，消息在主线程中按发送顺序处理。
 */
public class GUIHandler extends Handler {

	public static final int 重绘键盘 = 0;
	public static final int 重绘功能栏 = 1;
	public static final int 显示候选词 = 2;
	public static final int 造词失败 = 3;
	public static final int 已删除词组 = 4;
	public static final int 单字不能删除 = 5;
	public static final int 隐藏键盘 = 7;
	public static final int 显示联想词 = 8;
	public static final int 显示语音窗口 = 16;
	public static final int 关闭语音窗口 = 17;

	private static final GUIHandler handler = new GUIHandler();

	private static MainService service;

	private GUIHandler() {
		// Binding to the main looper is what runs handleMessage on the UI thread, whichever thread
		// sent the message.
		super(Looper.getMainLooper());
	}

	/**
	 * 绑定输入法服务，此后的消息作用于它的面板
	 */
	public static void bindGUIOfIME(MainService mainService) {
		service = mainService;
	}

	public static void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * @param data 已删除词组时，"词语"为被删除的词
	 */
	public static void sendMessage(int what, Bundle data) {
		Message message = handler.obtainMessage(what);
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * 查询完成后调用，threadID已过期的查询结果不显示
	 */
	public static void showWordsInMainThread(int threadID) {
		// The query's thread ID travels in arg1, so showWords can compare it with the current
		// ControlInfoCenter.ThreadID on the main thread.
		handler.obtainMessage(显示候选词, threadID, 0).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		if (service == null) {
			return;
		}
		try {
			KeyPanelHandler keyPanelHandler = service.getKeyPanelHandler();
			FACPanelHandler facPanelHandler = service.getFACPanelHandler();
			switch (msg.what) {
			case 重绘键盘:
				keyPanelHandler.drawKeyButton();
				keyPanelHandler.invalidate();
				break;
			case 重绘功能栏:
				facPanelHandler.drawKeyButton();
				facPanelHandler.invalidate();
				break;
			case 显示候选词:
				showWords(msg.arg1, facPanelHandler);
				break;
			case 造词失败:
				toast("新词创建失败");
				break;
			case 已删除词组:
				toast("已删除词组\"" + msg.getData().getString("词语") + "\"");
				break;
			case 单字不能删除:
				toast("单字不能删除");
				break;
			case 隐藏键盘:
				service.requestHideSelf(0);
				break;
			case 显示联想词:
				// 联想词已由显示候选词消息放到功能栏上，拼音已清空
				service.isShowPingYingWindow(false);
				break;
			case 显示语音窗口:
				PopupwindowProvider.showSpeechListeningWindow(service);
				break;
			case 关闭语音窗口:
				service.dismissPopupWindow();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * 在功能栏上显示第一行候选词，重置翻页（新的词池），并解除查询前的锁定
	 */
	private static void showWords(int threadID, FACPanelHandler facPanelHandler) {
		if (threadID != ControlInfoCenter.ThreadID) {
			return;
		}
		WordBuffer.resetPageNumber();
		SingleWordsBoard board = SingleWordsBoard.obtainBoardAndSetKeyButton(facPanelHandler,
				WordLineProvider.getCandidateLine());
		// The candidate board may already be on top from an earlier result; pushing it only when
		// it is not on top keeps repeated results from stacking copies.
		if (facPanelHandler.getUpBoard() != board) {
			facPanelHandler.pushBoard(board);
		}
		facPanelHandler.drawWordsAndInvalidate();
		facPanelHandler.unLock();
	}

	private static void toast(String content) {
		// The bound service serves as the Context for the toast.
		Toast.makeText(service, content, Toast.LENGTH_SHORT).show();
	}
}
