/*
 * Replaces the library's X axis drawing with drawing only at the keys of the axis's label map.
 * Each key, in chart X units, is mapped to a pixel position by the transformer. Label text is
 * drawn only when that position lies within the viewport's X bounds. Grid lines are drawn as short
 * ticks at the content bottom for every key, without that bounds check.
 */
package com.branenia.view.mylinechart;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.branenia.utils.LogUtils;

public class MyXAxisRendener extends XAxisRenderer {

    private final BarLineChartBase mChart;
    protected MyXxAxis mXAxis;

    public MyXAxisRendener(ViewPortHandler viewPortHandler, MyXxAxis xAxis, Transformer trans, BarLineChartBase chart) {
        super(viewPortHandler, xAxis, trans);
        this.mChart = chart;
        this.mXAxis = xAxis;
    }


    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        // pointValuesToPixel converts the buffer in place, so positions[0] is reset from the map
        // on each pass. Only index 0 is read afterwards.
        float[] positions = new float[]{
                0, 0
        };

        int labels = mXAxis.getXLabels().size();
        for (int i = 0; i < labels; i++) {
            positions[0] = mXAxis.getXLabels().keyAt(i);
            mTrans.pointValuesToPixel(positions);
            if (mViewPortHandler.isInBoundsX(positions[0])) {
                String label = mXAxis.getXLabels().valueAt(i);
                // The viewport's bottom offset is converted from pixels to dp, and the result is
                // added to pos as the text baseline shift. For example, 60 px at density 3 gives a
                // shift of 20.
                float baseY = mChart.getViewPortHandler().offsetBottom();
                baseY = Utils.convertPixelsToDp(baseY);
                Utils.calcTextWidth(mAxisLabelPaint, label);
                c.drawText(label, positions[0],
                        pos + baseY, mAxisLabelPaint);
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        // Returns early unless both grid lines and the axis are enabled.
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        float[] position = new float[]{
                0, 0
        };
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        int labels = mXAxis.getXLabels().size();
        for (int i = 0; i < labels; i++) {
            position[0] = mXAxis.getXLabels().keyAt(i);
            mTrans.pointValuesToPixel(position);
            LogUtils.d("pointValuesToPixel", "--==" + position[0] + "===contentBottom=" + mViewPortHandler.contentBottom());
            float contentBottom = mViewPortHandler.contentBottom();
            // Each tick is 20 pixels tall and ends at the bottom of the content area, in place of
            // a full-height grid line.
            c.drawLine(position[0], contentBottom - 20, position[0], contentBottom, mGridPaint);
        }
    }

}
