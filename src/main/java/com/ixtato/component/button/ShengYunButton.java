/*
 * Decides whether a pressed key may join the current key sequence, based on its key-type group and
 * the input mode, and draws the key with a large first letter and a small second one. beTouch
 * reads the InputState held by the ButtonContext. It may add, delete or remove entries in that
 * state's history, or commit a structure, and then redraws the key unless an exception was logged.
 * The key type divided by 1000 picks the group, so 1001 falls in group 1 and 2004 in group 2.
 */
package com.ixtato.component.button;

import android.graphics.Paint;

import com.ixtato.input.InputState;
import com.ixtato.component.context.ButtonContext;
import com.ixtato.component.panel.KeyPanel;
import com.ixtato.common.CharMatcher;
import com.ixtato.common.ColorPalette;
import com.ixtato.util.ErrorLogger;
import com.ixtato.util.TextRenderer;
import com.ixtato.setting.general.Settings;
import com.ixtato.setting.display.BackgroundItem;
import com.ixtato.structure.CandidateItem;
import com.ixtato.structure.CandidateList;
import com.ixtato.structure.Structure;

/**
 * 
 * 此类为高级按键类
 * 
 */
public class ShengYunButton extends SimpleButton
{
	public ShengYunButton(String string, String info, int actionType , int width) 
	{
		super(string, info, actionType,width);
	}
	public ShengYunButton(String string, String info , int ActionType)
	{
		super(string , info , ActionType);
	}
	public String getKeyName()
	{
		// Upper-cases the inherited name, so drawButton below also shows capitals.
		return super.getKeyName().toUpperCase();
	}
	public int getNormalColor()
	{
		/* 对于特殊键使用特殊颜色进行配色 */
		int type = getKeyType() / 1000; 
		// Integer division groups key types by thousands: 2004/1000 is 2 and gets palette colour
		// 2, while 1001 or any other group gets colour 1.
		switch (type)
		{
		case 2 :
			return ColorPalette.getColor(2);
		default :
			return ColorPalette.getColor(1);
		}
	}
	public void beTouch(ButtonContext context)
	{
		try {
			// Set to false wherever the key has already been handled or is refused; the key is
			// added later only if this is still true.
			boolean shouldAdd = true;
			switch (this.getKeyType()/1000)
			{
			case 1 : // 已获居键和普通符号键位区域，这是和2区别的地方
				InputState state = context.getInputState().state;
				// An empty history accepts this key as the first of a sequence, whatever its type.
				if (state.history.size ==0)
				{
					state.addKey(this);
					shouldAdd = false;
				}
				else
				{
					// With the setting on and mode 0, 1 or 4, the key is treated as a whole
					// structure and committed at once if it matches the last candidate; otherwise
					// nothing is added.
					if (Settings.enabled && (state.mode == 0 
							|| state.mode == 1 
							|| state.mode == 4))
					{
						// 智能化口令
						Structure structure = InputState.findStructure(this.getKeyInfo().charAt(0));
						CandidateList cl = state.candidates;
						// lastElement is only read after the size check, so an empty candidate
						// list skips the commit.
						if (cl.items.size() > 0 && CharMatcher.matches(((CandidateItem) cl.items.lastElement()).structure, structure))
						{
							state.commit(structure);
							state.refresh();
							shouldAdd = false;
						}
					}
					else
					{
						// 如果有一系列按键按下，那么按下同样位置的普通字母键时就清除之前的按键
						boolean flag = false; // 是否做了清除
						// Needs more than two entries; when entry 1 has the same info as this key,
						// the last key is deleted and this one is not added.
						if (state.history.size > 2 && state.history.get(1).getKeyInfo().equals(this.getKeyInfo()))
						{
							state.deleteLast();
							flag = true;
						}
						if (!flag)
						{
							// The key type of history.get(0) decides which kinds of key may follow
							// it.
							switch (state.history.get(0).getKeyType())
							{
							case 1000 :// 前面为符号键
							case 1001 : // 前面为普通字母键(包含未拼写完成的状态)
								boolean ans = false;
								// 寻找是否有连续的汉字刺激
								if (state.mode != 1 && state.mode != 0)
								{
									// Starts empty, so if no group begins with the first typed
									// character, the loops below find nothing, ans stays false and
									// the key is refused.
									Structure array[] = {};
									char c0 = state.history.buttons[0].getKeyInfo().charAt(0);
									for (Structure group[] : CharMatcher.groups)
									{
										if (group[0].chars[0] == c0)
											{
												array = group;
												break;
											}
									}
									char c1 = this.getKeyInfo().charAt(0);
									// With one key typed, this key is accepted only if some
									// structure in that group has it as its second character.
									if (state.history.size == 1)
									{
										for (Structure structure : array)
										{
											if (structure.chars.length > 1 && structure.chars[1] == c1)
												{
													ans = true;
													break;
												}
										}
									}
									else if (state.history.size == 2)
									{
										for (Structure structure : array)
										{
											// With two keys typed, a structure must match the
											// second typed character and then this key as its
											// third.
											if (structure.chars.length > 2 && structure.chars[1] == state.history.buttons[1].getKeyInfo().charAt(0) && structure.chars[2] == c1)
											{
												ans = true;
												break;
											}
										}
										// 未发现声韵搭配,寻找声母搭配，如果有的话释放声母
										if (!ans)
										{
											// Fallback: if no three-character match exists but the
											// first key plus this key matches, history.remove()
											// drops an entry and this key is then accepted.
											for (Structure structure : array)
											{
												if (structure.chars.length > 1 && structure.chars[1] == c1)
												{
													state.history.remove();
													ans = true;
													break;
												}
											}
										}
									}
								}
								// In modes 0 and 1 the search is skipped, so ans stays false and
								// the key is not added.
								shouldAdd = ans;
								break;
							case 2001 : // 前面为韵母键
								// Only type 1001 may follow a 2001 key here; type 1000 is refused.
								if(this.getKeyType() != 1001)
								{
									shouldAdd = false;
								}
								break;
							default :
								shouldAdd = false;
							}
							if (shouldAdd)
							{
								state.addKey(this);
							}
						}
					}
				}
				break;
			case 2 :
				InputState input = context.getInputState().state;
				if (input.history.size == 0) // 如果是第一个键按下
				{
					input.addKey(this);
					shouldAdd = false;
				}
				else
				{
					// In mode 0, a group-2 key is ignored once the history is not empty.
					if (input.mode != 0)
					{
						// 如果上一个按键就是这个按键，那么就删除前一个按键
						boolean flag = false;
						// This branch needs more than one entry, while the group-1 branch above
						// needs more than two.
						if (input.history.size > 1 && input.history.get(1).getKeyInfo().equals(this.getKeyInfo()))
						{
							input.deleteLast();
							flag = true;
						}
						// A key of the same type as history.get(0) is neither deleted nor added.
						if (!flag && input.history.get(0).getKeyType() != this.getKeyType())
						{
							int control = this.getKeyType();
							// Table of allowed follow-ups. For example, after a 1001 key, a 2101
							// key is added only in mode 3 with one entry in the history; in mode 2
							// it is refused.
							switch (input.history.get(0).getKeyType())
							{
							case 1000 :
								if (!(control == 2004))
									shouldAdd = false;
								break;
							case 1001 :
								if (!((control == 2101 && input.mode == 3 && input.history.size == 1)
									|| (control == 2004 && (input.mode == 2 || input.mode == 3))))
									shouldAdd = false;
								break;
							case 2001 :
								if (!(control == 2003 || control == 2101 || control == 2102 || control == 1001))
									shouldAdd = false;
								break;
							case 2004 :
								if (!(control == 2005 && (input.mode == 2 || input.mode == 3 || input.mode == 4)))
									shouldAdd = false;
								break;
							case 2101 :
							case 2102 :
								if (!(control == 2004 && (input.mode == 3 || input.mode == 4)))
									shouldAdd = false;
								break;
							default :
								shouldAdd = false;
							}
							if (shouldAdd)
								input.addKey(this);
						}
					}
				}
			}
			// Runs for every group, including keys outside 1 and 2, so the pressed look appears
			// even when the key is refused.
			drawClicked(context);
			invalidateThreads(context);
		}catch (Exception e) {
			// Exceptions, for example charAt(0) on empty key info, are logged, and the redraw
			// below the switch is skipped.
			ErrorLogger.log(e);
		}
	}
	@Override
	public boolean isHoldFocus()
	{
		return false; // 释放焦点
	}
	public BackgroundItem getButtonBackgroundItem() // 重写函数，获得背景
	{
		return BackgroundItem.SHENG_YUN_KEY;
	}
	/**
	 * The second argument fills the background and the third colours the picture and text, the
	 * reverse of SimpleButton's parameter names; drawNormal passes the normal colour first, so it
	 * becomes the base.
	 */
	public void drawButton(ButtonContext context, int lineColor, int fillColor, int[] rect)
	{
		KeyPanel panel = context.panel;
		int left = rect[0], top = rect[1], right = rect[2], bottom = rect[3];
		Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sPaint.setColor(lineColor);
		// 绘制底色
		this.fillColor(context, rect,sPaint);
		sPaint.setColor(fillColor);
		
		// 文字
		String string = this.getKeyName().substring(0, 1);
		FillPicture(context,rect,sPaint);
		// The first character is drawn over the whole zoomed rectangle.
		TextRenderer.drawText(string, TextRenderer.getRect(rect, getZoomRate()), panel, sPaint);

		if (this.getKeyName().length() > 1)
		{
			string = this.getKeyName().substring(1, 2);
			int width = right - left;
			int height = bottom - top;
			// A rect of 0,0,100,100 becomes 45,45,90,90, placing the second character in the lower
			// right. The caller's array is changed in place.
			rect[0] = (int) (left + width * .45);
			rect[1] = (int) (top + height * .45);
			rect[2] = (int) (right - width * .1);
			rect[3] = (int) (bottom - height * .1);
			TextRenderer.drawText(string,TextRenderer.getRect(rect,getZoomRate()), panel, sPaint);
		}
	}
}
