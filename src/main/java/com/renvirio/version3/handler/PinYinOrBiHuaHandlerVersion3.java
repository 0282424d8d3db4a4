/*
 * Extends the library's PinYinOrBiHuaHandler with the app's MainService. It queues candidate
 * lookups on a shared executor, lays out the current syllables as a single row of buttons on the
 * PY panel, and copies its vectors as myPinYinOrBiHuaVectors. Each lookup path increments
 * ControlInfoCenter.ThreadID. The queued command reads the id when it runs, not when it is
 * submitted. The service must be set before any lookup or display, since both go through it.
 */
package com.renvirio.version3.handler;

import com.renvirio.lib.base.IPinyinOrBiHua;
import com.renvirio.lib.main.PinYinOrBiHuaHandler;
import com.renvirio.lib.main.PinYinOrBiHuaVectors;
import com.renvirio.version3.MainService;
import com.renvirio.version3.buffer.ExecutorBuffer;
import com.renvirio.version3.component.board.PYBoard;
import com.renvirio.version3.component.button.ChinesePinYinButton;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.ciku.SQLChineseManager;
import com.renvirio.version3.sql.ciku.SQLCikuSeter;
import com.renvirio.version3.structure.WordStructure;

import java.util.Vector;

public class PinYinOrBiHuaHandlerVersion3 extends PinYinOrBiHuaHandler
{

	/**
	 * Executor task: it locks the FAC panel handler before fetching words, and reports any
	 * exception instead of letting it escape on the pool thread.
	 */
	Runnable command = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				
				getService().getFACPanelHandler().lock();
				SQLChineseManager.getSomeWords(PinYinOrBiHuaHandlerVersion3.this, ControlInfoCenter.ThreadID);
			} catch (Exception e)
			{
				ErrorReportProvider.report(e);
			}

		}
	};

	public PinYinOrBiHuaHandlerVersion3(MainService service)
	{
		// Starts with empty vectors of the app subclass, just as clearInputInfo replaces them.
		super(new 	myPinYinOrBiHuaVectors());
		setService(service);
	}

	@Override
	public void clearInputInfo() {
		this.setPinYinOrBiHuaVectors(new myPinYinOrBiHuaVectors());
	}

	public static KeyButton[] getPYButtons(PinYinOrBiHuaVectors vectors)
	{
		Vector<IPinyinOrBiHua> v = vectors.getPYVectoersClone();
		int num = v.size();
		float[] widths = new float[num];
		String[] strs = new String[num];
		float totalWidth = 0;
		// Syllables longer than 3 characters get their length plus 2 character widths; shorter
		// ones get a fixed 6. Example: "zhuang" gets 8 widths and "ni" gets 6, each multiplied by
		// fontWidthEnglish.
		for (int i = 0; i < num; i++)
		{
			strs[i] = v.get(i).toString();
			int length = strs[i].length();
			if (length > 3)
				length += 2;
			else length = 6;
			widths[i] = (float) (length * InformationCenter.fontWidthEnglish);
			totalWidth += widths[i];
		}
		double curX = 0, totalWidthD = totalWidth; // totalWidthD是double类型
		KeyButton btns[] = null;
		boolean isNotFull = false;
		// A row narrower than the candidate area gets one extra filler button. The scaling base
		// then becomes candidateWidth plus 3 character widths, instead of the row's own width.
		if (totalWidth < InformationCenter.candidateWidth)
		{
			btns = new KeyButton[num+1];
			totalWidthD = InformationCenter.candidateWidth;
			totalWidthD += InformationCenter.fontWidthEnglish * 3; //留白
		}else
			{
				btns = new KeyButton[num];
			}
		for (int i = 0; i < num; i++)
		{
			// Positions are scaled by 3.6288E06 / totalWidthD, so a full row ends exactly at
			// 3.6288E06, the same value used as the button height.
			final double x = curX * 3.6288E06 / totalWidthD;
			double width = widths[i];
			KeyButton btn = ChinesePinYinButton.Obtain(); 
      	    btn.setKeyInfo(strs[i]);
			btn.setPosition(x, 0,
					x + width * 3.6288E06 / totalWidthD,
					3.6288E06);
			curX += widths[i];
			btns[i] = btn;
		}
		// A valid index marks that syllable as chosen, and isNotFull records it. When there is no
		// valid index, the filler button is the chosen one.
		if(vectors.getIndex()>=0&&vectors.getIndex()<v.size())
		{
			btns[vectors.getIndex()].setChoiced(true);
			isNotFull=true;
		}
		if (btns.length>num) {
			final double x = curX * 3.6288E06 / totalWidthD;
			// Example: widths 60 and 40, candidateWidth 200, font width 10 give a base of 230. The
			// filler starts at 100 and is 130 wide, so it ends at the full 3.6288E06.
			double width =  (totalWidthD-totalWidth);
			KeyButton btn = ChinesePinYinButton.Obtain();
      	    btn.setKeyInfo("");
			btn.setPosition(x, 0,
					x + width * 3.6288E06 / totalWidthD,
					3.6288E06);
			if(!isNotFull)btn.setChoiced(true);
			else btn.setChoiced(false);
			btns[num] = btn;
			
		}
		return btns;
	}

	public void getAssociateWordWithoutMutilThread(WordStructure down)
	{
		// The id is pre-incremented, so this lookup uses the new value; it runs on the calling
		// thread.
		SQLChineseManager.getSomeAssociateWord(down.getShowWord(), this, ++ControlInfoCenter.ThreadID);
	}

	public MainService getService()
	{
		return service;
	}

	public void setService(MainService service)
	{
		this.service = service;
	}

	private MainService service;

	@Override
	public void putSomeWordsToPool()
	{
		try
		{
			if (!isHavePYs())
				return;
			// The id is bumped before the task is queued, and the syllables are shown at once
			// without waiting for the lookup.
			ControlInfoCenter.ThreadID++;
			ExecutorBuffer.WORDTHREADPOOL_EXECUTOR.execute(command);
			showPingYing();
		} catch (Exception e)
		{
			ErrorReportProvider.report(e);
		}

	}
	public void getSomeWordsToPoolWithoutMutilThread()
	{
		
			if (!isHavePYs())
				return;
			// Same steps as putSomeWordsToPool, but the lookup runs on the caller's thread before
			// the syllables are shown.
			getService().getFACPanelHandler().lock();
			SQLChineseManager.getSomeWords(this, ++ControlInfoCenter.ThreadID);
			showPingYing();

	}
	
	private void showPingYing()
	{
		PYPanelHandler pyHandler = service.getPyPanelHandler();
		// The cast assumes the pinyin panel's upper board is a PYBoard. If there is none, a board
		// is created and pushed once, and later calls reuse it.
		PYBoard pyBoard = (PYBoard)pyHandler.getUpBoard();
		if (pyBoard == null){pyBoard = new PYBoard(pyHandler);
		pyHandler.pushBoard(pyBoard);
		}
		pyBoard.setKeyButtons(new KeyButton[][]
		{ getPYButtons(this.getPinYinOrBiHuaVectors()) });

		pyHandler.drawWordsAndInvalidate();
		service.isShowPingYingWindow(true);

	}

	@Override
	protected boolean isUsingShengYunLianHua() {
		return SQLCikuSeter.isUsingShengYunLianHua;
	}

	@Override
	public PinYinOrBiHuaVectors getPyVectorsClone() {
		// Returns a separate vectors object of the app subclass, built with the copy constructor.
		return new myPinYinOrBiHuaVectors(this.getPinYinOrBiHuaVectors());
	}
	

}
