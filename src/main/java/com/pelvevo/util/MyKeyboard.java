/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager, either for a
 * given EditText or for the view that currently has focus in an activity.
 */
package com.pelvevo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入法
 *
 */
public class MyKeyboard {
	/**
	 * @param ev
	 * 关闭当前输入法
	 */
	public static void closeInputMethod(EditText ev) {
	    InputMethodManager imm = (InputMethodManager) ev.getContext()
	        .getSystemService(Context.INPUT_METHOD_SERVICE);
	    // isActive() with no arguments reports whether any view is active in the input method, and
	    // hiding is attempted only then.
	    boolean isOpen = imm.isActive();
	    if (isOpen) {
	    	imm.hideSoftInputFromWindow(ev.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	/**
	 * @param act
	 * 关闭当前输入法
	 */
	public static void hide(Activity act) {
		// When no view has focus there is no window token, so nothing is hidden.
		View view = act.getCurrentFocus();
		if (view != null) {
		   InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		   imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		 }
	}
	/**
	 * 打开当前输入法
	 */
	public static void show(Activity act,EditText view) {
		if (view != null) {
		   InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		   // A flags value of 0 makes this an explicit request to show the keyboard.
		   imm.showSoftInput(view, 0);
		 }
	}
}
