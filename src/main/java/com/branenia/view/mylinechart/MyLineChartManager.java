/*
 * Sets up a MyLineChart to show one day of temperature readings. The X axis spans 0 to 86400
 * seconds with fixed hour labels, and the left Y axis spans 15 to 40. The right axis is off, and
 * dragging is allowed but zooming is not. The constructor reads the axes and configures the chart
 * once; showLine can then be called repeatedly, each time replacing the chart's data and marker.
 * The manager registers itself as the gesture listener, but only the scale callback does anything,
 * and that is logging.
 */
package com.branenia.view.mylinechart;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.branenia.tempbean.Data;
import com.branenia.utils.LogUtils;
import com.branenia.utils.TempTimeUtils;
import com.branenia.view.MyMakerView;

import java.util.ArrayList;
import java.util.List;

/**
 * MyLineChartManager
 *
 */
public class MyLineChartManager implements OnChartGestureListener {
    private Context context;
    private MyLineChart lineChart;
    private MyXxAxis xAxis;                //x轴
    private MyYxAxis leftYAxis;            //左侧Y轴
    private MyYxAxis rightYAxis;           //右侧Y轴
    private Legend legend;                 //图例
    private LimitLine highLimit;
    private LimitLine lowLimit;
    private MyMakerView makerViewv;

    private String TAG = "MyLineChartManager";

    /**
     * The axis getters return the custom axis types, so the chart passed in must have run
     * MyLineChart's init.
     */
    public MyLineChartManager(MyLineChart lineChart, Context context) {
        this.context = context;
        this.lineChart = lineChart;
        this.xAxis = lineChart.getXAxis();
        this.leftYAxis = lineChart.getAxisLeft();
        this.rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);
        initChart();
    }

    private void initChart() {
        //设置边框
        lineChart.setDrawBorders(false);
        //可以拖动
        lineChart.setDragEnabled(true);
        //---取消缩放---//
        lineChart.setScaleEnabled(false);
        //------x轴不可缩放
        lineChart.setScaleXEnabled(false);
        //禁止放大缩小范围
        lineChart.setPinchZoom(false);
        //禁止双击放大
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setOnChartGestureListener(this);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 86400 is 24 × 3600, so X values are seconds from the start of the day.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(86400);
        // MyXAxisRendener draws labels and tick marks only at the keys of this map, not at
        // computed intervals.
        xAxis.setXLabels(setXLabels());

        //不显示图例
        lineChart.getLegend().setEnabled(false);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        lineChart.setNoDataText("稍等片刻，温度曲线马上就来~");

        leftYAxis.setGranularity(1);
        // Forcing six labels evenly over 15 to 40 gives steps of 5: 15, 20, 25, 30, 35 and 40.
        leftYAxis.setLabelCount(6, true);
        leftYAxis.setAxisMaximum(40);
        leftYAxis.setAxisMinimum(15);
    }

    /**
     * 展示曲线
     *
     * @param list
     * @param name
     */
    public void showLine(List<Data> list, String name) {
        // The value TempTimeUtils returns for name is used only by the marker view created below.
        long time= TempTimeUtils.getCurrentTimeLong(name);
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            float timeValue = 0;
            // A timeCount or thermometerNum that is not numeric makes Float.valueOf throw, which
            // aborts the whole call and leaves the previous data on screen.
            timeValue = Float.valueOf(list.get(i).getTimeCount());
            // 毫秒转换为秒
            if (list.get(i).getTimeCount().length() > 5) {
                timeValue /= 1000;
            }
            entries.add(new Entry(timeValue, Float.valueOf(list.get(i).getThermometerNum())));
        }
        LogUtils.i(TAG, "------entries--===" + entries.toString());
        // 每一个LineDataSet代表一条线
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setColor(Color.parseColor("#ff912f"));
        // 线宽
        lineDataSet.setLineWidth(2f);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        //设置长按线条  虚线 参数的依次含义  实线长度线，虚线长度，实虚线线之间的距离
        lineDataSet.enableDashedHighlightLine(10, 10, 0);
        //长按线条的宽度
        lineDataSet.setHighlightLineWidth(1f);
        //是否显示小圆点
        lineDataSet.setDrawCircles(false);
        //设置 LineDataSet 为圆滑曲线
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        //LineData 主要是为 LineChart 提供数据的
        LineData data = new LineData(lineDataSet);
        //不显示数值
        data.setDrawValues(false);
        //设置MarkView
        makerViewv = new MyMakerView(context, 2, time);
        lineChart.setMarker(makerViewv);
        //设置数据
        lineChart.setData(data);
        lineChart.invalidate();
    }

    /**
     * 设置Xlabel
     *
     * @return
     */
    private SparseArray<String> setXLabels() {
        // Keys are seconds in the axis's 0 to 86400 range; for example, 43200 = 12 × 3600 is
        // labelled "12:00". There is no entry for 0 or 86400, so the axis ends carry no label.
        SparseArray<String> xLabels = new SparseArray<>();
        xLabels.put(10800, "03:00");
        xLabels.put(21600, "06:00");
        xLabels.put(32400, "09:00");
        xLabels.put(43200, "12:00");
        xLabels.put(54000, "15:00");
        xLabels.put(64800, "18:00");
        xLabels.put(75600, "21:00");

        return xLabels;

    }


    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        // This is the only gesture callback with a body; it logs the scale factors.
        LogUtils.i(TAG, "--scaleX----====" + scaleX + "\n" + scaleY);

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }
}
