/*
 * Handles the function keys, drawn with the operation-key colour and theme background. A tap
 * clears the last word, the symbol choice window and the pending English letters. By key type it
 * then hides the keyboard, opens the function window or emoji view, or switches boards, then
 * returns to the main view. Boards are set for 双拼 and English keys and pushed for the symbol and
 * 笑脸 keys. A swipe down sets the symbol boards directly, opens the system input method picker, or
 * opens the emoji view with its close flag true. A swipe up imports clipboard text into the
 * matching symbol table and reloads the board. After each board change, sendDrawMessage leaves
 * edit status and posts a redraw message.
 */
package com.renvirio.version3.component.button;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.renvirio.version3.MainService;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.board.SymbolBoard;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.handler.KeyPanelHandler;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.provider.EmojiViewProvider;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.provider.PopupwindowProvider;
import com.renvirio.version3.sql.SQLImporter;
import com.renvirio.version3.sql.ciku.SQLCikuSeter;
import com.renvirio.version3.sql.theme.ThemePictureItem;

public class FACButton extends KeyButton {

	// 常用方法

	public FACButton(String keyInfo, String keyName, int keyType) {
		
		// This constructor fixes the code number at -1.
		super(keyInfo, keyName, -1, keyType);

	}

	public FACButton(String keyInfo, String keyName, int codeNumber, int keyType) {
		super(keyInfo, keyName, codeNumber, keyType);
	}

	@Override
	public int getNormalColor() {
		return IMEColor.getColor(IMEColor.操作键底色);
	}

	@Override
	public void beTouch(PanelHandlerCore core) {
		// The button is marked chosen before the base touch handling runs.
		this.setChoiced(true);
		super.beTouch(core);
	}

	private void sendDrawMessage(MainService service,
			KeyPanelHandler keyPanelHandler) {
		// Edit status is dropped back to normal before the redraw message is posted.
		if (keyPanelHandler.getStatus() == PanelHandlerCore.编辑状态) {
			keyPanelHandler.setStatus(PanelHandlerCore.正常状态);
		}

		GUIHandler.sendMessage(GUIHandler.重绘键盘);
	}

	@Override
	protected void actionForUp(PanelHandlerCore core) {
		// 粘贴

		switch (getKeyType()) {
		case 切换为符号键盘:
			// Pasted clipboard text goes to the importer, and the board reloads only when the
			// import reports success; the upper board must then be a SymbolBoard for the cast.
			if (SQLImporter.SINGLE_SYMBOL.importTo(core.getContext(),
					InputMethodProvider.paste(core.getContext()))) {

				KeyPanelHandler keyPanelHandler = core.getService()
						.getKeyPanelHandler();
				((SymbolBoard) keyPanelHandler.getUpBoard()).reLoadKeyButton();
				keyPanelHandler.invalidate();
			}
			break;
		case 切换为笑脸符号键盘:
			if (SQLImporter.EMOTION.importTo(core.getContext(),
					InputMethodProvider.paste(core.getContext()))) {

				KeyPanelHandler keyPanelHandler = core.getService()
						.getKeyPanelHandler();
				((SymbolBoard) keyPanelHandler.getUpBoard()).reLoadKeyButton();
				keyPanelHandler.invalidate();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void actionForDown(PanelHandlerCore core) {

		// The last word is cleared before any key type is handled.
		WordBuffer.setLastWord(null);

		SymbolBoard.dismissSymbolChoiceWindow();
		MainService service = core.getService();
		KeyPanelHandler keyPanelHandler = service.getKeyPanelHandler();
		switch (getKeyType()) {
		case 切换为符号键盘:
			// The swipe down replaces the board with setBoard, while a tap on the same key uses
			// pushBoard.
			keyPanelHandler.setBoard(IMEBoardFactory.符号键盘矩阵);
			keyPanelHandler.getUpBoard().refresh();
			sendDrawMessage(service, keyPanelHandler);
			SymbolBoard.showSymbolChoiceWindow(service);
			break;
		case 切换为笑脸符号键盘:
			keyPanelHandler.setBoard(IMEBoardFactory.笑脸符号键盘矩阵);
			keyPanelHandler.getUpBoard().refresh();
			sendDrawMessage(service, keyPanelHandler);
			break;

		// 选择输入法
		case 打开设置:
			// This opens the system's input method picker.
			InputMethodManager imeManager = (InputMethodManager) core
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imeManager.showInputMethodPicker();
			break;

		// 表情
		case 打开EMOJI键盘:

			core.getService().getEnglishHandler().clearLetter();
			WordBuffer.setLastWord(null);

			// A swipe down opens the emoji view with the close flag true, while a tap passes
			// false.
			openEmojiBoard(core.getService(), true);

			break;

		default:
			break;
		}
	}

	public void openEmojiBoard(MainService service, boolean close2Window) {
		service.shiftToView(EmojiViewProvider.getEmojiView(service, close2Window));
	}

	@Override
	protected void actionForNormal(PanelHandlerCore core) {
		
		// Base tap handling runs before this class's clearing and switching.
		super.actionForNormal(core);
		
		WordBuffer.setLastWord(null);

		SymbolBoard.dismissSymbolChoiceWindow();
		MainService service = core.getService();
		KeyPanelHandler keyPanelHandler = service.getKeyPanelHandler();
		if (service == null) {
			return;
		}
		service.getEnglishHandler().clearLetter();
		switch (getKeyType()) {

		case 关闭键盘:
			WordBuffer.setLastWord(null);
			GUIHandler.sendMessage(GUIHandler.隐藏键盘);
			service.returnToMainView();
			break;

		case 打开设置:
			WordBuffer.setLastWord(null);
			PopupwindowProvider.showPopupWindowInCenter(service,
					PopupwindowProvider.createFunctionWindow(core.getService()));
			service.returnToMainView();
			break;

		case 打开EMOJI键盘:
			tip(core, service);

			core.getService().getEnglishHandler().clearLetter();
			WordBuffer.setLastWord(null);
			openEmojiBoard(core.getService(), false);
			break;

		case 切换为双拼键盘:

			// 切换回词表界面
			if (keyPanelHandler.setBoard(IMEBoardFactory.双拼键盘矩阵)) {
				sendDrawMessage(service, keyPanelHandler);
			}
			service.returnToMainView();

			break;
		case 切换为笑脸符号键盘:
			tip(core, service);

			// The 笑脸 board is pushed rather than set, and the redraw again depends on the returned
			// flag.
			if (keyPanelHandler.pushBoard(IMEBoardFactory.笑脸符号键盘矩阵)) {
				sendDrawMessage(service, keyPanelHandler);
			}
			service.returnToMainView();
			break;

		case 切换为英文键盘:

			if (keyPanelHandler.setBoard(IMEBoardFactory.英文键盘矩阵)) {
				sendDrawMessage(service, keyPanelHandler);
			}

			service.returnToMainView();

			break;

		// 符号
		case 切换为符号键盘:

			tip(core, service);

			if (keyPanelHandler.pushBoard(IMEBoardFactory.符号键盘矩阵)) {
				sendDrawMessage(service, keyPanelHandler);
			}

			// The symbol choice window is shown whether or not the push succeeded.
			SymbolBoard.showSymbolChoiceWindow(service);
			service.returnToMainView();
			break;

		}
	}

	private void tip(PanelHandlerCore core, MainService service) {
		// The toast appears only when SQLCikuSeter.isDone(service, 3) returns true, and it shows
		// for the short duration.
		if (SQLCikuSeter.isDone(service, 3)) {

			Context context = core.getContext();
			String str = "提示：切换时下滑即可锁定键盘";
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public ThemePictureItem getButtonBackgroundItem() {
		return ThemePictureItem.FACBUTTON_BACKGROUND;
	}

}
