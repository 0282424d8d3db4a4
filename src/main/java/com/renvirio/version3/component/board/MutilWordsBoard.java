/*
 * Wraps a caller-supplied key matrix as a board; the matrix is set in the constructor, so
 * initBoard has nothing to build and returns null.
 */
package com.renvirio.version3.component.board;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;

public class MutilWordsBoard extends Board
{

    public MutilWordsBoard(PanelHandlerCore panelHandlerCore, KeyButton[][] keyButtons)
    {
        super(panelHandlerCore);
        setKeyButtons(keyButtons);
    }

    @Override
    protected KeyButton[][] initBoard()
    {
        return null;
    }

    @Override
    protected void initConfig()
    {

    }

    @Override
    public int getBoardType()
    {
        return IMEBoardFactory.多行候选词键盘;
    }

}
