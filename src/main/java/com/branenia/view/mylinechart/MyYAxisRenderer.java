/*
 * Draws each Y grid line as a 20-pixel tick running right from the content's left edge, one per
 * label position, in place of a full-width line. Only the axis-enabled flag is checked before
 * drawing.
 */
package com.branenia.view.mylinechart;

import android.graphics.Canvas;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyYAxisRenderer extends YAxisRenderer {

    private MyYxAxis myYxAxis;

    public MyYAxisRenderer(ViewPortHandler viewPortHandler, MyYxAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.myYxAxis = yAxis;
    }


    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled())
            return;

        // The array holds x,y pixel pairs, so the loop steps by two and reads only the y of each
        // pair.
        float[] positions = getTransformedPositions();

        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());

        for (int i = 0; i < positions.length; i += 2) {
            float contentLeft = mViewPortHandler.contentLeft();
            c.drawLine(contentLeft, positions[i + 1], contentLeft + 20, positions[i + 1], mGridPaint);
        }
    }
}
