/*
 * Provides the numeric keypad: four rows of digits, symbols and operate keys, with two narrow
 * columns on the left and four wider ones to the right. initKeys builds fresh unpositioned
 * buttons, while initBoard positions them once and caches the result in a static field shared by
 * all instances. open switches the main board back in through the FAC panel handler, pushes a new
 * NumberBoard and asks the GUI handler to redraw.
 */
package com.renvirio.version3.component.board;

import android.support.annotation.NonNull;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.OperateButton;
import com.renvirio.version3.component.button.SimpleButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.handler.GUIHandler;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.theme.ThemePictureItem;

public class NumberBoard extends Board
{
    /**
     * Positioned matrix cached across instances; once it is set, initBoard returns it unchanged,
     * so edits to initKeys only show when the cache is empty.
     */
    static KeyButton[][] numberKeys = null;

    public NumberBoard(PanelHandlerCore panelHandlerCore)
    {
        super(panelHandlerCore);
    }

    public static void open(PanelHandlerCore panelHandlerCore)
    {

        // The three steps run in this order; if one throws, the error is reported and the
        // remaining steps are skipped.
        try
        {

            panelHandlerCore.getService().getFACPanelHandler().shiftToMainBoard();
            panelHandlerCore.pushBoard(new NumberBoard(panelHandlerCore));
            GUIHandler.sendMessage(GUIHandler.重绘键盘);
        } catch (Exception e)
        {

            ErrorReportProvider.report(e);
        }
    }

    @Override
    protected KeyButton[][] initBoard()
    {
        if (numberKeys == null) {
            KeyButton[][] keyButtons = initKeys();
            // The two side columns take 518400 each, and the four remaining columns share the
            // rest: (3628800 − 1036800) / 4 = 648000.
            double leftAndRight = 518400.0;
            double centerUnit = (3628800.0 - leftAndRight * 2) / 4;
            double left = 0, top = 0, right = 0, bottom = 0;
            int k = 0;
            int l;
            for (l = 0; l < keyButtons.length - 1; ++l)
            {
                for (int i = 0; i < keyButtons[l].length; ++i)
                {
                    // Rows 0 to 2 have six keys: columns 0 and 1 span 0–518400 and 518400–1036800,
                    // and columns 2 to 5 start at 1036800 + 648000 × (i − 2), so column 5 ends
                    // exactly at 3628800.
                    if (i < 2)
                    {
                        left = leftAndRight * i;
                        right = left + leftAndRight;
                    } else
                    {
                        left = leftAndRight * 2 + centerUnit * (i - 2);
                        right = left + centerUnit;
                    }
                    // Each row is 907200 tall, a quarter of the board.
                    top = 907200.0 * l;
                    bottom = top + 907200.0;
                    if (i - 1 == keyButtons[l].length)
                        right = 3628800.0;
                    keyButtons[l][i].setPosition(left, top, right, bottom);
                }
            }

            // the last row: its first key is two side units wide
            for (k = 0; k < keyButtons[l].length; ++k)
            {
                // Key 0 spans 0–1036800; keys 1 to 4 start at 1036800 + 648000 × (k − 1), so key 4
                // ends at 3628800.
                if (k < 1)
                {
                    left = leftAndRight * k;
                    right = left + leftAndRight * 2;
                } else
                {
                    left = leftAndRight * 2 + centerUnit * (k - 1);
                    right = left + centerUnit;
                }
                // l still holds the last row's index from the previous loop (3 for four rows), so
                // this row's top is 2721600.
                top = 907200.0 * l;
                bottom = top + 907200.0;
                if (k - 1 == keyButtons[l].length)
                    right = 3628800.0;
                keyButtons[l][k].setPosition(left, top, right, bottom);
            }
            numberKeys = keyButtons;

        }
        return numberKeys;
    }


    @Override
    protected void initConfig()
    {

    }

    @NonNull
    public KeyButton[][] initKeys()
    {
        OperateButton enterNumber = new OperateButton("enter", "", -1, 3003);
        OperateButton returnButton = new OperateButton("return", "", 3012);
        OperateButton deleteNumber = new OperateButton("delete", "", -1, 3004);
        OperateButton spaceNumber = new OperateButton("space", "", -1, 3002);

        OperateButton[] superSpecialButton = new OperateButton[]{

                returnButton,

                enterNumber,

                deleteNumber,

                spaceNumber
        };

        for (OperateButton superSpecialButton1 : superSpecialButton)
        {
            superSpecialButton1.setSelfDefineBackGround(ThemePictureItem.NUMBER_BOARD_OPERATE_BACKGROUND);
        }

        // Rows of 6, 6, 6 and 5 keys; the layout loops in initBoard assume exactly this shape.
        return new KeyButton[][]{
                new KeyButton[]{
                        new SimpleButton("@", "@", 10, 5101),
                        new SimpleButton("+", "+", 10, 5101),
                        new SimpleButton("1", "1", 10, 5102),
                        new SimpleButton("2", "2", 10, 5102),
                        new SimpleButton("3", "3", 10, 5102),
                        new SimpleButton("=", "=", 10, 5101),

                },

                new KeyButton[]{
                        new SimpleButton(":", ":", 10, 5101),
                        new SimpleButton("-", "-", 10, 5101),
                        new SimpleButton("4", "4", 10, 5102),
                        new SimpleButton("5", "5", 10, 5102),
                        new SimpleButton("6", "6", 10, 5102),
                        spaceNumber,
                },
                new KeyButton[]{
                        new SimpleButton("%", "%", 10, 5101),
                        new SimpleButton("*", "*", 10, 5101),
                        new SimpleButton("7", "7", 10, 5102),
                        new SimpleButton("8", "8", 10, 5102),
                        new SimpleButton("9", "9", 10, 5102),
                        deleteNumber,
                },
                new KeyButton[]
                        {
                                returnButton,
                                new SimpleButton("/", "/", 10, 5101),
                                new SimpleButton("0", "0", 10, 5102),
                                new SimpleButton(".", ".", 10, 5101),
                                enterNumber,
                        }
        };
    }

    @Override
    public int getBoardType()
    {
        return IMEBoardFactory.数字键盘矩阵;
    }
}
