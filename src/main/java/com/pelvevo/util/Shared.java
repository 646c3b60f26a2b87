/*
 * Keeps one string in a private preferences file. set stores it unless it is null, and get returns
 * it, or an empty string when nothing was stored.
 */
package com.pelvevo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared {
	
	private static final String Sharedname = "SAVECZPF";
	private static final String Sd_hybh = "hybh";
	
	public static void set(Context context,String hybh){
		if(hybh!=null){
			SharedPreferences shared = context.getSharedPreferences(Sharedname, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			edit.putString(Sd_hybh, hybh); 
			edit.commit();
		}
	}
	
	public static String get(Context context){
		SharedPreferences get = context.getSharedPreferences(Sharedname, Context.MODE_PRIVATE);
		String hybh = get.getString(Sd_hybh, "");
		return hybh;
	}
	
}
