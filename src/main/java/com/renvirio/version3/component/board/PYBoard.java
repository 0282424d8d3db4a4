/*
 * Pinyin board with no layout or configuration of its own: it only draws the key rows that were
 * set on it, each key by its chosen state, and reports the pinyin board type.
 */
package com.renvirio.version3.component.board;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;

/**
 * 拼音键盘
 */
public class PYBoard extends Board {
    public PYBoard(PanelHandlerCore panelHandlerCore) {
        super(panelHandlerCore);
    }

    @Override
    protected KeyButton[][] initBoard() {
        return null;
    }

    @Override
    protected void initConfig() {

    }

    @Override
    public void drawWords() {
        KeyButton[][] keyButtons = getKeyButtons();
        for (KeyButton[] line : keyButtons) {
            // Null rows are skipped, but a null key inside a row would throw.
            if (line != null) {
                for (KeyButton key : line) {
                    key.drawByIsChoiced(panelHandlerCore);
                }
            }
        }
    }

    @Override
    public int getBoardType() {
        return IMEBoardFactory.拼音键盘;
    }
}
