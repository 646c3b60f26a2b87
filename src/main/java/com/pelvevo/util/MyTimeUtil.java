/*
 * Formats the current moment, the moment one month earlier, or a given Calendar as text. Each
 * method copies Calendar fields into a deprecated Date or java.sql.Time, with years offset by 1900
 * and months counted from 0. It then formats that value with a new SimpleDateFormat on each call,
 * in the default time zone.
 */
package com.pelvevo.util;

import android.annotation.SuppressLint;

import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MyTimeUtil {
	
	/**
	 * Both suffixes begin with a space, so appending one to a yyyy-MM-dd string gives the first or
	 * last second of that day, for example yyyy-MM-dd 23:59:59.
	 */
	public static final String  Kssj_t = " 00:00:00";
	public static final String  Jssj_t = " 23:59:59";
	 
	public static String DateAndTime(){
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR)-1900;
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		// Seconds are kept here, unlike the dialog results, which always end in 00.
		Date da = new Date(year,month,day,hour,min,second);
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd\t\tHH:mm:ss");
		String time_now = simpledate.format(da);
		return time_now;
	}
	
	public static String Date(){
		
		final SimpleDateFormat simpledate = new SimpleDateFormat(
				"yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR) - 1900;
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		Date da = new Date(year, month, day);

		String time_now = simpledate.format(da);
		
		return time_now;
	}
	public static String OnMonthDate(){
		
		Calendar calendar = Calendar.getInstance();  
	    // Calendar.add clamps the day when the previous month is shorter, so starting from the
	    // 31st of March the result is the last day of February.
	    calendar.add(Calendar.MONTH, -1);  
	    
	    final SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
		
		int year = calendar.get(Calendar.YEAR)-1900;
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		Date da = new Date(year, month, day);
		
		String time_now = simpledate.format(da);

		return time_now;
	}
	/**
	 * Formats only the date part of the given calendar; its time fields are ignored.
	 */
	public static String BaseOnMonthDate(Calendar calendar){
		final SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
		
		int year = calendar.get(Calendar.YEAR)-1900;
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		Date da = new Date(year, month, day);
		
		String time_now = simpledate.format(da);

		return time_now;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String Time(){
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		Time time = new Time(hour,min,second);

		final SimpleDateFormat simpledate = new SimpleDateFormat("HH:mm:ss");
		String time_now = simpledate.format(time);
		return time_now;
	}
	
	public static String BaseCalDateAndTime(Calendar cal){
		int year = cal.get(Calendar.YEAR)-1900;
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		Date date2 = new Date(year, month, day, hour, min, second);
		
		// Uses a single space between date and time, unlike the two tabs in DateAndTime.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date2);
	}
}
