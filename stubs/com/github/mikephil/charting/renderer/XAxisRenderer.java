// Stand-in for MPAndroidChart: draws the x axis labels and vertical grid lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        prepareLabelPaint(mXAxis);
        float gap = Utils.convertDpToPixel(4f);
        float pos = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() + gap + mAxisLabelPaint.getTextSize()
                : mViewPortHandler.contentTop() - gap;
        drawLabels(c, pos, new MPPointF(0.5f, 0f));
    }

    /** Draws each label centred on its value at baseline pos. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] entries = mXAxis.mEntries;
        float[] pt = new float[2];
        for (int i = 0; i < entries.length; i++) {
            pt[0] = entries[i];
            pt[1] = 0;
            mTrans.pointValuesToPixel(pt);
            if (!mViewPortHandler.isInBoundsX(pt[0])) continue;
            String label = mXAxis.getFormattedLabel(entries[i]);
            float x = pt[0];
            // Every label is clamped into the content area here; MPAndroidChart shifts only the
            // first and last labels.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
                x = Math.max(x, mViewPortHandler.contentLeft() + half);
                x = Math.min(x, mViewPortHandler.contentRight() - half);
            }
            c.drawText(label, x, pos, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) return;
        prepareGridPaint(mXAxis);
        float[] pt = new float[2];
        // Grid lines are drawn for every entry with no clipping; MPAndroidChart clips them to the
        // content rectangle.
        for (float value : mXAxis.mEntries) {
            pt[0] = value;
            pt[1] = 0;
            mTrans.pointValuesToPixel(pt);
            c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }
}
