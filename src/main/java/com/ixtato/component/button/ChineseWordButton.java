/*
 * Represents one pooled candidate-word key that commits a Chinese WordStructure and feeds word
 * statistics. A tap ends paragraph editing by moving the selection past the last word, commits the
 * word's delivery text, stores a snapshot in LastWordHolder and flushes it after commitWord. A
 * swipe up raises the word's frequency above the last committed word. A swipe down goes back for
 * single-character words and opens a word menu for longer ones.
 */
package com.ixtato.component.button;

import com.ixtato.component.context.ButtonContext;
import com.ixtato.config.InputCounter;
import com.ixtato.control.Messenger;
import com.ixtato.control.PinyinLogic;
import com.ixtato.core.LastWordHolder;
import com.ixtato.core.ObjectPool;
import com.ixtato.feature.stats.UsageRecorder;
import com.ixtato.feature.style.BackgroundItem;
import com.ixtato.helper.DialogHelper;
import com.ixtato.helper.TextOutput;
import com.ixtato.word.ChineseParagraph;
import com.ixtato.word.WordStructure;

public class ChineseWordButton extends WordButton
{	static ObjectPool<WordButton> wordBuffer = new ObjectPool<WordButton>(ChineseWordButton.class, 100);
	public static WordButton Obtain()
	{	return wordBuffer.obtain();
	}
	public ChineseWordButton() {}


	@Override
	public WordStructure getWordStructure()
	{	return wordStructure;
	}
	@Override
	public void setWordStructure(WordStructure ws)
	{	this.setChoiced(false);
		wordStructure = ws;
	}
	@Override
	public boolean equals(Object obj)
	{	if(obj instanceof ChineseWordButton)
		{	ChineseWordButton other = (ChineseWordButton) obj;
			// Equality rests on the word structures, so two buttons holding equal words compare
			// equal.
			return other.getWordStructure().equals(this.getWordStructure());
		}else {
			return false;
		}
	}
	@Override
	public BackgroundItem getButtonBackgroundItem()
	{	return BackgroundItem.WORD;
	}
	
	@Override
	protected void actionForDown(ButtonContext canvas)
	{	if(wordStructure.word.length() < 2 )
		{	Messenger.send(5);
			canvas.goBack();
		}else
		{	DialogHelper.show(canvas.getService(),DialogHelper.createWordMenu(canvas, this));
		}
	}
	
	@Override
	protected void actionForUp(ButtonContext canvas)
	{	WordStructure ws = this.getWordStructure();
		// Only kinds at or below zero are adjusted, and only when a last word exists; e.g. a last
		// frequency of 10 lifts a word at 4 to 11, while a word already at 12 keeps 12.
		if(ws.kind <= 0)	
		{	WordStructure lastWord = LastWordHolder.getLastWord();
			if(lastWord != null)
			{	if(ws.frequency < lastWord.frequency)
				{	ws.frequency = lastWord.frequency + 1;
				}
				LastWordHolder.updateLastWord(ws);
				Messenger.sendCount(InputCounter.count);
				UsageRecorder.recordWord(ws, null);
			}
		}
	}
	@Override
	public void touchLeave(ButtonContext canvas)
	{
	}
	@Override
	protected void actionForNormal(ButtonContext canvas)
	{	PinyinLogic pl = canvas.getService().pinyinLogic;
		++InputCounter.count;
		ChineseParagraph cp = pl.paragraph; 
		// Pointing selected at words.size() places it past the last word, matching the not-editing
		// state set next.
		cp.selected = cp.words.size();
		cp.setEditing(false);
		String  todeliver = wordStructure.getDelivery();
		TextOutput.commit(canvas.getService(), todeliver);
		// The snapshot is stored before commitWord runs and flushed only after it returns.
		LastWordHolder.setLastWord(wordStructure.snapshot());

		canvas.commitWord(wordStructure);
		LastWordHolder.flush();
	}
		
}
