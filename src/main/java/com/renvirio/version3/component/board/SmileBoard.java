/*
 * Emoticon variant of SymbolBoard: it reads the "emotion" table, builds SmileButton keys and puts
 * four keys per row instead of seven, leaving paging and layout to SymbolBoard.
 */
package com.renvirio.version3.component.board;

import android.support.annotation.NonNull;

import com.renvirio.version3.component.button.SmileButton;
import com.renvirio.version3.component.button.SymbolButton;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.structure.SymbolStructure;

/**
 * 表情键盘
 */
public class SmileBoard extends SymbolBoard {
    public SmileBoard(PanelHandlerCore panelHandlerCore) {
        super(panelHandlerCore);
    }

    @NonNull
    @Override
    protected SymbolButton getSymbolButton(SymbolStructure structure) {
        return new SmileButton(structure);
    }

    @Override
    public int getBoardType() {
        return IMEBoardFactory.笑脸符号键盘矩阵;
    }

    @Override
    protected int getRowNumToShow() {
        // With 4 keys per row, a five-row page holds 20 keys, and a four-row page with bottom line
        // holds 16.
        return 4;
    }

    @Override
    protected String getCiKuName() {
        return "emotion";
    }
}
