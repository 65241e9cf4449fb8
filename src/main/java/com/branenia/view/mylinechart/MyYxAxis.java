package com.branenia.view.mylinechart;

import com.github.mikephil.charting.components.YAxis;

/**
 * Y axis of the temperature chart (drawn by MyYAxisRenderer).
 */
public class MyYxAxis extends YAxis {

	public MyYxAxis(AxisDependency position) {
		super(position);
	}
}
