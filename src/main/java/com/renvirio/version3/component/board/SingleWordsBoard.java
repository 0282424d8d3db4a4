/*
 * Candidate-word board that reuses one static instance: obtainBoardAndSetKeyButton gives it new
 * key rows, creating it on first use, and the board reports the single-line candidate type.
 */
package com.renvirio.version3.component.board;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;

/**
 * 复用同一个实例的单词键盘
 */
public class SingleWordsBoard extends Board {
    static SingleWordsBoard staticBoard;

    public static SingleWordsBoard obtainBoardAndSetKeyButton(PanelHandlerCore panelHandlerCore, KeyButton[][] keyButtons) {
        // While staticBoard is null, the first call on it throws NullPointerException and the
        // catch creates the instance. A NullPointerException thrown inside setKeyButtons lands
        // there as well and replaces the instance.
        try {
            // When another board is the panel's up board, the old keys are cleared before the new
            // rows are set. The instance keeps the handler it was created with, even on later
            // calls with another handler.
            if (panelHandlerCore.getUpBoard() != staticBoard) {
                staticBoard.setKeyButtons(null);
            }
            staticBoard.setKeyButtons(keyButtons);
        } catch (NullPointerException e) {
            staticBoard = new SingleWordsBoard(panelHandlerCore, keyButtons);
        }
        return staticBoard;
    }

    public SingleWordsBoard(PanelHandlerCore panelHandlerCore, KeyButton[][] keyButtons) {
        super(panelHandlerCore);
        this.setKeyButtons(keyButtons);
    }

    @Override
    public void setKeyButtons(KeyButton[][] keyButtons) {
        super.setKeyButtons(keyButtons);
    }

    @Override
    protected KeyButton[][] initBoard() {
        return null;
    }

    @Override
    protected void initConfig() {

    }

    @Override
    public int getBoardType() {
        return IMEBoardFactory.单行候选词键盘;
    }
}
