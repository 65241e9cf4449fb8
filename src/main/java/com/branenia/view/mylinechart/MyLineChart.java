/*
 * A LineChart whose init swaps the library's default X axis, both Y axes and their three renderers
 * for MyXxAxis, MyYxAxis, MyXAxisRendener and MyYAxisRenderer instances. The axis getters are then
 * narrowed to those types, and their casts hold only because init has replaced the fields.
 */
package com.branenia.view.mylinechart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

/**
 * 自定义LineChart
 *
 */
public class MyLineChart extends LineChart {
    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // super.init() creates the left and right transformers passed to the renderers below. The
        // default axes it builds are then overwritten, so these assignments must come after it.
        super.init();
        mXAxis = new MyXxAxis();
        mAxisLeft = new MyYxAxis(YAxis.AxisDependency.LEFT);
        // The X renderer uses the left-axis transformer, so X positions are mapped in the left
        // axis's value space.
        mXAxisRenderer = new MyXAxisRendener(mViewPortHandler, (MyXxAxis) mXAxis, mLeftAxisTransformer, this);
        mAxisRendererLeft = new MyYAxisRenderer(mViewPortHandler, (MyYxAxis) mAxisLeft, mLeftAxisTransformer);
        mAxisRight= new MyYxAxis(YAxis.AxisDependency.RIGHT);
        mAxisRendererRight=new MyYAxisRenderer(mViewPortHandler,(MyYxAxis) mAxisRight,mRightAxisTransformer);
    }

    @Override
    public MyYxAxis getAxisLeft() {
        // The cast succeeds because init stored a MyYxAxis in this field.
        return (MyYxAxis) super.getAxisLeft();
    }

    @Override
    public MyXxAxis getXAxis() {
        return (MyXxAxis) super.getXAxis();
    }

    @Override
    public MyYxAxis getAxisRight() {
        return (MyYxAxis) super.getAxisRight();
    }
}
