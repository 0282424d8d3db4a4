/*
 * Single-row digit board for the FAC panel, kept as one lazily created static instance. open
 * clears the last buffered word and the English letters, installs the board on the service's FAC
 * panel handler, draws its keys and then shifts to the main board. getBoard runs initConfig on
 * every call, which resets touch indexes. The row holds digits 1 to 9 then 0 and splits the full
 * width into ten equal keys.
 */
package com.renvirio.version3.component.board;

import android.support.annotation.NonNull;

import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.SingleLineNumberButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;

/**
 * 用于显示在fac面板上，单排的数字键盘
 */
public class SingleLineNumberBoard extends Board {

    /**
     * Created once, with the handler passed on the first call; later open calls reuse it even when
     * a different handler is passed.
     */
    static SingleLineNumberBoard board;

    public SingleLineNumberBoard(PanelHandlerCore panelHandlerCore) {
        super(panelHandlerCore);
    }

    public static void open(PanelHandlerCore panelHandlerCore){
        WordBuffer.setLastWord(null);
        panelHandlerCore.getService().getEnglishHandler().clearLetter();
        // The board is fetched through getBoard before it is set, so touch indexes are reset each
        // time the board opens.
        panelHandlerCore.getService().getFACPanelHandler().setBoard(getBoard(panelHandlerCore));
        panelHandlerCore.getService().getFACPanelHandler().drawKeyButton();
        panelHandlerCore.getService().getFACPanelHandler().shiftToMainBoard();
    }

    @NonNull
    private static SingleLineNumberBoard getBoard(PanelHandlerCore panelHandlerCore) {
        if (board == null){
            board = new SingleLineNumberBoard(panelHandlerCore);
        }
        board.initConfig();
        return board;
    }

    @Override
    protected void initConfig() {
        resetTouchIndexs();
    }

    @Override
    protected KeyButton[][] initBoard() {
        KeyButton[][] result = new KeyButton[1][];
        KeyButton[] line = new KeyButton[10];
        line[0] = new SingleLineNumberButton("1", "1", 10, 5102);
        line[1] = new SingleLineNumberButton("2", "2", 10, 5102);
        line[2] = new SingleLineNumberButton("3", "3", 10, 5102);
        line[3] = new SingleLineNumberButton("4", "4", 10, 5102);
        line[4] = new SingleLineNumberButton("5", "5", 10, 5102);
        line[5] = new SingleLineNumberButton("6", "6", 10, 5102);
        line[6] = new SingleLineNumberButton("7", "7", 10, 5102);
        line[7] = new SingleLineNumberButton("8", "8", 10, 5102);
        line[8] = new SingleLineNumberButton("9", "9", 10, 5102);
        line[9] = new SingleLineNumberButton("0", "0", 10, 5102);
        result[0] = line;

        // 3.6288E06 / 10 = 362880, so key i spans i*362880 to (i+1)*362880; the 0 key at i=9 spans
        // 3265920 to 3628800, and every key takes the full height.
        double itemWidth = 3.6288E06 / line.length;

        for (int i = 0; i < line.length; i++) {
            line[i].setPosition(i * itemWidth, 0, i * itemWidth + itemWidth, 3.6288E06);
        }
        return result;
    }

    @Override
    public int getBoardType() {
        return IMEBoardFactory.单行数字键盘;
    }


}
