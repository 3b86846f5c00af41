package com.ui.wheelview;

/**
 * Wheel items for the whole numbers from minValue to maxValue, each shown with an optional
 * String.format pattern (for example "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
