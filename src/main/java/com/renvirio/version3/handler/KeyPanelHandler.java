/*
 * Runs the main key panel: touches in edit mode go to an EditerHandler that drags and swaps keys,
 * setStatus moves the panel between 正常状态 and 编辑状态, and delete and candidate selection consult the
 * service's PinYinOrBiHuaHandlerVersion3 and FACPanelHandler. Candidate lines come from
 * WordLineProvider and WordBuffer, and removing a word from the lexicon rebuilds the visible
 * candidate page from the buffer's current start position. The board is created from
 * IMEBoardFactory the first time getUpBoard is called, so every other method can use it without
 * setup.
 */
package com.renvirio.version3.handler;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvirio.version3.MainService;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.board.MutilWordsBoard;
import com.renvirio.version3.component.board.SingleWordsBoard;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.InputMethodProvider;
import com.renvirio.version3.provider.WordLineProvider;
import com.renvirio.version3.structure.WordStructure;

public class KeyPanelHandler extends PanelHandlerCore{

	
	
	/**
	 * Created on the first edit-mode touch or on entering edit mode, and set back to null on each
	 * touch-up, so each drag starts with a fresh editor.
	 */
	private EditerHandler editer=null;
	
	/*
	 * 获得指定页码的候选字按键
	 */
	public KeyButton[][]getWordLines(int pageNumber)
	{
		return WordLineProvider.getMultipleLine(pageNumber);
	}

	
	public KeyPanelHandler(Context context)
	{
		super(context);
		// Goes through the overridden setStatus, which returns at once if the status already
		// equals 正常状态.
		setStatus(正常状态);
	}
	
	@Override
	protected void beTouchedWhenEdit(float x, float y)
	{
		// The first touch of a drag creates the editor; while an existing editor is locked,
		// touches are ignored entirely.
		if(editer==null)editer=new EditerHandler(this);
		else 
		{
			if(editer.isLocked())
			{
				return;//lock
			}
		}

		// Only when the board reports true for this point does the editor pick up a new key;
		// moveKey then runs on every touch event, including the first.
		if(getUpBoard().freshTheLastBeTouchedIndexs(x, y))
		{
			if(getUpBoard().getTouchededIndexs()==null)return; //避免点到边界上,导致想移动按键,却移动了键盘
			editer.whenTouchNewKey(x, y);
		}
		editer.moveKey(0,x,y);
	
	}

	
	@Override
	protected void touchUpWhenEdit()
	{
		// A failed exchange is handed to whenExchangeKeyFail, a successful one hides the keys that
		// cannot be edited. In both cases the editor is dropped and the touch indexes are reset,
		// so the next drag starts clean.
		if(!editer.exchangeKeys())//交换失败时
			editer.whenExchangeKeyFail();
		else
		{
			editer.hideUneditableKeyButton();//一旦确定了不可编辑的键,就马上隐藏它们
		}
		editer=null;
		getUpBoard().resetTouchIndexs();
	}	

	public void doDelete()
	{
		MainService service=getService();
		PinYinOrBiHuaHandlerVersion3 pYHandler = service.getpYhandler();
		FACPanelHandler facHandler = service.getFACPanelHandler();
		// The SQL transaction is ended before anything is deleted. The order that follows is:
		// remove a pinyin entry if there is one; otherwise leave a single-word board; otherwise
		// delete text through InputMethodProvider.
		SQLBuffer.getTransaction().endTransaction();
		if (pYHandler.getPinYinOrBiHuaVectors().delete())
		{

			if(!pYHandler.isHavePYs())
			{
				ControlInfoCenter.ThreadID++;// 使现存线程无效
				// With no pinyin left, the whole display is reset; with some left,
				// putSomeWordsToPool starts a new candidate lookup for what remains.
				pYHandler.getService().resetAndRefreshShow();
			}else
			{
				pYHandler.putSomeWordsToPool();
			}

		} else if (!pYHandler.isHavePYs()&&facHandler.getUpBoard()instanceof SingleWordsBoard)
				{
					facHandler.shiftToMainBoard();
				
				
		} else
			InputMethodProvider.delete(getService());
	}
	

	@Override 
	public void setStatus(int status) 
	{
		
		int currentStatus=getStatus();
		// Only real transitions act: edit to normal saves the edited key layout and redraws,
		// normal to edit hides uneditable keys. Any other change is only stored by super.setStatus
		// and repainted.
		if(status==currentStatus)
			return;//如果有变化才会触发
		if(status==正常状态)
		{
			if(currentStatus==编辑状态)
			{
				//保存编辑后的键位
				getUpBoard().saveKeyButtons();
				drawKeyButton();
			}
			
		}else if(status==编辑状态)
		{
			if(currentStatus==正常状态)
			{
				if(editer==null)
					editer=new EditerHandler(this);
					// This call sits outside the null check, so it runs whether or not the editor
					// was just created.
					editer.hideUneditableKeyButton();//刚进入时先隐藏掉双击不可编辑的按键
			}
			
		}	
		super.setStatus(status);
		invalidate();
	}
	



	/**
	 * 输入字符串后调用，特定于输入法
	 * 
	 * @param word
	 *            输入的词
	 */
	@Override 
	public void doAfterInput(WordStructure word)
	{
		super.doAfterInput(word);	
		// After the parent handles the input, the top board is popped from this panel.
		popBoard();
	}
	
	
	/**
	 * * 根据候选词的位置来得到相应的字符串并且输入
	 * 
	 * @param position
	 *            词的位置
	 * @return 如果成功匹配并输入字符串即返回true,如果在PinYinVector
	 *         中还有待输入的拼音或未发现相应的位置就返回false
	 */
	public boolean inputWord(int position) {
		EnglishHandler englishHandler = getService().getEnglishHandler();
		// Pending English input takes priority: it is cleared and no word is chosen.
		if(!englishHandler.isEmpty())
		{
			englishHandler.doClear();
			return false;
		}
		PinYinOrBiHuaHandlerVersion3 pYHandler = getService().getpYhandler();
		FACPanelHandler facHandler = getService().getFACPanelHandler();
		// With no pinyin left and a single-word board showing, the key only returns to the main
		// board.
		if(!pYHandler.isHavePYs()&&facHandler.getUpBoard()instanceof SingleWordsBoard)
		{	
			facHandler.shiftToMainBoard();
			return false;
		}else{
			// The position must exist both in WordBuffer and in the first line of the FAC board.
			// The word is entered by replaying that button's touchUp on facHandler. Example:
			// position 2 with 5 words and a line of 4 buttons touches button 2; position 4 with
			// the same line returns false.
			if(WordBuffer.isWordPoolNotEmpty()// 判定是否可以输入
					&& WordBuffer.getWordsSize() > position
					&&facHandler.getUpBoard()instanceof SingleWordsBoard) // 确保按钮和WordBuffer同时有相应位置值

			{
				KeyButton[] backupButton = facHandler.getUpBoard().getLine(0);
				if (backupButton.length > position) {
					KeyButton button = backupButton[position];
					button.touchUp(facHandler);
					return true;
				}
			}
			return false;
		} 

	}

	@Override
	public void freshSet() {
		// Refreshes board info, fixes the panel height to keyPanelHeight, then forces normal
		// status.
		getThisPanel().freshBoardInfoAndStatus();		
		getThisPanel().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)InformationCenter.keyPanelHeight));
		setStatus(正常状态);
		
	
	}

	@Override
	public Board getNextWordBoard() {
		// The next word board always starts from page 0 of the candidate lines.
		return new MutilWordsBoard(this,getWordLines(0));
	}
	
	
	@Override
	public Context getContext() {
		return super.getContext();
	}

	@Override
	public boolean deleteWordFromCiku(WordStructure word) {
		PinYinOrBiHuaHandlerVersion3 pYHandler = getService().getpYhandler();
		// The word leaves the buffer and is deleted at once. If no candidates remain, the service
		// resets the display. If the buffer has finished loading, the page is rebuilt from the
		// current start position instead. This method returns true on every path.
		WordBuffer.removeWord(word);
		word.deleteSelfImmediately();
		if(WordBuffer.getWordsSize()==0)//如果没有候选字则更新
		{
			pYHandler.getService().resetAndRefreshShow();
		}else
		{
			
			if(WordBuffer.isFinishGetWords())
			{
				int position = WordBuffer.getThisStarPosition();
				getUpBoard().setKeyButtons(WordLineProvider.getMultipleLine(position));
				drawWordsAndInvalidate();
				// Example: start position 10 with 8 words on the rebuilt board gives a least page
				// number of 18.
				WordBuffer.setLeastPageNumber(position+getUpBoard().statisticsWordsSum());//统计最小页码。
			}
		}
	
		return true;
	}

	
	@Override 
	public Board getUpBoard()
	{
		if(super.getUpBoard()==null)setBoard(IMEBoardFactory.getBoard(IMEBoardFactory.双拼键盘矩阵, this));//在setBoard前就得到
		return super.getUpBoard();
	}
	
}
