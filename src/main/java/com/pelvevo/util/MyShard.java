/*
 * Writes a boolean flag to private preferences when value is non-null and returns false; with null
 * it reads the flag instead, defaulting to false.
 */
package com.pelvevo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyShard {
	public static boolean PrintRecord(Context context,String Key,Object value) {
		boolean RecordBool = false;
		SharedPreferences shard = context.getSharedPreferences(MyShard.class.getName(), Context.MODE_PRIVATE);
		if(value!=null){
			shard.edit().putBoolean(Key,(Boolean) value).commit();
		}else{
			RecordBool = shard.getBoolean(Key, false);
		}
		return RecordBool;
	}
}
