/*
 * Supplies wheel rows for an integer range. Row i shows minValue + i, zero-padded to two digits
 * for 0..9; if a names array is given, row i shows names[i] instead. The row count always comes
 * from the range, and getMaximumLength reports the longest label.
 */
package com.branenia.view.WheelTimeView;

/**
 * Wheel adapter over the numbers minValue..maxValue, or over given names (one per number).
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String[] names;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String[] names) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.names = names;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (names != null) {
			return index < names.length ? names[index] : null;
		}
		int value = minValue + index;
		return value < 10 && value >= 0 ? "0" + value : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		// If maxValue is below minValue the count is clamped to 0 instead of going negative.
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
		if (names != null) {
			for (String n : names) {
				if (n != null) max = Math.max(max, n.length());
			}
		}
		return max;
	}
}
