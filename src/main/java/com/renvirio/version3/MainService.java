/*
 * Runs the input method service: it builds the keyboard view from a key panel, a candidate (FAC)
 * panel and a floating pinyin panel, and sends each panel's touches through a shared
 * PanelTouchListener to that panel's PanelHandlerCore. onCreate publishes the static instance,
 * makes sure the database exists, loads shared settings and opens the native decoder. The
 * isNeedFresh flag links hide and show: hideWindow sets it and clears popups and caches, and the
 * next showWindow reloads sizes, reattaches the view, refreshes backgrounds and loads contacts.
 * onStartInputView picks a board from the editor's input type, and a popup stays tied to the
 * handler locks until dismissPopupWindow releases them.
 */
package com.renvirio.version3;

import android.Manifest;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.renvirio.lib.base.ObjectBuffer;
import com.renvirio.lib.pinyin.BlurPinYins;
import com.renvirio.version3.buffer.BitmapBuffer;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.board.NumberBoard;
import com.renvirio.version3.component.board.ShapedBoard;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.FACPanel;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.component.panel.MyPopupWindow;
import com.renvirio.version3.component.panel.PYPanel;
import com.renvirio.version3.handler.EnglishHandler;
import com.renvirio.version3.handler.FACPanelHandler;
import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.handler.KeyPanelHandler;
import com.renvirio.version3.handler.PYPanelHandler;
import com.renvirio.version3.handler.PinYinOrBiHuaHandlerVersion3;
import com.renvirio.version3.handler.ReportHandler;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.myInterface.IReportable;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.provider.PopupwindowProvider;
import com.renvirio.version3.sql.SQLPromise;
import com.renvirio.version3.sql.ciku.SQLChineseManager;
import com.renvirio.version3.sql.ciku.SQLCikuContentHelper;
import com.renvirio.version3.sql.core.ContentInfo;
import com.renvirio.version3.sql.theme.SQLThemeSeter;
import com.renvirio.version3.sql.theme.ThemePictureItem;
import com.renvirio.version3.structure.OpenCC;

import java.util.ArrayList;
import java.util.List;

public class MainService extends InputMethodService implements IReportable {
	/**
	 * True at first and after every hideWindow; showWindow does its full reload only while this is
	 * true, and clears it first.
	 */
	boolean isNeedFresh = true;// 监视是否需要重新刷新布局
	/**
	 * Set in onCreate and null before that.
	 */
	private static MainService CurrentInputMethodService;// 静态只调用一次的输入法服务引用
	LinearLayout mInputView;// 键盘总体布局
	LinearLayout middleLayout; // 候选词布局
	int lastTnputType;
	private PinYinOrBiHuaHandlerVersion3 pYhandler; // 事件处理类
	private EnglishHandler englishHandler;// 英文事件处理
	private KeyPanelHandler keyPanelHandler; // 键盘布局触摸事件处理
	private FACPanelHandler facPanelHandler;// 候选词布局触摸事件处理
	private PYPanelHandler pyPanelHandler;// 拼音键盘布局触摸事件处理
	private LinearLayout pyPanelView;// 屏幕上方的拼音键盘
	MyNativeDecoder myNativeDecoder;
	ReportHandler reportHandler = null;// 报告处理服务

	public static MainService getCurrentInputMethodService() {
		return CurrentInputMethodService;
	}

	/**
	 * Each touch asks getPanelHandlerCore for the handler, so a handler replaced by a later
	 * initInputView is picked up without setting a new listener. ACTION_DOWN calls touchDown and
	 * then beTouched, and a move calls only beTouched. ACTION_UP cancels the timer and calls
	 * touchUp.
	 */
	abstract class PanelTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			PanelHandlerCore panelHandlerCore = getPanelHandlerCore();
			try {
				// A locked handler means a popup is up, so any touch closes it. dismissPopupWindow
				// unlocks the key and candidate handlers, so the next touch goes through.
				if (panelHandlerCore.isLock()) {
					dismissPopupWindow();
					return false;// 若处于该线程锁定则取消本次输入
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					panelHandlerCore.cancelTimer();
					panelHandlerCore.touchUp();
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					panelHandlerCore.touchDown();
				}
				panelHandlerCore.beTouched(event);
				// On Android, a view that returns false for ACTION_DOWN gets no later move or up
				// events, so true here is what lets the gesture continue.
				return true;// 返回true会直接拦截本次事件并销毁
			} catch (Exception e) {
				ErrorReportProvider.report(e);
				return false;
			}
		}

		protected abstract PanelHandlerCore getPanelHandlerCore();
	}

	public EnglishHandler getEnglishHandler() {
		return englishHandler;
	}

	public PYPanelHandler getPyPanelHandler() {
		return pyPanelHandler;
	}

	public MyNativeDecoder getMyNativeDecoder() {
		return myNativeDecoder;
	}

	public View.OnTouchListener touchListenerForKeyPanel = new MainService.PanelTouchListener() {
		@Override
		protected PanelHandlerCore getPanelHandlerCore() {
			return getKeyPanelHandler();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the static native engine opened when MyNativeDecoder was constructed in onCreate.
		MyNativeDecoder.UnloadNative();
	}

	@Override
	public void onCreate() {
		try {
			super.onCreate();
			// Set before the rest of the body so the reference exists even if a later step throws
			// into the catch.
			CurrentInputMethodService = this;// 绑定输入法服务
			SQLPromise.promiseDataBaseExists(this);// 确保数据库存在
			// Comes after the database check because initStaticResourse reads settings from SQL.
			initStaticResourse();
			reportHandler = new ReportHandler(MainService.this);
			SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");// 创建语音注册
			InputMethodProvider.initClipboardListener(this);
			myNativeDecoder = new MyNativeDecoder(this);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// Hiding first sets isNeedFresh, so the next showWindow reloads sizes for the new
			// configuration, such as after a rotation.
			hideWindow();
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * The blur-pinyin content is read from the ciku store into ContentInfo and then handed to
	 * BlurPinYins, so fuzzy pinyin pairs are in place before any input is handled.
	 */
	private void initStaticResourse() {
		try {
			SQLBuffer.initSQLManager(this);
			InformationCenter.reloadInfomation(this);
			// Records the id of the thread that runs onCreate, which is the main thread.
			ControlInfoCenter.setMainThreadID(Thread.currentThread().getId());
			SQLCikuContentHelper sql = new SQLCikuContentHelper(this);
			ContentInfo.BLUR_PINYIN.setContent(sql.getContent(ContentInfo.BLUR_PINYIN));
			BlurPinYins.setBlurPinYinPairs(ContentInfo.BLUR_PINYIN.getContent());
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * Non-null while a popup is shown; dismissPopupWindow dismisses it and sets it back to null.
	 */
	private MyPopupWindow popupWindow = null;

	/**
	 * 弹出拼音栏
	 */
	private MyPopupWindow pingyingWindow = null;

	public FACPanelHandler getFACPanelHandler() {
		return facPanelHandler;
	}

	public void setFACPanelHandler(FACPanelHandler facPanelHandler) {
		this.facPanelHandler = facPanelHandler;
	}

	public KeyPanelHandler getKeyPanelHandler() {
		return keyPanelHandler;
	}

	private View.OnTouchListener touchListenerForFacPanel = new PanelTouchListener() {
		@Override
		protected PanelHandlerCore getPanelHandlerCore() {
			return getFACPanelHandler();
		}
	};
	private View.OnTouchListener touchListenerForPyPanel = new PanelTouchListener() {
		@Override
		protected PanelHandlerCore getPanelHandlerCore() {
			return getPyPanelHandler();
		}
	};

	/**
	 * Does Nothing
	 */
	@Override
	public void showStatusIcon(int iconResId) {
	}

	public LinearLayout getmInputView() {
		return mInputView;
	}

	public LinearLayout getMiddleLayout() {
		return middleLayout;
	}

	/**
	 * Does nothing when no popup is tracked. Otherwise it dismisses the popup, forgets it, and
	 * unlocks both the candidate and key handlers so PanelTouchListener accepts touches again.
	 */
	public void dismissPopupWindow() {
		if (getPopupWindow() == null) {
			return;
		}
		getPopupWindow().dismiss();
		setPopupWindow(null);
		getFACPanelHandler().unLock();
		getKeyPanelHandler().unLock();
	}

	public MyPopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(MyPopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public PinYinOrBiHuaHandlerVersion3 getpYhandler() {
		return pYhandler;
	}

	/**
	 * 实例化键盘处理器
	 */
	public void initInputHandler() {
		// Called from each initInputView, so every rebuilt view gets fresh pinyin and English
		// handlers.
		pYhandler = new PinYinOrBiHuaHandlerVersion3(this);// 创建对象时实例化字典
		englishHandler = new EnglishHandler(this);
	}

	/**
	 * 重载隐藏键盘
	 */
	@Override
	public void hideWindow() {
		// Set before the try block so the next show does a full reload even if the cleanup below
		// throws.
		isNeedFresh = true;// 需要刷新背景
		try {
			// A non-null static shaperHandler means shaping is in progress. It is stopped and
			// released, and the candidate panel leaves its pushed board.
			if (ShapedBoard.shaperHandler != null) {
				ShapedBoard.shaperHandler.stopShaping();
				ShapedBoard.shaperHandler = null;
				facPanelHandler.popBoard();
			}
			if (keyPanelHandler != null) {
				keyPanelHandler.popBoard();
			}
			// Only when the candidate pool holds words, this calls resetAndRefreshShow on the
			// handler's service.
			if (WordBuffer.isWordPoolNotEmpty() == true) {// 如果候选词池不为空则重置
				pYhandler.getService().resetAndRefreshShow();
			}
			if (englishHandler != null) {
				englishHandler.clearLetter();
			}
			if (getKeyPanelHandler() != null) {
				getKeyPanelHandler().cancelTimer();// 清除所有可能出错的定时器
			}
			dismissPopupWindow();
			clearPingYingWindow();
			WordBuffer.ClearCache();// 清空拼音缓存
			// The images are loaded again by ThemePictureItem.PreLoadPicture in refreshView on the
			// next full show.
			ThemePictureItem.ClearPicture();// 清空图像缓存，重载界面时自动重载背景图片
			ObjectBuffer.ClearAllObjectBuffer();
			System.gc();// 提醒虚拟机回收内存
			super.hideWindow();
			// Paired with FlowerCollector.onResume in refreshView.
			FlowerCollector.onPause(this);
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	@Override
	public View onCreateInputView() {
		try {
			initInputView();
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
		// Returns whatever mInputView holds after the attempt.
		return mInputView;
	}

	/**
	 * The order matters. The handlers are built first, and the view is then inflated and sized.
	 * PanelHandlerCore.freshSqlSet runs before the panel handlers are created and draw their keys,
	 * and touch listeners are attached only after each handler has its panel.
	 */
	public void initInputView() {
		try {
			initInputHandler();// 初始化事件处理类
			mInputView = (LinearLayout) getLayoutInflater().inflate(R.layout.sevicer_main, null);
			middleLayout = (LinearLayout) mInputView.findViewById(R.id.layout_middle);
			LinearLayout layout = (LinearLayout) mInputView.findViewById(R.id.keyPanel_layout);
			KeyPanel keyPanel = (KeyPanel) mInputView.findViewById(R.id.keyPanel);
			FACPanel facPanel = (FACPanel) mInputView.findViewById(R.id.FACPanel);
			{
				// -1 is LayoutParams.MATCH_PARENT; the height comes from the candidate panel's own
				// board height.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, facPanel.getBoardHeight());
				facPanel.setLayoutParams(lp);
			}
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, (int) InformationCenter.keyPanelHeight);
				layout.setLayoutParams(lp);// 由于键盘的叠加推动，需要重新为该键盘一个上限
			}
			{// 初始化拼音容器界面
				// The pinyin panel is inflated without a parent and is not part of mInputView;
				// isShowPingYingWindow later shows it inside a popup.
				pyPanelView = (LinearLayout) getLayoutInflater().inflate(R.layout.pingying_panel, null);
				PYPanel pyPanel = (PYPanel) pyPanelView.findViewById(R.id.PYPanel);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, pyPanel.getBoardHeight());
				pyPanel.setLayoutParams(lp);
				pyPanelHandler = new PYPanelHandler(this);
				pyPanelHandler.setThisPanel(pyPanel);
			}
			PanelHandlerCore.freshSqlSet(this);
			keyPanelHandler = new KeyPanelHandler(this);
			keyPanelHandler.setThisPanel(keyPanel);
			facPanelHandler = new FACPanelHandler(this);
			facPanelHandler.setThisPanel(facPanel);
			keyPanelHandler.drawKeyButton();
			facPanelHandler.drawKeyButton();// 画出按键
			pyPanelHandler.getThisPanel().setOnTouchListener(touchListenerForPyPanel);
			keyPanelHandler.getThisPanel().setOnTouchListener(touchListenerForKeyPanel);
			facPanelHandler.getThisPanel().setOnTouchListener(touchListenerForFacPanel);
			GUIHandler.bindGUIOfIME(this);// 绑定几个多变的组件
			ControlInfoCenter.setIsRefreshAllAboutUI(false);// 示意不需要刷新了
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * Returns an empty list when READ_CONTACTS has not been granted. Otherwise it collects the
	 * display_name of every contact row in query order, keeping duplicates.
	 */
	private List<String> GetContacts() {
		// 读取联系人需要人为授权
		List<String> contactList = new ArrayList<String>();
		boolean hasPermission = (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
		if (!hasPermission) {
			return contactList;
		}

		Uri uri = Uri.parse("content://com.android.contacts/contacts");
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(uri, new String[] { "display_name" }, null, null, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			contactList.add(name);
		}
		cursor.close();
		return contactList;
	}

	/**
	 * 重载显示键盘
	 */
	@Override
	public void showWindow(boolean showInput) {
		// Fast path while no reload is pending: only the framework's show runs.
		if (isNeedFresh == false) {// 如果已经显示了就算了吧
			super.showWindow(showInput);
			return;
		}
		isNeedFresh = false;// 说明清空了，实例化好了，不需要再次刷新布局参数了
		try {
			InformationCenter.reloadInfomation(this);
			// mInputView is still null if onCreateInputView has not run yet.
			if (mInputView == null) {
				initInputView();
			}
			{// 必须再设置一次
				// InformationCenter was reloaded above, so the heights may differ from the ones
				// used when the view was built.
				LinearLayout keyPanelLayout = (LinearLayout) mInputView.findViewById(R.id.keyPanel_layout);
				KeyPanel keyPanel = (KeyPanel) mInputView.findViewById(R.id.keyPanel);
				FACPanel facPanel = (FACPanel) mInputView.findViewById(R.id.FACPanel);
				{
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, facPanel.getBoardHeight());
					facPanel.setLayoutParams(lp);
				}
				{
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, (int) InformationCenter.keyPanelHeight);
					keyPanelLayout.setLayoutParams(lp);
				}

			}
			OpenCC.init(MainService.this);

			// 刷新一下视图的外观
			if (getmInputView().getParent() == null) {// 必要的时候先踢远方亲戚
				setInputView(getmInputView());
			}

			super.showWindow(showInput);// 最后再刷新父类的方法和扩散背景

			// Runs after super.showWindow, so the backgrounds and panels are refreshed on the
			// window that was just shown.
			refreshView();

			List<String> contactList = MainService.this.GetContacts();
			// Contacts are read again on every full show.
			SQLChineseManager.getInstance().addContacts(contactList);//载入联系人
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * 当失去焦点的时候不重置中英
	 */
	@Override
	public void onFinishInput() {
		// Clears only the pending English letters and the pinyin input state; the Chinese/English
		// mode itself is kept.
		super.onFinishInput();
		if (getEnglishHandler() != null) {
			getEnglishHandler().doClear();// 失去焦点时也要重置部分参数
		}
		if (getpYhandler() != null) {
			getpYhandler().resetInputStatus();// 失去了焦点不应该有拼音
		}
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		System.out.println("onStartInputView");
		// keyPanelHandler is created in initInputView, so there is no board to switch until the
		// view exists.
		if (getKeyPanelHandler() == null) {
			return;
		}
		requestInputWithSkb(attribute);
	}

	public void requestInputWithSkb(EditorInfo info) {
		// The "AutoChangeKeyBoard" flag in the private "data" preferences defaults to true.
		// Example: a password field has inputType 0x81; masking the class gives TYPE_CLASS_TEXT
		// (0x1), and masking the variation gives TYPE_TEXT_VARIATION_PASSWORD (0x80), so the
		// English board is chosen.
		SharedPreferences settings = getSharedPreferences("data", MODE_PRIVATE);
		boolean isUseTelephoneKeyBoard = settings.getBoolean("AutoChangeKeyBoard", true);
		if (isUseTelephoneKeyBoard == false) {// 如果不使用键盘自动切换
			return;
		}
		switch (info.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
			// Numbers and dates default to the symbols keyboard, with
			// no extra features.
			// 似乎引入了类型InputType.TYPE_CLASS_DATETIME后如果用户点击了时间日期期间就会直接弹出数字键盘
			NumberBoard.open(getKeyPanelHandler());
			break;

		case InputType.TYPE_CLASS_PHONE:
			// Phones will also default to the symbols keyboard, though
			// often you will want to have a dedicated phone keyboard.
			NumberBoard.open(getKeyPanelHandler());
			break;

		case InputType.TYPE_CLASS_TEXT:
			// This is general text editing. We will default to the
			// normal alphabetic keyboard, and assume that we should
			// be doing predictive text (showing candidates as the
			// user types).
			int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS// 邮箱输入框
					// or very likely plain ASCII text.
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD// 可见密码输入框
					|| variation == InputType.TYPE_TEXT_VARIATION_URI// 不变比如aa.bb.cc网址输入框
			) {
				// Password, email and URI fields get IMEBoardFactory.英文键盘矩阵; other text fields and
				// unknown classes get IMEBoardFactory.双拼键盘矩阵.
				keyPanelHandler.setBoard(IMEBoardFactory.英文键盘矩阵);// 说明是密码、邮箱或网址
				keyPanelHandler.drawWordsAndInvalidate();
			} else {
				keyPanelHandler.setBoard(IMEBoardFactory.双拼键盘矩阵);
				keyPanelHandler.drawWordsAndInvalidate();
			}
			break;

		default:
			// For all unknown input types, default to the alphabetic
			// keyboard with no special features.
			keyPanelHandler.setBoard(IMEBoardFactory.双拼键盘矩阵);
			keyPanelHandler.drawWordsAndInvalidate();
		}
	}

	/**
	 * 将输入法内程有背景的部分设置为指定背景
	 */
	public void refreshView() {
		try {
			PanelHandlerCore.freshSqlSet(this);
			freshBackground();
			facPanelHandler.freshView();
			keyPanelHandler.freshView();
			pyPanelHandler.freshView();
			FlowerCollector.onResume(this);
			ControlInfoCenter.setIsRefreshAllAboutUI(false);
			ThemePictureItem.PreLoadPicture(this);// 载入背景图
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	public void freshBackground() {
		// Uses the cached theme picture when the theme enables one; otherwise the background color
		// is set from IMEColor without its alpha.
		if (SQLThemeSeter.isUseBackgroundPicture()) {
			mInputView.setBackgroundDrawable(BitmapBuffer.getBitmapDrawable(this));
		} else {
			mInputView.setBackgroundColor(IMEColor.getColorWithoutAlpha(IMEColor.键盘背景色));
		}
	}

	/**
	 * The popup is created once around pyPanelView and reused. Its offset is
	 * InformationCenter.pyPanelHeight when that is positive, truncated to int (120.7 gives -120).
	 * Otherwise the panel's measured height is used, so 0 with a measured 96 gives -96.
	 */
	public void isShowPingYingWindow(boolean flag) {
		try {
			if (flag) {// 显示拼音窗口
				if (pingyingWindow == null) {
					pingyingWindow = PopupwindowProvider.createPingYingWindow(this, pyPanelView);
				}
				int offsetY = (int) InformationCenter.pyPanelHeight;
				{// 修复部分机型由于单位转换引起的超出拼音窗口的问题
					int viewHeight = pyPanelHandler.getThisPanel().getHeight();
					if (viewHeight == 0) {// 至少也的给个初始值对不
						viewHeight = offsetY;
					}
					offsetY = viewHeight;
					if (InformationCenter.pyPanelHeight > 0) {
						offsetY = (int) InformationCenter.pyPanelHeight;
					}
				}
				pingyingWindow.showAtLocation(mInputView, offsetY * -1);// 必须取负数
			} else {// 关闭拼音窗口
				// Hiding does nothing if the window was never created, and dismisses it only while
				// it is showing.
				if (pingyingWindow == null) {// 不存在拼音窗口
					return;
				} else if (pingyingWindow.isShowing()) {// 如果拼音窗口正在显示
					pingyingWindow.dismiss();
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}

	/**
	 * Dropping the reference makes the next show create a new popup; hideWindow relies on this.
	 */
	public void clearPingYingWindow() {
		isShowPingYingWindow(false);
		pingyingWindow = null;
	}

	@Override
	public ReportHandler getReportHandler() {
		return reportHandler;
	}

	/**
	 * 返回键盘当成虚空的画面
	 */
	public void clearTheShow() {
		FACPanelHandler facPanelHandler = getFACPanelHandler();
		facPanelHandler.popBoard();
		getKeyPanelHandler().popBoard();
		facPanelHandler.invalidate();
		getKeyPanelHandler().invalidate();
	}

	/**
	 * 在点击候选词的时候调用
	 */
	public void resetAndRefreshShow() {
		getpYhandler().resetInputStatus();
		getpYhandler().clearInputInfo();
		WordBuffer.shiftWordPool();// 候选词置换池会变成空的了
		WordBuffer.resetPageNumber();
		WordBuffer.clearWordsOfWaitingToCreate();
		getFACPanelHandler().shiftToMainBoard();
	}

	public void returnToMainView() {
		shiftToView(keyPanelHandler.getThisPanel());// 恢复键盘的布局容器页面
		// Restores the key panel into the container and then resets KeyButton.
		KeyButton.resetVector();// 重置一下下
	}

	/**
	 * When the view is already a child, nothing changes. Otherwise the container's children are
	 * replaced by this single view, which fills the container.
	 */
	public void shiftToView(View view) {
		LinearLayout keyPanelLayout = (LinearLayout) getmInputView().findViewById(R.id.keyPanel_layout);
		if (keyPanelLayout.indexOfChild(view) == -1) {// 如果不存在期视图
			keyPanelLayout.removeAllViews();
			keyPanelLayout.addView(view);
			view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		}
	}

}
