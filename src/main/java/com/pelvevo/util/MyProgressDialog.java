/*
 * Three overloads show a non-cancelable ProgressDialog with an empty title and a message taken
 * from a string, a string resource ID or a default wait string, keep it in the static field pr and
 * return it.
 */
package com.pelvevo.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pelvevo.R;

public class MyProgressDialog{
	/**
	 * Holds only the most recently shown dialog, so code can dismiss it through this field; a
	 * dialog shown earlier is no longer referenced here.
	 */
	public static ProgressDialog pr;

	/**
	 * @param context 上下文
	 * @param con 加载对话框显示信息
	 */
	public static ProgressDialog show(Activity context,String con) {
		pr = ProgressDialog.show(context, "", con);
		// The back key no longer closes the dialog, so the caller must dismiss it.
		pr.setCancelable(false);
		return pr;
	}
	public static ProgressDialog show(Activity context,int res) {
		pr = ProgressDialog.show(context, "", context.getResources().getString(res));
		pr.setCancelable(false);
		return pr;
	}
	public static ProgressDialog show(Activity context) {
		pr = ProgressDialog.show(context, "", context.getResources().getString(R.string.Public_PrDialog_wait));
		pr.setCancelable(false);
		return pr;
	}
}
