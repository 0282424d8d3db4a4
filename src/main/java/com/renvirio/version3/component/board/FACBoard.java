/*
 * Builds a one-row switcher strip of seven FACButtons, each given an equal slice of the
 * 3628800-unit width and the full height. The row is built once and kept in a static field shared
 * by all instances, so initBoard returns the same array every time.
 */
package com.renvirio.version3.component.board;

import android.support.annotation.NonNull;

import com.renvirio.version3.component.button.FACButton;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.provider.ErrorReportProvider;

public class FACBoard extends Board
{
    /**
     * Shared cache of the one-row matrix; it stays null until getFacLine first succeeds.
     */
    static KeyButton[][] line = null;

    public FACBoard(PanelHandlerCore panelHandlerCore)
    {
        super(panelHandlerCore);
    }

    @Override
    protected KeyButton[][] initBoard()
    {

      return   getFacLine();
    }


    @Override
    protected void initConfig()
    {


    }

    @NonNull
    private KeyButton[][] getFacLine()
    {
        try {
            if (line == null) {
                KeyButton[] keyButtons = new KeyButton[]{
                        new FACButton("logo", "", -2, 3001),
                        new FACButton("chinese", "", 4000),
                        new FACButton("english", "", 4001),
                        new FACButton("symbol", "", 4002),
                        new FACButton("smile", "", 4005),
                        new FACButton("emoji", "", -2, 3013),
                        new FACButton("closeBoardButton", "", -2, 3000),
                };

                double x1 = 0;
                double x2 = 0;
                // 3628800 / 7 = 518400 units per button, so button i spans i × 518400 to (i + 1) ×
                // 518400, and the last one ends at the right edge.
                double unit = (3628800.0 / (keyButtons.length * 1f));
                for (int i = 0; i < keyButtons.length; ++i) {
                    x2 = unit * (i + 1);
                    keyButtons[i].setPosition(x1, 0, x2, 3628800);
                    x1 = x2;
                }

                line = new KeyButton[][]{keyButtons};

            }
        }

            catch(Exception e)

            {
                ErrorReportProvider.report(e);
            }
            // If construction threw, the error has been reported and the cache, still null, is
            // returned.
            return line;
    }


    @Override
    public int getBoardType()
    {
        return IMEBoardFactory.键盘切换键键盘;
    }
}
