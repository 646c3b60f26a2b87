/*
 * An activity form that either adds a record or, when the launching intent sets "Fix", edits one
 * whose values arrive as a serialized map. Tapping the title's save button makes submit read the
 * trimmed field text, wrap it in an "info" JSON object and build a request string. AddQzhyThread
 * posts that string off the main thread and hands the reply back through handler. The handler then
 * shows the outcome, closes the progress dialog that the thread's constructor opened and, on
 * success, finishes with RESULT_OK. FixZt and the qzhy_* fields are the state shared by loading,
 * submitting and reporting.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Hygl2_qzhy_hyxx_add extends MyGcActivity implements OnClickListener {
	/**
	 * Message code for a server reply sent from AddQzhyThread to handler; ADDQZHYS is the Bundle
	 * key that carries the reply text.
	 */
	private static final int ADDQZHY = 101;
	private static final String ADDQZHYS = "ADDQZHY";
	/**
	 * 控件
	 */
	private ProgressDialog prd;

	/**
	 * 系统资源
	 */
	private Resources res;

	/**
	 * 控件
	 */
	private EditText edit_hymc;
	private EditText edit_hyxb;
	private EditText edit_dh;
	private EditText edit_zt;
	private EditText edit_hjgw;
	private EditText edit_lxdz;
	private EditText edit_bzxx;

	/**
	 * 变量
	 */
	String qzhy_bh = "";
	String qzhy_xm = "";
	String qzhy_xb = "";
	String qzhy_dh = "";
	String qzhy_zt = "";
	String qzhy_gw = "";
	String qzhy_dz = "";
	String qzhy_bz = "";

	/**
	 * Both dates are overwritten with MyTimeUtil.Date() on every submit, so values loaded from the
	 * map in edit mode are replaced before sending.
	 */
	String qzhy_gjdate = "";
	String qzhy_djdate = "";

	/**
	 * 状态变量
	 */
	boolean FixZt;

	/**
	 * Order matters: the no-title feature must be requested before setContentView, and InitTitle
	 * and FindViews must run before GetIntent, which changes Child_title.Title and fills the edit
	 * texts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl2_qzhy_add);

		res = getResources();

		InitTitle();

		FindViews();

		GetIntent();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Replaces the right-hand title view's text with the save label and makes it the only trigger
	 * for submit.
	 */
	private void InitTitle() {
		Child_title.init(this, R.string.hygl_qzhy_add);
		Child_title.Title_right.setText(R.string.Public_save);
		Child_title.Title_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void FindViews() {
		edit_hymc = (EditText) findViewById(R.id.edit_hymc);
		edit_hyxb = (EditText) findViewById(R.id.edit_hyxb);
		edit_dh = (EditText) findViewById(R.id.edit_dh);
		edit_zt = (EditText) findViewById(R.id.edit_zt);
		edit_hjgw = (EditText) findViewById(R.id.edit_hjgw);
		edit_lxdz = (EditText) findViewById(R.id.edit_lxdz);
		edit_bzxx = (EditText) findViewById(R.id.edit_bzxx);

		// Only the two fields tied to fixed choice lists get click handling; onClick opens a
		// picker for each.
		edit_hyxb.setOnClickListener(this);
		edit_zt.setOnClickListener(this);
	}

	/**
	 * When "Fix" is true, a HashMap extra under "Map" is expected; the loaded qzhy_bh is kept and
	 * sent back so the server can identify the record being edited.
	 */
	private void GetIntent() {
		Intent it = getIntent();

		FixZt = it.getBooleanExtra("Fix", false);
		if (FixZt == true) {
			Child_title.Title.setText(R.string.hygl_qzhy_fix);

			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) it
					.getSerializableExtra("Map");
			qzhy_bh = (String) map.get("qzhy_bh");
			qzhy_xm = (String) map.get("qzhy_xm");
			qzhy_xb = (String) map.get("qzhy_xb");
			qzhy_dh = (String) map.get("qzhy_dh");
			qzhy_gw = (String) map.get("qzhy_gw");
			qzhy_bz = (String) map.get("qzhy_bz");
			qzhy_dz = (String) map.get("qzhy_dz");
			qzhy_zt = (String) map.get("qzhy_zt");
			qzhy_gjdate = (String) map.get("qzhy_gjdate");
			qzhy_djdate = (String) map.get("qzhy_djdate");

			edit_hymc.setText(qzhy_xm);
			edit_hyxb.setText(qzhy_xb);
			edit_dh.setText(qzhy_dh);
			edit_zt.setText(qzhy_zt);
			edit_hjgw.setText(qzhy_gw);
			edit_lxdz.setText(qzhy_dz);
			edit_bzxx.setText(qzhy_bz);
		}
	}

	/**
	 * An empty name only shows a top toast and sends nothing. Otherwise, adding a record builds a
	 * request like "AddQzhy?" + HeadPF.GetHeadPF() + {"info":{...,"qzhy_zjxg":"1"}} + "&", and
	 * editing sends "2" in its place.
	 */
	private void submit() {
		qzhy_xm = edit_hymc.getText().toString().trim();
		qzhy_xb = edit_hyxb.getText().toString().trim();
		qzhy_dh = edit_dh.getText().toString().trim();
		qzhy_zt = edit_zt.getText().toString().trim();
		qzhy_gw = edit_hjgw.getText().toString().trim();
		qzhy_dz = edit_lxdz.getText().toString().trim();
		qzhy_bz = edit_bzxx.getText().toString().trim();

		qzhy_gjdate = MyTimeUtil.Date();
		qzhy_djdate = MyTimeUtil.Date();

		if (TextUtils.isEmpty(qzhy_xm)) {
			MyTopToast.show(this, R.string.hygl_qzhy_add_hyxm_isnull);
		} else {
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				person2.put("qzhy_bh", qzhy_bh);
				person2.put("qzhy_xm", qzhy_xm);
				person2.put("qzhy_xb", qzhy_xb);
				person2.put("qzhy_dh", qzhy_dh);
				person2.put("qzhy_zt", qzhy_zt);
				person2.put("qzhy_gw", qzhy_gw);
				person2.put("qzhy_dz", qzhy_dz);
				person2.put("qzhy_bz", qzhy_bz);
				person2.put("qzhy_gjdate", qzhy_gjdate);
				person2.put("qzhy_djdate", qzhy_djdate);

				person2.put("aczy", HeadPF.getCzy());
				if (FixZt) {
					person2.put("qzhy_zjxg", "2");
				} else {
					person2.put("qzhy_zjxg", "1");
				}
				person.put("info", person2);
			} catch (JSONException e) {
				// If a put fails, the request is still built from whatever was added to the JSON
				// before the failure.
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();
			sb.append("AddQzhy?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");

			// Constructing the thread opens the progress dialog on the UI thread before run
			// starts.
			new AddQzhyThread(sb).start();
		}
	}

	@Override
	public void onClick(View v) {
		// The item index `which` maps straight into the label array, so the chosen label, not an
		// index, is written into the field and later submitted.
		switch (v.getId()) {
		case R.id.edit_hyxb:
			final String xb[] = { res.getString(R.string.Public_nan),
					res.getString(R.string.Public_nv) };
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.hygl_qzhy_add_hyxb);
			al.setItems(xb, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					edit_hyxb.setText(xb[which]);
				}
			}).create().show();
			break;

		case R.id.edit_zt:
			final String gjzt[] = { res.getString(R.string.hygl_qzhy_add_dzzt_t1),
					res.getString(R.string.hygl_qzhy_add_dzzt_t2),
					res.getString(R.string.hygl_qzhy_add_dzzt_t3) };

			AlertDialog.Builder al2 = new AlertDialog.Builder(this);
			al2.setTitle(R.string.hygl_qzhy_add_hyxb);
			al2.setItems(gjzt, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					edit_zt.setText(gjzt[which]);
				}
			}).create().show();
			break;
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and dialogs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Covers both a null reply and the "NetWorkError" reply from the worker thread.
			case MySocket.Con_Error_key:
				MyBottomToast.show(Hygl2_qzhy_hyxx_add.this,
						R.string.Public_Network_error);
				if (prd != null) {
					prd.cancel();
				}
				break;

			// A reply of the form {"Info":{"zt":...}} is expected; a "zt" of "true" in any letter
			// case means success, and any other value is shown to the user as the dialog message.
			case ADDQZHY:
				String ADDZT = msg.getData().getString(ADDQZHYS);
				try {
					JSONObject MainJson = new JSONObject(ADDZT);
					JSONObject infoJson = MainJson.getJSONObject("Info");
					String info = infoJson.getString("zt");

					if (info.equalsIgnoreCase("true")) {
						if (FixZt) {
							MyTopToast.show(Hygl2_qzhy_hyxx_add.this,
									R.string.Public_Dialog_fix_success);
						} else {
							MyTopToast.show(Hygl2_qzhy_hyxx_add.this,
									R.string.Public_Dialog_add_success);
						}
						// The result is set before finish so the calling activity receives
						// RESULT_OK, and Child_anim.exit2 then runs the exit transition.
						setResult(RESULT_OK);
						finish();
						Child_anim.exit2(Hygl2_qzhy_hyxx_add.this);
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hygl2_qzhy_hyxx_add.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both success and failure, including a JSON parse failure, so the
				// progress dialog is always dismissed once a reply arrives.
				if (prd != null) {
					prd.cancel();
				}
				break;
			}
		}
	};

	/**
	 * Each submit starts a new thread holding its own request buffer, and prd always points to the
	 * dialog of the newest one.
	 */
	private class AddQzhyThread extends Thread {
		StringBuffer sb;

		public AddQzhyThread(StringBuffer sb) {
			super();
			this.sb = sb;
			prd = MyProgressDialog.show(Hygl2_qzhy_hyxx_add.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			// MySocket.PostGet blocks until the server answers, which is why it runs here and not
			// on the UI thread.
			String info = MySocket.PostGet(sb.toString());
			Log.v("looktag", new StringBuilder().append(info).toString());

			// obtainMessage binds the message to handler, so sendMessage delivers it to
			// handleMessage on the main thread.
			Message mes = handler.obtainMessage();
			if (info == null) {
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
				return;
			}
			if (info.equals("NetWorkError")) {
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {

				Bundle bun = new Bundle();
				bun.putString(ADDQZHYS, info);
				mes.what = ADDQZHY;
				mes.setData(bun);
				handler.sendMessage(mes);

				super.run();
			}
		}
	}
}
