/*
 * Loads a member picked in Hygl_file and switches that member's status. The status button's own
 * text holds the state. onActivityResult sets it from the member's status, and ZtChange and the
 * handler read it back. ZtChange builds the request and asks for confirmation. ZtChangeThread then
 * posts it through MySocket and returns the reply to the handler. On a "true" reply the handler
 * shows a toast and finishes the activity; any other zt value is shown in a dialog.
 */
package com.pelvevo.frame.pagechild2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.Expandview;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_guashi extends MyGcActivity implements View.OnClickListener {
	/**
	 * Passed to startActivityForResult, but onActivityResult tests the literal 104, so both must
	 * change together.
	 */
	private final int requestCode = 104;
	private final int GetCzti = 6;
	private final String GetCZTs = "Czt";
	private TextView Thybh;
	private TextView Thymc;
	private TextView Thylx;
	private TextView Thyjb;
	private TextView Tkye;
	private TextView Thyjf;
	private TextView Tljxf;
	private TextView Txfcs;
	private TextView Tzt;
	private TextView Tsxrq;
	private TextView Tljcz;
	private TextView huashi_hy;
	private View query_hy;
	private ProgressDialog prd;
	private Resources con;
	/**
	 * Loaded in ChildInitTitle during onCreate, so they are ready before any click or result
	 * compares them with the button text.
	 */
	private String guashi, zhengchang, chexiaoguashi;
	private static final String keypath = "Hygl_guashi";
	private static final boolean VSHOW = true;
	private static final String SHARDKEY = "GUASHI";
	/**
	 * Created during construction on the main thread, so it is bound to the main looper and its
	 * handleMessage can touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AlertDialog.Builder al;
			switch (msg.what) {
			case GetCzti:
				String Sinfo = msg.getData().getString(GetCZTs);
				try {
					JSONObject person = new JSONObject(Sinfo);
					// The reply must look like {"Info":{"zt":...}}. zt "true" (in any case) means
					// success, and any other zt string is shown to the user as the message.
					JSONObject person2 = person.getJSONObject("Info");
					String info = person2.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						String tvzt = huashi_hy.getText().toString();
						if (tvzt.equals(guashi)) {
							MyTopToast.show(Hygl_guashi.this,
									R.string.Public_Dialog_ztgs_success);
						} else if (tvzt.equals(chexiaoguashi)) {
							MyTopToast.show(Hygl_guashi.this,
									R.string.Public_Dialog_ztzc_success);
						}
						finish();
					} else {
						al = new AlertDialog.Builder(Hygl_guashi.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// prd is created only by the ZtChangeThread constructor, hence the null check.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hygl_guashi.this,
						R.string.Public_Network_error, 2000);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_guashi);
		ChildInitTitle();
		findviews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void findviews() {
		Thybh = (TextView) findViewById(R.id.hybh);
		Thymc = (TextView) findViewById(R.id.hymc);
		Thylx = (TextView) findViewById(R.id.hylx);
		Thyjb = (TextView) findViewById(R.id.hyjb);
		Tkye = (TextView) findViewById(R.id.kye);
		Thyjf = (TextView) findViewById(R.id.hyjf);
		Tljxf = (TextView) findViewById(R.id.ljxf);
		Txfcs = (TextView) findViewById(R.id.xfcs);
		Tzt = (TextView) findViewById(R.id.zt);
		Tsxrq = (TextView) findViewById(R.id.sxrq);
		Tljcz = (TextView) findViewById(R.id.ljcz);
		huashi_hy = (TextView) findViewById(R.id.huashi_hy);
		query_hy = findViewById(R.id.query_hy);
		huashi_hy.setOnClickListener(this);
		query_hy.setOnClickListener(this);
		new Expandview(this, VSHOW, SHARDKEY);
	}

	private void ChildInitTitle() {
		Child_title.init(this, R.string.Hygl_guashi_hy);
		con = getResources();
		guashi = con.getString(R.string.Hygl_guashi_hy_t1);
		zhengchang = con.getString(R.string.Hygl_guashi_hy_t2);
		chexiaoguashi = con.getString(R.string.Hygl_guashi_hy_t1_t);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_hy:
			Intent it = new Intent(this, Hygl_file.class);
			it.putExtra("key", keypath);
			startActivityForResult(it, requestCode);
			break;
		case R.id.huashi_hy:
			ZtChange();
			break;
		default:
			break;
		}
	}

	/**
	 *  Description: 封装Json请求数据
	 */
	private void ZtChange() {
		// An empty member number or "--" means no member has been loaded yet.
		String Shybh = Thybh.getText().toString();
		String TVzt = huashi_hy.getText().toString();
		if (TextUtils.isEmpty(Shybh) || (Shybh.equals("--"))) {
			MyTopToast.show(this, R.string.Public_hy_plase,2000);
		} else {
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				// If the button shows guashi, the request sends hy_zt=guashi; if it shows
				// chexiaoguashi, it sends zhengchang; if it shows neither, hy_zt is left out.
				if (TVzt.equals(guashi)) {
					person2.put("hy_zt", guashi);
				} else if (TVzt.equals(chexiaoguashi)) {
					person2.put("hy_zt", zhengchang);
				}
				person2.put("hy_bh", Shybh);
				person.put("info", person2);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// final so the dialog listener can capture it; the request is built before the dialog,
			// so confirming sends exactly what was shown.
			final StringBuffer sb = new StringBuffer();
			sb.append("HyZtxx?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Public_Dialog_prompt);
			if (TVzt.equals(guashi)) {
				al.setMessage(R.string.Hygl_guashi_hy_yes);
			} else if (TVzt.equals(chexiaoguashi)) {
				al.setMessage(R.string.Hygl_guashi_hy_ce);
			}
			al.setPositiveButton(R.string.Public_Dialog_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The request is sent only on the positive button; the negative button
							// just closes the dialog.
							ZtChangeThread zth = new ZtChangeThread(sb);
							zth.start();
						}
					});
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 5 is handled for this request; other result codes are ignored.
		if (104 == requestCode) {
			switch (resultCode) {
			case 5:
				// Bundle.getString returns null for an absent key, so each key read here must be
				// present or trim throws NullPointerException.
				Bundle bun = data.getExtras();
				String hybh = "", hymc = "", hy_xb = "", hylx = "", hyjb = "", hyedate = "", hyzt = "", hy_gw = "", hy_jsr = "";
				String hy_bz = "", hy_id = "", hy_zjlx = "", hy_zjbh = "", hy_email = "", hyljcz = "", hy_name = "";
				String hykye = "", hyjf = "", hyxfje = "", hyxfcs = "", hy_sj = "", hy_dh = "", hy_sr = "";
				if (bun != null) {
					hybh = bun.getString("hy_bh").trim();
					hymc = bun.getString("hy_mc").trim();
					hy_xb = bun.getString("hy_xb").trim();
					hylx = bun.getString("hy_lx").trim();
					hyjb = bun.getString("hy_jb").trim();
					hyzt = bun.getString("hy_zt").trim();
					hykye = bun.getString("hy_kye").trim();
					hyjf = bun.getString("hy_jf").trim();
					hyxfje = bun.getString("hy_xfje").trim();
					hyxfcs = bun.getString("hy_xfcs").trim();
					hy_dh = bun.getString("hy_dh").trim();
					hy_sj = bun.getString("hy_sj").trim();
					hy_sr = bun.getString("hy_sr").trim();
					hyedate = bun.getString("hy_edate").trim();
					hy_gw = bun.getString("hy_gw").trim();
					hy_jsr = bun.getString("hy_jsr").trim();
					hy_bz = bun.getString("hy_bz").trim();
					hy_id = bun.getString("hy_id").trim();
					hy_zjlx = bun.getString("hy_zjlx").trim();
					hy_zjbh = bun.getString("hy_zjbh").trim();
					hy_email = bun.getString("hy_email").trim();
					hyljcz = bun.getString("hy_ljcz").trim();
					hy_name = bun.getString("hy_name").trim();
					// A member whose status equals guashi gets a button offering chexiaoguashi;
					// every other status gets guashi.
					if (hyzt.equals(guashi)) { // 挂失中
						huashi_hy.setText(chexiaoguashi);

					} else {
						huashi_hy.setText(guashi);
					}
					Thybh.setText(hybh);
					Thymc.setText(hymc);
					Thylx.setText(hylx);
					Thyjb.setText(hyjb);
					Tkye.setText(hykye);
					Thyjf.setText(hyjf);
					Tljxf.setText(hyxfje);
					Txfcs.setText(hyxfcs);
					Tzt.setText(hyzt);
					Tsxrq.setText(hyedate);
					Tljcz.setText(hyljcz);
				}
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private class ZtChangeThread extends Thread {
		private StringBuffer sb;

		/**
		 * The constructor runs on the main thread from the dialog click, so the progress dialog
		 * appears before run starts.
		 */
		public ZtChangeThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hygl_guashi.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Message mes;
			Log.v("looktag", "查看发送参数:" + sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看返回参数:" + zt);
			// A null reply and "NetWorkError" are both reported as a network error; any other
			// string goes to the handler under GetCZTs.
			if (zt == null) {
				mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				mes = handler.obtainMessage();
				mes.what = GetCzti;
				Bundle bun = new Bundle();
				bun.putString(GetCZTs, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

}
