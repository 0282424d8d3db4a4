/*
 * Assembles a wider Chinese board whose first four rows each hold eleven keys, mixed from the
 * parent Chinese board and a fresh, unpositioned number key set; the fifth row is taken unchanged
 * from the parent. The rows are then positioned with the inherited layout passes.
 */
package com.renvirio.version3.component.board;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.PanelHandlerCore;

public class HorizontalChineseBoard extends ChineseBoard
{

    public HorizontalChineseBoard( PanelHandlerCore panelHandlerCore)
    {
        super( panelHandlerCore);
    }

    @Override
    protected KeyButton[][] initBoard()
    {

        KeyButton[][] numberBoard = new NumberBoard(panelHandlerCore).initKeys();
        KeyButton[][] superChineseBoard = super.initBoard();

        final KeyButton[][] keyButtons = new KeyButton[5][];
        Order[][] orders ;
        // order1 is reused for rows 0 to 2, so its Order objects are shared; setLine is called
        // just before each ReOrder to point them at the current row.
        Order[] order1 ={  new Order(0, 4, superChineseBoard),
                new Order(2, 3, numberBoard),
                new Order(3, 4, superChineseBoard)
        };

        orders =new Order[][]{
                order1,
                order1,
                order1,
                {  new Order(0, 4, superChineseBoard),
                new Order(1, 3, numberBoard),
                new Order(3, 4, superChineseBoard)
                }

        };

        // Each Order writes into the row starting at currentIndex, and the index then advances by
        // that Order's count.
        int currentIndex = 0;
        for (int l = 0; l < 4; ++l)
        {
            keyButtons[l] = new KeyButton[11];
            Order[] orderArray = orders[l];
            currentIndex = 0;
            for (int i = 0; i < orderArray.length; ++i)
            {
                orderArray[i].setLine(l);
                orderArray[i].ReOrder(keyButtons[l], currentIndex);
                currentIndex += orderArray[i].getCount();
            }
        }
        keyButtons[4] = superChineseBoard[4];
        initPositionAverage(keyButtons);
        initPositionTheBottomLine(keyButtons);
        return keyButtons;
    }
}
