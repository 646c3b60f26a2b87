/*
 * v plays the pattern once: wait 50 ms, then vibrate 50 ms, because repeat index -1 disables
 * repeating.
 */
package com.pelvevo.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

	Context context;
	Vibrator vibrator;
	long[] vibrationSize = {50, 50};
	
	public VibratorUtil(Context context) {
		this.context = context;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void v(){
		vibrator.vibrate(vibrationSize,-1);
	}
	
}
