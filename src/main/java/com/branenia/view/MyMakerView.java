/*
 * Chart marker for MPAndroidChart that shows the highlighted point's Y value as a Celsius label
 * with a colored circle. The chart calls refreshContent each time it redraws the marker, then
 * getOffset to place it. setTextViewColor tints the text and the circle together.
 */
package com.branenia.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.branenia.R;
import com.branenia.tempbean.Data;

import java.text.DecimalFormat;
import java.util.List;

/** Custom implementation of the MarkerView. */
public class MyMakerView extends MarkerView {

    private String TAG = "MyMakerView";
    private Context context;
    private TextView textView;
    private BabyTempTouchCircle circleView;
    /**
     * Chooses the label format in refreshContent; stays -1 when the one-argument constructor is
     * used.
     */
    private int tag = -1;
    private List<Data> list;
    private long tagTime;

    public MyMakerView(Context context) {
        super(context, R.layout.babytemp_makerview);
        this.context = context;
        textView = (TextView) findViewById(R.id.maker_text);
        circleView=(BabyTempTouchCircle)findViewById(R.id.babytemp_circle);
    }
    public MyMakerView(Context context,int tag, long tagTime) {
        super(context, R.layout.babytemp_makerview);
        this.context = context;
        textView = (TextView) findViewById(R.id.maker_text);
        circleView=(BabyTempTouchCircle)findViewById(R.id.babytemp_circle);
        this.tag = tag;
        this.tagTime = tagTime;
    }
    public MyMakerView(Context context,int tag, long tagTime,List<Data> list) {
        super(context, R.layout.babytemp_makerview);
        this.context = context;
        textView = (TextView) findViewById(R.id.maker_text);
        circleView=(BabyTempTouchCircle)findViewById(R.id.babytemp_circle);
        this.tag = tag;
        this.tagTime = tagTime;
        this.list = list;
    }
    /**
     * colorId is a color resource id and is applied to both views; alpha goes to the circle only.
     */
    public void setTextViewColor(int colorId,int alpha){
        textView.setTextColor(ContextCompat.getColor(context,colorId));
        circleView.changePaintColor(ContextCompat.getColor(context,colorId),alpha);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        // Always gives two decimals but no forced leading zero: 36.5 gives 36.50, and 0.5 gives
        // .50. Tags 1 and 2 print the same text; any other tag adds trailing spaces.
        DecimalFormat fnum = new DecimalFormat(".00");
        String yValue  = fnum.format(e.getY());
        if(tag == 1){
            textView.setText(yValue+ "℃");
        }else if(tag ==2){
            textView.setText(yValue+ "℃");
        }else {
            textView.setText(yValue + "℃    ");
        }
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker over the point and raises it by its full height, then lowers it by 20
        // dp so its lower part overlaps the point; at density 2 that is 40.5 px.
        return new MPPointF(-(getWidth() / 2), -getHeight()+dpToPx(context,20));
    }
    /**
     * Adds 0.5 as if rounding, but returns the float without truncating it.
     */
    private  float dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }
}
