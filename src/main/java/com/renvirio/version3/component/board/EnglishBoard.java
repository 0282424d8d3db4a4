/*
 * Builds and lays out a QWERTY-style letter keyboard with lower-case and upper-case variants.
 * initBoard picks the variant from a static case flag and builds it once through getKeyMatrix and
 * three positioning passes; the upper-case matrix is then relabelled by toUpCase. Positions are in
 * board units where 3628800 spans the full width or height: the first two rows are spaced in
 * tenths, the third row in tenths with a wide last key, and the bottom row in its own proportional
 * scheme. shiftCase flips the shared flag and reloads the keys, and saveKeyButtons serializes the
 * current matrix to a file named after the active case.
 */
package com.renvirio.version3.component.board;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renvirio.version3.component.button.EnglishLetterButton;
import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.LittleCenterKeyButton;
import com.renvirio.version3.component.button.OperateButton;
import com.renvirio.version3.component.button.ShiftButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.SQLPromise;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class EnglishBoard extends Board implements Serializable
{
    /**
     * Static, so the case choice is shared by every EnglishBoard instance; it decides which cache
     * initBoard returns and which file name getName produces.
     */
    private static boolean isLowerCase = true;
    /**
     * Per-case matrices, filled on first use by initBoard and then handed out as the same arrays
     * to every later caller.
     */
    private static KeyButton[][] LowCaseKeyButtons = null;
    private static KeyButton[][] UpCaseKeyButtons = null;
    /**
     * One tenth of the 3628800-unit width and one quarter of the 3628800-unit height, so ten keys
     * fill a row and four rows fill the board.
     */
    private static double WIDTH_UNIT = 362880.0, HEIGHT_UNIT = 907200.0;


    public EnglishBoard(PanelHandlerCore panelHandlerCore)
    {
        super(panelHandlerCore);
    }

    public EnglishBoard(Context context)
    {

        super(context);
    }

    @Override
    protected void initConfig()
    {

    }

    /**
     * Fixed at 3628800 / 7.25, so the bottom row's widths of 1.5, 0.75, 2.75, 0.75 and 1.5 units
     * add up exactly to the full width; the argument is ignored.
     */
    protected double getWidthUnit(KeyButton[][] keyMatrix)
    {
        return 500524.1379310345;
    }

    /**
     * Returns a new matrix of freshly constructed buttons on each call: rows of 10, 9 and 9 keys,
     * then the five-key row from getBottomLine; the positioning passes depend on this row shape.
     */
    protected KeyButton[][] getKeyMatrix()
    {

     return new KeyButton[][]{
            new KeyButton[]{

                    new EnglishLetterButton("q1", "q", -1, 5002),
                    new EnglishLetterButton("w2", "w", -1, 5002),
                    new EnglishLetterButton("e3", "e", -1, 5002),
                    new EnglishLetterButton("r4", "r", -1, 5002),
                    new EnglishLetterButton("t5", "t", -1, 5002),
                    new EnglishLetterButton("y6", "y", -1, 5002),
                    new EnglishLetterButton("u7", "u", -1, 5002),
                    new EnglishLetterButton("i8", "i", -1, 5002),
                    new EnglishLetterButton("o9", "o", -1, 5002),
                    new EnglishLetterButton("p0", "p", -1, 5002)


            },

            new KeyButton[]{


                    new EnglishLetterButton("a@", "a", -1, 5002),
                    new EnglishLetterButton("s*", "s", -1, 5002),
                    new EnglishLetterButton("d+", "d", -1, 5002),
                    new EnglishLetterButton("f-", "f", -1, 5002),
                    new EnglishLetterButton("g=", "g", -1, 5002),
                    new EnglishLetterButton("h/", "h", -1, 5002),
                    new EnglishLetterButton("j#", "j", -1, 5002),
                    new EnglishLetterButton("k(", "k", -1, 5002),
                    new EnglishLetterButton("l)", "l", -1, 5002)


            },
            new KeyButton[]{

                    new ShiftButton("shift", "", -1, 4000),
                    new EnglishLetterButton("z\'", "z", -1, 5002),
                    new EnglishLetterButton("x:", "x", -1, 5002),
                    new EnglishLetterButton("c\"", "c", -1, 5002),
                    new EnglishLetterButton("v?", "v", -1, 5002),
                    new EnglishLetterButton("b!", "b", -1, 5002),
                    new EnglishLetterButton("n~", "n", -1, 5002),
                    new EnglishLetterButton("m…", "m", -1, 5002),
                    new OperateButton("delete", "", -1, 3004)

            },
            getBottomLine()
    };
    }


    /**
     * Gives access to the inherited bottom row, since getBottomLine is overridden here.
     */
    protected KeyButton[] getSuperBottomLine()
    {
        return super.getBottomLine();
    }

    /**
     * The comma and period keys flank the space key; positions come later from
     * initPositionTheBottomLine, which expects the comma at index 1, space at 2 and period at 3.
     */
    @Override
    protected KeyButton[] getBottomLine()
    {
        LittleCenterKeyButton beforeKey = new LittleCenterKeyButton(",", ",", -1);
        LittleCenterKeyButton behindKey = new LittleCenterKeyButton(".", ".", -1);

        beforeKey.setSmallKeysIndex(2);
        behindKey.setSmallKeysIndex(3);
        return new KeyButton[]{
                new OperateButton("number", "", -1, 3011),
                beforeKey,
                new OperateButton("space", "", -1, 3002),
                behindKey,
                new OperateButton("enter", "", -1, 3003),
        };
    }


    @Override
    public int getBoardType()
    {
        return IMEBoardFactory.英文键盘矩阵;
    }

    /**
     * Lays out only the rows before the last two, that is rows 0 and 1 of the four-row matrix,
     * each row's top being line_index × HEIGHT_UNIT. Example for row 1: key 0 spans 181440 to
     * 544320, and its ninth key ends at 181440 + 9 × 362880 = 3447360.
     */
    protected void initPositionAverage(KeyButton[][] keyMatrix)
    {
        int line_length = keyMatrix.length - 2;
        for (int line_index = 0; line_index < line_length; ++line_index)
        {
            double distance = 0;
            // the second row is shifted right by half a key
            if (line_index == 1)
            {
                distance = WIDTH_UNIT / 2;
            }
            for (int i = 0; i < keyMatrix[line_index].length; ++i)
            {
                double right = distance + ((WIDTH_UNIT) * (i + 1));
                // the last key of the other rows stretches to the right edge
                if (line_index != 1 && i == keyMatrix[line_index].length - 1)
                {
                    right = 3628800.0;
                }
                keyMatrix[line_index][i].setPosition(distance + (WIDTH_UNIT * i),
                        line_index * HEIGHT_UNIT, right,
                        HEIGHT_UNIT * (line_index + 1));
            }
        }
    }

    @NonNull
    protected KeyButton[][] initKeyMatrixAndPosition()
    {
        // Each pass writes a different row, so none overwrites another's positions.
        KeyButton[][] keyMatrix = getKeyMatrix();
        initPositionAverage(keyMatrix);
        initPositionTheLineAboveBottomLine(keyMatrix);
        initPositionTheBottomLine(keyMatrix);

        return keyMatrix;
    }

    /**
     * Every key but the last gets one tenth of the width, starting from the left edge; the last
     * key takes the rest. With nine keys, delete spans 2903040 to 3628800, two tenths wide.
     */
    protected void initPositionTheLineAboveBottomLine(KeyButton[][] keyMatrix)
    {
        KeyButton[] line_Above_Bottom_Line = keyMatrix[keyMatrix.length - 2];
        double x1 = 0, y1 = 2 * HEIGHT_UNIT,
                x2, y2 = 3 * HEIGHT_UNIT;
    for (int i = 0; i < line_Above_Bottom_Line.length - 1; ++i)
{
    x2 = x1 + 362880;
    line_Above_Bottom_Line[i].setPosition(x1, y1, x2, y2);
    x1 = x2;
}
line_Above_Bottom_Line[line_Above_Bottom_Line.length - 1].setPosition(x1, y1, 3628800.0, y2);
}

    /**
     * Expects exactly five keys, with index 4 as the last key. Example: w ≈ 500524.14 gives x1 ≈
     * 750786.2, x2 ≈ 1126179.3, x3 ≈ 2502620.7 and x4 ≈ 2878013.8; the top is 907200 × 3 = 2721600
     * and the bottom is the board edge.
     */
    protected void initPositionTheBottomLine(KeyButton[][] keyMatrix)
    {
        KeyButton[] bottomLine = keyMatrix[keyMatrix.length - 1];
        double widthUnit = getWidthUnit(keyMatrix);
        double top = getHeightUnit() * (keyMatrix.length - 1);
        double x1 = 1.5 * widthUnit + 0.0;
        bottomLine[0].setPosition(0.0, top, x1, 3628800.0);
        double smallKeyWidth = widthUnit * 0.75;
        double x2 = x1 + smallKeyWidth;
        bottomLine[1].setPosition(x1, top, x2, 3628800.0);
        double x3 = 3628800.0 - widthUnit * 2.25;
        bottomLine[2].setPosition(x2, top, x3, 3628800.0);
        double x4 = x3 + smallKeyWidth;
        bottomLine[3].setPosition(x3, top, x4, 3628800.0);
        bottomLine[bottomLine.length - 1].setPosition(x4, top, 3628800.0, 3628800.0);
    }

    @Override
    protected KeyButton[][] initBoard()
    {
        // both cases are built once and shared between instances
        try
        {
            if (isLowerCase())
            {
                if (LowCaseKeyButtons == null)
                {
                    LowCaseKeyButtons = initKeyMatrix();
                }
                return LowCaseKeyButtons;
            }
            if (UpCaseKeyButtons == null)
            {
                UpCaseKeyButtons = initKeyMatrix();
                // The newly built matrix is relabelled in place; the lower-case cache was built
                // separately, so its names stay lower case.
                UpCaseKeyButtons = toUpCase(UpCaseKeyButtons);
            }
            return UpCaseKeyButtons;
        } catch (Exception e)
        {
            ErrorReportProvider.report(e);
            return null;
        }
    }

    /**
     * Mutates the given matrix and returns it. Only EnglishLetterButton keys change: each gets an
     * upper-cased name ("q1" becomes "Q1") and key type 5003. Shift and operate keys keep theirs.
     */
    private KeyButton[][] toUpCase(KeyButton[][] keyMatrix)
    {
        for (KeyButton[] keyLine : keyMatrix)
        {
            for (KeyButton button : keyLine)
            {
                if (button instanceof EnglishLetterButton)
                {
                    button.setKeyName(button.getKeyName().toUpperCase());
                    button.setKeyType(5003);
                }
            }
        }
        return keyMatrix;
    }

    @Override
    public void saveKeyButtons()
    {
        // The inherited save runs first, then the current matrix is written to the database
        // directory under getName, so the file used depends on the case active at call time.
        super.saveKeyButtons();
        File file=new File(SQLPromise.getDataBasePath(getContext()),getName());
            ser(getKeyButtons(),file );
    }

    /**
     * Removes only the file for the active case; the other case's file is kept.
     */
    public void deleteLocalBoard()
    {
        String dataBasePath = SQLPromise.getDataBasePath(getContext());
        new File(dataBasePath, getName()).delete();
    }

    public String getName()
    {
        return isLowerCase()
                ? "lowCase" + "EnglishBoard"
                : "UpCase" + "EnglishBoard";
    }

    /**
     * Always builds a new positioned matrix; caching happens in initBoard.
     */
    protected KeyButton[][] initKeyMatrix()
    {
        KeyButton[][] keyButtons = null;
        if (keyButtons == null)
        {
            keyButtons = initKeyMatrixAndPosition();
        }
        return keyButtons;
    }




    /**
     * Reads back a matrix written by ser; an IO or class-lookup failure prints the stack trace and
     * yields null.
     */
    protected KeyButton[][] dser(File file)
    {
        try (FileInputStream fileInputStream = new FileInputStream(file);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream))
        {
            KeyButton[][] result = (KeyButton[][]) objectInputStream.readObject();

            return result;

        } catch (IOException e)
        {
            e.printStackTrace();

        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    public void ser(KeyButton[][] keyButtons, File file)
    {
        // Opening the output stream creates or truncates the file; write failures are reported,
        // not thrown.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
             ObjectOutputStream objectInputStream = new ObjectOutputStream(fileOutputStream))
        {
            objectInputStream.writeObject(keyButtons);

        } catch (IOException e)
        {
            ErrorReportProvider.report(e);
        }
    }

    public boolean isLowerCase()
    {
        return isLowerCase;
    }

    public void shiftCase()
    {
        // The flag must flip before initBoard runs, since initBoard picks the cache from it.
        isLowerCase = !isLowerCase;
        setKeyButtons(initBoard());
    }

    @Override
    public boolean respondToBeReplace(int i)
    {
        // -1 toggles between lower and upper case
        if (i == -1)
        {
            shiftCase();
            return true;
        }
        return super.respondToBeReplace(i);
    }

    /**
     * Read by initPositionTheBottomLine for the bottom row's top edge.
     */
    protected double getHeightUnit()
    {
        return HEIGHT_UNIT;
    }

}
