package com.branenia.view.mylinechart;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

/**
 * X axis of the temperature chart that labels only given positions (x value to label text).
 */
public class MyXxAxis extends XAxis {

	private SparseArray<String> xLabels = new SparseArray<String>();

	public SparseArray<String> getXLabels() {
		return xLabels;
	}

	public void setXLabels(SparseArray<String> xLabels) {
		this.xLabels = xLabels == null ? new SparseArray<String>() : xLabels;
	}
}
