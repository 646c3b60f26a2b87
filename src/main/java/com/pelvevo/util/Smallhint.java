/*
 * Wraps a string resource in immutable styled text sized 14dp, for use as a smaller hint.
 */
package com.pelvevo.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;

public class Smallhint {

	/** The string as a hint in 14dip text. */
	public static CharSequence create(Context context, int resId) {
		SpannableString ss = new SpannableString(context.getString(resId));
		// true makes the size dip, so it scales with screen density.
		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return new SpannedString(ss);
	}
}
