/*
 * Plots temperature readings on an MPAndroidChart LineChart and restyles the chart afterwards. The
 * constructor caches the chart's axes and applies fixed styling: the chart can be dragged but not
 * zoomed, the right axis is hidden, and the left axis runs from 25 to 45 with one-decimal labels.
 * showLineChart plots TempBean readings against a time offset from the application's initial time.
 * showOtherData plots Data records by list position. Both replace the chart data and the marker.
 * updataChart then appends live readings to that data. changeTextColor, the Y-range methods and
 * the limit-line setters restyle the chart, and changeTextColor uses the marker created by the
 * last show call.
 */
package com.branenia.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.branenia.R;
import com.branenia.XSTApplication;
import com.branenia.bean.TempBean;
import com.branenia.tempbean.Data;
import com.branenia.view.MyMakerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChartManager {

    private LineChart lineChart;
    private YAxis leftYAxis;
    private YAxis rightYAxis;
    private XAxis xAxis;
    private Legend legend;
    private LimitLine highLimit;
    private LimitLine lowLimit;
    private Context context;
    private MyMakerView makerViewv;
    /**
     * timeTag holds the time-range mode from the last showLineChart call, and updataChart reads it
     * to decide how many old points to drop; -1 means showLineChart has not run yet.
     */
    private int tag = 0;private int timeTag =-1;//记录时间范围的切换

    /**
     * Caches the axis objects once so every later method styles the same instances the chart
     * draws.
     */
    public LineChartManager(LineChart mLineChart, Context context) {
        this.lineChart = mLineChart;
        leftYAxis = mLineChart.getAxisLeft();
        rightYAxis = mLineChart.getAxisRight();
        xAxis = mLineChart.getXAxis();
        this.context = context;
        initChart(mLineChart);
    }

    private void initChart(LineChart mLineChart) {
        String[] str = new String[]{"30.5", "31.5", "32.5", "33.5", "34.5", "35.5"};
        /***图表设置***/
        //是否显示边界
        mLineChart.setDrawBorders(false);
        //是否可以拖动
        mLineChart.setDragEnabled(true);
        //不可以缩放
        mLineChart.setScaleEnabled(false);
        //不可以缩放x轴，不可以双指缩放
        mLineChart.setScaleXEnabled(false);
        mLineChart.setPinchZoom(false);
        /***XY轴的设置***/
        //X轴设置显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //最小间隔5，即时缩放也不能小于间隔
        xAxis.setGranularity(5f);
        //设置显示5个x轴坐标
        xAxis.setLabelCount(5, true);
        //避免x轴第一个和最后一个标签被裁切
        xAxis.setAvoidFirstLastClipping(true);
        //x轴不绘制网格线
        xAxis.setDrawGridLines(false);
        //不显示图例
        mLineChart.getLegend().setEnabled(false);
        Description description = new Description();
        description.setEnabled(false);
        mLineChart.setDescription(description);
        //没有数据的时候显示的提示
        mLineChart.setNoDataText("稍等片刻，温度曲线马上就来~");

        /**Y轴设置**/
        rightYAxis.setEnabled(false);
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setGranularity(1.0f);
        leftYAxis.setLabelCount(5, true);

        // These are the default bounds; changeYvalues narrows them to 36.5 to 39 and
        // changeYvalues2 sets 20 to 40.
        leftYAxis.setAxisMaximum(45.0f);
        leftYAxis.setAxisMinimum(25.0f);

        //设置y轴标签的格式
        leftYAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The pattern ".0" always gives one decimal and needs no integer digit: 30 becomes
                // "30.0", 36.5 stays "36.5", and 0.5 would become ".5".
                String str = new DecimalFormat(".0").format(value);
                return str;
            }
        });

    }

    public void showLineChart(final List<TempBean> tempBeanList, final int tag , int key) {
        // The mode is stored before the empty-list check, so even a call with no data changes how
        // updataChart trims.
        timeTag = tag;
        // With no readings the previous chart contents stay as they are.
        if (null == tempBeanList || tempBeanList.size() == 0) {
            return;
        }
        final List<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < tempBeanList.size(); i++) {
            TempBean tempBean = tempBeanList.get(i);
                    // X is the offset that TempTimeUtils.getDiff computes between the reading's
                    // time and the application's initial time. updataChart uses the same origin,
                    // so live points line up with these.
                    yVals.add(new Entry(TempTimeUtils.getDiff(tempBean.getTime(),
                            XSTApplication.getInstance().getmInitTime()), tempBean.getTemp()));
        }
        xAxis.setEnabled(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Turns an X offset back into a label from the same initial time, using the tag
                // passed to this call rather than the tag field.
                return TempTimeUtils.longtoString2(XSTApplication.getInstance().getmInitTime(), value, tag);
            }
        });



        LineDataSet lineDataSet = new LineDataSet(yVals, "");
        // This is the default line colour, which keys 0 to 3 override below; any other key keeps
        // it.
        lineDataSet.setColor(Color.parseColor("#ff912f"));
        //区分颜色
        switch (key) {
            case 0://显示宝贝的体温
                lineDataSet.setColor(ContextCompat.getColor(context, R.color.baby_temp));
                lineDataSet.setHighLightColor(ContextCompat.getColor(context, R.color.baby_temp));
                break;
            case 1://显示宝贝的体温
                lineDataSet.setColor(ContextCompat.getColor(context, R.color.baby_temp));
                lineDataSet.setHighLightColor(ContextCompat.getColor(context, R.color.baby_temp));
                break;
            case 2:
                lineDataSet.setColor(ContextCompat.getColor(context, R.color.text_hightemp_bg));
                lineDataSet.setHighLightColor(ContextCompat.getColor(context, R.color.text_hightemp_bg));
                break;
            case 3:
                lineDataSet.setColor(ContextCompat.getColor(context, R.color.text_lowtemp_color));
                lineDataSet.setHighLightColor(ContextCompat.getColor(context, R.color.text_lowtemp_color));
                break;
        }

        lineDataSet.setLineWidth(2f);//设置线宽
        // Only a vertical dashed guide is drawn when a point is highlighted.
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.enableDashedHighlightLine(10f, 10f, 0f);
        lineDataSet.setHighlightLineWidth(1.0f);
        //不显示点
        lineDataSet.setDrawCircles(false);


        // Horizontal Bezier mode smooths the line between readings and draws no point markers.
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);

        // A fresh marker replaces the previous one on every call, and changeTextColor recolours
        // whichever marker was created last.
        makerViewv = new MyMakerView(context);
        lineChart.setMarker(makerViewv);
        lineChart.setData(lineData);


        lineChart.invalidate();
    }

    /**
     * Neither Y-range method redraws the chart, so the new bounds show on the next invalidate or
     * data update.
     */
    public void changeYvalues(){
        leftYAxis.setAxisMinimum(36.5f);
        leftYAxis.setAxisMaximum(39.0f);
    }
    public void changeYvalues2(){
        leftYAxis.setAxisMinimum(20.0f);
        leftYAxis.setAxisMaximum(40.0f);
    }
    public void cleraChart(){
        // Clearing removes the chart data, so updataChart returns early until a show method sets
        // data again.
        lineChart.clear();
        lineChart.invalidate();
    }
    public void showOtherData(final List<Data> yVals, int key, final int tag) {
        if (null == yVals || yVals.size() <= 0) {
            return;
        }

        List<Entry> yvalues = new ArrayList<>();

        // tagTime is a reference time derived from the current clock. The X labels and the marker
        // both read each record's time count against it.
        final long tagTime = TempTimeUtils.getCurrentTimeLong(TimeUtils.nosLongToData(System.currentTimeMillis()));
        LogUtils.d("SelectableRoundedImageView","-----TempTimeUtils-====" +
                TempTimeUtils.longtoString(tagTime,
                        Float.valueOf(yVals.get(yVals.size()-1).getTimeCount())));
        // X is the record's list position, not a time, and Y is its thermometer reading.
        for (int i = 0; i < yVals.size(); i++) {
          //第I个位置的X，y的值
            yvalues.add(new Entry(i, Float.valueOf(yVals.get(i).getThermometerNum())));
        }

        //粒度
        xAxis.setGranularity(1f);

        //最多分成这多格
        xAxis.setLabelCount(5, true);

        LogUtils.d("SelectableRoundedImageView","-----showOtherData-====" +yVals.size() +"\n"+yvalues.size());
        //是否显示x坐标数据
        xAxis.setEnabled(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Positions at or below 0 and at or past the last index + 1 get a blank label.
                // With 10 records, positions 1 to 9 are labelled and positions 0 and 10 are blank.
                if (value >= yvalues.size() || value<=0) {
                    return "";
                }
                // The float position is truncated to pick a record, so 3.6 takes the label of
                // record 3.
                int index = (int) value;

                LogUtils.d("SelectableRoundedImageView","-----showOtherData-value====" +value +"\n"+
                        tagTime+"\n"+value%(yVals.size()));
                return TempTimeUtils.longtoString2(tagTime, Float.valueOf(yVals.get(index).getTimeCount()), tag);
            }
        });
        LineDataSet lineDataSet = new LineDataSet(yvalues, "");
        lineDataSet.setColor(Color.parseColor("#ff912f"));
        lineDataSet.setLineWidth(2f);//设置线宽
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.enableDashedHighlightLine(10f, 10f, 0f);
        lineDataSet.setHighlightLineWidth(1.0f);
        //不显示点
        lineDataSet.setDrawCircles(false);

        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);

        // This marker gets the reference time and the records, so the popup can show each point's
        // own time.
        makerViewv = new MyMakerView(context, 1, tagTime, yVals);
        lineChart.setMarker(makerViewv);
        lineChart.setData(lineData);

        lineChart.invalidate();

        // Colouring runs after setData because changeTextColor needs the new data set and the
        // marker just created.
        changeTextColor(key);

    }

    public void setXrang(int key) {
        tag = key;
    }

    public void updataChart(final TempBean mTemp, boolean ischange) {

        // With no data yet, for example before any show call or after cleraChart, a live reading
        // is ignored.
        final LineData data = lineChart.getData();
        if (data == null) {
            return;
        }

        // The X span of the first data set decides how much old data is dropped.
        float xMax = data.getDataSetByIndex(0).getXMax();
        float xMin = data.getDataSetByIndex(0).getXMin();

        float xlen = xMax - xMin;
        LogUtils.d("SelectableRoundedImageView", "-----updataChart---value--===" + data.getEntryCount() +
                "\n" + xMax + "\n" + xMin + "\n" + xlen);
        if (ischange) {
            // When ischange is set, the oldest point is always removed, so adding one point keeps
            // the count steady.
            data.getDataSetByIndex(0).removeFirst();
            //按X轴的跨度移除较早的数据
            if (timeTag ==0){
                // In mode 0, a span of 240 to 540 removes extra points. A span of 300 removes 1 +
                // 10 = 11 points and adds 1. A span of 500 removes 31. Spans of 240 or less, or
                // above 540, remove only the one.
                if (xlen>240 && xlen<=360){
                    for (int i = 0; i <10; i++) {
                        data.getDataSetByIndex(0).removeFirst();
                    }
                }else if (xlen>360 && xlen<=450){
                    for (int i = 0; i <20; i++) {
                        data.getDataSetByIndex(0).removeFirst();
                    }
                }else if (xlen>450 && xlen<=540){
                    for (int i = 0; i <30; i++) {
                        data.getDataSetByIndex(0).removeFirst();
                    }
                }
            }
        }
                    // The new point uses the same time origin as showLineChart and is added to the
                    // last data set, which is the only one these methods create.
                    data.addEntry(new Entry(TempTimeUtils.getDiff(mTemp.getTime(),
                            XSTApplication.getInstance().getmInitTime()), mTemp.getTemp()), data.getDataSetCount() - 1);
        // The data and then the chart must recompute their bounds before moveViewToX, or the
        // scroll would use the old maximum.
        data.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        //移动到最新的数据
        lineChart.moveViewToX(data.getXMax());
        LogUtils.i("SelectableRoundedImageView", "----moveViewToX===" + data.getXMax());
        lineChart.invalidate();
    }

    /**
     * The key chooses the axis text colour, line colour, highlight colour and marker colour
     * together. Keys other than 0 to 3 change nothing and only redraw.
     */
    public void changeTextColor(int key) {
        try {
            LogUtils.d("SelectableRoundedImageView", "getDataSetByIndex===" + ((LineData) lineChart.getData()).getDataSetCount());
            // If no data has been set, this cast chain throws, and the catch below logs the
            // exception instead of passing it on.
            if (((LineData) lineChart.getData()).getDataSetCount() <= 0) {
                return;
            }
            final LineDataSet set = (LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(0);
            if (set == null) {
                return;
            }
            if (key == 0) {//显示宝贝的体温
                xAxis.setTextColor(ContextCompat.getColor(context, R.color.linchart_text_color));
                leftYAxis.setTextColor(ContextCompat.getColor(context, R.color.linchart_text_color));
                set.setColor(ContextCompat.getColor(context, R.color.baby_temp));
                set.setHighLightColor(ContextCompat.getColor(context, R.color.baby_temp));

                makerViewv.setTextViewColor(R.color.baby_temp, 0);
            } else if (key == 1) {//显示标准线范围内颜色为白色
                xAxis.setTextColor(ContextCompat.getColor(context, R.color.thirty_white));
                leftYAxis.setTextColor(ContextCompat.getColor(context, R.color.thirty_white));
                set.setHighLightColor(ContextCompat.getColor(context, R.color.baby_temp));
                makerViewv.setTextViewColor(R.color.thirty_white, 1);
            } else if (key == 2) {//显示高热颜色
                xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_hightemp_bg));
                leftYAxis.setTextColor(ContextCompat.getColor(context, R.color.text_hightemp_bg));
                set.setColor(ContextCompat.getColor(context, R.color.text_hightemp_bg));
                set.setHighLightColor(ContextCompat.getColor(context, R.color.text_hightemp_bg));

                makerViewv.setTextViewColor(R.color.text_hightemp_bg, 2);
            } else if (key == 3) {//显示低热颜色
                xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_lowtemp_color));
                leftYAxis.setTextColor(ContextCompat.getColor(context, R.color.text_lowtemp_color));
                set.setColor(ContextCompat.getColor(context, R.color.text_lowtemp_color));
                set.setHighLightColor(ContextCompat.getColor(context, R.color.text_lowtemp_color));
                makerViewv.setTextViewColor(R.color.text_lowtemp_color, 3);
            }

            lineChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("SelectableRoundedImageView", "Exception===" + e.toString());
        }
    }

    /**
     * 设置高限制线
     *
     * @param high
     */
    public void setHighLimitLine(float high) {
        // The previous high line is removed first, so repeated calls replace it instead of
        // stacking lines.
        if (highLimit != null)
            leftYAxis.removeLimitLine(highLimit);
        // The label is the float followed by the Celsius sign, so 37.5 gives "37.5℃" and 38 gives
        // "38.0℃".
        highLimit = new LimitLine(high, high + "℃");
        highLimit.setLineWidth(1f);
        highLimit.setTextSize(10f);
        highLimit.enableDashedLine(10f, 10f, 0f);
        highLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        highLimit.setLineColor(Color.parseColor("#666666"));
        highLimit.setTextColor(Color.parseColor("#666666"));
        leftYAxis.addLimitLine(highLimit);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low
     */
    public void setLowLimitLine(float low) {
        // Like the high line, only one low line exists at a time, and it is styled the same way so
        // the two read as a pair.
        if (lowLimit != null)
            leftYAxis.removeLimitLine(lowLimit);
        lowLimit = new LimitLine(low, low + "℃");
        lowLimit.setLineWidth(1f);
        lowLimit.setTextSize(10f);
        //添加虚线
        lowLimit.enableDashedLine(10f, 10f, 0f);
        lowLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        lowLimit.setLineColor(Color.parseColor("#666666"));
        lowLimit.setTextColor(Color.parseColor("#666666"));
        leftYAxis.addLimitLine(lowLimit);
        lineChart.invalidate();
    }

}
