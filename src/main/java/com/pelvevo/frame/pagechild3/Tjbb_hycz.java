/*
 * Shows member top-up records inside a swappable fragment, using FrameOne when hycz_czlx is CZXF
 * and FrameTwo when it is JCXF. The tv_czcx and tv_jccx tabs restyle themselves, set hycz_czlx and
 * replace the fragment, and tv_fdbh opens a dialog that stores an extra filter in hycz_fdbs.
 * submit() packs the dates, condition, mode and filter into a JSON object and appends it to a
 * "GetHyczXx?" request. A GetHyczThread posts that request and sends the reply to the handler,
 * which passes the raw text to the fragment for the current mode. The handler also keeps that text
 * in FrameInfoOne or FrameInfoTwo, so a tab switch rebuilds the fragment with the last reply for
 * that mode. If the launching Intent carries a non-empty "hybh", the query runs as soon as the
 * screen opens.
 */
package com.pelvevo.frame.pagechild3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild3.Tjbb_hycz_fra.FrameOne;
import com.pelvevo.frame.pagechild3.Tjbb_hycz_fra.FrameTwo;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTimeDialog;
import com.pelvevo.util.MyTimeUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

//特别注明 该文件与 Tjbb_hycz_fra 配套使用

//Tjbb_hycz 储值样式 按照fragment作为内容呈现
public class Tjbb_hycz extends MyGcActivity implements OnClickListener {

	private TextView start_time;
	private TextView end_time;
	private EditText edit_tiaojian;
	private TextView tv_fdbh;
	private Button btn_query;
	private TextView tv_czcx;
	private TextView tv_jccx;
	/**
	 * The current fragment for each mode; the handler delivers replies only through these
	 * references.
	 */
	private FrameOne f1;
	private FrameTwo f2;

	/**
	 * The last reply text for each mode, given to newInstance1/newInstance2 as the fragment's
	 * "key" argument. It is null until the first reply for that mode arrives.
	 */
	String FrameInfoOne;
	String FrameInfoTwo;

	private ProgressDialog prd;
	private Resources res;

	private static final String CZXF = "储值续费";
	private static final String JCXF = "计次续费";

	private static final String HYCZS = "HYCZS";
	private static final int HYCZ = 1000;

	// 请求值
	String query_kssj = "";
	String query_jssj = "";
	String query_tj = "";
	String hycz_czlx = "";
	String hycz_fdbs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_tjbb_hycz);
		res = getResources();

		InitTitle();
		FindViews();
		InitView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void InitView() {
		start_time.setText(MyTimeUtil.OnMonthDate());
		end_time.setText(MyTimeUtil.Date());
		// Starts in CZXF mode, matching the FrameOne that is committed just below.
		hycz_czlx = CZXF;

		FragmentManager MyFm = getSupportFragmentManager();
		FragmentTransaction MyFt = MyFm.beginTransaction();
		// The first FrameOne gets FrameInfoOne, which is still null at this point.
		f1 = newInstance1(FrameInfoOne);
		MyFt.replace(R.id.fragment_container, f1);
		MyFt.commit();
		// This only asks the VM to collect garbage; it does not force a collection.
		System.gc();
		
		// Intent 中带有会员编号时直接查询
		Intent it = this.getIntent();
		// A member number passed as "hybh" becomes the query condition with the cursor at its end,
		// and the query then runs at once. It uses the default dates and CZXF mode, and f1 is
		// already assigned to receive the reply.
		if (it != null) {
			String hybh = it.getStringExtra("hybh");
			if (!TextUtils.isEmpty(hybh)) {
				edit_tiaojian.setText(hybh);
				edit_tiaojian.setSelection(hybh.length());

				submit();
			}
		}
	}

	/**
	 * Creates a FrameOne and stores key under "key" in its arguments; newInstance2 does the same
	 * for FrameTwo.
	 */
	public static final FrameOne newInstance1(String key) {

		FrameOne fragment = new FrameOne();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static final FrameTwo newInstance2(String key) {

		FrameTwo fragment = new FrameTwo();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);

		return fragment;
	}

	@SuppressLint({ "NewApi", "CommitTransaction" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void FindViews() {
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		edit_tiaojian = (EditText) findViewById(R.id.edit_tiaojian);
		tv_fdbh = (TextView) findViewById(R.id.tv_fdbh);
		btn_query = (Button) findViewById(R.id.btn_query);
		tv_czcx = (TextView) findViewById(R.id.tv_czcx);
		tv_jccx = (TextView) findViewById(R.id.tv_jccx);

		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		tv_fdbh.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		tv_czcx.setOnClickListener(this);
		tv_jccx.setOnClickListener(this);
	}

	private void InitTitle() {
		Child_title.init(this, R.string.Tjbb_hycz);
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_time:
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -1);
			MyTimeDialog.Dateshow(start_time, cal);
			break;
		case R.id.end_time:
			Calendar cal2 = Calendar.getInstance();
			MyTimeDialog.Dateshow(end_time, cal2);
			break;
		case R.id.btn_query:
			submit();
			break;
		case R.id.tv_fdbh:
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Tjbb_hycz_fdbs);
			// 加入EditText
			final EditText edit = new EditText(this);
			edit.setHint(R.string.Tjbb_hycz_fdbs_hit);
			// Pre-fills the dialog with the current filter so the user can edit it rather than
			// retype it.
			if (!TextUtils.isEmpty(hycz_fdbs)) {
				edit.setText(hycz_fdbs);
				edit.setSelection(hycz_fdbs.length());
			}
			al.setView(edit);
			al.setPositiveButton(R.string.Public_Dialog_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The entry is stored; an empty one clears the filter and turns the
							// label grey, a non-empty one highlights the label.
							String fdbs = edit.getText().toString();
							hycz_fdbs = fdbs;
							if (!TextUtils.isEmpty(fdbs)) {
								tv_fdbh.setTextColor(Color.parseColor(res
										.getString(R.color.MainFrame_bottom_tv_color_change)));
							} else {
								tv_fdbh.setTextColor(Color.parseColor(res
										.getString(R.color.Textcolor_gary)));
							}
						}
					});
			// Cancel closes the dialog without touching hycz_fdbs or the label colour.
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();

			break;
		case R.id.tv_czcx:
			// The selected tab gets a white background and black text, and the other tab gets grey
			// text on a transparent background; tv_jccx uses the mirror-image styling.
			tv_czcx.setBackgroundColor(Color.parseColor(res
					.getString(R.color.Textcolor_white)));
			tv_czcx.setTextColor(Color.parseColor(res
					.getString(R.color.Textcolor_black)));
			tv_jccx.setTextColor(Color.parseColor(res
					.getString(R.color.Textcolor_gary60)));
			tv_jccx.setBackgroundColor(Color.TRANSPARENT);

			hycz_czlx = CZXF;

			FragmentManager MyFm = getSupportFragmentManager();
			FragmentTransaction MyFt = MyFm.beginTransaction();
			MyFt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Each tab press builds a new fragment from the cached reply for that mode instead of
			// reusing the old instance.
			f1 = newInstance1(FrameInfoOne);
			MyFt.replace(R.id.fragment_container, f1);
			MyFt.commit();
			break;
		case R.id.tv_jccx:
			tv_jccx.setBackgroundColor(Color.parseColor(res
					.getString(R.color.Textcolor_white)));
			tv_jccx.setTextColor(Color.parseColor(res
					.getString(R.color.Textcolor_black)));
			tv_czcx.setTextColor(Color.parseColor(res
					.getString(R.color.Textcolor_gary60)));

			tv_czcx.setBackgroundColor(Color.TRANSPARENT);

			hycz_czlx = JCXF;

			FragmentManager MyFm2 = getSupportFragmentManager();
			FragmentTransaction MyFt2 = MyFm2.beginTransaction();
			MyFt2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			f2 = newInstance2(FrameInfoTwo);
			MyFt2.replace(R.id.fragment_container, f2);
			MyFt2.commit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		query_tj = edit_tiaojian.getText().toString().trim();
		query_kssj = start_time.getText().toString().trim();
		query_jssj = end_time.getText().toString().trim();

		// Produces {"info":{"query_kssj":"<start> 00:00:00","query_jssj":"<end>
		// 23:59:59","query_tj":...,"hycz_czlx":...,"hycz_fdbs":...}}, with an empty string when no
		// filter is set.
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {

			person2.put("query_kssj", query_kssj + " 00:00:00");
			person2.put("query_jssj", query_jssj + " 23:59:59");
			person2.put("query_tj", query_tj);
			person2.put("hycz_czlx", hycz_czlx);
			person2.put("hycz_fdbs", hycz_fdbs);

			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("GetHyczXx?");
		sb.append(HeadPF.GetHeadPF());
		// The JSON text is appended to the request as it is, followed by a trailing "&".
		sb.append(person.toString());
		sb.append("&");
		new GetHyczThread(sb).start();
	}

	private class GetHyczThread extends Thread {
		StringBuffer sb;

		/**
		 * Runs on the UI thread, so the progress dialog appears before the request is sent.
		 */
		public GetHyczThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Tjbb_hycz.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String rk = MySocket.PostGet(sb.toString());
			Log.v("looktag", rk + "");
			if (rk == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (rk.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				bun.putString(HYCZS, rk);
				Message mes = handler.obtainMessage();
				mes.what = HYCZ;
				mes.setData(bun);
				handler.sendMessage(mes);
				// Thread.run() has no Runnable to call here, so it adds nothing.
				super.run();
			}
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HYCZ:

				String HyczInfo = msg.getData().getString(HYCZS);

				// The mode is read when the reply arrives, not when it was requested, so switching
				// tabs during a query sends the reply to the fragment now shown. If that fragment
				// field is null, the reply is dropped and not cached.
				if (hycz_czlx.equals(CZXF)) {
					if (f1 != null) {
						FrameInfoOne = HyczInfo;
						f1.setData(HyczInfo);
					}
				} else if (hycz_czlx.equals(JCXF)) {
					if (f2 != null) {
						FrameInfoTwo = HyczInfo;
						f2.setData(HyczInfo);
					}
				}

				if (prd != null) {
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(Tjbb_hycz.this,
						R.string.Public_Network_error);
				break;
			}
		}
	};

}
