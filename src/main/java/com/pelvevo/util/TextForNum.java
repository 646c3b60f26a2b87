/*
 * dt prints whole doubles without decimals, for example 3.0 as "3", and other values through
 * String.valueOf.
 */
package com.pelvevo.util;

import java.text.DecimalFormat;

public class TextForNum {
	public static DecimalFormat df = new DecimalFormat("######0.00");
	
	public static String dt(double num){
        if (Math.round(num)-num == 0) {
            return String.valueOf((long)num);
        } 
        return String.valueOf(num);
    }
}
