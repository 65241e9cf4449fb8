// Stand-in for MPAndroidChart: draws a y axis's labels, horizontal grid lines and limit lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mYAxis = yAxis;
    }

    /** The label values as x,y pixel pairs (x is the value 0). */
    protected float[] getTransformedPositions() {
        float[] positions = new float[mYAxis.mEntries.length * 2];
        for (int i = 0; i < mYAxis.mEntries.length; i++) positions[i * 2 + 1] = mYAxis.mEntries[i];
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        prepareLabelPaint(mYAxis);
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = Utils.convertDpToPixel(4f);
        float x = left ? mViewPortHandler.contentLeft() - gap : mViewPortHandler.contentRight() + gap;
        float[] positions = getTransformedPositions();
        for (int i = 0; i < mYAxis.mEntries.length; i++) {
            c.drawText(mYAxis.getFormattedLabel(mYAxis.mEntries[i]), x, positions[i * 2 + 1] + mAxisLabelPaint.getTextSize() / 3, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isDrawGridLinesEnabled() || !mYAxis.isEnabled()) return;
        prepareGridPaint(mYAxis);
        float[] positions = getTransformedPositions();
        // Grid lines are not clipped to the content rectangle here, unlike in MPAndroidChart.
        for (int i = 0; i < positions.length; i += 2) {
            c.drawLine(mViewPortHandler.contentLeft(), positions[i + 1], mViewPortHandler.contentRight(), positions[i + 1], mGridPaint);
        }
    }

    /**
     * Nothing is clipped here, so a limit outside the axis range is drawn outside the content
     * area; MPAndroidChart clips limit lines to it.
     */
    public void renderLimitLines(Canvas c) {
        float[] pt = new float[2];
        for (LimitLine line : mYAxis.getLimitLines()) {
            if (!line.isEnabled()) continue;
            pt[0] = 0;
            pt[1] = line.getLimit();
            mTrans.pointValuesToPixel(pt);
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth());
            mLimitLinePaint.setPathEffect(line.getDashPathEffect());
            c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mLimitLinePaint);
            if (line.getLabel() == null || line.getLabel().isEmpty()) continue;
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(line.getTextColor());
            // The size is kept in dp and converted here; MPAndroidChart converts it when it is
            // set.
            text.setTextSize(Utils.convertDpToPixel(line.getTextSize()));
            boolean right = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
            text.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float gap = Utils.convertDpToPixel(4f);
            float x = right ? mViewPortHandler.contentRight() - gap : mViewPortHandler.contentLeft() + gap;
            c.drawText(line.getLabel(), x, pt[1] - gap, text);
        }
    }
}
