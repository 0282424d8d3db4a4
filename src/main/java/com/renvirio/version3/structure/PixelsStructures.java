/*
 * Describes a rectangle of a Bitmap together with an int buffer laid out as Bitmap.getPixels
 * expects, given by offset and stride. initPixelStructure or setOffsetAndStride must run first so
 * that the region is set and the buffer is large enough. After that, getPixels(Bitmap) copies the
 * region out, setPixels writes it back at the same place or a given place, and createBitmap builds
 * a new bitmap from it.
 */
package com.renvirio.version3.structure;

import android.graphics.Bitmap;
import android.util.Log;

public class PixelsStructures{

    int left;
    int top;
    int width;
    int height;
    int offset;
    int stride;
    private int lastScanline;
    int[] pixels = null;

    public PixelsStructures() {
    }


    public void setPixels(Bitmap bitmap, int x, int y) {
        if(bitmap==null)
            return;
        bitmap.setPixels(getPixels(), getOffset(), getStride(),x , y, getWidth(), getHeight());
    }

    public void getPixels(Bitmap bitmap) {
        if(bitmap==null){
            Log.i("DEBUG","pixelsStructure : getPixels(): bitmap is null.");
            return;
        }
        bitmap.getPixels(getPixels(), getOffset(), getStride(), getLeft(), getTop(),
                getWidth(), getHeight());
    }

    public void setPixels(Bitmap bitmap) {
        if(bitmap==null)
            return;
        setPixels(bitmap,getLeft(),getTop());
    }

    public Bitmap createBitmap(){
        return Bitmap.createBitmap(getPixels(), getOffset(), getStride(), getWidth(), getHeight(), null);
    }
    public int getHeight() {
        // The getters never return less than 1, even when the stored size is 0 before setup, so
        // the Bitmap calls never receive an empty size.
        return height>0?height:1;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLastScanline() {
        return lastScanline;
    }

    public void setLastScanline(int lastScanline) {
        this.lastScanline = lastScanline;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int[] getPixels() {
        return pixels;
    }

    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width>0?width:1;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int[] getPositions() {
        // Built from the raw fields rather than the clamped getters, so an unset structure yields
        // a zero-size rectangle.
        return new int[]{left,top,left+width,top+height};
    }

    public void setOffsetAndStride(int offset, int stride, int left, int top, int right, int bottom) {
        this.offset = offset;
        this.stride = stride;
        this.left = left;
        this.top =top;
        // abs makes reversed coordinates give a positive size, but left and top are kept exactly
        // as passed.
        width = Math.abs(right-left);
        width = width>0?width:1;
        height = Math.abs(bottom-top);
        height = height>0?height:1;
        // This is the start index of the last row. The buffer needs lastScanline + width entries:
        // with offset 0, stride 100, height 3 and width 20, that is 200 + 20 = 220. If the buffer
        // is too small it is replaced by 240 entries; otherwise the existing buffer is reused.
        lastScanline = offset + (height- 1) * stride;
        if(pixels==null||pixels.length<lastScanline+width)
            pixels = new int[lastScanline+width*2];
    }

    public void initPixelStructure(int[] recf, Bitmap bitmap) {
        int left = recf[0];
        int top = recf[1];
        int right = recf[2];
        int bottom = recf[3];
        // Only right and bottom are clamped to the bitmap's size. The stride is the full bitmap
        // width, so rows in the buffer sit a whole bitmap row apart.
        if(bottom>=bitmap.getHeight())
            bottom=bitmap.getHeight();
        if(right>=bitmap.getWidth())
            right=bitmap.getWidth();
        setOffsetAndStride(0,bitmap.getWidth(),left,top,right,bottom);
    }

}
