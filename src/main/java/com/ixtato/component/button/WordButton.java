/*
 * Candidate-word key that draws its word from a WordStructure, with a separator line before every
 * key except the first, and commits the word on a tap. Left and right drags act on InputHistory
 * when it has entries, and otherwise page through candidates through OperateButton. The paint and
 * zoom rate are static and shared by all word keys, so each draw sets them before use.
 * setWordStructure must be called before the key is drawn or tapped.
 */
package com.ixtato.component.button;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.renvirio.version3.R;
import com.ixtato.history.InputHistory;
import com.ixtato.component.context.ButtonContext;
import com.ixtato.component.panel.KeyPanel;
import com.ixtato.common.ColorPalette;
import com.ixtato.common.KeyboardCounter;
import com.ixtato.util.ButtonActions;
import com.ixtato.util.StringUtil;
import com.ixtato.util.TextRenderer;
import com.ixtato.setting.display.DisplayConstants;
import com.ixtato.structure.WordStructure;

/**
 * 单词候选区之候选单词按键类
 */

public class WordButton extends ActionButton
{
	/**
	 * One Paint shared by every word key; its stroke and colour are rewritten on each draw.
	 */
	protected static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 缩放比
	 */
	protected static float zoomRate = DisplayConstants.defaultZoom;

	/**
	 * The textColor argument is ignored: the zoom is reset and shadow 8 colours the text.
	 */
	public void drawButton(ButtonContext context, int fillColor, int textColor, int[] rect)
	{
		zoomRate = DisplayConstants.defaultZoom;
		drawWordButton(context, fillColor, ColorPalette.getShadow(8), rect);
	}

	/**
	 * 单词列表的构造方法
	 */
	public WordButton()
	{
		super("", "", 5301);
	}

	/**
	 * 绘制按下状态的字符串按钮
	 */
	protected void drawClicked(ButtonContext context, int bgColor, int textColor, int[] rect)
	{
		// Raised by 0.1 and capped at 1.0, unlike SimpleButton's cap of 0.99.
		zoomRate = DisplayConstants.defaultZoom + .1f;
		if (zoomRate > 1.0f)
			zoomRate = 1.0f;

		// The pressed fill uses palette colour 5, the same colour as the separator line.
		drawWordButton(context, ColorPalette.getColor(5), ColorPalette.getShadow(8), rect);
	}

	/*
	 * 自身的函数，用来绘制文本框本身
	 */
	protected void drawWordButton(ButtonContext context, int fillColor, int textColor, int[] rect)
	{
		// 设定几个锚点
		KeyPanel panel = context.panel;
	    int left = rect[0], top = rect[1], bottom = rect[3];
	    // 设定画笔
		paint.setStrokeWidth(2.0f);

		// 覆盖图层
		paint.setColor(fillColor);
		this.fillColor(context, rect, paint);

		paint.setColor(ColorPalette.getColor(5));// 绘制隔开线
		if (!isFirstWord())
		{ // 如果是第一个词 就不绘制隔断线
			// 找出从顶到预留来的区域
			int td = (bottom - top) >> 2;
			// 这是直线的两个顶点坐标
			int topY = top + td, bottomY = bottom - td;

			Canvas canvas = panel.getCanvas();

			canvas.drawLine(left - 1, topY, left - 1, bottomY, paint);
		}

		paint.setColor(textColor);
		FillPicture(context,rect,paint);
		TextRenderer.drawTextCentered(wordStructure.getDisplay(), TextRenderer.getRect(rect, zoomRate), panel, paint);
	}

	/**
	 * 判断是否是第一个候选单词项
	 */
	private boolean isFirstWord()
	{
		// Column 0 of the key's position marks the first candidate.
		return this.getPosition()[0]==0;
	}
	/**
	 * 返回单词列表项的属性
	 */
	public int getNormalColor()
	{
		return ColorPalette.getColor(4);
	}
	/**
	 * 返回单词结构
	 * 
	 * @return 结构类型
	 */
	public WordStructure getWordStructure()
	{
		return this.wordStructure;
	}

	/**
	 * 设置该WordButton的词库
	 * 
	 * @param wordStructure
	 *            结构本身
	 */
	public void setWordStructure(WordStructure wordStructure)
	{
		// Clears the chosen flag so a reused key does not keep its previous selection.
		this.setChoiced(false);
		this.wordStructure = wordStructure;
	}

	/**
	 * 左边拖拽拖动，支持下一页面跳转
	 */
	protected void actionForLeft(ButtonContext context)
	{
		// With a history: clear it, push the trimmed board text as its only entry, and play the
		// opening animation. With no history: go to the next page.
		if (!InputHistory.isEmpty())
			{
				// 针对非空状态
				
				// 清除历史记录
				InputHistory.clear();
				InputHistory.push(StringUtil.trim(context.getBoard().currentText()));
				// 显示切换动画
				OperateButton.operationOfOpen(context, R.anim.turn_down);
			}
		else
			{
				// 进入下一页面
				OperateButton.operationOfNext(context, context);
			}
	}

	/**
	 * 右边拖拽拖动
	 */
	protected void actionForRight(ButtonContext context)
	{
		// With a history, the board is reset; otherwise the last page is shown.
		if (!InputHistory.isEmpty())
		{
			context.getBoard().reset();
		}
		else
		{
			// 进入末页
			OperateButton.operationOfLast(context, context);
		}
	}

	/**
	 * 执行函数
	 */
	protected void actionForNormal(ButtonContext context)
	{
		// The shared counter goes up once per committed word.
		KeyboardCounter.count = KeyboardCounter.count + 1;

		String word = wordStructure.getWord();

		ButtonActions.commitText(context.getInputState(), word);
		// 刷新整个面板
		context.getInputState().board.refresh();
		// Clearing the history after the commit makes the next left or right drag page through
		// candidates.
		InputHistory.clear();
	}

	/**
	 * 当手指画出键位时
	 */
	public void touchLeave(ButtonContext context)
	{
	}

	/**
	 * Stays null until setWordStructure is called; drawing and tapping both dereference it.
	 */
	protected WordStructure wordStructure = null;
}
