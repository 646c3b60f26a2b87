/*
 * Posts status-bar notifications. showToHyFile builds an intent for Hygl_file carrying a hybh
 * extra and passes it to showToAssign, which fills a field-based Notification with a fixed second
 * line. showForTX builds its notification in API_notification, which uses the field-based form
 * below API 13 and a NotificationCompat big-text notification otherwise. Each post uses NOTICE_ID
 * and then increments both it and num, so each notification gets a new ID and PendingIntent
 * request code and does not replace an earlier one; the counters are static and restart at 112 and
 * 360 with each new process.
 */
package com.pelvevo.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl_file;

public class MyNotification {
	public static  String shortstr="收到返回参数";//收到通知时状态栏显示文字
	public static int icon=R.drawable.app_icon;//系统状态栏显示文字左边显示的图标
	/**
	 * Used as the PendingIntent request code; because each notification gets a different code,
	 * FLAG_UPDATE_CURRENT does not overwrite the extras of intents held by earlier notifications.
	 */
	public static int num = 360;//基本通知号
	private static int NOTICE_ID = 112;//基本识别号
	
	/**
	 * @param context  上下文
	 * @param shortstr  通知状态栏滚动显示的文字
	 * @param hybh  所要跳转的页面的hybh
	 */
	public static void showToHyFile(Context context,String shortstr,String hybh){
		Intent it=new Intent(context, Hygl_file.class);
		it.putExtra("hybh", hybh);
		showToAssign(context, shortstr, it);
	}	
	
	/**
	 * @param context  上下文
	 * @param shortstr  通知状态栏滚动显示的文字
	 * @param it  所要跳转的页面的Intent
	 */
	@SuppressWarnings("static-access")
	public static void showToAssign(Context context,String shortstr,Intent it){
		// A null ticker text means no notification is posted.
		if(shortstr!=null){
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.icon = icon;
			notification.tickerText = shortstr;
			notification.when = System.currentTimeMillis();
			// FLAG_AUTO_CANCEL removes the notification when the user taps it.
			notification.flags = notification.FLAG_AUTO_CANCEL;// 只支持点按删除。
			notification.defaults = Notification.DEFAULT_SOUND;
			PendingIntent intent = PendingIntent.getActivity(context, num,
					it, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, shortstr, "点击查看详情",
					intent);
			manager.notify(NOTICE_ID, notification);
			num++;NOTICE_ID++;
		}
	}
	
	/**
	 * @param context  上下文
	 * @param shortMsg  通知状态栏滚动显示的文字
	 * @param titleMsg  通知标题
	 * @param centerMsg  通知内容
	 * @param it  所要跳转的页面的Intent
	 */
	public static void showForTX(Context context,String shortMsg,String titleMsg,String centerMsg,Intent it){
		// As in showToAssign, a null shortMsg skips posting.
		if(shortMsg!=null){
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(NOTICE_ID, API_notification(context, shortMsg, titleMsg, centerMsg, it));
			num++;NOTICE_ID++;
		}
	}
	
	@SuppressLint("NewApi")
	private static Notification API_notification(Context context,String shortMsg,String titleMsg,String centerMsg,Intent it ){
		Notification notification;
		// Below API 13 the field-based Notification is used; otherwise NotificationCompat with a
		// big-text style. Both attach the Intent, the newer one only when given (the reminder
		// service passes none).
		if(Build.VERSION.SDK_INT<13){
			notification = new Notification();
			notification.icon = icon;
			notification.tickerText = shortMsg;
			notification.when = System.currentTimeMillis();
			notification.flags = Notification.FLAG_AUTO_CANCEL;// 只支持点按删除。
			notification.defaults = Notification.DEFAULT_SOUND;
			PendingIntent intent = PendingIntent.getActivity(context, num,
					it, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, titleMsg, centerMsg,
					intent);
		}else{
			NotificationCompat.BigTextStyle textStyle= new NotificationCompat.BigTextStyle();
			textStyle.setBigContentTitle(titleMsg);
			// The summary line under the expanded text is left empty.
			textStyle.setSummaryText("");
			textStyle.bigText(centerMsg);
			NotificationCompat.Builder NC = new NotificationCompat.Builder(context);
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
			NC.setLargeIcon(bitmap);
			NC.setSmallIcon(R.drawable.app_icon);
			NC.setTicker(shortMsg);
			// The content info area shows the hygl_rctx string resource.
			NC.setContentInfo(context.getString(R.string.hygl_rctx));
			NC.setContentTitle(titleMsg);
			NC.setContentText(centerMsg);
			NC.setStyle(textStyle);
			NC.setAutoCancel(true);
			if(it!=null){
				NC.setContentIntent(PendingIntent.getActivity(context, num,
						it, PendingIntent.FLAG_UPDATE_CURRENT));
			}
			// DEFAULT_ALL asks for sound, vibration and lights, while the field-based form sets
			// sound only.
			NC.setDefaults(Notification.DEFAULT_ALL);
			notification = NC.build();
		}
		return notification;
	}
	public static void cancelAll(Context context){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, whatever its ID.
		manager.cancelAll();
	}
 }
