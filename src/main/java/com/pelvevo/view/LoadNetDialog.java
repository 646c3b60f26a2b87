/*
 * Collects a server address and port, saves them, and opens a connection in the background. show()
 * displays two fields, prefilled from preferences or else from MySocket's current values. On
 * confirm it copies the text into MySocket's static fields and preferences, then starts
 * ConNetThread. That thread calls MySocket.Open and posts code 10 or 11 to handler, which shows a
 * result dialog. On failure, acknowledging the message reopens the input dialog, so the user can
 * retry until it connects or they cancel.
 */
package com.pelvevo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvevo.R;
import com.pelvevo.service.MySocket;

public class LoadNetDialog {
	public  LoadNetDialog(Context context) {
		this.context=context;
	}
		private Context context;
		@SuppressLint("InlinedApi")
		public void show() {
			// Saved "IP" and "MO" values take precedence over MySocket's defaults.
			final SharedPreferences sp=context.getSharedPreferences("NETPWD", Context.MODE_PRIVATE);
			AlertDialog.Builder al=new AlertDialog.Builder(context);

			al.setTitle("请输入");
			al.setCancelable(false);

			final LinearLayout layout=new LinearLayout(context);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);
			layout.setOrientation(LinearLayout.VERTICAL);
			final EditText ConIP=new EditText(context);
			
			ConIP.setHint("连接的地址");
			ConIP.setText(sp.getString("IP", MySocket.Con_ip));
			
			final EditText ConMo=new EditText(context);
			ConMo.setHint("连接的端口");
			ConMo.setText(sp.getString("MO", MySocket.Con_Mo));
			
			layout.addView(ConIP);
			layout.addView(ConMo);
			
			al.setView(layout);
			al.setPositiveButton(R.string.Public_Dialog_yes,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				//传递地址至连接端口
						MySocket.Con_ip=ConIP.getText().toString();
						MySocket.Con_Mo=ConMo.getText().toString();
						sp.edit().putString("IP",MySocket.Con_ip).commit();
						sp.edit().putString("MO", MySocket.Con_Mo).commit();
						// The connection attempt runs off the calling thread, and its result
						// returns only through handler.
						new ConNetThread().start();
				}
			});
			al.setNegativeButton("取消", null);
			al.create();
			al.show();	
		}
		
		public class ConNetThread extends Thread
		{
			@Override
			public void run() {
				if(MySocket.Open(MySocket.Con_ip, MySocket.Con_Mo))
				{
					Message mes=handler.obtainMessage();
					mes.what=10;
					handler.sendMessage(mes);
				}
				else {
					Message mes=handler.obtainMessage();
					mes.what=11;
					handler.sendMessage(mes);
				}
				super.run();
			}
		};
		/**
		 * The no-argument Handler binds to the looper of the thread that builds this object, so
		 * construct it on the UI thread to show dialogs here.
		 */
		public Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 10:
					AlertDialog.Builder al=new AlertDialog.Builder(context);
					al.setTitle(R.string.Public_Dialog_prompt);
					al.setMessage("已连接到后台");
					al.setPositiveButton(R.string.Public_Dialog_yes, null);
					al.create().show();
					break;
				case 11:
					AlertDialog.Builder al2=new AlertDialog.Builder(context);
					al2.setTitle(R.string.Public_Dialog_prompt);
					al2.setMessage("连接失败");
					al2.setCancelable(false);
					al2.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reopens the input dialog, now prefilled with the values just saved.
							show();
						}
					});
					al2.create().show();
					break;

				default:
					break;
				}
			};
		};
}
