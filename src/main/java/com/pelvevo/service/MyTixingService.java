/*
 * Runs a repeating reminder scan over the RCTX table. Each handled intent starts, when the table
 * has rows, a background thread that reads every row and tests its scheduled time against a window
 * of IntervalTime seconds either side of now. One-off rows are matched on the full date and time,
 * daily rows on time of day, monthly rows on day of month plus time, and yearly rows on month, day
 * and time; a match posts a notification through MyNotification.showForTX. onHandleIntent then
 * sleeps and sends the same intent back to itself, so the scan repeats until the service is
 * stopped.
 */
package com.pelvevo.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelvevo.db.MyDBHelper;
import com.pelvevo.util.MyNotification;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 消息提醒类
 */
public class MyTixingService extends IntentService {

	private static final String LOG = "Mytixingservice";
	/**
	 * The window spans 2 × 4 = 8 seconds, the same length as the 8000 ms cycle in onHandleIntent,
	 * so successive scans cover roughly adjacent stretches of time.
	 */
	private final int IntervalTime=4;//当前时间前后的扫描范围(秒)
	/**
	 * Milliseconds the last finished scan thread took, written by that thread and subtracted from
	 * the sleep in onHandleIntent.
	 */
	long usedtime=0;
	// 必须实现无参数的构造(注意是父类中的名称)
	public MyTixingService() {
		// IntentService uses this name for its worker thread.
		super("com.pelvevo.service.MyTixingService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The helper is closed at the end of the scan thread, after its last use of the database.
		final MyDBHelper Mydb = new MyDBHelper(getApplicationContext());
		if(!Mydb.tabbleisEmpty("RCTX")){//检查是否有提醒
			// The scan runs on its own thread, so onHandleIntent goes straight on to the sleep
			// without waiting for it.
			new Thread(new Runnable(){

				@SuppressLint("SimpleDateFormat")
				@Override
				public void run() {
					long start=System.currentTimeMillis();
					SQLiteDatabase Rdb = Mydb.getReadableDatabase();
					// With all selection arguments null this reads every column of every row.
					Cursor cur = Rdb.query("RCTX", null, null, null, null, null, null);
					//计算当前时间前4秒
					Calendar cal1 = Calendar.getInstance(); 
							cal1.add(Calendar.SECOND, -IntervalTime);
					// Rebuilds a Date from the calendar fields, which drops milliseconds; the old
					// Date constructor counts years from 1900 and months from 0, which matches
					// Calendar.MONTH.
					Date date1 = new Date(cal1.get(Calendar.YEAR)-1900, cal1.get(Calendar.MONTH), cal1.get(Calendar.DATE), cal1.get(Calendar.HOUR_OF_DAY), cal1.get(Calendar.MINUTE), cal1.get(Calendar.SECOND));
					DateFormat  df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String BeforeT= df1.format(date1);
					Log.i(LOG, "当前时间前"+IntervalTime+"秒"+BeforeT);
					// BfDT[0] is the "yyyy-MM-dd" part and BfDT[1] the "HH:mm:ss" part; BfD then
					// holds the year, month and day strings used by the monthly and yearly
					// branches.
					String[] BfDT=BeforeT.split(" ");
					String[] BfD=BfDT[0].split("-");
					//计算当前时间后4秒
					Calendar cal2 = Calendar.getInstance(); 
							cal2.add(Calendar.SECOND, IntervalTime);
					Date date2 = new Date(cal2.get(Calendar.YEAR)-1900, cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE), cal2.get(Calendar.HOUR_OF_DAY), cal2.get(Calendar.MINUTE), cal2.get(Calendar.SECOND));
					DateFormat  df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					String AfterT= df2.format(date2);
					Log.i(LOG, "当前时间后"+IntervalTime+"秒"+AfterT);
					String[] AfDT=AfterT.split(" ");
					String[] AfD=AfDT[0].split("-");
					
					while(cur.moveToNext()){
						cur.getString(cur.getColumnIndex("zdtx_bh"));
						String zdtx_xm=cur.getString(cur.getColumnIndex("zdtx_xm"));
						cur.getString(cur.getColumnIndex("zdtx_dh"));
						String zdtx_lxm=cur.getString(cur.getColumnIndex("zdtx_lxm"));
						String zdtx_rq=cur.getString(cur.getColumnIndex("zdtx_rq"));
						String zdtx_sj=cur.getString(cur.getColumnIndex("zdtx_sj"));
						String zdtx_nr=cur.getString(cur.getColumnIndex("zdtx_nr"));
						// zdtx_rq is split as "yyyy-MM-dd", so ZDdate[1] is the month and
						// ZDdate[2] the day; a date with fewer than two '-' separators throws in
						// the monthly or yearly branch, which nothing here catches.
						String[] ZDdate=zdtx_rq.split("-");//年月日
						String ZDRQ="";
						String BFT="";
						String AFT="";
						if(zdtx_lxm.equals("当次提醒")){
							ZDRQ=zdtx_rq+" "+zdtx_sj;
							BFT=BeforeT;
							AFT=AfterT;
							if(BetweenDateTime(ZDRQ,BFT,AFT)){
								MyNotification.showForTX(getApplicationContext(), zdtx_nr, zdtx_xm, zdtx_nr, null);
							}
						}else if(zdtx_lxm.equals("每天提醒")){
							ZDRQ=zdtx_sj;
							BFT=BfDT[1];
							AFT=AfDT[1];
							// Zero-padded "HH:mm:ss" strings sort like times, so BFT > AFT means
							// the window crosses midnight; for now = 00:00:02, BFT is "23:59:58"
							// and AFT is "00:00:06", and the test is split into two ranges ending
							// at 23:59:59 and starting at 00:00:00.
							if(BFT.compareTo(AFT)>0 ? (BetweenTime(ZDRQ,BFT,"23:59:59")||BetweenTime(ZDRQ,"00:00:00",AFT)) : BetweenTime(ZDRQ,BFT,AFT)){
								MyNotification.showForTX(getApplicationContext(), zdtx_nr, zdtx_xm, zdtx_nr, null);
							}
						}else if(zdtx_lxm.equals("每月提醒")){
							// Only day of month and time take part, e.g. "05 14:30:00" tested
							// against "05 14:29:56" to "05 14:30:04".
							ZDRQ=ZDdate[2]+" "+zdtx_sj;
							BFT=BfD[2]+" "+BfDT[1];
							AFT=AfD[2]+" "+AfDT[1];
							if(BetweenDayTime(ZDRQ,BFT,AFT)){
								MyNotification.showForTX(getApplicationContext(), zdtx_nr, zdtx_xm, zdtx_nr, null);
							}
						}else if(zdtx_lxm.equals("每年提醒")){
							// Month, day and time take part and the year is ignored, so the row
							// fires every year.
							ZDRQ=ZDdate[1]+"-"+ZDdate[2]+" "+zdtx_sj;
							BFT=BfD[1]+"-"+BfD[2]+" "+BfDT[1];
							AFT=AfD[1]+"-"+AfD[2]+" "+AfDT[1];
							if(BetweenMonthDayTime(ZDRQ,BFT,AFT)){
								MyNotification.showForTX(getApplicationContext(), zdtx_nr, zdtx_xm, zdtx_nr, null);
							}
						}
					}
					// The end time is taken before the cursor and database are closed, so usedtime
					// covers the scan only.
					long end=System.currentTimeMillis();
					cur.close();
					Rdb.close();Mydb.close();System.gc();
    				usedtime=end-start;
				}

				
			}).start();
		}
		
		try {//间隔8秒扫描，上面的运行时间也算在内
			// usedtime is read here while the new scan thread may still be running, so it holds
			// the duration of the latest finished scan, or 0 before the first one.
			Thread.sleep(8000-usedtime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Sending the same intent back queues another onHandleIntent call, which keeps the scan
		// going.
		startService(intent);
		System.gc();
	}
	//判断当前时间是否在时间范围内
	@SuppressLint("SimpleDateFormat") 
	public static boolean BetweenDateTime( String DS ,String before_2second, String after_2second) {   
		// The test is inclusive at both ends, and any parse failure prints the stack trace and
		// returns false. The other three helpers follow the same pattern with coarser formats.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        try {   
            Date ds = df.parse( DS );   
            Date after= df.parse(after_2second);
            Date before =df.parse(before_2second);
            if ( ds.getTime() >= before.getTime() && ds.getTime() <= after.getTime() ) {   
                return true;   
            }   
        } catch ( Exception exception ) {   
                exception.printStackTrace();   
        }   
        return false;   
	}
	//判断当前时间是否在时间范围内(时分秒)
		@SuppressLint("SimpleDateFormat") 
		public static boolean BetweenTime( String DS ,String before_2second, String after_2second) {   
			// With only "HH:mm:ss" all three values fall on the same default day, so they compare
			// as times of day; a window crossing midnight has to be split by the caller.
			DateFormat df = new SimpleDateFormat("HH:mm:ss"); 
	        try {   
	            Date ds = df.parse( DS );   
	            Date after= df.parse(after_2second);
	            Date before =df.parse(before_2second);
	            if ( ds.getTime() >= before.getTime() && ds.getTime() <= after.getTime() ) {   
	                return true;   
	            }   
	        } catch ( Exception exception ) {   
	                exception.printStackTrace();   
	        }   
	        return false;   
		}
	
	
	
	//判断当前时间是否在时间范围内（月)
	@SuppressLint("SimpleDateFormat") 
	public static boolean BetweenDayTime( String DS ,String before_2second, String after_2second) {   
		// Parsing "dd HH:mm:ss" leaves year and month at their defaults, so only day of month and
		// time decide the result.
		DateFormat df = new SimpleDateFormat("dd HH:mm:ss"); 
        try {   
            Date ds = df.parse( DS );   
            Date after= df.parse(after_2second);
            Date before =df.parse(before_2second);
            if ( ds.getTime() >= before.getTime() && ds.getTime() <= after.getTime() ) {   
                return true;   
            }   
        } catch ( Exception exception ) {   
                exception.printStackTrace();   
        }   
        return false;   
	}
	
	//判断当前时间是否在时间范围内(年)
		@SuppressLint("SimpleDateFormat") 
		public static boolean BetweenMonthDayTime( String DS ,String before_2second, String after_2second) {   
			// Parsing "MM-dd HH:mm:ss" leaves the year at its default, so month, day and time
			// decide the result.
			DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss"); 
	        try {   
	            Date ds = df.parse( DS );   
	            Date after= df.parse(after_2second);
	            Date before =df.parse(before_2second);
	            if ( ds.getTime() >= before.getTime() && ds.getTime() <= after.getTime() ) {   
	                return true;   
	            }   
	        } catch ( Exception exception ) {   
	                exception.printStackTrace();   
	        }   
	        return false;   
		}
}
