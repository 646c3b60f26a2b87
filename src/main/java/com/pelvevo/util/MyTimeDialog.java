/*
 * Shows modal pickers that write a chosen date, time or recurring day and time into a TextView as
 * formatted text. The date and time dialogs seed their pickers from the given Calendar. On confirm
 * they rebuild a deprecated java.util.Date or java.sql.Time from the picker fields and format it
 * with SimpleDateFormat. The monthly and yearly dialogs instead step static counters with
 * long-click buttons and show them in EditTexts. On confirm they join those texts with the picked
 * time. The counters are shared by all dialogs and reset to 1 on dismiss where that listener is
 * registered, and the TextView is the only output.
 */
package com.pelvevo.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelvevo.R;
import com.pelvevo.view.LongClickButton;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyTimeDialog {

	/**
	 * Step counters for the monthly and yearly dialogs. Being static, every call and every open
	 * dialog sees the same values. The confirm handlers read the EditText text rather than these
	 * fields, so text typed by hand wins.
	 */
	static int selectedDay = 1; 
	static int selectedMonth = 1; 
	static int selectedDayOfMonth = 1;
	
	/**
	 * Opens a date-only picker seeded from cal and, on confirm, writes yyyy-MM-dd into tv; cancel
	 * leaves tv unchanged. cal is read only while the dialog is built, so later changes to it have
	 * no effect.
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	public static void Dateshow(final TextView tv,Calendar cal){
		final Context context = tv.getContext();
		final Resources res = context.getResources();
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		
		al.setTitle(R.string.Public_Dialog_select);
		final DatePicker datepicker = new DatePicker(context);
		final SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
		// Hides the calendar view, leaving only the spinner fields; older versions have no
		// calendar view to hide.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			datepicker.setCalendarViewShown(false);
		}
		// Calendar.MONTH and DatePicker both count months from 0, so the month passes through
		// unchanged. No change listener is needed because the values are read on confirm.
		datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		
		al.setPositiveButton(res.getString(R.string.Public_Dialog_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing focus makes the picker commit a value still being typed into its text
				// field before the getters read it.
				datepicker.clearFocus();
				// The deprecated Date constructor counts years from 1900 and months from 0.
				// Picking year 2000, month index 2, day 7 gives Date(100, 2, 7), which is
				// formatted as 2000-03-07.
				int year = datepicker.getYear()-1900;
				int month = datepicker.getMonth();
				int day = datepicker.getDayOfMonth();
				
				Date da = new Date(year, month, day);
				String date = simpledate.format(da);
				tv.setText(date);
			}
		});
		al.setNegativeButton(res.getString(R.string.Public_Dialog_cancel),null);
		al.setView(datepicker);
		
		al.create().show();
	}
	/**
	 * Opens a 24-hour time picker seeded with the hour and minute of cal. On confirm it writes
	 * HH:mm:ss into tv, with the seconds always 00.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void Timeshow(final TextView tv,Calendar cal){
		
		final Context context = tv.getContext();
		final Resources res = context.getResources();
		AlertDialog.Builder al = new AlertDialog.Builder(context);
		
		al.setTitle(R.string.Public_Dialog_select);
		final TimePicker timePicker = new TimePicker(context);
		final SimpleDateFormat simpledate = new SimpleDateFormat("HH:mm:ss");
		
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				
		al.setPositiveButton(res.getString(R.string.Public_Dialog_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				timePicker.clearFocus();
				int hour = timePicker.getCurrentHour();
				int min = timePicker.getCurrentMinute();
				// java.sql.Time(hour, min, sec) takes plain clock fields, so picking 9:05 is
				// formatted as 09:05:00.
				Time time = new Time(hour,min,0);
				
				String date = simpledate.format(time);
				tv.setText(date);
			}
		});
		al.setNegativeButton(res.getString(R.string.Public_Dialog_cancel),null);
		al.setView(timePicker);
		
		al.create().show();
		
	}
	/**
	 * Shows a date picker and a 24-hour time picker from one inflated layout, both seeded from
	 * cal. On confirm it writes the date, two tab characters and the time with seconds 00 into tv,
	 * for example 2000-03-07, two tabs, then 14:30:00.
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public static void DateAndTimeshow(final TextView tv,Calendar cal){
		
		final Context context = tv.getContext();
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = View.inflate(context, R.layout.child_layout_datatimedialog, null);
		final DatePicker datepicker = (DatePicker) view.findViewById(R.id.datePicker1);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			datepicker.setCalendarViewShown(false);
		}
		datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		final SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd\t\tHH:mm:ss");
		
		builder.setTitle(context.getResources().getString(R.string.Public_Dialog_select));
		builder.setPositiveButton(context.getResources().getString(R.string.Public_Dialog_yes),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datepicker.clearFocus();
						timePicker.clearFocus();
						
						// Years are offset by 1900 and months count from 0, as in Dateshow, so the
						// picker fields map straight into the deprecated six-argument constructor.
						int year = datepicker.getYear()-1900;
						int month = datepicker.getMonth();
						int day = datepicker.getDayOfMonth();
						
						int hour = timePicker.getCurrentHour();
						int min = timePicker.getCurrentMinute();
						
						Date da = new Date(year,month,day,hour,min,0);
						String date_time = simpledate.format(da);
						tv.setText(date_time);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(context.getResources().getString(R.string.Public_Dialog_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setView(view);
		builder.create().show();
	}
	/**
	 * Follows the same flow as DateAndTimeshow; only the pattern differs, placing the time on a
	 * second line under the date, for example 2000-03-07 and then 14:30:00 below it.
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public static void DateAndTimeshow2(final TextView tv,Calendar cal){
		
		final Context context = tv.getContext();
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = View.inflate(context, R.layout.child_layout_datatimedialog, null);
		final DatePicker datepicker = (DatePicker) view.findViewById(R.id.datePicker1);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			datepicker.setCalendarViewShown(false);
		}
		datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		final SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
		
		builder.setTitle(context.getResources().getString(R.string.Public_Dialog_select));
		builder.setPositiveButton(context.getResources().getString(R.string.Public_Dialog_yes),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datepicker.clearFocus();
						timePicker.clearFocus();
						
						int year = datepicker.getYear()-1900;
						int month = datepicker.getMonth();
						int day = datepicker.getDayOfMonth();
						
						int hour = timePicker.getCurrentHour();
						int min = timePicker.getCurrentMinute();
						
						Date da = new Date(year,month,day,hour,min,0);
						String date_time = simpledate.format(da);
						tv.setText(date_time);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(context.getResources().getString(R.string.Public_Dialog_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setView(view);
		builder.create().show();
	}
	
	/**
	 * Picks a day of the month from 1 to 31 with step buttons, plus a time of day. On confirm it
	 * writes the fixed monthly prefix, the day text, two tabs and HH:mm:ss into tv. The time
	 * picker starts at the current clock time. The day field starts with the layout's own text,
	 * while the counter starts from whatever selectedDay holds.
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public static void BaseDayshow(final TextView tv){
		
		final Context context = tv.getContext();
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = View.inflate(context, R.layout.child_layout_datatimedialog_base_d, null);

		LongClickButton btn_jian = (LongClickButton) view.findViewById(R.id.btn_jian);
		LongClickButton btn_jia = (LongClickButton) view.findViewById(R.id.btn_jia);
		final EditText edit_day = (EditText) view.findViewById(R.id.edit_day);
		
		// A long press repeats the same step as a tap. Each step clamps selectedDay to 1..31 and
		// rewrites the field with the counter and its day suffix, overwriting anything typed
		// there.
		btn_jian.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				selectedDay--;
				if(selectedDay<1){
					selectedDay = 1;
				}
				edit_day.setText(new StringBuilder().append(selectedDay).append("号"));
			}
		});
		btn_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDay--;
				if(selectedDay<1){
					selectedDay = 1;
				}
				edit_day.setText(new StringBuilder().append(selectedDay).append("号"));
			}
		});
		
		btn_jia.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				selectedDay++;
				if(selectedDay>31){
					selectedDay = 31;
				}
				edit_day.setText(new StringBuilder().append(selectedDay).append("号"));
			}
		});
		btn_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDay++;
				if(selectedDay>31){
					selectedDay = 31;
				}
				edit_day.setText(new StringBuilder().append(selectedDay).append("号"));
			}
		});
		
		
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		// The time is seeded from the current moment because this method takes no Calendar.
		Calendar cal = Calendar.getInstance();
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		final SimpleDateFormat simpledate = new SimpleDateFormat("HH:mm:ss");
		builder.setTitle(context.getResources().getString(R.string.Public_Dialog_select));
		builder.setPositiveButton(context.getResources().getString(R.string.Public_Dialog_yes),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The day is read from the field text, not from selectedDay, so a
						// hand-typed entry is used as it stands, including any suffix it carries.
						String days = edit_day.getText().toString().trim();
						timePicker.clearFocus();
						
						int hour = timePicker.getCurrentHour();
						int min = timePicker.getCurrentMinute();
						Time time = new Time(hour,min,0);
						String date = simpledate.format(time);
						tv.setText("每月"+days+"\t\t"+date);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(context.getResources().getString(R.string.Public_Dialog_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The counter reset on dismiss is registered only when this version check passes; where it
		// is skipped, selectedDay carries over into the next dialog.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					selectedDay = 1;
				}
			});
		}
		builder.setView(view);
		builder.create().show();
	}
	
	
	/**
	 * Works like BaseDayshow, but with a month counter clamped to 1..12 and a day counter clamped
	 * to 1..31, stepped independently of each other. On confirm it writes the fixed yearly prefix,
	 * the month text, the day text, two tabs and HH:mm:ss into tv.
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public static void BaseMonthDayshow(final TextView tv){
		
		final Context context = tv.getContext();
		final Resources res = context.getResources();
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = View.inflate(context, R.layout.child_layout_datatimedialog_base_md, null);
		
		LongClickButton btn_jianm = (LongClickButton) view.findViewById(R.id.btn_jian_m);
		LongClickButton btn_jiam = (LongClickButton) view.findViewById(R.id.btn_jia_m);
		LongClickButton btn_jiand = (LongClickButton) view.findViewById(R.id.btn_jian_d);
		LongClickButton btn_jiad = (LongClickButton) view.findViewById(R.id.btn_jia_d);
		final EditText edit_month = (EditText) view.findViewById(R.id.edit_month_m);
		final EditText edit_day = (EditText) view.findViewById(R.id.edit_day_d);
		
		btn_jianm.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				selectedMonth--;
				if(selectedMonth<1){
					selectedMonth = 1;
				}
				edit_month.setText(new StringBuilder().append(selectedMonth).append("月"));
			}
		});
		btn_jianm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedMonth--;
				if(selectedMonth<1){
					selectedMonth = 1;
				}
				edit_month.setText(new StringBuilder().append(selectedMonth).append("月"));
			}
		});
		btn_jiam.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				selectedMonth++;
				if(selectedMonth>12){
					selectedMonth = 12;
				}
				edit_month.setText(new StringBuilder().append(selectedMonth).append("月"));
			}
		});
		btn_jiam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedMonth++;
				if(selectedMonth>12){
					selectedMonth = 12;
				}
				edit_month.setText(new StringBuilder().append(selectedMonth).append("月"));
			}
		});
		btn_jiand.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				selectedDayOfMonth--;
				if(selectedDayOfMonth<1){
					selectedDayOfMonth = 1;
				}
				edit_day.setText(new StringBuilder().append(selectedDayOfMonth).append("号"));
			}
		});
		btn_jiand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDayOfMonth--;
				if(selectedDayOfMonth<1){
					selectedDayOfMonth = 1;
				}
				edit_day.setText(new StringBuilder().append(selectedDayOfMonth).append("号"));
			}
		});
		btn_jiad.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				selectedDayOfMonth++;
				if(selectedDayOfMonth>31){
					selectedDayOfMonth = 31;
				}
				
				edit_day.setText(new StringBuilder().append(selectedDayOfMonth).append("号"));
				// Moves the cursor to the end of the rewritten text.
				edit_day.setSelection(edit_day.getText().length());
			}
		});
		btn_jiad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDayOfMonth++;
				if(selectedDayOfMonth>31){
					selectedDayOfMonth = 31;
				}
				edit_day.setText(new StringBuilder().append(selectedDayOfMonth).append("号"));
			}
		});
		
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		Calendar cal = Calendar.getInstance();
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		final SimpleDateFormat simpledate = new SimpleDateFormat("HH:mm:ss");
		builder.setTitle(res.getString(R.string.Public_Dialog_select));
		builder.setPositiveButton(context.getResources().getString(R.string.Public_Dialog_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both parts come from the field texts, so typing into the fields bypasses
						// the clamping the buttons apply.
						String months = edit_month.getText().toString().trim();
						String days = edit_day.getText().toString().trim();
						timePicker.clearFocus();
						
						int hour = timePicker.getCurrentHour();
						int min = timePicker.getCurrentMinute();
						Time time = new Time(hour,min,0);
						String date = simpledate.format(time);
						tv.setText("每年"+months+days+"\t\t"+date);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(res.getString(R.string.Public_Dialog_cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// On dismiss both counters return to 1, so the next dialog counts from the first month and
		// the first day. As in BaseDayshow, this reset is skipped when the version check fails.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@SuppressLint("NewApi")
				@Override
				public void onDismiss(DialogInterface dialog) {
					selectedMonth = 1;
					selectedDayOfMonth = 1;
				}
			});
		}
		builder.setView(view);
		builder.create().show();
	}
	
}
