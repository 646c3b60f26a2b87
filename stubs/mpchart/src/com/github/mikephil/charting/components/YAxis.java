// Stand-in for the MPAndroidChart 2.x chart library, written for this project from its callers.
package com.github.mikephil.charting.components;

/** A value axis: its range and how many labels it shows. */
public class YAxis extends AxisBase {

	private int labelCount = 6;
	private boolean startAtZero = true;
	private float axisMinValue = Float.NaN;
	private float axisMaxValue = Float.NaN;

	/** force is kept for the callers; the labels are always spread evenly over the range. */
	public void setLabelCount(int count, boolean force) {
		labelCount = count;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setStartAtZero(boolean enabled) {
		startAtZero = enabled;
	}

	public void setAxisMinValue(float min) {
		axisMinValue = min;
	}

	public void setAxisMaxValue(float max) {
		axisMaxValue = max;
	}

	/** The bottom of the range: the value set, else zero or the data's least value. */
	public float getAxisMin(float dataMin) {
		if (!Float.isNaN(axisMinValue)) {
			return axisMinValue;
		}
		return startAtZero ? Math.min(0, dataMin) : dataMin;
	}

	/** The top of the range: the value set, else the data's greatest value (at least zero when starting at zero). */
	public float getAxisMax(float dataMax) {
		if (!Float.isNaN(axisMaxValue)) {
			return axisMaxValue;
		}
		return startAtZero ? Math.max(0, dataMax) : dataMax;
	}
}
