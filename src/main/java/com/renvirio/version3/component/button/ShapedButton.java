/*
 * Draws and handles the keys of a ShapedBoard, where dragging a key drives the shared static
 * handler ShapedBoard.shaperHandler. The first touch of a drag records the start position and this
 * key's type as the direction, and later touches reshape from the current event. Releasing resets
 * the direction to −1 for the next drag, except for key type 7005, which stops shaping and pops
 * the boards of both panels. Keys are drawn as a filled rectangle with a thick rounded outline,
 * then text or a bitmap.
 */
package com.renvirio.version3.component.button;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import com.renvirio.version3.component.board.ShapedBoard;
import com.renvirio.version3.component.core.PanelHandlerCore;
import com.renvirio.version3.component.panel.KeyPanel;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.DrawMethodProvider;

public class ShapedButton extends SimpleButton {

    public ShapedButton(String keyName, String keyInfo, int keyType, int touchAreaType) {
        super(keyName, keyInfo, keyType, touchAreaType);
    }

    @Override
    public void beTouch(PanelHandlerCore container) {
        super.beTouch(container);
        // A negative direction means no drag is active. The first touch stores the start event and
        // this key's type, and later touches keep that direction until touchUp.
        if(ShapedBoard.shaperHandler.getShapingDirection()<0) {
            ShapedBoard.shaperHandler.setOrignalPosition(container.getNowEvent());
            ShapedBoard.shaperHandler.setShapingDirection(this.getKeyType());
        }
        // Key type 7005 never reshapes; it only acts on release.
        if(ShapedBoard.shaperHandler.getShapingDirection()!=7005){
            ShapedBoard.shaperHandler.shape(container.getNowEvent());
        }
    }

    @Override
    public void touchUp(PanelHandlerCore container) {
        // For 7005, the shared handler is stopped and set to null, and the ShapedBoard is popped
        // from both the FAC panel and the key panel.
        if(ShapedBoard.shaperHandler.getShapingDirection()==7005){
            ShapedBoard.shaperHandler.stopShaping();
            ShapedBoard.shaperHandler =null;
            container.getService().getFACPanelHandler().popBoard();
            container.getService().getKeyPanelHandler().popBoard();
        }else{
            super.touchUp(container);
            // Resetting to −1 makes the next touch begin a new drag in beTouch.
            ShapedBoard.shaperHandler.setShapingDirection(-1);
        }
    }

    @Override
    public void drawButton(PanelHandlerCore container, int outlineColor, int fillColor, int[] area) {
        KeyPanel keyPanel = container.getThisPanel();
        int l = area[0];
        int t = area[1];
        int r = area[2];
        int b = area[3];

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(outlineColor);
        // The paint carries outlineColor into fillColor; the outline strokes afterwards use
        // fillColor.
        fillColor(container, area, paint);

        // drawLines takes pairs of points, so these eight points give the four edges of the
        // rectangle.
        float[] points = {
                l, t,
                r, t,
                r, t,
                r, b,
                r, b,
                l, b,
                l, b,
                l, t,
        };

        paint.setColor(fillColor);
        paint.setStrokeWidth(10);
        paint.setStrokeCap(Paint.Cap.ROUND);
        keyPanel.getCanvas().drawLines(points, paint);

        // The text size equals the key's height, and the text is fitted into the area zoomed by
        // 0.9.
        int s = b - t;
        paint.setTextSize(s);
        if (this.getKeyName().length() == 0) {

            DrawMethodProvider.drawText(this.getKeyInfo(), DrawMethodProvider.zoom(area, 0.9), keyPanel, paint);
        } else {
            Bitmap bitmap = this.getDrawedBitmap(keyPanel.getContext());
            if (bitmap != null) {
                // The bitmap spans the fraction between 1 − percent and percent of the width and
                // height. With l = 0, r = 100 and a percent of 0.8, it would run from x = 20 to x
                // = 80.
                RectF rectF = this.getDrawedRectF(bitmap, l + (r - l) * (1 - InformationCenter.percent_for_bitmap), t + s * (1 - InformationCenter.percent_for_bitmap),
                        l + (r - l) * InformationCenter.percent_for_bitmap, t + s * InformationCenter.percent_for_bitmap);
                keyPanel.getCanvas().drawBitmap(bitmap, null, rectF, paint);
            }
        }
    }

    /**
     * Always takes slips, so a drag that moves across keys keeps reaching beTouch.
     */
    @Override
    public boolean isResponedToSlip() {
        return true;
    }
}
