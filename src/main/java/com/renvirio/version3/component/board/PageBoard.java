/*
 * Builds a one-row paging board of three operate buttons (previous, next, up) that split the full
 * width equally, and reports the candidate-paging board type.
 */
package com.renvirio.version3.component.board;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.OperateButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;

/**
 * 翻页键盘
 */
public class PageBoard extends Board {
    /**
     * Static, so every instance's initBoard overwrites the same row array, which all PageBoard
     * instances share.
     */
    private static KeyButton[] line;

    public PageBoard(PanelHandlerCore panelHandlerCore) {
        super(panelHandlerCore);
    }

    @Override
    protected KeyButton[][] initBoard() {
        line = new KeyButton[]{
                new OperateButton("previous", "", 3010),
                new OperateButton("next", "", 3009),
                new OperateButton("up", "", 3008)
        };

        // 三个按键横向均分整行
        for (int i = 0; i < line.length; i++) {
            // Each key is 1.2096E06 wide, a third of 3.6288E06; key 1 spans 1.2096E06 to
            // 2.4192E06, and every key spans the full height 0 to 3.6288E06.
            line[i].setPosition(i * 1.2096E06, 0,
                    (i + 1) * 1.2096E06, 3.6288E06);
        }
        KeyButton[][] data = new KeyButton[1][];
        data[0] = line;
        return data;
    }

    @Override
    protected void initConfig() {

    }

    @Override
    public int getBoardType() {
        return IMEBoardFactory.候选词翻页键盘;
    }
}
