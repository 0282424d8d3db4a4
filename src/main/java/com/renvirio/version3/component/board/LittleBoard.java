/*
 * Shows a 3×3 grid of keys around a centre key. The constructor places eight neighbour buttons
 * around the centre, gives each a cell the size of the centre key, and records a padded bounding
 * box in positions. Drawing clears that box in pixels, draws the centre as clicked and the rest as
 * normal, then paints the touched key again at its own pixel size near the top middle of the
 * panel. Touches that hit no key leave the last touched indexes unchanged.
 */
package com.renvirio.version3.component.board;

import android.graphics.Bitmap;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.IMEBoardFactory;
import com.renvirio.version3.information.IMEColor;
import com.renvirio.version3.provider.ErrorReportProvider;

public class LittleBoard extends Board
{

    /**
     * Padded bounding box of all keys in board units, ordered left, top, right, bottom; set by
     * initKeysPosition and read by getDrawAllRecf.
     */
    private double[] positions;
    public static final int[] SYN = new int[]{};

    public LittleBoard(PanelHandlerCore panelHandlerCore)
    {
        super(panelHandlerCore);
    }

    /**
     * others is consumed in row-major order, skipping the centre: others[0..2] fill the top row,
     * others[3] and others[4] flank the centre, and others[5..7] fill the bottom row. Fewer than
     * eight elements throws, while null entries are skipped later. The centre must already have a
     * position, because initKeysPosition reads it.
     */
    public LittleBoard(PanelHandlerCore panelHandlerCore,
                       KeyButton centerButton,
                       KeyButton[] others)
    {

        super(panelHandlerCore);
        KeyButton[][] keyButtons = new KeyButton[3][3];
        int index = 0;
        for (int l = 0; l < keyButtons.length; ++l)
        {
            for (int i = 0; i < keyButtons[l].length; ++i)
            {
                if (l != 1 || i != 1)
                {
                    keyButtons[l][i] = others[index];
                    ++index;
                }
            }
        }
        setKeyButtons(keyButtons);
        setCenterButton(centerButton);
        initKeysPosition();
    }

    public void setCenterButton(KeyButton centerButton)
    {
        getKeyButtons()[1][1] = centerButton;

    }

    /**
     * Each neighbour gets a cell the same size as the centre, offset by whole cells. Example: a
     * centre at (100, 200, 150, 260) gives the top-left key (50, 140, 100, 200) and the
     * bottom-right key (150, 260, 200, 320).
     */
    private void initKeysPosition()
    {
        KeyButton[][] keyButtons = getKeyButtons();
        double[] positionCenter = keyButtons[1][1].getPosition();
        double width = positionCenter[2] - positionCenter[0];
        double height = positionCenter[3] - positionCenter[1];
        double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        for (int l = 0; l < keyButtons.length; ++l)
        {
            for (int i = 0; i < keyButtons[l].length; ++i)
            {
                if (l != 1 || i != 1)
                {
                    if (keyButtons[l][i] == null)
                        continue;
                    x1 = positionCenter[0] + (i - 1) * width;
                    x2 = x1 + width;
                    y1 = positionCenter[1] + (l - 1) * height;
                    y2 = y1 + height;
                    keyButtons[l][i].setPosition(x1, y1, x2, y2);
                }
            }
        }

        setPositions(getKeysPosition());

    }

    /**
     * Starts left and top at Float.MAX_VALUE and right and bottom at 0, then pads the result by 10
     * units horizontally and 20 vertically on each side.
     */
    private double[] getKeysPosition()
    {
        double left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
        KeyButton[][] keyButtons = getKeyButtons();
        for (int l = 0; l < keyButtons.length; ++l)
        {
            for (int i = 0; i < keyButtons[l].length; ++i)
            {
                if (keyButtons[l][i] == null)
                    continue;
                double[] positions = keyButtons[l][i].getPosition();
                if (positions[1] < top)
                {
                    top = positions[1];
                }
                if (positions[0] < left)
                {
                    left = positions[0];
                }
                if (positions[2] > right)
                {
                    right = positions[2];
                }
                if (positions[3] > bottom)
                {
                    bottom = positions[3];
                }
            }
        }

        return new double[]{left - 10, top - 20, right + 10, bottom + 20};
    }

    @Override
    protected void initConfig()
    {

    }

    /**
     * Returns null because the keys come from the constructor instead.
     */
    @Override
    protected KeyButton[][] initBoard()
    {
        return null;
    }


    @Override
    public void beforeDrawKeyButton(Board board)
    {

    }

    @Override
    public boolean drawKeyButton()
    {
        // Any exception while drawing is reported and turned into false.
        try
        {
            drawKey();
            drawToCenter();
            return true;
        } catch (Exception e)
        {
            ErrorReportProvider.report(e);
            return false;
        }
    }

    private void drawKey()
    {
        // The padded box is cleared first, then every non-null key is redrawn over it.
        int[] recf = getDrawAllRecf(panelHandlerCore);
        panelHandlerCore.clearBackground(recf);
        KeyButton[][] keyMatrix = getKeyButtons();
        KeyButton centerButton = keyMatrix[1][1];
        for (KeyButton[] keyLine : keyMatrix)
        {
            for (KeyButton button : keyLine)
            {
                if (button ==null)
                    continue;

                if (button == centerButton)
                {
                    button.drawClicked(panelHandlerCore);
                }
                else
                {
                    button.drawNormal(panelHandlerCore);
                }

            }
        }
    }


    /**
     * Converts positions from 3628800-based board units to pixels: x adds the board's left offset
     * and scales by board width, while y scales by board height only. Example: board left 0, width
     * 1080 and positions[0] = 362880 give 108. The results are clamped to 0 and to the bitmap's
     * width and height.
     */
    protected int[] getDrawAllRecf(PanelHandlerCore panelHandlerCore)
    {
        KeyPanel thisPanel = panelHandlerCore.getThisPanel();
        int boardLeftAbsolute = (int) (thisPanel.getBoardLeft() + thisPanel.getBoardWidth() * getPositions()[0] / 3628800.0);
        int boardLeftAbsoluteTop = (int) (thisPanel.getBoardHeight() * getPositions()[1] / 3628800.0);
        int boardRightAbsolute = (int) (thisPanel.getBoardLeft() + thisPanel.getBoardWidth() * getPositions()[2] / 3628800.0);
        int boardRightAbsoluteBottom = (int) (thisPanel.getBoardHeight() * getPositions()[3] / 3628800.0);
        Bitmap background = thisPanel.getBitmap();
        if (boardLeftAbsolute <= 0)
        {
            boardLeftAbsolute = 0;
        }
        if (boardLeftAbsoluteTop <= 0)
        {
            boardLeftAbsoluteTop = 0;
        }

        if (boardRightAbsolute >= background.getWidth())
        {
            boardRightAbsolute = background.getWidth();
        }
        if (boardRightAbsoluteBottom >= background.getHeight())
        {
            boardRightAbsoluteBottom = background.getHeight();
        }
        return new int[]{boardLeftAbsolute, boardLeftAbsoluteTop, boardRightAbsolute, boardRightAbsoluteBottom};


    }

    @Override
    public int getBoardType()
    {
        return IMEBoardFactory.双拼键盘矩阵;
    }

    public double[] getPositions()
    {
        return positions;
    }

    public void setPositions(double[] positions)
    {
        this.positions = positions;
    }

    /**
     * A point that hits no key returns false without delegating, so the previously touched indexes
     * stay as they were.
     */
    @Override
    public boolean freshTheLastBeTouchedIndexs(float x, float y)
    {
        if (getBeTouchedIndexs(x, y) == null)
        {
            return false;
        }
        return super.freshTheLastBeTouchedIndexs(x, y);
    }

    public void drawLittleBoardToCenter()
    {
        drawToCenter();
    }

    /**
     * Keeps the touched key's pixel size, centres it between the board's left and right edges and
     * puts its top a quarter of the spare height down. Example: board left 0, right 1080, a key of
     * 100×80 and board height 600 give left 490 and top 130. The rectangle is cleared with the
     * keyboard background colour before the key is drawn clicked, and invalidate requests the
     * repaint.
     */
    private void drawToCenter()
    {
        KeyPanel thisPanel = panelHandlerCore.getThisPanel();
        thisPanel.getBitmap();
        int[] recf = getTouchButton().getDrawAllRecf(panelHandlerCore);
        int left = recf[0], top = recf[1], right = recf[2], bottom = recf[3];
        int width = (right - left), height = (bottom - top);
        int currentLeft = (thisPanel.getBoardRight() + thisPanel.getBoardLeft() - width) / 2;
        int currentTop = (thisPanel.getBoardHeight()- height ) / 4;
        int[] currerecf = new int[]{currentLeft, currentTop, currentLeft + width, currentTop + height};
        panelHandlerCore.clearBackground(currerecf, IMEColor.getColor(IMEColor.键盘背景色));
        getTouchButton().drawClicked(panelHandlerCore,currerecf);
        panelHandlerCore.invalidate();
    }
}
