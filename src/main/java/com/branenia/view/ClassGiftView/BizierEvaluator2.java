/*
 * Interpolates a Point along a quadratic Bezier curve from the start value to the end value, bent
 * toward the control point fixed at construction, for use as a property-animation TypeEvaluator.
 */
package com.branenia.view.ClassGiftView;

import android.animation.TypeEvaluator;

/**
 * 描述:根据贝塞尔方程，计算差值工具类
 */

public class BizierEvaluator2 implements TypeEvaluator<Point> {
    private Point controllPoint;

    public BizierEvaluator2(Point controllPoint) {
        this.controllPoint = controllPoint;
    }

    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        // The weights (1-t)², 2t(1-t) and t² always sum to 1. At t=0.5 they are 0.25, 0.5 and
        // 0.25. Coordinates are truncated to int.
        float oneMinus = 1 - fraction;
        float aMinus = oneMinus * oneMinus;
        float bMinus = 2 * oneMinus * fraction;
        float cMinus = fraction * fraction;

        int pointx = (int) (aMinus * startValue.x + bMinus * (float)controllPoint.x + cMinus * endValue.x);
        int pointy = (int) (aMinus * (float)startValue.y + bMinus * (float)controllPoint.y + cMinus * (float)endValue.y);

        return new Point(pointx, pointy);
    }

}
