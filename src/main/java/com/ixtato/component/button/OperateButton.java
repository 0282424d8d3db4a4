/*
 * Handles the operation keys (space, enter, backspace, opening and closing the candidate bar, page
 * turning) by switching on the key type inside each gesture callback. A tap goes to
 * actionForNormal, and slides that have no special meaning for a key type fall back to it. Every
 * path gets its state from the MainService behind the PanelController (the Chinese and English
 * composers, the preview and key controllers) and from static InputState. The static page and open
 * helpers are public, so other panels can move a page from a source controller to a target
 * controller. Voice input needs longTouchAction to run before OnLongTouchActionEnd, which tears
 * the recognizer down.
 */
package com.ixtato.component.button;

import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.cloud.SpeechRecognizer;
import com.speech.IflytekSpeech;
import com.speech.SpeechListener;
import com.renvirio.version3.MainService;
import com.renvirio.version3.R;
import com.ixtato.component.action.ChineseAction;
import com.ixtato.component.action.ClosedCandidateAction;
import com.ixtato.component.action.EnglishAction;
import com.ixtato.component.action.InputBoxAction;
import com.ixtato.component.action.InputBoxMenu;
import com.ixtato.component.core.ButtonAction;
import com.ixtato.component.core.PanelController;
import com.ixtato.config.AppConfig;
import com.ixtato.config.ColorTable;
import com.ixtato.controller.ChineseComposer;
import com.ixtato.controller.EnglishComposer;
import com.ixtato.controller.KeyController;
import com.ixtato.controller.MessageBus;
import com.ixtato.controller.PreviewController;
import com.ixtato.input.CandidateBuffer;
import com.ixtato.input.CharGroup;
import com.ixtato.input.EnglishEntry;
import com.ixtato.input.RemovedGroups;
import com.ixtato.logic.query.AssociateEngine;
import com.ixtato.logic.query.CandidateEngine;
import com.ixtato.logic.skin.BackgroundItem;
import com.ixtato.state.InputState;
import com.ixtato.util.ErrorLog;
import com.ixtato.util.KeySender;
import com.ixtato.util.PanelMenu;
import com.ixtato.util.Records;

/**
 * 操作按键：空格、回车、退格、候选栏开关与翻页等，长按空格进入语音输入。
 */
public class OperateButton extends ActionButton {
	/**
	 * Voice session for a long press on space. It is created lazily in longTouchAction and set
	 * back to null in OnLongTouchActionEnd, so each long press starts with a fresh recognizer.
	 */
	IflytekSpeech iflytekSpeech;
	
	@Override
	public BackgroundItem getButtonBackgroundItem() {
		return BackgroundItem.OPERATE;
	}	

	public OperateButton(String content, String title, int keyType) {
		super(content, title, keyType);
	}

	public OperateButton(String content, String title, int keyType, int enterAction) {
		super(content, title, keyType, enterAction);
	}

	@Override
	public int getNormalColor(){
		return ColorTable.get(3);
	}

	@Override
	public void beTouch(PanelController key){
		// While the Chinese composer is selecting a symbol, the press is swallowed and the base
		// touch handling is skipped.
		if( !key.getService().chineseComposer.selectingSymbol )
			super.beTouch(key);
	}

	protected void operationOfClose(PanelController key) {
        MainService service = key.getService();
        KeyController actionController = service.keyController;
        PreviewController candidateList = service.previewController;
        // Swaps the preview controller to a closed-candidate action with an empty record, then
        // redraws it and rebuilds the key controller so both panels reflect the closed bar.
        candidateList.setAction(new ClosedCandidateAction(candidateList, Records.empty()));	
        candidateList.updateView();
        actionController.rebuild();
        InputState.clearRepeatState();
	}

	@Override
	protected void actionForNormal(PanelController key) {

		switch (this.getKeyType()){
		case 3002:		//  空格
			// Index 0 gives the panel a chance to consume the space first. The space key event is
			// sent only when it isn't intercepted and no long-touch action, such as voice input,
			// is under way.
			if( !key.interceptKey(0) ){
				if( isLongTouchActioning() == false )
					KeySender.sendKeyCode(key.getService(),KeyEvent.KEYCODE_SPACE);
			}
			break;
		case 3003:		//  回车
			// Index 1 gives the panel a chance to consume enter first; otherwise an enter is sent
			// to the editor.
			if( !key.interceptKey(1) )
				KeySender.sendEnter(key.getService());
			break;
		case 3004:		//  退格
			this.deleteOperate(key);
			break;
		case 3007:		//  打开候选栏
			operationOfOpen(key);
			break;
		case 3008:	//  关闭候选栏
			operationOfClose(key);
			break;
		case 3009:	//  下一页
			operationOfNext(key);
			break;
		case 3010:		//  上一页
			operationOfLast(key);
			break;
		// Opens the input-box action for this panel.
		case 3011:
			InputBoxAction.open(key);
			break;
		// Rebuilds the panel that owns the key.
		case 3012:
			key.rebuild();
			break;
        default:
            break;
		}
	}

	/**
	 * 退格
	 */
	private void deleteOperate(PanelController key){
		// The do/while(false) block lets the English branch break out and skip the generic delete
		// below once it has handled the backspace inside its own letter buffer.
		do{
			ButtonAction buttonAction = key.getAction();
			if(buttonAction instanceof EnglishAction ){		//  如果当前是英文输入状态
				EnglishComposer input = key.getService().englishComposer;
				InputState.clearRepeatState();		//  清除连发状态
				boolean shouldBreak = false;
				if( input.letters.isEmpty() == false ){
					// Refreshes the composing text before the last letter is dropped.
					KeySender.updateComposing((InputMethodService)input.context);
					input.letters.remove(input.letters.size()-1);
					if(input.letters.isEmpty())
						input.clear();						  
					else
					//  更新预览信息
					AssociateEngine.showPreview(input.toString(),++AppConfig.version);
					shouldBreak = true;
				}
				if(shouldBreak)		//  已在英文缓冲区内退格
					break;
			}
			// Generic delete, reached in Chinese mode or with an empty English buffer. It clears
			// the record and any repeat state so a delete during auto-repeat does not undo the
			// previous deletion.
			InputState.setRecord(null);
			InputState.clearRepeatState();			//  消掉连发场合的上一次删除撤消
			key.performDelete();
		}while(false);
	}
	
	@Override
	protected void actionForLeft(PanelController key) {

		switch (this.getKeyType()) {
			// Sliding left on space does nothing.
			case 3002:
				break;
			case 3004:
				clearInput(key);
				break;
			case 3003:
				if( key.getAction() instanceof ChineseAction ){
					InputState.setRecord(null);
					MainService service = key.getService();
					ChineseComposer input = service.chineseComposer;
					//  恢复上一次选择时移出的候选项
					CandidateBuffer candidate = input.buffer;
					int backwardCount = 0;
					// Undoes the last candidate selection by popping the most recent RemovedGroups
					// and putting its groups back at the front of the buffer in their original
					// order. Example: history holds [A, B] and the buffer is [C]; B is inserted at
					// 0 and then A, giving [A, B, C], and offset grows by 2.
					if( !CandidateBuffer.history.isEmpty() ){
						RemovedGroups removeBuffer = CandidateBuffer.history.pop();
						int count = removeBuffer.groups.size();
						for( int j = count-1; j >= 0 ; j--)
							candidate.groups.add(0,removeBuffer.groups.get(j));
						candidate.offset += removeBuffer.groups.size();
						backwardCount = removeBuffer.backwardCount;
					}
					// If the selection had already committed text, that many characters are
					// deleted from the editor and the state is marked as reselected.
					if( backwardCount > 0 ){
						input.updateComposing();
						KeySender.deleteText(key.getService(),backwardCount);
						InputState.markReselected();
					}
				}
				break;
				default:
					this.actionForNormal(key);
					break;
		}
	}

	@Override
	protected void actionForUp(PanelController key) {
		MainService service = key.getService();
		String text = null;
		switch( this.getKeyType()){
		case 3002:
			// Sliding up on space commits the composing spelling while Chinese is being composed.
			// Otherwise it finishes any English input and replaces the panel container's contents
			// with the panel menu.
			if( isInputingChinese(key) ){
				text = this.getInputingOrPasteContent(key);
			}else{
				key.getService().englishComposer.finish();
				InputState.setRecord(null);
				LinearLayout panelContainer = service.panelContainer;
				panelContainer.removeAllViews();
				panelContainer.addView(PanelMenu.create(service));
			}
			break;
		case 3003:
			// Sliding up on enter commits the composing text, or the clipboard contents when
			// nothing is being composed. Only the composed Chinese text is upper-cased.
			text = this.getInputingOrPasteContent(key);
			if( isInputingChinese(key) )
				text = text.toUpperCase();
			break;
		case 3011:
			InputBoxMenu.show(key);
			break;
		default:
			actionForNormal(key);
			break;
		}
		//  上屏内容并清空候选
		if( text != null ){
			KeySender.commitText(service, text);
			service.chineseComposer.buffer.clear();
			service.previewController.clearCandidates();
		}
	}
	
	/**
	 * Returns the composing text when Chinese is being composed, or else the clipboard text.
	 */
	private String getInputingOrPasteContent(PanelController key){
		MainService service = key.getService();
		ChineseComposer input = service.chineseComposer;
		String result;
		if( this.isInputingChinese(key) ){
			CandidateBuffer candidate = input.buffer;
			StringBuilder content = new StringBuilder();
			// Concatenates each group's spelling followed by its word. For example, groups (a, X)
			// and (b, Y) give "aXbY".
			for( int j = 0 ; j < candidate.groups.size() ; j++ ){
				CharGroup charGroup = candidate.groups.get(j);
				content.append(charGroup.spelling.text).append(charGroup.word.text);
			}
			result = content.toString();
		}else{
			result = getPasteContent(key);
		}
		return result;
	}
	
	/**
	 * 从剪贴板获取要粘贴的内容。
	 */
	private String getPasteContent(PanelController key){
		MainService service = key.getService();
		// Pending English letters are discarded first, so the paste does not mix with the English
		// buffer.
		if( this.isInputingEnglish(key) )		//  如果处于英文输入状态，先清除英文输入
			service.englishComposer.clear();
		return KeySender.readClipboard(service);
	}
	/**
	 * 是否正处于英文输入状态。
	 */
	private boolean isInputingEnglish(PanelController key){
		// True only when letters are buffered and the panel's current action is the English one.
		return !key.getService().englishComposer.letters.isEmpty() && (key.getAction() instanceof EnglishAction );
	}
	/**
	 * 是否正处于中文输入状态。
	 */
	private boolean isInputingChinese(PanelController key){
		// True only when the Chinese composer is composing and the panel's current action is the
		// Chinese one.
		return key.getService().chineseComposer.isComposing() && (key.getAction() instanceof ChineseAction );
	}

	@Override
	protected void actionForRight(PanelController key) {
		switch (this.getKeyType()){
			// Sliding right on space does nothing; every other type behaves like a tap.
			case 3002:
				break;
			default:
				this.actionForNormal(key);
				break;
		}
	}

	@Override
	public void longTouchAutoAction(PanelController key){
		super.longTouchAutoAction(key);
		switch (this.getKeyType()) {
        // Each auto-repeat tick of a held backspace clears any composing input and then performs
        // one delete.
        case 3004:
			clearInput(key);
            key.performDelete();
            break;
        default:
            break;
        }
	}

	/**
	 * 清除当前输入缓冲区(中文输入和英文编译区)。
	 */
	private void clearInput(PanelController key){
		ButtonAction actionObj = key.getAction();
		if( actionObj instanceof ChineseAction ){
			ChineseComposer input = key.getService().chineseComposer;
			if( input.isComposing() ){
				input.buffer.clear();
				input.resetComposing();
			}
		}else if( actionObj instanceof EnglishAction ){
			EnglishComposer input = key.getService().englishComposer;
			if( input.letters.isEmpty() == false )
				input.clear();
		}
	}

	@Override
	public boolean longTouchAction(PanelController key){
		super.longTouchAction(key);
		boolean consumed = false;
		switch( this.getKeyType() ){
			case 3002:		//  语音输入
				// The recognizer is created from the application context with dictation parameters
				// for Mandarin Chinese. The SpeechListener receives the results for this panel.
				if( this.iflytekSpeech == null )
					this.iflytekSpeech = new IflytekSpeech();
				MessageBus.post(16);
				IflytekSpeech speech = this.iflytekSpeech;
				Log.i("IO", "startListen");
				speech.recognizer = SpeechRecognizer.createRecognizer(key.getContext().getApplicationContext(), null);
				speech.recognizer.setParameter("domain", "iat");
				speech.recognizer.setParameter("language", "zh_cn");
				speech.recognizer.setParameter("accent", "mandarin");
				SpeechListener listener = new SpeechListener(speech, key);
				speech.recognizer.startListening(listener);
				// Only a long press on space is reported as consumed; every other type returns
				// false.
				consumed = true;
				break;
		}
        return consumed;
	}
	
	@Override
	public void OnLongTouchActionEnd(PanelController key){
		super.OnLongTouchActionEnd(key);
		switch( this.getKeyType() ){
			case 3002:		//  语音输入
                // Ends the session begun in longTouchAction. It stops listening, shows any error
                // the listener stored exactly once, then drops the error, the recognizer and the
                // speech object.
                if (this.iflytekSpeech != null) {
                	IflytekSpeech speech = this.iflytekSpeech;
                	Log.i("IO", "stopListen");
                	if (speech.recognizer != null) {
                		speech.recognizer.stopListening();
                		if (speech.lastError != null)
                			Toast.makeText(key.getContext(), speech.lastError.getPlainDescription(false), Toast.LENGTH_SHORT).show();
                		speech.lastError = null;
                		speech.recognizer = null;
                	}
                	MessageBus.post(17);
                    this.iflytekSpeech = null;
                }
				break;
		}
	}
	
	
	/**
	 * 是否允许响应长按事件。
	 */
	@Override
	public boolean isRespondeToLongTouch(){
		boolean result = false;
		switch( this.getKeyType()){
			// Space (voice input) and backspace (clearing) always respond to long presses; other
			// types defer to the base class.
			case 3002:			//  语音输入
			case 3004:		//  输入清除
				result = true;
				break;
			default:
				result = super.isRespondeToLongTouch();
				break;
		}
		return result;
	}

    @Override
    protected boolean isRespondToActionDuringSlip() {
        boolean flag;
        switch (this.getKeyType()) {
        // Space responds while slipping, so sliding across it sends the D-pad left and right
        // events below.
        case 3002:
            flag = true;
            break;
        default:
            flag = super.isRespondToActionDuringSlip();
            break;
        }
        return flag;
    }

    @Override
    public void actionForLeftDuringSlip(PanelController key) {
		// Sends a D-pad left key event to the editor.
		KeySender.sendKeyCode(key.getService(), KeyEvent.KEYCODE_DPAD_LEFT);
    }

	@Override
	public void actionForRightDuringSlip(PanelController key) {
		// Sends a D-pad right key event to the editor.
		KeySender.sendKeyCode(key.getService(), KeyEvent.KEYCODE_DPAD_RIGHT);
	}

	private static boolean operationOfLast(PanelController key){
		MainService service = key.getService();
		// Turns back a page from the preview controller onto the key controller.
		return OperateButton.operationOfLast(service.previewController
				,service.keyController);
	}

	public static boolean operationOfLast(PanelController fromKey
											,PanelController toKey){
		boolean result;

		// When the source and target differ, the source's action is reset before the target
		// receives the page.
		if( fromKey != toKey )
			fromKey.getAction().reset();
		int pageIndex = InputState.previousPageIndex();
		// A negative index means there is no earlier page, so the source's action is reset and
		// false is returned. Otherwise the target loads that page's items, InputState moves back a
		// page, and the view animates.
		if( pageIndex < 0 ){
			fromKey.getAction().reset();
			result = false;
		}else{
			toKey.getAction().setItems(toKey.getPage(pageIndex));
			InputState.onPreviousPage();
			toKey.updateView(R.anim.turn_down);
			result = true;
		}
		return result;
	}

	private static boolean operationOfNext(PanelController key){
		boolean result;
		do{
			// Page turning is refused outright when InputState does not allow it.
			if( !InputState.canTurnPage() ){
                result = false;
                break;
            }
			MainService service = key.getService();
			result = OperateButton.operationOfNext(service.previewController
					,service.keyController);
		}while(false);
		return result;
	}

	public static boolean operationOfNext(PanelController fromKey
										,PanelController toKey){
		boolean result;
		if( fromKey != toKey )
			fromKey.getAction().reset();
		// Same pattern as operationOfLast, except that a successful turn records the new page's
		// items in InputState instead of stepping a page index back.
		int pageIndex = InputState.nextPageIndex();
		if( pageIndex < 0 ){
			fromKey.getAction().reset();
			result = false;

		}else{
			toKey.getAction().setItems(toKey.getPage(pageIndex));
			InputState.setRecord(Records.of(toKey.getAction().getItems()));
			toKey.updateView(R.anim.turn_down);
			result = true;
		}
		return result;
	}
	/**
	 * 打开候选栏
	 */
	private static void operationOfOpen(PanelController key){
		try{
			// Hides the preview panel, then opens candidates on the key controller with page index
			// -1 so the default view is used. Any exception is reported to ErrorLog and not
			// rethrown.
			InputState.clearRepeatState();
			MainService service = key.getService();
			KeyController actionController = service.keyController;
			PreviewController candidateList = service.previewController;
			candidateList.setPanelVisibility(8);
			candidateList.updateView();
			operationOfOpen(actionController,-1);
		}catch( Exception e ){
			ErrorLog.report(e);
		}
	}
	
	public static void operationOfOpen(PanelController key ,int pageIndex){
		MainService service = key.getService();
		ChineseComposer inputContext = service.chineseComposer;
		// Candidates are queried while Chinese is being composed; otherwise associations are
		// opened instead.
		if( inputContext.isComposing()){
			operationOfOpenCandidate(key,inputContext,pageIndex);
		}else{
			operationOfOpenAssociate(service,key, pageIndex);
		}
	}
	
	/**
	 * 打开或者收起联想
	 */
	private static void operationOfOpenAssociate(MainService service ,PanelController key, final int pageIndex){ 
		// When the last record is an English entry, that English association is cleared; otherwise
		// the candidate engine is reset. In either case the more-action is opened next.
		if( InputState.getRecord() instanceof EnglishEntry )
			AssociateEngine.clearAssociation(service.englishComposer);			//  有英文输入时清除联想
		else
			CandidateEngine.reset();
		operationOfMore(key,pageIndex);
	}
	
	
	static void operationOfMore(PanelController key,int pageIndex){
		ButtonAction moreAction = key.createMoreAction();
		// With no more-action available, the current action is simply reset. Otherwise the new
		// action is installed and its items recorded. Page index -1 selects the default
		// updateView; any other value opens that page.
		if( moreAction == null )
			key.getAction().reset();
		else{
			key.setAction(moreAction);
			InputState.setRecord(Records.of(key.getAction().getItems()));
			if( pageIndex == -1 )
				key.updateView();
			else
				key.updateView(pageIndex);
		}
	}

	private static void operationOfOpenCandidate(PanelController key,ChineseComposer inputContext, int pageIndex){
		// The query delivers its result to OpenCandidateCallback, which keeps the target panel and
		// page index for when the candidates are shown.
		OpenCandidateCallback handler = new OpenCandidateCallback(key,pageIndex);
		CandidateEngine.query(inputContext, handler); 
	}

}
