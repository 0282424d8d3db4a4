/*
 * Resizes the keyboard by dragging its edges. setOrignalPosition records the touch's offset from
 * the current edges, and each call to shape turns a move into a new rate for the direction chosen
 * by setShapingDirection. That rate is pushed into InformationCenter and applied to both panels.
 * stopShaping reads the final geometry back from the key panel, saves four rates and refreshes the
 * dependent views. Both panel handlers must be set before any of this, and a drag runs
 * setOrignalPosition, repeated shape calls, then stopShaping.
 */
package com.renvirio.version3.handler;

import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.renvirio.version3.UISetActivity;
import com.renvirio.version3.buffer.BitmapBuffer;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.sql.BoardSeter;
import com.renvirio.version3.sql.theme.SQLThemeSeter;

/**
 * 面板的代理
 * <p>
 * 改变面板的大小和高度，要先改变信息中心的位置和大小
 */
public class ShaperHandler
{

    /**
     * Time in milliseconds of the last accepted shape step. It starts at 0, so the first step
     * always passes the throttle.
     */
    private long counter = 0;
    KeyPanelHandler keyPanelHandler;
    FACPanelHandler facPanelHandler;

    /**
     * Offsets from the touch to the left and right edges, kept so the dragged edge follows the
     * finger without jumping.
     */
    private double X_L;
    private double X_R;
    private double Y_H;
    private float orignalY;

    /**
     * -1 means no direction: shape then matches no case, but it still redraws both panels.
     */
    private int ShapingDirection = -1;

    // -----------------------------------------------------------------------------------

    SQLThemeSeter seter = null;

    public void setFacPanelHandler(FACPanelHandler facPanelHandler)
    {
        this.facPanelHandler = facPanelHandler;
    }

    public void setKeyPanelHandler(KeyPanelHandler keyPanelHandler)
    {
        this.keyPanelHandler = keyPanelHandler;
        // Setting the key panel handler also builds a theme setter from its context.
        seter = new SQLThemeSeter(keyPanelHandler.getContext());
    }

    public void setOrignalPosition(MotionEvent e)
    {
        float x = e.getX();
        float y = e.getY();
        orignalY = e.getY();
        // 相对右侧
        X_R = InformationCenter.boardRight - x;
        X_L = x - InformationCenter.boardLeft;
        Y_H = InformationCenter.keyBoardHeight - y;
    }

    public void shape(MotionEvent e)
    {
        KeyPanel fACPanel = facPanelHandler.getThisPanel();
        KeyPanel keyPanel = keyPanelHandler.getThisPanel();

        // 假设新Left 、Right、 Bottom, Height
        ShapeArgument sArgument = new ShapeArgument().invoke();

        switch (getShapingDirection())
        {
            case 7001: // 左边界
                // 防止太过频繁的变换
                if (controlTheShapeInterval(50))
                    return;
                // A true result aborts this step with no change; of the four calculations, only
                // the top edge can return true.
                if (sArgument.calculateShapeArgumentForLeft(e, this))
                    return;

                // 若没有直接退出调整大小
                InformationCenter.freshSizeAccondLeftRate(sArgument.getLeftRate());
                InformationCenter.freshFontSize();
                freshBoardSizeCauseByLeftOrRightChange(fACPanel, keyPanel);

                break;
            case 7002: // 右边界
                if (controlTheShapeInterval(50))
                    return;

                if (sArgument.calculateShapeArgumentForRight(e, this))
                    return;

                InformationCenter.freshSizeAccordRightRate(sArgument.getRightRate());
                InformationCenter.freshFontSize();
                freshBoardSizeCauseByLeftOrRightChange(fACPanel, keyPanel);

                break;
            case 7003: // 下边界
                if (controlTheShapeInterval(150))
                    return;
                if (sArgument.calculateShapeArgumentForDown(e))
                    return;
                InformationCenter.freshSizeAccordBottomRate(sArgument.getBottomRate());
                InformationCenter.freshFontSize();
                freshBoardSizeCauseByHeightOrBottomChange(fACPanel, keyPanel);
                ControlInfoCenter.broadReload();

                break;
            case 7004: // 上边界
                if (controlTheShapeInterval(200))
                    return;
                if (sArgument.calculateShapeArgumentForUp(e))
                    return;
                InformationCenter.freshSizeAccordHeightRate(sArgument.getHeightRate());
                InformationCenter.freshFontSize();

                 freshBoardSizeCauseByHeightOrBottomChange(fACPanel, keyPanel);
                 ControlInfoCenter.broadReload();
                 // Only the top edge also clears cached background bitmaps and the pinyin window,
                 // then refreshes the background.
                 BitmapBuffer.clearBackgroundBuffer();
                 keyPanelHandler.getService().clearPingYingWindow();
                 keyPanelHandler.getService().freshBackground();
                break;
            default:
        }
        // The redraw runs only for steps that were not returned early.
        facPanelHandler.drawKeyButton();
        keyPanelHandler.drawKeyButton();
        facPanelHandler.invalidate();
        keyPanelHandler.invalidate();

    }

    // -------------------------------
    // |
    // |
    // |
    // |
    // ||++++++++|
    // |++++++++++| ------------------------[重《左或右》边界]
    // |++++++++++|
    // ||++++++++|
    // | |++| | |
    // -------------------------------
    public void freshBoardSizeCauseByLeftOrRightChange(KeyPanel fACPanel, KeyPanel keyPanel)
    {
        // 面板大小相对于键盘大小的小大全由信息中心来把控调整
        fACPanel.setBoardLeft((int) InformationCenter.boardLeft);
        keyPanel.setBoardLeft((int) InformationCenter.boardLeft);
        fACPanel.setBoardRight((int) InformationCenter.boardRight);
        keyPanel.setBoardRight((int) InformationCenter.boardRight);
        // Heights are copied here along with the edges, so the height path, which calls this
        // method first, gets all of them together.
        keyPanel.setBoardHeight((int) InformationCenter.keyBoardHeight);
        fACPanel.setBoardHeight((int) InformationCenter.facPanelHeight);

    }

    // -------------------------------
    // |
    // ||++++++++|
    // |++++++++++| ------------------------[面板高度]
    // |++++++++++|
    // ||++++++++| ------------------------[键盘高度]
    // | |++| | |
    // -------------------------------
    // 以下函数会自动调整面板和键盘的实际大小
    public void freshBoardSizeCauseByHeightOrBottomChange(KeyPanel fACPanel, KeyPanel keyPanel)
    {
        // After the edges are applied, the key panel's parent is resized to keyPanelHeight and the
        // FAC panel to facPanelHeight. The cast requires the parent to be a LinearLayout.
        freshBoardSizeCauseByLeftOrRightChange(fACPanel, keyPanel);

        ((LinearLayout) keyPanel.getParent())
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) InformationCenter.keyPanelHeight));

        fACPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) InformationCenter.facPanelHeight));

    }

    /**
     * 防止过于频繁的变换，最快timeFlag毫秒刷新一次
     *
     * @return 时间间隔太短返回True
     */
    public boolean controlTheShapeInterval(int timeFlag)
    {
        // Example: with timeFlag 50 and a last accepted step at 1000 ms, a call at 1030 returns
        // true; a call at 1060 returns false and sets counter to 1060. Rejected calls leave
        // counter unchanged.
        if ((System.currentTimeMillis() - counter) < timeFlag)
            return true;
        else
        {
            counter = System.currentTimeMillis();
            return false;
        }
    }

    public int getShapingDirection()
    {
        return ShapingDirection;
    }

    public void setShapingDirection(int shapingDirection)
    {
        // Changing the direction redraws both panels at once.
        this.ShapingDirection = shapingDirection;
        facPanelHandler.drawKeyButton();
        keyPanelHandler.drawKeyButton();
        facPanelHandler.invalidate();
        keyPanelHandler.invalidate();

    }

    public void stopShaping()
    {
        KeyPanel keyPanel = keyPanelHandler.getThisPanel();
        KeyPanel fACPanel = facPanelHandler.getThisPanel();
        // Both handlers return to 正常状态. For KeyPanelHandler, leaving 编辑状态 this way also saves the
        // key layout.
        facPanelHandler.setStatus(PanelHandlerCore.正常状态);
        keyPanelHandler.setStatus(PanelHandlerCore.正常状态);
        // Rates come from the key panel's actual pixels. Example: board edges at 100 and 980 in a
        // 1080-wide panel give a left rate of about 0.093 and a right rate of about 0.907.
        double right_rate = (double) keyPanel.getBoardRight() / keyPanel.getWidth();
        double left_rate = (double) keyPanel.getBoardLeft() / keyPanel.getWidth();

        double height_rate = (double) keyPanel.getBoardHeight() / keyPanel.getHeight();

        // The bottom rate is the combined height of both panels over absViewHeight.
        double bottom_rate = (double) (keyPanel.getHeight() + fACPanel.getHeight())
                / InformationCenter.absViewHeight;
        BoardSeter seter = new BoardSeter(keyPanelHandler.getContext());
        // The four rates are saved with BoardSeter under keys 3 to 6, then applied through
        // freshSizeArgument before the bitmaps are shrunk.
        seter.saveSetValue(3, left_rate);
        seter.saveSetValue(4, right_rate);
        seter.saveSetValue(5, height_rate);
        seter.saveSetValue(6, bottom_rate);
        InformationCenter.freshSizeArgument(left_rate, right_rate, height_rate,
                bottom_rate);
        // --------------调整参数完成
        // 收缩键盘的位图
        fACPanel.shrinkBitmap();
        keyPanel.shrinkBitmap();
        //clear pingying window
        PYPanelHandler pyPanelHandler = keyPanelHandler.getService().getPyPanelHandler();
        // The pinyin panel is refreshed to the new size before its window and all UI buffers are
        // cleared.
        pyPanelHandler.freshSet();
        pyPanelHandler.freshView();
        keyPanelHandler.getService().clearPingYingWindow();
        UISetActivity.clearAllUiBuffer();

    }

    /**
     * Holds the candidate rates for a single shape step. It is built fresh for each call, so
     * nothing carries over between steps.
     */
    private class ShapeArgument
    {

        double leftRate;
        double rightRate;
        double bottomRate;
        private double heightRate;

        public double getBottomRate()
        {
            return bottomRate;
        }

        public void setBottomRate(double bottomRate)
        {
            this.bottomRate = bottomRate;
        }

        public double getLeftRate()
        {
            return leftRate;
        }

        public void setLeftRate(double leftRate)
        {
            this.leftRate = leftRate;
        }

        public double getRightRate()
        {
            return rightRate;

        }

        public void setRightRate(double rightRate)
        {
            this.rightRate = rightRate;
        }

        public double getHeightRate()
        {
            return heightRate;
        }

        public void setHeightRate(double heightRate)
        {
            this.heightRate = heightRate;
        }

        public ShapeArgument invoke()
        {
            leftRate = InformationCenter.boardLeft / InformationCenter.viewWidth;
            rightRate = InformationCenter.boardRight / InformationCenter.viewWidth;
            // The bottom rate is keyboard height over key panel height, and the height rate is
            // view height over absViewHeight.
            bottomRate = InformationCenter.keyBoardHeight / InformationCenter.keyPanelHeight;
            heightRate = InformationCenter.viewHeight / InformationCenter.absViewHeight;
            return this;
        }

        public boolean calculateShapeArgumentForRight(MotionEvent e, ShaperHandler sHandler)
        {
            // The right rate is clamped to at most 1 and to at least the left rate plus 0.4.
            // Example: a view width of 1000, a left rate of 0.1, x 400 and X_R 20 give 0.42, which
            // is raised to 0.5.
            setRightRate((e.getX() + sHandler.X_R) / InformationCenter.viewWidth);
            if (getRightRate() > 1)
                setRightRate(1);

            else if (getRightRate() < (getLeftRate() + 0.4))
                setRightRate(getLeftRate() + 0.4);
            return false;
        }

        public boolean calculateShapeArgumentForUp(MotionEvent e)
        {
            // 滑动屏幕时，可能导致屏幕的元素离开视图
            double y ;
            // A touch at y 2 or less counts as -10, so a drag off the top of the view still
            // enlarges the keyboard.
            if (e.getY() > 2)
                y = e.getY();
            else
                y = -10;

                // Example: viewHeight 800, absViewHeight 1000, orignalY 50 and y -10 give (800 +
                // 60) / 1000 = 0.86. A rate below 0.6 aborts the step, and one above 1.5 is
                // clamped to 1.5.
                setHeightRate((InformationCenter.viewHeight - (y - orignalY))
                        / InformationCenter.absViewHeight);
                if (getHeightRate() < 0.6)
                    return true;
                if (getHeightRate() > 1.5)
                    setHeightRate(1.5);
            return false;

        }

        public boolean calculateShapeArgumentForLeft(MotionEvent e, ShaperHandler sHandler)
        {
            // Mirror of the right edge: the left rate is clamped to at least 0 and at most the
            // right rate minus 0.4.
            setLeftRate((e.getX() - sHandler.X_L) / InformationCenter.viewWidth);
            if (getLeftRate() < 0)
                setLeftRate(0);
            else if (getLeftRate() > (getRightRate() - 0.4))
                setLeftRate(getRightRate() - 0.4);
            return false;
        }

        public boolean calculateShapeArgumentForDown(MotionEvent e)
        {
            // The touch y is shifted by 50 before the rate y / (viewHeight - F_K_RATE * y) is
            // taken, and the result is clamped to the range 0.4 to 1.
            double y = e.getY() + 50;
            setBottomRate((y) / (InformationCenter.viewHeight - InformationCenter.F_K_RATE * y));
            if (getBottomRate() > 1)
                setBottomRate(1.0);
            else if (getBottomRate() < 0.4)
                setBottomRate(0.4);
            return false;
        }
    }

}
