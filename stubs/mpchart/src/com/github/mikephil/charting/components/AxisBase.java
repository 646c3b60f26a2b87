// Stand-in for the MPAndroidChart 2.x chart library, written for this project from its callers.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** What the x and y axes share: label typeface and grid lines. */
public class AxisBase {

	private Typeface typeface;
	private boolean drawGridLines = true;

	public void setTypeface(Typeface tf) {
		typeface = tf;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}
}
