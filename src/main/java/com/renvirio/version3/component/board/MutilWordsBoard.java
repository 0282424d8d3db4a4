package com.renvirio.version3.component.board;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;

/**
 * The key matrix comes only from the constructor. initBoard returns null, so nothing is built
 * here.
 */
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
        return 10;
    }

}
