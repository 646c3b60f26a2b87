package com.pelvevo.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class Num {
	public static boolean isInteger(String str) {
		// The pattern allows an optional sign and one or more digits, so "", "+" and "-" do not
		// match.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
		return pattern.matcher(str).matches();
	}
	
	public static boolean decide(double m,double n){
		// Compared as the decimals typed, so 3.3 is a multiple of 1.1. When n is 0 the result is
		// false.
		return n!=0 && BigDecimal.valueOf(m).remainder(BigDecimal.valueOf(n)).signum()==0; //整除
	}
	
	public static boolean decide(float m,float n){
		// The quotient counts as whole when dt prints no dot. For example, 6/3 gives "2" and
		// returns true, while 7/2 gives "3.5".
		float d = m/n;
		System.out.println(d);
		return TextForNum.dt(d).indexOf(".")==-1;
	}
	
	/**
	 * 
	 * @param x1	被除數
	 * @param x2	除數
	 * @param iScale	保留幾位小數
	 * @return	商
	 */
	public static double divide(double x1,double x2,int iScale){
		// BigDecimal(double) keeps the exact binary value. A zero x2 throws ArithmeticException.
		BigDecimal b1 = new BigDecimal(x1);
		BigDecimal b2 = new BigDecimal(x2);
		return b1.divide(b2, iScale,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
