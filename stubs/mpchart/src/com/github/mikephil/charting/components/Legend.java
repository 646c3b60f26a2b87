// Stand-in for the MPAndroidChart 2.x chart library, written for this project from its callers.
package com.github.mikephil.charting.components;

/** The row under the chart naming each bar series next to a square of its colour. */
public class Legend {

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	public enum LegendForm {
		SQUARE
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	private LegendForm form = LegendForm.SQUARE;
	private float formSize = 8f;
	private float textSize = 10f;
	private float xEntrySpace = 6f;

	public void setPosition(LegendPosition pos) {
		position = pos;
	}

	public void setForm(LegendForm form) {
		this.form = form;
	}

	/** In dp. */
	public void setFormSize(float size) {
		formSize = size;
	}

	public float getFormSize() {
		return formSize;
	}

	/** In dp. */
	public void setTextSize(float size) {
		textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	/** The gap between two entries, in dp. */
	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}
}
