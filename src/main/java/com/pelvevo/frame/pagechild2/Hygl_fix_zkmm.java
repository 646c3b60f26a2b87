/*
 * Screen for blanking a chosen member's password. The query button opens Hygl_file for a result,
 * and onActivityResult copies the returned member's fields into the text views. The blank button
 * reads the shown member number and asks for confirmation. On confirmation, FixmmHyThread posts
 * the request through MySocket off the UI thread and sends the outcome to handler. The handler
 * parses the reply on the UI thread, cancels the progress dialog, and then either finishes the
 * screen or shows the server's message. The hymc field carries the member name from sumbit to the
 * handler.
 */
package com.pelvevo.frame.pagechild2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 修复会员密码
 */
public class Hygl_fix_zkmm extends MyGcActivity implements OnClickListener {
	 
	/**
	 * Sent to Hygl_file as the "key" extra when picking a member.
	 */
	private static final String keypath = "Hygl_fix_zkmm";
	/**
	 * Filled by onActivityResult; sumbit reads Thybh and Thymc, so nothing can be sent until a
	 * member has been picked.
	 */
	private TextView Thybh, Thymc, Thylx, Thyjb, Tkye, Thyjf, Tljxf, Txfcs, Tzt,
			Tsxrq, Tljcz;
	private View query_hy, zkmm_hy; 
	/**
	 * Shown by the FixmmHyThread constructor and cancelled by handler on both the success and the
	 * network-error path.
	 */
	private ProgressDialog prd;
	/**
	 * Matched against the incoming request code in onActivityResult to recognise the member-pick
	 * result.
	 */
	private final int requestCode = 98;
	private static final String SHARDKEY = "FIXZKMM";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_fix_zkmm);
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
		query_hy = findViewById(R.id.query_hy);
		zkmm_hy = findViewById(R.id.zkmm_hy);
		zkmm_hy.setOnClickListener(this);
		query_hy.setOnClickListener(this);
		new Expandview(this, VSHOW, SHARDKEY);
	}

	private void ChildInitTitle() {
		Child_title.init(this, R.string.Hygl_fix_t3);
	}

	private static final boolean VSHOW = false;

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view id; only query_hy and zkmm_hy have this activity as their
		// listener.
		switch (v.getId()) {
		case R.id.query_hy:
			Intent it = new Intent(this, Hygl_file.class);
			it.putExtra("key", keypath);
			this.startActivityForResult(it, requestCode);
			break;
		case R.id.zkmm_hy:// 置空密码
			sumbit();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request "FixHymmfull?" + HeadPF.GetHeadPF() + JSON + "&"; for member number 001
	 * the JSON part is {"info":{"hy_bh":"001"}}. The request is sent only after the user confirms.
	 */
	private void sumbit() {
		String Shybh = Thybh.getText().toString().trim();
		// Stored in the field rather than a local so the handler can name the member in its
		// success message.
		hymc = Thymc.getText().toString().trim();
		// An empty member number or "--" counts as no member selected; a toast is shown and
		// nothing is sent.
		if (TextUtils.isEmpty(Shybh) || Shybh.equals("--")) {
			MyTopToast.show(this, R.string.Public_hy_plase);
			return;
		}
		// person is assigned before any put call, so it is non-null when toString is called below.
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("hy_bh", Shybh);
			person.put("info", person2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("FixHymmfull?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		// Cancelling the dialog does nothing; only the positive button starts the request thread.
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage("确定要置空" + hymc + "会员的密码?");
		al.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new FixmmHyThread(sb).start();
					}

				});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	String hymc = "";

	private class FixmmHyThread extends Thread {

		private StringBuffer sb;

		/**
		 * Runs on the caller's thread (the dialog click on the UI thread), so the progress dialog
		 * is shown before the background work starts.
		 */
		public FixmmHyThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hygl_fix_zkmm.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// Blocking network call, which is why it runs on this thread; the raw reply string is
			// passed to handler unparsed.
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			// A null reply and the literal "NetWorkError" are both reported as Con_Error_key; any
			// other reply goes to handler under GetFixZTs.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					Message mes = handler.obtainMessage();
					mes.what = GetFixzti;
					Bundle bun = new Bundle();
					bun.putString(GetFixZTs, zt);
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}

	private static final String GetFixZTs = "zkmmzt";
	private final int GetFixzti = 6;

	/**
	 * Created when the activity is constructed, so handleMessage runs on the main thread, where
	 * dialogs, toasts and finish can be used.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetFixzti:
				String Sinfo = msg.getData().getString(GetFixZTs);
				try {
					// Expects {"Info":{"zt":...}}. A zt of "true", in any letter case, means
					// success. Any other zt text is shown to the user as the error message.
					JSONObject jj = new JSONObject(Sinfo).getJSONObject("Info");
					String info = jj.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						String ss = hymc + "会员的密码已置空";
						MyTopToast.show(Hygl_fix_zkmm.this, ss);
						Hygl_fix_zkmm.this.finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hygl_fix_zkmm.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (prd != null) {
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Hygl_fix_zkmm.this,
						R.string.Public_Network_error, 2000);
				break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode2, int resultCode,
			Intent data) {
		// Results for other request codes are passed to the superclass.
		if (requestCode == requestCode2) {
			// Only result code 5 fills the views; any other code leaves the previous selection on
			// screen.
			if (resultCode == 5) {
				Bundle bun = data.getExtras();
				if (bun != null) {
					String hybh = bun.getString("hy_bh").trim();
					// This local shadows the hymc field; the field is refreshed from Thymc when
					// sumbit runs.
					String hymc = bun.getString("hy_mc").trim();
					String hyxb = bun.getString("hy_xb").trim();
					String hylx = bun.getString("hy_lx").trim();
					String hyjb = bun.getString("hy_jb").trim();
					String hyzt = bun.getString("hy_zt").trim();
					String hykye = bun.getString("hy_kye").trim();
					String hyjf = bun.getString("hy_jf").trim();
					String hyxfje = bun.getString("hy_xfje").trim();
					String hyxfcs = bun.getString("hy_xfcs").trim();
					String hydh = bun.getString("hy_dh").trim();
					String hysj = bun.getString("hy_sj").trim();
					String hysr = bun.getString("hy_sr").trim();
					String hyedate = bun.getString("hy_edate").trim();
					String hygw = bun.getString("hy_gw").trim();
					String hyjsr = bun.getString("hy_jsr").trim();
					String hybz = bun.getString("hy_bz").trim();
					String hyid = bun.getString("hy_id").trim();
					String hyzjlx = bun.getString("hy_zjlx").trim();
					String hyzjbh = bun.getString("hy_zjbh").trim();
					String hyemail = bun.getString("hy_email").trim();
					String hyljcz = bun.getString("hy_ljcz").trim();
					String hyname = bun.getString("hy_name").trim();

					// Only these eleven of the values read above are displayed; the rest are read
					// but not used here.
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
			}

		} else {
			super.onActivityResult(requestCode2, resultCode, data);
		}
	}
}
