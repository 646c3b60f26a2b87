/*
 * Callback for a view reporting its new and old scroll offsets.
 */
package com.pelvevo.listener;

public interface onOverlistviewListener {
	public void onScrollChanged(int l, int t, int oldl, int oldt);
}
