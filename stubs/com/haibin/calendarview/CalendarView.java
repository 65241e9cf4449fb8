// Stand-in for haibin CalendarView: a month grid (weeks from Sunday) that marks scheme days and the
// selected day; a tap selects a day, a horizontal swipe changes the month, and the listeners are told.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final int MIN_YEAR = 1971, MAX_YEAR = 2100;

    private final Calendar mToday;
    private int mYear, mMonth;
    private Calendar mSelected;
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX, mDownY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        mYear = mToday.getYear();
        mMonth = mToday.getMonth();
        mSelected = mToday;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public int getCurYear() {
        return mToday.getYear();
    }

    public int getCurMonth() {
        return mToday.getMonth();
    }

    /** Tells the listener of the day selected now, then of each later selection. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
        if (listener != null && mSelected != null) listener.onCalendarSelect(mSelected, false);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    /** Marks the days of map (keyed by Calendar.toString()) with their scheme colour. */
    public void setSchemeDate(Map<String, Calendar> map) {
        mSchemes.clear();
        if (map != null) mSchemes.putAll(map);
        invalidate();
    }

    public void scrollToCurrent() {
        scrollToCalendar(mToday.getYear(), mToday.getMonth(), mToday.getDay());
    }

    public void scrollToCalendar(int year, int month, int day) {
        select(day(year, month, day), false);
    }

    private void select(Calendar calendar, boolean isClick) {
        if (calendar.getYear() < MIN_YEAR || calendar.getYear() > MAX_YEAR) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(calendar);
            return;
        }
        mSelected = calendar;
        showMonth(calendar.getYear(), calendar.getMonth());
        invalidate();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(calendar, isClick);
    }

    private void showMonth(int year, int month) {
        if (year == mYear && month == mMonth) return;
        mYear = year;
        mMonth = month;
        invalidate();
        if (mMonthListener != null) mMonthListener.onMonthChange(year, month);
    }

    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 6 / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f, cellH = getHeight() / 6f;
        float radius = Math.min(cellW, cellH) * 0.4f;
        int first = firstColumn();
        for (int d = 1; d <= daysInMonth(); d++) {
            int cell = first + d - 1;
            float cx = (cell % 7 + 0.5f) * cellW, cy = (cell / 7 + 0.5f) * cellH;
            Calendar calendar = day(mYear, mMonth, d);
            Calendar scheme = mSchemes.get(calendar.toString());
            boolean selected = mSelected != null && calendar.toString().equals(mSelected.toString());
            if (selected || scheme != null) {
                mPaint.setColor(selected ? Color.rgb(255, 145, 47) : scheme.getSchemeColor());
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
            mPaint.setColor(selected || scheme != null ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(d), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    int month = mMonth + (dx < 0 ? 1 : -1);
                    int year = mYear + (month > 12 ? 1 : month < 1 ? -1 : 0);
                    // A swipe here changes only the shown month and tells the month listener; the
                    // selected day stays the same and onCalendarSelect is not called. This differs
                    // from haibin CalendarView in its default select mode, which selects a day of
                    // the new month on each page turn.
                    showMonth(year, (month + 11) % 12 + 1);
                    return true;
                }
                int cell = (int) (event.getY() / (getHeight() / 6f)) * 7 + (int) (event.getX() / (getWidth() / 7f));
                int d = cell - firstColumn() + 1;
                if (d >= 1 && d <= daysInMonth()) select(day(mYear, mMonth, d), true);
                return true;
            default:
                return true;
        }
    }
}
