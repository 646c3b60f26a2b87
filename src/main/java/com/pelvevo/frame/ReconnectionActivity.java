/*
 * Shows a dialog that cannot be cancelled, telling the user the network connection dropped and
 * offering to reconnect or exit. Reconnect runs MySocket.Open on a ConNetThread, which reports
 * through handler with what 10 on success or 11 on failure. The handler builds the result dialog
 * on the main thread; success finishes this activity, while failure returns to the first dialog so
 * the user can try again.
 */
package com.pelvevo.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.pelvevo.R;
import com.pelvevo.service.MySocket;

public class ReconnectionActivity extends MyGcActivity {
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		show();
		}

	private void show(){
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Networkoff_cx);
		al.setPositiveButton(R.string.Public_Dialog_yes,new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					new ConNetThread().start();
				}
			});
		al.setNegativeButton(R.string.Public_exit,new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog!=null) {
						dialog.dismiss();
					}
					MyApplication App = MyApplication.getInstance();
					// Exit leaves through the application's exit rather than finishing only this
					// screen.
					App.exit(ReconnectionActivity.this);
				}
			});
		// Together with the empty onBackPressed, the user must pick one of the two buttons.
		al.setCancelable(false);
		al.create();
		al.show();
	}
	@Override
	public void onBackPressed() {
		return;// 重写此方法,点击返回无效果
	}
	/**
	 * Created on the main thread, so dialogs requested from ConNetThread are built there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				AlertDialog.Builder al = new AlertDialog.Builder(ReconnectionActivity.this);
				al.setTitle(R.string.Public_Dialog_prompt);
				al.setMessage("已连接到后台");
				al.setCancelable(false); 
				al.setPositiveButton(R.string.Public_Dialog_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,int arg1) {
								ReconnectionActivity.this.finish();
							}
					});
				// On the success dialog, the back key also finishes the activity instead of being
				// ignored.
				al.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						boolean b = false;
						if(KeyEvent.KEYCODE_BACK==keyCode){
							if (dialog!=null) {
								dialog.dismiss();
							}
							ReconnectionActivity.this.finish();
							b = true;
						}
						return b;
					}
				});
				al.create().show();	
				break;
			case 11:
				 AlertDialog.Builder al2 = new AlertDialog.Builder(ReconnectionActivity.this);
				 al2.setTitle(R.string.Public_Dialog_prompt);
				 al2.setMessage("连接失败");
				 al2.setCancelable(false); 
				 al2.setPositiveButton(R.string.Public_Dialog_yes,
						 new DialogInterface.OnClickListener() {
							 @Override
							 public void onClick(DialogInterface arg0, int arg1) {
								// Failure loops back to the reconnect prompt, allowing any number
								// of retries.
								ReconnectionActivity.this.show();
							}
					 });
				 al2.create().show();	
				break;
			default:
				break;
			}
		}
	}; 
	private class ConNetThread extends Thread{

		@Override
		public void run() {
			// Runs off the main thread because Android forbids network I/O there.
			boolean i = MySocket.Open(MySocket.Con_ip, MySocket.Con_Mo);
			if (i) {
				Message mes = handler.obtainMessage();
				mes.what = 10;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = 11;
				handler.sendMessage(mes);
			}
			super.run();
		}
		
	}
}
