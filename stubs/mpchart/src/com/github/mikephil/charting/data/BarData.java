// Stand-in for the MPAndroidChart 2.x chart library, written for this project from its callers.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

/** The x labels and the bar series of a chart. */
public class BarData {

	private final List<String> xVals;
	private final List<BarDataSet> dataSets;
	private float valueTextSize = 10f;
	private Typeface valueTypeface;
	private boolean highlightEnabled = true;
	private boolean drawValues = true;

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<BarDataSet> getDataSets() {
		return dataSets;
	}

	/** In dp. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTypeface(Typeface tf) {
		valueTypeface = tf;
	}

	public Typeface getValueTypeface() {
		return valueTypeface;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}
}
