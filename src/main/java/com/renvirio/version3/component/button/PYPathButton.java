/*
 * Draws a pinyin path over the key panel's canvas as line segments through the centers of the
 * buttons that the upper board returns for this button's UnitStructure, ending with an arrowhead.
 * Each button center is scaled by 3.6288E06 into board pixels, then shifted by the board's left
 * edge. Segments and arrowhead share one paint: round caps, a stroke width of 10. The arrowhead is
 * two 30-pixel strokes rotated ±45° back from the last segment's end.
 */
package com.renvirio.version3.component.button;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvirio.lib.base.UnitStructure;
import com.renvirio.version3.component.core.Board;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.handler.EditerHandler;
import com.renvirio.version3.handler.KeyPanelHandler;
import com.renvirio.version3.information.IMEColor;

public class PYPathButton extends Button {
    /**
     * Chooses which path the board returns; setting it also sets the button's text.
     */
    private UnitStructure unitStructure=null;

    public PYPathButton(Context context) {
        super(context);

    }

    public PYPathButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PYPathButton(Context context, AttributeSet attrs,
                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The key buttons are redrawn first, and the path is then drawn over them.
     */
    public void drawPYPath(KeyPanelHandler keyPanelHandler) {
        keyPanelHandler.drawKeyButton();
        Board board=keyPanelHandler.getUpBoard();
        KeyButton[] keyButtons=board.getPYPath(this.getUnitStructure());
        KeyPanel keyPanel=keyPanelHandler.getThisPanel();

        int i;
        // Segments join consecutive buttons up to the first null or the array end. For [A, B, C,
        // null], it draws A–B and B–C and leaves i at 3, so the arrow goes from B to C. The path
        // is therefore expected to hold at least two buttons.
        for(i=1;i<keyButtons.length&&keyButtons[i]!=null;i++) {
            this.drawPYPath(keyPanel,keyButtons[i-1],keyButtons[i]);
        }

        this.drawArrow(keyPanel,keyButtons[i-2],keyButtons[i-1]);
    }

    private void drawArrow(KeyPanel keyPanel, KeyButton KButtonStart, KeyButton keyButtonEnd) {
        // Uses the same coordinate scaling as the segments, so the arrowhead lines up with the
        // last segment's end.
        double[][] points=new double[][] {KButtonStart.getCenter(),keyButtonEnd.getCenter()};
        for(int i=0;i<points.length;i++) {
            // For example, x = 1.8144E06 on a board 1000 wide with left 20 gives 0.5 * 1000 + 20 =
            // 520. The y axis gets no offset.
            points[i][0]=(points[i][0]/3.6288E06*keyPanel.getBoardWidth())+keyPanel.getBoardLeft();
            points[i][1]=points[i][1]/3.6288E06*keyPanel.getBoardHeight();
        }
        double distance=EditerHandler.distance(points[0],points[1]);
        Paint paint=this.getPathPaint();
        // The end point is the arrow tip. Both wings are drawn from their computed ends to the
        // tip.
        double[][] endPoints=this.getEndPoint(points,distance,this.getRotateMatrix());
        keyPanel.getCanvas().drawLine((float) endPoints[0][0],(float) endPoints[0][1],(float) points[1][0],(float) points[1][1],paint);
        keyPanel.getCanvas().drawLine((float) endPoints[1][0],(float) endPoints[1][1],(float) points[1][0],(float) points[1][1],paint);
    }

    @NonNull
    private Paint getPathPaint() {
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(IMEColor.setAlpha(0,10));//设置画箭头的颜色
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        return paint;
    }

    /**
     * The vector from tip to start is rotated by each matrix, scaled to length side, and added to
     * the tip. For start (0,0) and tip (100,0), this gives wings ending at about (78.8, 21.2) and
     * (78.8, −21.2).
     */
    private double[][] getEndPoint(double[][] points, double distance, double[][][] rotateMatrix) {
        int side=30;
        double[][] endPoints=new double[2][2];
        double flatDistanceLeft=points[0][0]-points[1][0];
        double flatDistanceTop=points[0][1]-points[1][1];
        for(int i=0;i<points.length;i++) {
            for(int j=0;j<rotateMatrix[i].length;j++) {
                // Treats the vector as a row vector multiplied by rotateMatrix[i]. Dividing by
                // distance normalizes it, so every wing is exactly side pixels long.
                endPoints[i][j] = side*(
                        (rotateMatrix[i][0][j]*flatDistanceLeft)+
                        ((rotateMatrix[i][1][j]*flatDistanceTop)))/distance;
            }
            endPoints[i][0]+=points[1][0];
            endPoints[i][1]+=points[1][1];

        }
        return endPoints;
    }

    /**
     * Two 2×2 rotation matrices, for +45° and −45°, one per arrowhead wing.
     */
    private double[][][] getRotateMatrix() {
        double[][][] rotateMatrix=new double[][][]{
                {
                        {Math.cos(Math.PI/4),Math.sin(Math.PI/4)*-1},
                        {Math.sin(Math.PI/4),Math.cos(Math.PI/4)}
                },
                {
                        {Math.cos(-Math.PI/4),Math.sin(-Math.PI/4)*-1},
                        {Math.sin(-Math.PI/4),Math.cos(-Math.PI/4)}
                }
        };

        return rotateMatrix;
    }

    private void drawPYPath(KeyPanel keyPanel,KeyButton buttonStart, KeyButton buttonEnd) {
        double [][] points=new double[][] {buttonStart.getCenter(),buttonEnd.getCenter()};
        for(int i=0;i<points.length;i++) {
            points[i][0]=(points[i][0]/3.6288E06*keyPanel.getBoardWidth())+keyPanel.getBoardLeft();
            points[i][1]=points[i][1]/3.6288E06*keyPanel.getBoardHeight();
        }
        Paint paint=this.getPathPaint();
        keyPanel.getCanvas().drawLine((float) points[0][0],(float) points[0][1],(float) points[1][0],(float) points[1][1],paint);
    }

    public UnitStructure getUnitStructure() {
        return unitStructure;
    }

    public void setUnitStructure(UnitStructure unitStructure) {
        this.unitStructure = unitStructure;
        this.setText(unitStructure.getName());
    }
}
