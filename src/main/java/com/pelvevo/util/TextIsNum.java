/*
 * isInteger accepts whatever Integer.parseInt accepts. isDouble also requires a dot, so "5" counts
 * only as an integer and "1e3" counts as neither.
 */
package com.pelvevo.util;

public class TextIsNum {

	
	public static boolean isInteger(String value) {
		boolean isInt = false;
        try {
        	Integer.parseInt(value);
            isInt = true;
        } catch (NumberFormatException e) {
        }
        return isInt;
    }

    public static boolean isDouble(String value) {
    	boolean isDou = false;
        try {
            Double.parseDouble(value);
            if(value.contains(".")){
            	isDou = true;
            }
        } catch (NumberFormatException e) {
        }
        return isDou;
    }

    public static boolean isNumber(String value) {
    	return isInteger(value) || isDouble(value);
    }
}
