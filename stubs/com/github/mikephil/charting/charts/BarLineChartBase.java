// Stand-in for MPAndroidChart: a chart view with an x axis, two y axes and line data; it shows the whole
// range, draws each line plainly and selects the nearest value on touch (no zoom or scroll).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class BarLineChartBase extends View {
    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected LineData mData;

    private Legend mLegend;
    private Description mDescription;
    private String mNoDataText = "No chart data available.";
    private boolean mDrawBorders;
    private boolean mHighlightPerDrag = true;
    private MarkerView mMarker;
    private Highlight mHighlight;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private float mDownX, mDownY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
        Utils.init(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.init(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Utils.init(context);
        init();
    }

    /** Makes the axes, transformers and renderers; subclasses may replace them after super.init(). */
    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mLegend = new Legend();
        mDescription = new Description();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /** Ranges are computed on every draw, so a redraw is all that is needed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** The whole x range is always shown, so every value is already in view. */
    public void moveViewToX(float xValue) {
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** This stand-in neither scrolls nor zooms; the settings are accepted and have no effect. */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /** Selects the value h (null clears the selection) without telling the listener. */
    public void highlightValue(Highlight h) {
        mHighlight = h;
        invalidate();
    }

    private boolean hasEntries() {
        return mData != null && mData.getEntryCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(Utils.convertDpToPixel(12f));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float dp = Utils.convertDpToPixel(1f);
        // Content margins are fixed: 36 dp beside an enabled y axis (12 or 16 dp otherwise), 12 dp
        // on top, and 24 dp under an enabled x axis (12 dp otherwise). The library measures the
        // axis labels and the legend to set these offsets.
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), (mAxisLeft.isEnabled() ? 36 : 12) * dp, 12 * dp,
                (mAxisRight.isEnabled() ? 36 : 16) * dp, (mXAxis.isEnabled() ? 24 : 12) * dp);
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        // Both y axes span the y range of all data sets together; the library computes each axis
        // only from the sets that depend on it.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        mLeftAxisTransformer.setRanges(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(), mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mRightAxisTransformer.setRanges(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(), mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mPaint);
        }
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        for (int i = 0; i < mData.getDataSetCount(); i++) drawDataSet(canvas, mData.getDataSetByIndex(i));
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawHighlight(canvas);
    }

    private float[] toPixels(Entry e) {
        float[] pt = {e.getX(), e.getY()};
        // Every entry goes through the left-axis transformer, whatever axis its set depends on;
        // the library uses the transformer of the set's own axis.
        mLeftAxisTransformer.pointValuesToPixel(pt);
        return pt;
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        Path path = new Path();
        float[] prev = null;
        for (Entry e : entries) {
            float[] pt = toPixels(e);
            if (prev == null) {
                path.moveTo(pt[0], pt[1]);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (prev[0] + pt[0]) / 2;
                path.cubicTo(mid, prev[1], mid, pt[1], pt[0], pt[1]);
            } else {
                path.lineTo(pt[0], pt[1]);
            }
            prev = pt;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        canvas.save();
        canvas.clipRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom());
        canvas.drawPath(path, mPaint);
        canvas.restore();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(Utils.convertDpToPixel(9f));
        for (Entry e : entries) {
            float[] pt = toPixels(e);
            if (set.isDrawCirclesEnabled()) canvas.drawCircle(pt[0], pt[1], Utils.convertDpToPixel(3f), mPaint);
            // Values are printed with String.valueOf, so 3f shows as 3.0; the library formats them
            // through a value formatter.
            if (mData.isDrawValuesEnabled()) canvas.drawText(String.valueOf(e.getY()), pt[0], pt[1] - Utils.convertDpToPixel(5f), mPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null) return;
        LineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set == null) return;
        Entry entry = null;
        for (Entry e : set.getEntries()) {
            if (e.getX() == mHighlight.getX() && e.getY() == mHighlight.getY()) entry = e;
        }
        if (entry == null) return;
        float[] pt = toPixels(entry);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getHighlightLineWidth()));
        mPaint.setPathEffect(set.getDashPathEffectHighlight());
        // The vertical indicator is always drawn here; the library lets a data set switch it off,
        // as it can the horizontal one.
        canvas.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mPaint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mPaint);
        }
        mPaint.setPathEffect(null);
        if (mMarker != null) {
            mMarker.refreshContent(entry, mHighlight);
            mMarker.draw(canvas, pt[0], pt[1]);
        }
    }

    /** Selects the entry nearest to pixel x and tells the listener when the selection changes. */
    private void highlightAt(float x) {
        if (!hasEntries()) return;
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            for (Entry e : mData.getDataSetByIndex(i).getEntries()) {
                // Only horizontal pixel distance counts, and the strict < keeps the earliest set
                // on ties; the library also weighs the vertical distance to the touch.
                float d = Math.abs(toPixels(e)[0] - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (best == null) return;
        // Touching the value that is already selected keeps it selected without calling the
        // listener; in the library, tapping the highlighted value clears the highlight.
        if (mHighlight != null && mHighlight.getDataSetIndex() == bestSet
                && mHighlight.getX() == best.getX() && mHighlight.getY() == best.getY()) return;
        mHighlight = new Highlight(best.getX(), best.getY(), bestSet);
        invalidate();
        if (mSelectionListener != null) mSelectionListener.onValueSelected(best, mHighlight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                if (mGestureListener != null) mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                if (mHighlightPerDrag) highlightAt(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mHighlightPerDrag) highlightAt(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                boolean tap = Math.abs(event.getX() - mDownX) < Utils.convertDpToPixel(8f)
                        && Math.abs(event.getY() - mDownY) < Utils.convertDpToPixel(8f);
                if (tap) {
                    highlightAt(event.getX());
                    performClick();
                    if (mGestureListener != null) mGestureListener.onChartSingleTapped(event);
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, tap ? ChartTouchListener.ChartGesture.SINGLE_TAP : ChartTouchListener.ChartGesture.DRAG);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
