// Stand-in for MPAndroidChart: the chart's size and the rectangle its content is drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();
    private float chartHeight;

    /** Sets the chart size and the content rectangle inside the given offsets. */
    public void setChartDimens(float width, float height, float left, float top, float right, float bottom) {
        chartHeight = height;
        content.set(left, top, width - right, height - bottom);
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentRight() {
        return content.right;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentBottom() {
        return content.bottom;
    }

    public float offsetBottom() {
        return chartHeight - content.bottom;
    }

    public boolean isInBoundsX(float x) {
        return x >= content.left - 1 && x <= content.right + 1;
    }
}
