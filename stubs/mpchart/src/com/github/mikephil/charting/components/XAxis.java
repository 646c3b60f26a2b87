// Stand-in for the MPAndroidChart 2.x chart library, written for this project from its callers.
package com.github.mikephil.charting.components;

/** The axis of the bar labels. */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisPosition position = XAxisPosition.BOTTOM;
	private int spaceBetweenLabels = 4;
	private boolean enabled = true;

	public void setPosition(XAxisPosition pos) {
		position = pos;
	}

	/** The least gap between two drawn labels, in characters; labels that would crowd are skipped. */
	public void setSpaceBetweenLabels(int characters) {
		spaceBetweenLabels = characters;
	}

	public int getSpaceBetweenLabels() {
		return spaceBetweenLabels;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
