/*
 * Backs a View with an offscreen ARGB_8888 bitmap that callers draw into through getCanvas() and
 * getPaint(), while onDraw only copies that bitmap to the screen at the origin. Board bounds and
 * bitmap sizes all come from ScreenMetrics and are clamped to the screen size. ensureNormalBitmap
 * and ensureMaxBitmap swap the backing bitmap through setBitmap, which rebinds the shared canvas
 * and recycles the previous bitmap.
 */
package com.ixtato.component.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixtato.d.ScreenMetrics;
import com.ixtato.f.TextRenderer;

import java.io.Serializable;

public class KeyPanel extends View implements Serializable {

    /**
     * Offscreen canvas bound to the current bitmap, so pixels drawn through it persist between
     * frames until overwritten.
     */
    private Canvas canvas;
    private Paint paint;
    private Bitmap bitmap;

    /**
     * Board bounds in pixels; boardWidth is derived and recomputed by both the left and right
     * setters.
     */
    private int boardLeft = 0;
    private int boardRight = 0;
    private int boardWidth = 0;
    private int boardHeight = 0;

    public KeyPanel(Context context) {
        super(context);
        init();
    }

    public KeyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The canvas must exist before ensureNormalBitmap, because setBitmap calls
     * getCanvas().setBitmap.
     */
    private void init() {
        loadBoardConfig();

        setCanvas(new Canvas());
        // The draw filter adds anti-aliasing and bitmap filtering to every paint used on this
        // canvas, even ones created without those flags.
        getCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        setPaint(new Paint(Paint.ANTI_ALIAS_FLAG));
        getPaint().setAntiAlias(true);
        getPaint().setStrokeCap(Paint.Cap.BUTT);
        getPaint().setStrokeWidth(2.5f);
        getPaint().setTextSize((float) ScreenMetrics.textSize);//default text size
        getPaint().setColor(Color.WHITE);//default text color (white)
        ensureNormalBitmap();
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void postInvalidate(int left, int top, int right, int bottom) {
        super.postInvalidate(left, top, right, bottom);
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    /**
     * Left is set before right, so boardWidth is briefly boardRight minus the new left; it is only
     * correct after setBoardRight runs.
     */
    public void loadBoardConfig() {
        setBoardLeft((int) ScreenMetrics.boardLeft);
        setBoardRight((int) ScreenMetrics.boardRight);
        setBoardHeight((int) ScreenMetrics.boardHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap stays null when screenWidth was 0 at init, so nothing is drawn.
        if (getBitmap() != null) {
            canvas.drawBitmap(getBitmap(), 0, 0, null);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // The canvas is rebound before the old bitmap is recycled, so it never targets a recycled
        // bitmap.
        Bitmap old = this.bitmap;
        this.bitmap = bitmap;
        getCanvas().setBitmap(this.bitmap);

        if (old != null && !old.isRecycled()) old.recycle();
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public int getBoardHeight() {
        return boardHeight;
    }

    public void setBoardHeight(int boardHeight) {
        // Clamped to the screen, e.g. 2500 on a 2400-pixel screen becomes 2400; there is no lower
        // bound.
        if (boardHeight > ScreenMetrics.screenHeight) {
            this.boardHeight = ScreenMetrics.screenHeight;
        } else {
            this.boardHeight = boardHeight;
        }
    }

    public int getBoardLeft() {
        return boardLeft;
    }

    public void setBoardLeft(int boardLeft) {
        if (boardLeft < 0) {
            this.boardLeft = 0;
        } else {
            this.boardLeft = boardLeft;
        }

        // Example: left -10 clamps to 0, and with right 1080 the width is 1080.
        boardWidth = boardRight - this.boardLeft;
    }

    public int getBoardRight() {
        return boardRight;
    }

    public void setBoardRight(int boardRight) {
        if (boardRight > ScreenMetrics.screenWidth) {
            this.boardRight = ScreenMetrics.screenWidth;
        } else {
            this.boardRight = boardRight;
        }
        boardWidth = this.boardRight - boardLeft;
    }

    public int getBoardWidth() {
        return boardWidth;
    }

    public final void ensureMaxBitmap() {
        if (ScreenMetrics.screenWidth == 0) return;

        // Only grows: an existing bitmap at least maxPanelHeight tall is kept, so the content
        // survives.
        if (getBitmap() == null || getBitmap().getHeight() < getMaxPanelHeight()) {
            setBitmap(Bitmap.createBitmap(ScreenMetrics.screenWidth, getMaxPanelHeight(), Bitmap.Config.ARGB_8888));
        }
    }

    public final void ensureNormalBitmap() {
        if (ScreenMetrics.screenWidth == 0) return;

        // Requires an exact height, so a larger max-size bitmap is replaced and its content lost.
        if (getBitmap() == null || getBitmap().getHeight() != getNormalPanelHeight()) {
            setBitmap(Bitmap.createBitmap(ScreenMetrics.screenWidth, getNormalPanelHeight(), Bitmap.Config.ARGB_8888));
        }
    }

    protected int getNormalPanelHeight() {
        // The cast truncates, then one row is added, e.g. panelHeight 300.7 gives 301.
        return (int) ScreenMetrics.panelHeight + 1;
    }

    protected int getMaxPanelHeight() {
        return ScreenMetrics.maxPanelHeight;
    }

    // Replaces the pixels inside the given area with the color
    public final void fillClipColor(int[] coord, int rgbColor) {
        RectF rect = TextRenderer.toRectF(coord);

        getCanvas().save();
        getCanvas().clipRect(rect);
        // SRC mode writes the color including its alpha, so a transparent color clears the area;
        // save and restore keep the clip from affecting later drawing.
        getCanvas().drawColor(rgbColor, PorterDuff.Mode.SRC);
        getCanvas().restore();
    }

}
