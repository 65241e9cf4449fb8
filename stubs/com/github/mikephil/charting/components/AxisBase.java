// Stand-in for MPAndroidChart: what the x and y axes share: range, label values, grid and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    /**
     * Axis text starts dark grey and the grid light grey here; MPAndroidChart starts axis text
     * black and the grid grey.
     */
    private int textColor = Color.DKGRAY;
    private int gridColor = Color.LTGRAY;
    private float gridLineWidth = 1f;
    private DashPathEffect gridDashPathEffect;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean customMin, customMax;
    private float axisMinimum, axisMaximum;
    private ValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();
    /** The values that get a label and a grid line, set by calculate(). */
    public float[] mEntries = new float[0];

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** count labels; when force is true they are spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        // Only the lower bound of 2 is enforced here; MPAndroidChart also caps the label count at
        // 25.
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    public void setAxisMinimum(float min) {
        customMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMax = true;
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * This stub takes the value itself, while MPAndroidChart's getFormattedLabel takes an index
     * into mEntries and, with no formatter set, uses a default formatter rather than this
     * rounding.
     */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value);
        return granularity >= 1 ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeLimitLine(LimitLine line) {
        limitLines.remove(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    /** Sets the range from the data unless fixed, and the label values inside it. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMin) axisMinimum = dataMin;
        if (!customMax) axisMaximum = dataMax;
        // An empty or inverted range grows upwards by one here; MPAndroidChart instead widens an
        // empty range by one on each side and adds its spacing settings.
        if (axisMaximum <= axisMinimum) axisMaximum = axisMinimum + 1;
        float range = axisMaximum - axisMinimum;
        if (forceLabels) {
            mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) mEntries[i] = axisMinimum + range * i / (labelCount - 1);
            return;
        }
        float step = range / (labelCount - 1);
        // Granularity always applies here, at 1 by default; in MPAndroidChart it applies only once
        // granularity is enabled or set.
        if (granularity > 0) step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        float first = (float) Math.ceil(axisMinimum / step) * step;
        int n = (int) Math.floor((axisMaximum - first) / step) + 1;
        mEntries = new float[Math.max(0, n)];
        for (int i = 0; i < mEntries.length; i++) mEntries[i] = first + i * step;
    }
}
