/*
 * Handwriting board whose buttons depend on the handler it is built for: a FACPanelHandler gets
 * one large button, a KeyPanelHandler gets four smaller ones. One static ShaperHandler is created
 * on the first construction and is handed whichever of the two handlers the board is built for. It
 * is cleared when super.respondToBeReplace returns false, so the next construction creates a new
 * one. Before its own buttons, the board draws the background and then the keys of the parent
 * board passed in.
 */
package com.renvirio.version3.component.board;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.component.button.ShapedButton;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.handler.FACPanelHandler;
import com.renvirio.version3.handler.KeyPanelHandler;
import com.renvirio.version3.handler.ShaperHandler;
import com.renvirio.version3.information.IMEBoardFactory;

/**
 * 手写板
 */

public class ShapedBoard extends Board {
    /**
     * Shared by all instances; a second construction reuses it and only sets the handler of the
     * matching type.
     */
    public static ShaperHandler shaperHandler;

    public ShapedBoard(PanelHandlerCore panelHandlerCore) {
        super(panelHandlerCore);

        if (shaperHandler == null) {
            shaperHandler = new ShaperHandler();
        }

        // If the handler is of neither type, no buttons are set here and the ShaperHandler gets no
        // handler.
        if (panelHandlerCore instanceof FACPanelHandler) {
            this.setKeyButtons(getShapedButtonForFacPanel());
            shaperHandler.setFacPanelHandler((FACPanelHandler) panelHandlerCore);
        } else if (panelHandlerCore instanceof KeyPanelHandler) {
            this.setKeyButtons(getShapedButtonsForKeyPanel());
            shaperHandler.setKeyPanelHandler((KeyPanelHandler) panelHandlerCore);
        }
    }


    @Override
    protected KeyButton[][] initBoard() {
        return null;
    }

    /**
     * 获取用在大键盘上的书写板
     */
    public static ShapedButton[][] getShapedButtonForFacPanel() {
        // A single button covering most of the panel, inset by 181440 on the left and 362880 at
        // the top.
        ShapedButton button = new ShapedButton("up", "", -1, 7004);
        button.setPosition(181440, 362880, 3.44736E06, 3.26592E06);
        ShapedButton[][] result = new ShapedButton[][]{
                new ShapedButton[]{
                        button
                }
        };
        return result;
    }

    /**
     * 获取小键盘书写板
     */
    private static ShapedButton[][] getShapedButtonsForKeyPanel() {
        ShapedButton[] buttons = new ShapedButton[]{
                new ShapedButton("previous", "", -1, 7001),
                new ShapedButton("next", "", -1, 7002),
                new ShapedButton("down", "", -1, 7003),
                new ShapedButton("choice", "", -1, 7005)
        };

        //设置位置
        double bottom = 3.6288E06 - 3.5F * 362880.0;

        buttons[0].setPosition(181440, 181440, 725760, bottom);
        buttons[1].setPosition(2.90304E06, 181440, 3.44736E06, bottom);
        // The down button starts at 3.6288E06 - 3 * 362880 = 2540160, just below the other
        // buttons, and ends at 3.44736E06.
        buttons[2].setPosition(181440, 3.6288E06 - 3.0F * 362880.0,
                3.44736E06, 3.44736E06);
        buttons[3].setPosition(1.08864E06, 181440, 2.54016E06, 2.17728E06);

        ShapedButton[][] result = new ShapedButton[][]{
                buttons
        };
        return result;
    }

    @Override
    protected void initConfig() {

    }

    /**
     * 先绘制背景，再绘制上级键盘的按键
     *
     * @param board 书写板的上级键盘面板
     */
    @Override
    public void beforeDrawKeyButton(Board board) {
        panelHandlerCore.drawBackground();
        board.drawKeyButton();
    }

    @Override
    public boolean respondToBeReplace(int returnCode) {
        boolean able = super.respondToBeReplace(returnCode);
        if (!able) {
            // Clears the shared handler so the next ShapedBoard constructor builds a new one.
            shaperHandler = null;
        }
        return able;
    }

    @Override
    public int getBoardType() {
        return IMEBoardFactory.变形键盘;
    }
}
