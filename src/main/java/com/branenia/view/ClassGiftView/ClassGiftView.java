/*
 * Draws a progress track on which a cursor bitmap moves from the left toward a gift-box bitmap
 * pinned to the right edge, both resting on the view's bottom. setMaxCount turns the measured
 * width into pixels per progress unit, and setProgress sets a target x. A Handler message with
 * what 9 then repeats every 100 ms. Each tick steps the drawn x by a hundredth of the width and
 * cycles the cursor frames, until the drawn x passes the target. Until start() or end() is called,
 * and again after end(), gray bitmaps are drawn. setMaxCount reads the measured width, so it
 * belongs after measurement and before setProgress.
 */
package com.branenia.view.ClassGiftView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.branenia.R;

/**
 * 描述:班级礼物
 */

public class ClassGiftView extends View {


    private Context context;
    private int maxCount = 100;

    /**
     * Integer division, so a 350 px wide view steps 3 px per tick.
     */
    private int bushu=0;  //每次移动的步长  view的宽度/100

    private Paint paintCursor = new Paint();
    private Paint paintGift = new Paint();
    private Bitmap class_gift_4_gray_bg;
    private Bitmap class_gift_baoxiang_gray;
    private Bitmap class_gift_1;
    private Bitmap class_gift_2;
    private Bitmap class_gift_3;
    private Bitmap class_gift_4;
    private Bitmap class_gift_baoxiang;
    /**
     * cursorBottomX is the target x. cursorBottomY is the top edge that puts the cursor's bottom
     * on the view's bottom.
     */
    private float cursorBottomY;
    private float cursorBottomX;
    private float giftBottomX;
    private float giftBottomY;
    private int totalMovedLength;//总的移动长度  view宽度
    /**
     * Pixels per progress unit, (width - giftWidth) / maxCount. A width of 1000, a gift of 100 and
     * a maxCount of 100 give 9.0.
     */
    private float progressFloat;
    private boolean isEnd = false;
    private boolean authenAnim = false;
    private boolean isReady = false;

    /**
     * The x at which the cursor is actually drawn. Ticks move it toward cursorBottomX.
     */
    private float lastCursor = 0;
    private int giftWidth;
    public int cursorHeight;
    public int cursorWidth;
    private int giftHeight;
    private int progress;

    /**
     * Frame index. Each tick wraps 3 back to 0 and then increments, so it cycles 1, 2, 3 and draws
     * class_gift_2, 3 and 4. class_gift_1 appears only before the first tick.
     */
    private int type;
    private ClassGiftListener classGiftListener;

    /**
     * The no-argument Handler posts to the Looper of the thread that builds the view, so the ticks
     * and invalidate calls run on that thread.
     */
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 9) {
                // After end(), this snaps the drawn cursor to the target and returns without
                // rescheduling, which stops the tick chain.
                if (isEnd) {
                    lastCursor = cursorBottomX;
                    invalidate();
                    return;
                }
                if(type>=3){
                    type=0;
                }
                type++;
                // The step can overshoot. With the drawn x at 90, a target of 95 and a step of 10,
                // the cursor is drawn at 100.
                if (lastCursor <= cursorBottomX) {
                    lastCursor += bushu;
                } else {
                    // Reached only by a tick that finds the cursor already past its target, such
                    // as one sent by setProgress or kept alive by authenAnim. While authenAnim
                    // stays set, the end callback fires on each such tick.
                    if (progress >= maxCount) {
                        if (classGiftListener != null) {
                            classGiftListener.animationEnd();
                        }
                    }
                }
                // Once authenAnim is set, the chain keeps running so the frames keep cycling. It
                // then stops only through end() or detaching.
                if (authenAnim || lastCursor <= cursorBottomX) {
                    invalidate();
                    sendEmptyMessageDelayed(9, 100);
                }

            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the chain removed on detach, but only after start() or end() and only if the
        // chain would still be running. Removing first keeps a single chain of ticks.
        if (isReady && (authenAnim || lastCursor <= cursorBottomX)) {
            mHandler.removeMessages(9);
            mHandler.sendEmptyMessage(9);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the queued ticks stops a detached view from being invalidated every 100 ms.
        mHandler.removeMessages(9);
        super.onDetachedFromWindow();
    }

    public void setListener(ClassGiftListener classGiftListener) {
        this.classGiftListener = classGiftListener;
    }

    //动画结束回调
    public interface ClassGiftListener {
        void animationEnd();
    }

    public ClassGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
    }

    private void initData() {
        paintCursor.setAntiAlias(true);
        paintCursor.setTypeface(Typeface.DEFAULT_BOLD);
        paintGift.setAntiAlias(true);
        paintGift.setTypeface(Typeface.DEFAULT_BOLD);
        class_gift_4_gray_bg = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_4_gray_bg);
        class_gift_baoxiang_gray = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_baoxiang_gray);
        class_gift_1 = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_1);
        class_gift_2 = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_2);
        class_gift_3 = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_3);
        class_gift_4 = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_4);
        class_gift_baoxiang = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_baoxiang);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getWidthAndHeight();
    }

    private void getWidthAndHeight() {
        int height = getMeasuredHeight();
        totalMovedLength = getMeasuredWidth();
        // Gift and cursor sizes come from freshly decoded bitmaps on each measure pass. The cursor
        // size is read from class_gift_1 and used for all cursor frames.
        giftWidth = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_baoxiang).getWidth();
        giftHeight = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_baoxiang).getHeight();
        cursorHeight = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_1).getHeight();
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.class_gift_1).getWidth();
        cursorBottomY = height - cursorHeight;
        giftBottomY = height - giftHeight;
        // Pins the gift's right edge to the view's right edge.
        giftBottomX = totalMovedLength - giftWidth;
        bushu=totalMovedLength/100;
    }

    /**
     * 画图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Not ready yet, so the gray background and the gray box are drawn at the current x.
        if (!isReady) {
            canvas.drawBitmap(class_gift_4_gray_bg, lastCursor, cursorBottomY, paintCursor);
            canvas.drawBitmap(class_gift_baoxiang_gray, giftBottomX, giftBottomY, paintGift);
        } else {
            if (isEnd) {
                canvas.drawBitmap(class_gift_4_gray_bg, lastCursor, cursorBottomY, paintCursor);
                canvas.drawBitmap(class_gift_baoxiang_gray, giftBottomX, giftBottomY, paintGift);
            } else {
                if(type==0){
                    canvas.drawBitmap(class_gift_1, lastCursor, cursorBottomY, paintCursor);
                }else if(type==1){
                    canvas.drawBitmap(class_gift_2, lastCursor, cursorBottomY, paintCursor);
                }else if(type==2){
                    canvas.drawBitmap(class_gift_3, lastCursor, cursorBottomY, paintCursor);
                }else{
                    canvas.drawBitmap(class_gift_4, lastCursor, cursorBottomY, paintCursor);
                }
                canvas.drawBitmap(class_gift_baoxiang, giftBottomX, giftBottomY, paintGift);
            }
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The target is clamped so the cursor's right edge stays left of the gift. With a width of
        // 1000, a gift of 100 and a cursor of 50, the limit is 850, so progress 95 at 9 px per
        // unit (855) becomes 850.
        cursorBottomX = progress * progressFloat;
        if (cursorBottomX + cursorWidth + giftWidth >= totalMovedLength) {
            cursorBottomX = totalMovedLength - cursorWidth - giftWidth;
        }
        // Removing before sending keeps a single tick chain even when progress is set repeatedly.
        mHandler.removeMessages(9);
        mHandler.sendEmptyMessage(9);
    }


    public void setNowProgress(int progress) {
        // Moves the drawn x at once, without redrawing or scheduling a tick. The next tick
        // continues from this value.
        lastCursor = progress * progressFloat;
    }

    public void authenAnim() {
        authenAnim = true;
    }

    public void end() {
        isEnd = true;
        // Marks the view ready as well, so the gray end state is drawn instead of the pre-start
        // state.
        isReady = true;
        mHandler.sendEmptyMessage(9);
    }

    /**
     * Neither invalidates nor sends a tick. The reset to x 0 shows on the next redraw, such as the
     * one started by setProgress.
     */
    public void start() {
        isEnd = false;
        isReady = true;
        lastCursor = 0;
    }

    /**
     * 设置最大值
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // Resets the target but not the drawn x. A maxCount of 0 makes the float division below
        // give Infinity, or NaN when the width equals the gift width.
        this.cursorBottomX = 0;
        progressFloat = (float) (totalMovedLength - giftWidth) / maxCount;
        //重绘
        invalidate();
    }

    public float getViewX() {
        // Centre of the cursor at its target x, not at its drawn x. The half-width uses integer
        // division.
        return cursorBottomX + cursorWidth / 2;
    }
}
