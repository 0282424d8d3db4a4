/*
 * Key built from a SymbolStructure whose text is both its label and its output. A normal tap
 * commits and sends that text, then closes the board. Press-down shows a popup, and release on a
 * candidate board adds the symbol there. Side drags turn pages with an animation.
 */
package com.ixtato.component.button;

import android.graphics.Paint;

import com.renvirio.version3.R;
import com.ixtato.component.board.CandidateBoard;
import com.ixtato.component.context.ButtonContext;
import com.ixtato.component.panel.KeyPanel;
import com.ixtato.util.ButtonActions;
import com.ixtato.util.PopupActions;
import com.ixtato.util.TextRenderer;
import com.ixtato.setting.display.BackgroundItem;
import com.ixtato.structure.SymbolStructure;

/**
 * 符号键的键位
 */

public class SymbolButton extends SimpleButton
{
    /** 符号键的结构 */
    SymbolStructure symbolStructure;

    public SymbolButton(SymbolStructure structure)
    {
        // Name and info both come from the structure's text, and the action type is fixed at 5101
        // for every symbol key.
        super(structure.text, structure.text, 5101);
        symbolStructure = structure;
    }

    /**
     * 获得符号结构
     */
    public SymbolStructure getSymbolStructure()
    {
        return symbolStructure;
    }

    /**
     * 按下了
     */
    protected void actionForNormal(ButtonContext context)
    {
        // The inherited commit runs before sendText, and the board is closed only after both.
        super.actionForNormal(context);
        ButtonActions.sendText(context, this.getKeyInfo());
        popBoard(context); // 关闭面板
    }

    /**
     * 按下键位 关闭面板，然后完成输出。
     * 
     * @param context
     *            当前上下文内容
     */
    protected void popBoard(ButtonContext context)
    {
        // A shown CandidateBoard stays open; otherwise both the context's board and CandidateBoard
        // are closed.
        if (!(context.getShownBoard() instanceof CandidateBoard))
        {// 如果面板不是候选面板
            context.closeBoard();
            CandidateBoard.close();
        }
    }

    /**
     * 逐个刷新键
     * 
     * @param context
     *            上下文
     * @param fillColor
     *            填充颜色
     * @param lineShadow
     *            文字颜色
     * @param rect
     *            扣住的空间
     */
    public void drawButton(ButtonContext context, int fillColor, int lineShadow, int[] rect)
    {
        KeyPanel panel = context.panel;
        Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        sPaint.setColor(fillColor);
        // 绘制底色
        this.fillColor(context, rect, sPaint);

        // 画上图
        sPaint.setColor(lineShadow);
        FillPicture(context, rect, sPaint);

        // 画上文字
        TextRenderer.drawTextCentered(this.getKeyInfo(), TextRenderer.getRect(rect, getZoomRate()), panel, sPaint);
    }

    public BackgroundItem getButtonBackgroundItem() // 重写函数，获得背景
    {
        return BackgroundItem.SYMBOL_KEY;
    }

    /**
     * 按下触发，显示气泡
     */
    protected void actionForDown(ButtonContext context)
    {
        PopupActions.showPopup(context.getInputState(), PopupActions.createPopup(context, this));
    }

    protected void actionForUp(ButtonContext context)
    {
        // Acts only when the context's board is a CandidateBoard; on any other board, releasing
        // does nothing.
        if (context.getBoard() instanceof CandidateBoard)
        {// 如果是候选区域的符号按钮键位列表的话
            CandidateBoard cBoard = ((CandidateBoard) context.getBoard());
            cBoard.addSymbol(this.symbolStructure);
            // After the symbol is added, the board is dismissed and then refreshed so the new
            // symbol shows.
            context.dismissBoard();
            context.refreshBoard();
        }
    }

    protected void actionForRight(ButtonContext context)
    {
    	// A right drag turns to page -2 and a left drag to page -3, both with the same animation.
    	context.turnPage(-2);
    	context.startAnimation(R.anim.turn_down);
    }

    protected void actionForLeft(ButtonContext context)
    {
    	context.turnPage(-3);
    	context.startAnimation(R.anim.turn_down);
    }

}
