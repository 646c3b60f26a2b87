package com.pelvevo.util;

import android.app.Dialog;
import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * Controls whether an AlertDialog closes after one of its buttons is pressed.
 */
public class mAlertDialog {

	/**
	 * close false keeps the dialog open through the dismiss that follows the current button
	 * click; close true lets it close and closes it now.
	 */
	public void show(DialogInterface dialog, boolean close) {
		try {
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (close) {
			dialog.dismiss();
		}
	}
}
