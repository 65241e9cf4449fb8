// Stand-in for zyyoona7 WheelView: a vertical list of items with the selected one in the middle; dragging
// moves the selection, which snaps to an item on release and is reported to the listener.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheelView, Object data, int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final List<Object> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;
    private boolean mAutoFitTextSize;
    private int mSelected;
    private float mOffset;
    private float mLastY;
    private OnItemSelectedListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setData(List<?> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setTextSize(float size, boolean isSp) {
        mPaint.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size);
        requestLayout();
        invalidate();
    }

    /** Shrinks the text of an item that is wider than the view. */
    public void setAutoFitTextSize(boolean autoFit) {
        mAutoFitTextSize = autoFit;
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    /** Selects position without telling the listener. */
    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= mData.size()) return;
        mSelected = position;
        mOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        return mPaint.getTextSize() * 1.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float baseline = (mPaint.descent() + mPaint.ascent()) / 2;
        float textSize = mPaint.getTextSize();
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + (i - mSelected) * itemHeight + mOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            String text = String.valueOf(mData.get(i));
            mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
            float width = mPaint.measureText(text);
            if (mAutoFitTextSize && width > getWidth() && width > 0) mPaint.setTextSize(textSize * getWidth() / width);
            canvas.drawText(text, getWidth() / 2f, y - baseline, mPaint);
            mPaint.setTextSize(textSize);
        }
        mPaint.setColor(mNormalColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Keeps the item nearest the middle selected while dragging.
                int steps = Math.round(-mOffset / itemHeight());
                int target = Math.max(0, Math.min(mData.size() - 1, mSelected + steps));
                mOffset += (target - mSelected) * itemHeight();
                mSelected = target;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the wheel snaps straight to the chosen item, with no fling and no
                // animated settle, unlike the library, which keeps scrolling with the finger's
                // speed before it stops.
                mOffset = 0;
                invalidate();
                if (mListener != null) mListener.onItemSelected(this, mData.get(mSelected), mSelected);
                return true;
            default:
                return true;
        }
    }
}
