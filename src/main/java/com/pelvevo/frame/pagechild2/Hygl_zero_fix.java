/*
 * Lets the user choose a member, then add points to or take points from that member, and submit
 * the change. The query view opens Hygl_file for a result, and onActivityResult copies the
 * returned member fields into the text views. submit reads the member number and the signed amount
 * and checks them. It then builds the request and asks for confirmation, and JFzeroThread posts
 * the request off the UI thread. handler reads the reply and, on success, posts a notification,
 * shows a toast and closes the screen. The fields hybh, hymc and hyjf are set by submit and read
 * later by handler.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.Expandview;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyNotification;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import org.json.JSONException;
import org.json.JSONObject;

public class Hygl_zero_fix extends MyGcActivity implements View.OnClickListener {
	private static final String keypath = "Hygl_fix";// 跳转页面路径
	private TextView Thybh, Thymc, Thylx, Thyjb, Tkye, Thyjf, Tljxf, Txfcs, Tzt,
			Tsxrq, Tljcz, Tvxgjf;
	private RadioButton Rbjia;
	private RadioButton Rbjian;
	private EditText Editjia, Editjian;
	private View query_hy;// 查寻会员
	private Resources res;
	/**
	 * Tags the member lookup so onActivityResult can tell its result apart from others.
	 */
	private final int requestCode = 107;
	/**
	 * Passed with VSHOW to Expandview in findViews.
	 */
	private static final String SHARDKEY = "ZEROFIX";// 上部是否显示
	private static final boolean VSHOW = false;
	private ProgressDialog prd=null;
	/**
	 * Message code for a reply that came back, as opposed to MySocket.Con_Error_key.
	 */
	private static final int UpFix = 10;
	private static final String UpFixS = "upfixs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_zero_fix);
		initTitle();
		findViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void findViews() {
		query_hy = findViewById(R.id.query_hy);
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
		Tvxgjf = (TextView) findViewById(R.id.tv_xgjf);
		Rbjia = (RadioButton) findViewById(R.id.rb_jia);
		Editjia = (EditText) findViewById(R.id.edit_gjf);
		Rbjian = (RadioButton) findViewById(R.id.rb_jian);
		Editjian = (EditText) findViewById(R.id.edit_gjf2);

		// The two radio buttons are kept exclusive by hand in onClick.
		Rbjia.setOnClickListener(this);
		Rbjian.setOnClickListener(this);
		query_hy.setOnClickListener(this);
		Tvxgjf.setOnClickListener(this);
		new Expandview(this, VSHOW, SHARDKEY);
	}

	private void initTitle() {
		Child_title.init(this, R.string.Hygl_zero_t1);
		res = getResources();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_hy:// 查寻会员
			Intent it = new Intent(this, Hygl_file.class);
			it.putExtra("key", "Hygl_fix");
			startActivityForResult(it, requestCode);
			break;
		case R.id.tv_xgjf:// 保存确定
			submit();
			break;
		case R.id.rb_jia:
			// Checking plus unchecks minus, clears its text and makes it unfocusable, so only one
			// amount field holds a value when submit reads them.
			if (Rbjia.isChecked()) {
				Rbjian.setChecked(false);
				Editjian.setText("");
				Editjian.setFocusable(false);
				Editjia.setFocusable(true);
				Editjia.setFocusableInTouchMode(true);
				Editjia.requestFocus();
				Editjia.findFocus();
			}
			break;
		case R.id.rb_jian:
			if (Rbjian.isChecked()) {
				Rbjia.setChecked(false);
				Editjia.setText("");
				Editjia.setFocusable(false);
				Editjian.setFocusable(true);
				Editjian.setFocusableInTouchMode(true);
				Editjian.requestFocus();
				Editjian.findFocus();
			}
			break;
		}

	}

	/**
	 * These hold the values from the last submit; handler reads hybh and hymc after the reply to
	 * build the notification text.
	 */
	String hybh = "";// 会员编号
	String hymc = "";// 会员名称
	String hyjf = "";// 会员积分

	/**
	 * 提交
	 */
	private void submit() {
		hybh = Thybh.getText().toString().trim();
		hymc = Thymc.getText().toString().trim();

		if (Rbjia.isChecked()) {
			// The sign comes from the checked button, e.g. plus with "50" gives "+50"; if neither
			// is checked, hyjf keeps its earlier value, which starts empty.
			hyjf = "+" + Editjia.getText().toString().trim();
		}
		if (Rbjian.isChecked()) {
			hyjf = "-" + Editjian.getText().toString().trim();
		}
		// A member number of "--" is rejected just like an empty one.
		if (TextUtils.isEmpty(hybh) || hybh.equals("--")) {
			MyTopToast.show(this, R.string.Public_hy_plase, 2000);
		} else if (TextUtils.isEmpty(hyjf) || hyjf.equals("+")
				|| hyjf.equals("-")) {
			// Reached when the amount is empty or is a bare sign with no digits after it.
			MyTopToast.show(this, R.string.Hygl_zero_t1_t_p1, 2000);
		} else {
			String path = "Hyjf_fix";
			JSONObject person = null;

			try {
				person = new JSONObject();
				JSONObject person2 = new JSONObject();

				person2.put("hybh", hybh);
				person2.put("hyjf", hyjf);
				person.put("info", person2);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The request reads "Hyjf_fix?", then the header from HeadPF, then
			// {"info":{"hybh":...,"hyjf":...}}, then "&".
			StringBuffer sb2 = new StringBuffer();
			sb2.append(path);
			sb2.append("?");
			sb2.append(HeadPF.GetHeadPF());
			sb2.append(person.toString());
			sb2.append("&");
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Public_Dialog_prompt);
			// Both branches show the same prompt, with the signed amount filled in, e.g. "+50".
			if (Rbjia.isChecked()) {
				al.setMessage("确定要此会员" + hyjf + "积分?");
			}
			if (Rbjian.isChecked()) {
				al.setMessage("确定要此会员" + hyjf + "积分?");
			}
			// The thread is started only when the user confirms; cancelling sends nothing.
			al.setPositiveButton(R.string.Public_Dialog_yes,
					new DialogInterface.OnClickListener() {// 确定按钮
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 调用线程提交积分修改
							new JFzeroThread(sb2).start();
						}
					});
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();
		}
	}
	/*
	 * 会员查询页面回传值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results for the lookup request are handled here; all others go to the superclass.
		if (Hygl_zero_fix.this.requestCode == requestCode) {
			switch (resultCode) {
			// Result code 5 carries the chosen member; every key read below must be present, since
			// each value is trimmed right away.
			case 5:
				Bundle bun = data.getExtras();
				if (bun != null) {
					String hybh = bun.getString("hy_bh").trim();// 会员编号
					String hymc = bun.getString("hy_mc").trim();// 会员名称
					bun.getString("hy_xb").trim();// 性别
					String hylx = bun.getString("hy_lx").trim();// 类型
					String hyjb = bun.getString("hy_jb").trim();// 等级
					String hyzt = bun.getString("hy_zt").trim();// 状态
					String hykye = bun.getString("hy_kye").trim();
					String hyjf = bun.getString("hy_jf").trim();// 积分
					String hyxfje = bun.getString("hy_xfje").trim();// 累计消费
					String hyxfcs = bun.getString("hy_xfcs").trim();// 消费次数
					bun.getString("hy_dh").trim();// 电话
					bun.getString("hy_sj").trim();// 手机
					bun.getString("hy_sr").trim();// 生日
					String hyedate = bun.getString("hy_edate").trim();// 失效日期
					bun.getString("hy_gw").trim();
					bun.getString("hy_jsr").trim();
					bun.getString("hy_bz").trim();// 备注
					bun.getString("hy_id").trim();// id
					bun.getString("hy_zjlx").trim();// 证件类型
					bun.getString("hy_zjbh").trim();// 证件编号
					bun.getString("hy_email").trim();// 邮箱
					String hyljcz = bun.getString("hy_ljcz").trim();
					bun.getString("hy_name").trim();

					// submit later reads the member number and name back from these views, so this
					// is what makes a submit possible.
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

			default:
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/*
	 * 发送数据线程
	 */
	private class JFzeroThread extends Thread {
		private StringBuffer sb;

		public JFzeroThread(StringBuffer sf) {
			this.sb = sf;
			// The constructor runs on the UI thread in the dialog callback, so the progress dialog
			// can be shown here; handler cancels it through prd.
			prd=MyProgressDialog.show(Hygl_zero_fix.this, R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("loottag", "发送参数：" + sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("loottag", "收到参数：" + zt);
			// A null reply and the text "NetWorkError" both become Con_Error_key.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				// Any other reply is handed on unparsed under UpFixS.
				Message mes = handler.obtainMessage();
				mes.what = UpFix;
				Bundle bun = new Bundle();
				bun.putString(UpFixS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/*
	 * 接收数据handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpFix:
				String zeros = msg.getData().getString(UpFixS);
				JSONObject json;
				try {
					// The reply must look like {"Info":{"zt":...}}; "true" in any letter case
					// counts as success, and any other zt text is shown to the user as is.
					json = new JSONObject(zeros);
					JSONObject json2 = json.getJSONObject("Info");
					String jfzt = json2.getString("zt");
					if (jfzt.equalsIgnoreCase("true")) {
						// Uses the name and number saved by the last submit, not values read again
						// from the views.
						String sinfo = hymc + "会员积分已修改";
						MyNotification.showToHyFile(Hygl_zero_fix.this, sinfo, hybh);
						MyTopToast.show(Hygl_zero_fix.this, "该会员积分已修改");
						finish();
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hygl_zero_fix.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(jfzt);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, after the failure dialog and after a parse error, so the
				// progress dialog is always cleared for this message.
				if (prd != null) {
					prd.cancel();
				}
				break;
			case MySocket.Con_Error_key:
				MyBottomToast.show(Hygl_zero_fix.this, R.string.Public_Network_error);
				if(prd!=null){prd.cancel();}
				break;
			}
		}

	};
}
