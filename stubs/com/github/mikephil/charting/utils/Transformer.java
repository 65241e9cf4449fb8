// Stand-in for MPAndroidChart: maps chart values to pixels inside the content rectangle.
package com.github.mikephil.charting.utils;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin, xMax = 1, yMin, yMax = 1;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** The value ranges that span the content rectangle. */
    public void setRanges(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax > xMin ? xMax : xMin + 1;
        this.yMin = yMin;
        this.yMax = yMax > yMin ? yMax : yMin + 1;
    }

    /** Converts x,y value pairs to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler v = viewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = v.contentLeft() + (pts[i] - xMin) / (xMax - xMin) * (v.contentRight() - v.contentLeft());
            pts[i + 1] = v.contentBottom() - (pts[i + 1] - yMin) / (yMax - yMin) * (v.contentBottom() - v.contentTop());
        }
    }
}
