/*
 * Holds where one bitmap goes on a label, all in printer dots. render in ixvodorPrinterOperateAPI
 * turns the bitmap by the rotation and then scales it into the box given by left, top, width and
 * height.
 */
package com.ixvodor.wewinprinter_api;

import android.graphics.Bitmap;

/**
 * One content block of a label to print, in printer dots.
 */
public class ixvodorPrinterBlockParamHelper {
    /**
     * The only kind of block, and the one every block defaults to.
     */
    public enum ViewTypeEnum { image }

    private int left;
    private int top;
    /**
     * A width or height of zero or less makes render use the bitmap's own size, measured after
     * rotation.
     */
    private int width;
    private int height;
    /**
     * In degrees; any multiple of 360 leaves the bitmap unturned.
     */
    private int rotation;
    /**
     * A null or recycled bitmap makes render skip the block.
     */
    private Bitmap bitmap;
    private ViewTypeEnum viewType = ViewTypeEnum.image;

    public int getLeft() { return left; }
    public void setLeft(int left) { this.left = left; }
    public int getTop() { return top; }
    public void setTop(int top) { this.top = top; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getRotation() { return rotation; }
    public void setRotation(int rotation) { this.rotation = rotation; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public ViewTypeEnum getViewType() { return viewType; }
    public void setViewType(ViewTypeEnum viewType) { this.viewType = viewType; }
}
