// Stand-in for the MPAndroidChart 2.x chart library, written for this project from its callers.
package com.github.mikephil.charting.data;

import java.util.List;

/** A labelled series of bars. */
public class BarDataSet {

	private final List<BarEntry> yVals;
	private final String label;
	private float barSpacePercent = 15f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<BarEntry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	/** The share of each x slot, in percent, left empty beside the bars. */
	public void setBarSpacePercent(float percent) {
		barSpacePercent = percent;
	}

	public float getBarSpacePercent() {
		return barSpacePercent;
	}
}
