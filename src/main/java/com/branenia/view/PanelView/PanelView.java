/*
 * Draws a gauge: a solid arc, a dashed arc inside it and a pointer made of two bitmaps that turns
 * with a 0–100 percentage. The pointer's angle comes from the same 240° sweep as both arcs.
 * setPercent and hiddenPercent store state and invalidate. onDraw reads that state and draws the
 * arcs first, then the pointer on top. The arc insets and the pointer offsets all depend on the
 * height of the bitmap drawn at the top.
 */
package com.branenia.view.PanelView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.branenia.R;
import com.branenia.utils.PxUtils;

/**
 * 带指针的仪表盘弧形View
 * 非精确尺寸时,width,height默认为200dp*200dp
 */
public class PanelView extends View {
    private PanelViewAttr panelViewattr;
    private Context mContext;
    private int mArcWidth;//圆周的弧的宽度
    private int mArcColor;//圆周的颜色
    private Paint paintOuter_Arc, paintOuter_Xuxian, paintouter_Num;//外弧，虚线,指针,的画笔
    private int mXuxianWidth;//虚线的宽度
    private int mPercent;//百分比,范围为0~100

    /**
     * 绘制外弧的参数
     * START_ARC--->开始角度
     * DURING_ARC--->经过角度
     */
    private int START_ARC = 150, DURING_ARC = 240;
    private RectF arcRect, xuxianRect;
    Bitmap bitmap1;//指针图片1
    Bitmap bitmap2;//指针图片2

    //隐藏指针
    private boolean hiddenPercent = false;

    /**
     * Attributes must be read here before init, because init takes the colour and width from
     * panelViewattr.
     */
    public PanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        panelViewattr = new PanelViewAttr(context, attrs, defStyleAttr);
        init(context);
    }

    public PanelView(Context context) {
        this(context, null);
        init(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    private void init(Context context) {
        mArcColor = panelViewattr.getmArcColor();
        mArcWidth = panelViewattr.getArcwidth();
        // The dashed arc reuses the arc width attribute as its inset, so both arcs move inward by
        // the same amount.
        mXuxianWidth = panelViewattr.getArcwidth();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        //绘制外弧
        paintOuter_Arc = new Paint();
        paintOuter_Arc.setAntiAlias(true);
        paintOuter_Arc.setColor(mArcColor);
        paintOuter_Arc.setStyle(Paint.Style.STROKE);
        paintOuter_Arc.setStrokeWidth(3);
        //绘制外虚线
        paintOuter_Xuxian = new Paint();
        paintOuter_Xuxian.setAntiAlias(true);
        paintOuter_Xuxian.setColor(mArcColor);
        paintOuter_Xuxian.setStyle(Paint.Style.STROKE);
        paintOuter_Xuxian.setStrokeWidth(3);
        // The dash pattern is 5px drawn and then 3px skipped, repeating from phase 0.
        paintOuter_Xuxian.setPathEffect(new DashPathEffect(new float[]{5, 3}, 0));
        //绘制指针图片
        paintouter_Num = new Paint();
        paintouter_Num.setAntiAlias(true);
        paintouter_Num.setColor(mArcColor);
        paintouter_Num.setStyle(Paint.Style.FILL);
        paintouter_Num.setStrokeWidth(1);

        // The heights of these bitmaps set the arc insets in the draw methods, so swapping the
        // drawables changes the gauge geometry.
        bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.panelview_weizhi);
        bitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.panelview_ba);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = startMeasure(widthMeasureSpec);
        int height = startMeasure(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * With EXACTLY the parent's size is kept. With AT_MOST or UNSPECIFIED the given size is
     * ignored and 200dp is returned, even if the parent allows less.
     */
    private int startMeasure(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        //非精确尺寸时使用默认的200dp
        if (mode != MeasureSpec.EXACTLY) {
            size = PxUtils.dpToPx(200, mContext);
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //获得0.0～1.0的百分比
        float percent = mPercent / 100.f;

        //绘制外弧
        drawOutAcr(canvas);
        //画外部虚线
        drawOutXuxian(canvas);
        //绘制指针
        drawerPointer(canvas, percent);

    }

    /**
     * 绘制指针
     * 按比例进行转动
     */
    private void drawerPointer(Canvas canvas, float percent) {
        if (hiddenPercent)
            return;

        //转动角度,根据圆弧的角度进行转动
        canvas.save();
        // The pointer bitmaps point straight up before rotation. The angle is 240*(percent-0.5),
        // so 0 gives -120°, 0.5 gives 0° and 1 gives +120°. Up is 270° in canvas angles, so these
        // match the arc's start at 150° and its end at 390°.
        canvas.rotate(DURING_ARC * ((percent - 0.5f)), getWidth() / 2, getHeight() / 2);
        canvas.drawBitmap(bitmap2, getWidth() / 2 - bitmap2.getWidth() / 2, 0, paintouter_Num);
        Log.d("TTT", "" + percent);
        // The lower bitmap starts 4/3 of the top bitmap's height from the top, using integer
        // division. For example, a height of 40 gives 40+13=53.
        canvas.drawBitmap(bitmap1, getWidth() / 2 - bitmap1.getWidth() / 2, bitmap2.getHeight() + bitmap2.getHeight() / 3, paintouter_Num);
        canvas.restore();

    }


    /**
     * 绘制外部的弧
     */
    private void drawOutAcr(Canvas canvas) {
        // Example with a 600px view, an arc width of 10 and a top bitmap 40px high: the solid
        // arc's rect spans 30..570. The dashed arc uses the full height as padding, so its rect
        // spans 50..550 and it lies inside.
        int padding = bitmap2.getHeight() / 2;
        //就是个普通的弧，并非圆环
        arcRect = new RectF(mArcWidth + padding, // 左上角x
                mArcWidth + padding, //左上角y
                this.getWidth() - mArcWidth - padding,//右下角x
                this.getHeight() - mArcWidth - padding);//右下角y
        canvas.drawArc(arcRect, START_ARC, DURING_ARC, false, paintOuter_Arc);
    }

    /**
     * 画外部虚线
     */
    private void drawOutXuxian(Canvas canvas) {
        int padding = bitmap2.getHeight();
        //就是个普通的弧，并非圆环
        xuxianRect = new RectF(mXuxianWidth + padding, mXuxianWidth + padding,
                this.getWidth() - mXuxianWidth - padding,
                this.getHeight() - mXuxianWidth - padding);
        canvas.drawArc(xuxianRect, START_ARC, DURING_ARC, false, paintOuter_Xuxian);
    }

    /**
     * 隐藏或显示指针
     */
    public void hiddenPercent(boolean hidden) {
        // When hidden, drawerPointer returns before touching the canvas, and the arcs are still
        // drawn.
        hiddenPercent = hidden;
        invalidate();//刷新View
    }

    /**
     * 设置百分比
     */
    public void setPercent(int percent) {
        // The value is stored as given and is expected to be in 0–100. invalidate triggers onDraw,
        // which rotates the pointer.
        mPercent = percent;
        invalidate();//刷新View
    }
}
