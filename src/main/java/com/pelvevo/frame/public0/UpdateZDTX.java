/*
 * Refreshes the local RCTX reminder table from the server as soon as an instance is constructed.
 * The constructor builds a Handler on the current thread's Looper, then Start sends a GetRctx
 * request on a GetRctxThread. That thread waits 300 ms, calls the server and posts the reply as an
 * RCTX message, and the handler clears the table and, on a "true" reply, refills it. It therefore
 * needs a thread with a Looper, such as the main thread. Network failures post Con_Error_key,
 * which the handler ignores, leaving the table as it was.
 */
package com.pelvevo.frame.public0;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelvevo.R;
import com.pelvevo.db.MyDBHelper;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.service.MySocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateZDTX {

	private static final int RCTX = 10;
	private static final String RCTXS = "RCTXS";
	private Context context;
	private Handler handler;
	private static final String LOG = "UpdateZDTX";

	public UpdateZDTX(Context context) {
		this.context = context;
		final MyDBHelper Mydb = new MyDBHelper(context);// 日程提醒
		// Database writes run on the constructing thread's Looper, not on the worker thread.
		handler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RCTX:
					String SjList = msg.getData().getString(RCTXS);
					try {
						JSONObject person = new JSONObject(SjList);
						// "full" means no reminders, so the table is only emptied; a "true" reply
						// empties it and inserts each Info entry; any other value leaves it
						// unchanged.
						if (person.getString("zt").equals("full")) {
							SQLiteDatabase wtdb = Mydb.getWritableDatabase();
							wtdb.delete("RCTX", null, null);
							wtdb.close();
						} else if (person.getString("zt").equals("true")) {
							SQLiteDatabase wtdb = Mydb.getWritableDatabase();
							wtdb.delete("RCTX", null, null);
							JSONArray per1 = person.getJSONArray("Info");
							for (int i = 0; i < per1.length(); i++) {
								JSONObject per2 = (JSONObject) per1.opt(i);
								// A missing field throws and ends the loop, leaving the rows
								// already inserted in the table.
								String zdtx_bh = per2.getString("zdtx_bh");
								String zdtx_dh = per2.getString("zdtx_dh");
								String zdtx_rq = per2.getString("zdtx_rq");
								String zdtx_sj = per2.getString("zdtx_sj");
								String zdtx_nr = per2.getString("zdtx_nr");
								String zdtx_xm = per2.getString("zdtx_xm");
								String zdtx_lxm = per2.getString("zdtx_lxm");
								ContentValues cv = new ContentValues();
								// Columns use the same names as the server fields.
								cv.put("zdtx_bh", zdtx_bh);
								cv.put("zdtx_xm", zdtx_xm);
								cv.put("zdtx_dh", zdtx_dh);
								cv.put("zdtx_lxm", zdtx_lxm);
								cv.put("zdtx_rq", zdtx_rq);
								cv.put("zdtx_sj", zdtx_sj);
								cv.put("zdtx_nr", zdtx_nr);
								wtdb.insert("RCTX", null, cv);
							}
							wtdb.close();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};

		// Called only after handler is assigned, because the worker thread posts to it.
		Start();
	}

	/**
	 * 更新日程提醒
	 */
	private void Start() {
		Resources res = context.getResources();
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			// Requests reminders for any name, with the type taken from a string resource.
			person2.put("zdtx_xm", "");
			person2.put("zdtx_lx", res.getString(R.string.hygl_rctx_txzt_t1));
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("GetRctx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		GetRctxThread thread = new GetRctxThread(sb);
		thread.start();
	}

	/**
	 * 查询日程提醒
	 *
	 */
	private class GetRctxThread extends Thread {
		private StringBuffer sb;

		public GetRctxThread(StringBuffer sb) {
			this.sb = sb;
		}

		@Override
		public void run() {
			try {
				// Delays the request 300 ms after construction.
				sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i(LOG, sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.i(LOG, zt + "");
			// Con_Error_key falls into the handler's default case, so no error is shown.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(RCTXS, zt);
				Message mes = handler.obtainMessage();
				mes.what = RCTX;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

}
