/*
 * Holds the state of one key being edited on the panel: its index path, the KeyButton looked up
 * from the panel's upper board, a saved copy of the panel bitmap's pixels under that button, and
 * the last accepted touch point. setTheIndexs selects the button and takes the pixel snapshot at
 * that moment. setTouchPoint clamps each new touch to the panel size and keeps it only if it moved
 * far enough.
 */
package com.renvirio.version3.structure;

import android.graphics.Bitmap;

import com.renvirio.version3.component.button.KeyButton;
import com.renvirio.version3.handler.EditerHandler;
import com.renvirio.version3.handler.KeyPanelHandler;

public class EditerUnit{
    /**
     * Minimum distance, as computed by EditerHandler.distance, that a touch must move from the
     * stored point before setTouchPoint replaces it.
     */
    public static final int changeAllow= 6;

    private PixelsStructures backgroundPixelStructuce = new PixelsStructures();

    private KeyButton keyButton = null;
    private int[] theIndexs = null;
    private int[] touchPoint;

    public KeyButton getKeyButton() {
        return keyButton;
    }

    public int[] getTheIndexs() {
        return theIndexs;
    }

    public int[] getTouchPoint() {
        return touchPoint;
    }

    public void setTheIndexs(int[] theIndexs, KeyPanelHandler keyPanelHandler) {
        this.theIndexs = theIndexs;
        // Passing null clears only the indexes; the previous keyButton and background snapshot
        // stay as they were.
        if(theIndexs!=null){
            keyButton = keyPanelHandler.getUpBoard().getButton(theIndexs);
            setBackgroundPixelStructuce(keyButton.getDrawAllRecf(keyPanelHandler),keyPanelHandler.getThisPanel().getBitmap());
        }
    }

    public PixelsStructures getBackgroundPixelStructuce() {
        return backgroundPixelStructuce;
    }

    public void setBackgroundPixelStructuce(int[] recf, Bitmap bitmap) {
        if(backgroundPixelStructuce==null)
            backgroundPixelStructuce = new PixelsStructures();
        // The buffer is sized and positioned for the rectangle before the copy, so the copy below
        // reads exactly that region of the bitmap.
        backgroundPixelStructuce.initPixelStructure(recf,bitmap);
        backgroundPixelStructuce.getPixels(bitmap);
    }

    public boolean setTouchPoint(int x, int y, int w, int h) {
        // The bounds are inclusive, so a point is clamped into 0..w and 0..h; for example, x = -3
        // becomes 0 and x = w + 5 becomes w.
        if(x<0)
            x = 0;
        if(x>w)
            x =w;
        if(y<0)
            y = 0;
        if(y>h)
            y=h;
        int[] newPoint = new int[]{x,y};
        // The first touch is always stored. Later touches within changeAllow are dropped, so the
        // return value is true only when the stored point actually changed.
        if(touchPoint==null||(EditerHandler.distance(newPoint,touchPoint)>changeAllow)){
            touchPoint =newPoint;
            return true;
        }
        return false;
    }
}
