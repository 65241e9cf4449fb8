/*
 * Draws a small marker made of two concentric circles at the centre of the view: a translucent
 * outer ring and a filled inner disc. changePaintColor sets the inner disc to any color and picks
 * the ring color from a state code, then requests a redraw.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.branenia.R;

public class BabyTempTouchCircle extends View {

    private Paint paintInside;
    private Paint paint;
    private Context context;

    /**
     * Only the constructor that takes attributes, the one used when inflating from XML, creates
     * the paints and stores the context. A view built with this constructor would hit null paints
     * in onDraw and changePaintColor.
     */
    public BabyTempTouchCircle(Context context) {
        super(context);
    }

    public BabyTempTouchCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        paint = new Paint();
        paintInside = new Paint();
        paint.setColor(ContextCompat.getColor(context,R.color.baby_aatemp));
        paint.setAntiAlias(true);
        paintInside.setAntiAlias(true);
        paintInside.setColor(ContextCompat.getColor(context,R.color.baby_temp));
        paintInside.setStyle(Paint.Style.FILL);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        // An alpha of 100 out of 255 makes the ring translucent. Paint.setColor also replaces
        // alpha, so after changePaintColor the ring's alpha comes from the chosen color resource.
        paint.setAlpha(100);

    }


    /**
     * 切换宝宝状态 ,改变画笔颜色
     * @param color 内圆颜色
     * @param state 宝宝状态,决定外圈颜色
     */
    public void changePaintColor(int color ,int state){
        // States 0, 1, 2 and 4 each pick a ring color, and any other state, such as 3, leaves the
        // ring unchanged. The inner color is updated in every case.
        if(state == 0 ){
            paint.setColor(ContextCompat.getColor(context,R.color.baby_aatemp));
        }else  if(state == 1){
            paint.setColor(ContextCompat.getColor(context,R.color.thirty_66white));
        }else if(state == 2){
            paint.setColor(ContextCompat.getColor(context,R.color.text_hightemp_66bg));
        }else if(state == 4){
            paint.setColor(ContextCompat.getColor(context,R.color.text_lowtemp_66color));
        }
        paintInside.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radii are raw pixels, not dp. The 8-pixel stroke straddles radius 20, so the ring covers
        // about 16 to 24 px and its inner edge overlaps the 15 px disc's surroundings by 1 px.
        canvas.drawCircle(this.getWidth() / 2, this.getHeight()/2, 20, paint);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight()/2, 15, paintInside);

    }
}
