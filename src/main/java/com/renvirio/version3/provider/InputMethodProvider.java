/*
 * Static helpers drive the editor behind an input method service: they send key events, commit
 * text, move the cursor and selection, and copy, cut or paste through the clipboard. Editor calls
 * fetch the service's current input connection at each use, and many of them return without effect
 * when it is null. Committed strings are counted through a shared statistician. A shared,
 * newest-first clipboard history of at most 20 entries is filled by the listener that
 * initClipboardListener registers and is read through getClipData.
 */
package com.renvirio.version3.provider;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.renvirio.version3.MainService;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.statistic.InputStatistician;

import java.util.ArrayList;
import java.util.List;

public abstract class InputMethodProvider {
	
	private static final String LOG = "InputMethodProvider";
	
	/**
	 * Opening and closing marks in pairs, separated by spaces; appendSymmetrySymbol matches a
	 * two-character key against this text as a substring.
	 */
	private static String SYMMETRY_SYMBOL = "() （） [] '' \"\" <> {} 《》 “”  〝〞（） ［］〔〕 【】〈〉 ｛｝ 「」 ≪≫ <> <>『』";
	
	private static InputStatistician statistician = new InputStatistician();
	
	/**
	 * Clipboard history, newest first; addClipData caps it at 20 entries, so the capacity of 8 is
	 * only a starting size.
	 */
	private static List<String> clipData = new ArrayList<>(8);
	
	/**
	 * A positive count sends that many left-arrow presses and a negative count sends right-arrow
	 * presses, so 3 moves three places left and -2 two places right; zero sends nothing.
	 */
	public static void cusorMove(InputMethodService service, int count){
		if(count > 0){
			for(int i = 0; i < count; i++){
				inputCode(service, KeyEvent.KEYCODE_DPAD_LEFT);
			}
		} else{
			int negativeNumber = count * -1;
			for(int i = 0; i < negativeNumber; i++){
				inputCode(service, KeyEvent.KEYCODE_DPAD_RIGHT);
			}
		}
	}
	
	public static void delete(InputMethodService service){
		inputCode(service, KeyEvent.KEYCODE_DEL);
	}
	
	public static void deleteString(InputMethodService service, int id){
		InputConnection connection = service.getCurrentInputConnection();
		connection.deleteSurroundingText(id, 0);
	}
	
	public static void enter(InputMethodService service){
		service.sendKeyChar('\n');
	}
	
	/**
	 * The cursor position is taken as the length of all text before the cursor, and a null result
	 * counts as position 0.
	 */
	public static int getCursorPosition(InputMethodService service){
		InputConnection connection = service.getCurrentInputConnection();
		CharSequence sequence = connection.getTextBeforeCursor(Integer.MAX_VALUE, 0);
		if(sequence == null)return 0;
		return sequence.length();
	}
	
	public static String getSelectedWord(InputMethodService service){
		InputConnection connection = service.getCurrentInputConnection();
		CharSequence sequence = connection.getSelectedText(0);
		return (String) sequence;
	}
	
	public static CharSequence getSelectionText(InputMethodService service){
		InputConnection connection = service.getCurrentInputConnection();
		return connection.getSelectedText(0);
	}
	
	public static void inputCode(InputMethodService service, int code){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return;
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}
	
	public static void inputCodeWithShift(InputMethodService service, int code){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return;
		// Shift is pressed before the key and released after it, so the key's down and up events
		// fall inside the shift press.
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
	}
	
	public static void inputInfoImmediately(InputMethodService service, KeyButton button){
		if(button == null)return;
		// In the first case the key info's first character becomes a key code: 'a' (97) minus 68
		// gives 29, KEYCODE_A, and 'z' gives 54; in the third, '0' (48) minus 41 gives 7,
		// KEYCODE_0. The second case commits the info upper-cased, and other types commit it as it
		// is.
		switch (button.getKeyType()) {
		case KeyButton.输出小写英文字符:
			inputCode(service, ((int)button.getKeyInfo().charAt(0)) - 68);
			break;
		case KeyButton.输出大写英文字符:
			inputString(service, button.getKeyInfo().toUpperCase());
			break;
		case KeyButton.输出显示数字:
			inputCode(service, ((int)button.getKeyInfo().charAt(0)) - 41);
			break;
		default:
			inputString(service, button.getKeyInfo());
			break;
		}
	}
	
	public static void inputNumber(InputMethodService service, int num){
		if(num > 10 || num < 0)return;
		// Digit n is sent as KEYCODE_0 plus n, so 7 becomes KEYCODE_7; values below 0 or above 10
		// send nothing.
		inputCode(service, num + KeyEvent.KEYCODE_0);
	}
	
	public static void inputString(InputMethodService service, String string){
		// Statistics are recorded only when the text was committed; for "abc" the statistician
		// gets 3.
		if(inputStringWithoutStatistic(service, string))return;
		statistician.statistic(service, string.length());
	}
	
	/**
	 * Returns true when there was no connection and nothing was committed, false after committing;
	 * the 1 places the cursor just after the new text.
	 */
	public static boolean inputStringWithoutStatistic(InputMethodService service, String string){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return true;
		connection.commitText(string, 1);
		return false;
	}
	
	public static void keyDown(InputMethodService service, int code){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return;
		// keyDown and keyUp send the two halves of a press separately so a caller can hold a key
		// between them; both flag the event as coming from a soft keyboard and keep touch mode.
		long time = SystemClock.uptimeMillis();
		connection.sendKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0, 
				0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
	}
	
	public static void keyUp(InputMethodService service, int code){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return;
		long time = SystemClock.uptimeMillis();
		connection.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), time, KeyEvent.ACTION_UP, code, 0, 
				0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
	}
	
	/**
	 * Start 4 with length 3 selects positions 4 to 7.
	 */
	public static void selectWord(InputMethodService service, int length, int startPosition){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return;
		int left = startPosition;
		int right = length + left;
		connection.setSelection(left, right);
	}
	
	public static void selectAllWord(InputMethodService service){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return;
		connection.performContextMenuAction(android.R.id.selectAll);
	}
	
	public static void setCursorPosition(InputMethodService service, int position){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return;
		connection.setSelection(position, position);
	}
	
	public static void setSelection(int left, int right, InputMethodService service){
		// Negative ends are clamped to 0, so (-2, 5) selects from 0 to 5.
		left = left < 0 ? 0 : left;
		right = right < 0 ? 0 : right;
		InputConnection connection = service.getCurrentInputConnection();
		connection.setSelection(left, right);
	}
	
	public static void space(InputMethodService service){
		inputCode(service, KeyEvent.KEYCODE_SPACE);
	}
	
	static int[] actionIds = new int[]{
			2,
			5,
			3,
			4
	};
	
	public static String paste(Context context){
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    if(cmb == null || cmb.getText() == null)return "";
	    return cmb.getText().toString().trim();
	}
	
	/**
	 * The result is false only when there is no input connection; it says nothing about whether
	 * text was selected.
	 */
	public static boolean copy(InputMethodService service){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return false;
	    connection.performContextMenuAction(android.R.id.copy);
	    return true;
	}
	
	/**
	 * Replacing the primary clip also fires any listener added by initClipboardListener, so the
	 * content enters the history.
	 */
	public static void copy(Context context, String content){
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if(cmb == null)return;
	    cmb.setText(content);
	}
	
	public static void cut(MainService service){
		InputConnection connection = service.getCurrentInputConnection();
		if(connection == null)return;
	    connection.performContextMenuAction(android.R.id.cut);
	}
	
	/**
	 * Nothing is inserted here: for a matching two-character key the cursor steps back one place,
	 * so after "()" ends at position 10 it moves to 9, between the marks.
	 */
	public static void appendSymmetrySymbol(PanelHandlerCore handlerCore, String keyInfo){
		if(keyInfo.length() != 2)return;
		if(SYMMETRY_SYMBOL.contains(keyInfo)){
			MainService service = handlerCore.getService();
			setCursorPosition(service, getCursorPosition(service) - 1);
		}
	}
	
	/**
	 * Each call adds another listener; with two registered, both call addClipData, and its
	 * duplicate check still keeps one entry.
	 */
	public static void initClipboardListener(final Context context){
		final ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
			@Override
			public void onPrimaryClipChanged() {
				try {
					// Only the first item's text is stored; an error such as an item without text
					// is reported instead of leaving the callback.
					ClipData clipData = cmb.getPrimaryClip();
					if(clipData != null && clipData.getItemCount() > 0){
						addClipData(clipData.getItemAt(0).getText().toString());
					}
				} catch (Exception e) {
					ErrorReportProvider.report(e);
				}
			}
		});
	}
	
	/**
	 * A known entry moves to the front with the size unchanged; a new entry first drops index 19
	 * when the list holds 20, so the list never passes 20.
	 */
	public static void addClipData(String data){
		if(clipData.contains(data)){
			clipData.remove(data);
			clipData.add(0, data);
		} else{
			if(clipData.size() == 20){
				clipData.remove(19);
			}
			clipData.add(0, data);
		}
	}
	
	/**
	 * The live list is returned, so a caller's changes alter the shared history.
	 */
	public static List<String> getClipData(){
		return clipData;
	}
}
