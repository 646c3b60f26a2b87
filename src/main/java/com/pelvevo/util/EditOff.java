/*
 * Turns a MyEditText into a read-only display by removing click, long-click, focus, the touch
 * listener and drawables, greying the text and, from API 11 on, installing BanCopyEdit as the
 * selection action-mode callback.
 */
package com.pelvevo.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.inputmethod.EditorInfo;

import com.pelvevo.view.MyEditText;

/**
 * 输入框不可编辑设置
 * 
 */
public class EditOff {
	@SuppressLint({"NewApi","ClickableViewAccessibility"})
	public EditOff(MyEditText edittext) {
		edittext.setClickable(false);
		edittext.setLongClickable(false);
		edittext.setFocusable(false);
		edittext.setFocusableInTouchMode(false);
		edittext.setOnTouchListener(null);
		edittext.setCompoundDrawables(null, null, null, null);
		edittext.setRightCompoundDrawable(null);
		edittext.setTextColor(Color.LTGRAY);
		edittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// setCustomSelectionActionModeCallback exists only from API 11, hence the guard.
		if(Build.VERSION.SDK_INT>=11){
			edittext.setCustomSelectionActionModeCallback(new BanCopyEdit());
		}
	}
	
}
