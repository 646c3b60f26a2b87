/*
 * Drives the checkout screen that splits a discounted total across four payment fields, shows the
 * change, and posts the settlement to the server. onCreate runs InitTilte, findViews and GetIntent
 * in that order. GetIntent fills the screen from intent extras and pre-checks one payment box. The
 * box listeners and text watchers keep the amounts and the change in sync through Fkwat. SumbitJz
 * validates the amounts, stores them in fields and sends the request on HyxfJzThread. The handler
 * reads the reply, optionally prints the receipt with PrintJzd from those stored fields, then
 * JzSuccess finishes with RESULT_OK.
 */
package com.pelvevo.frame.pagechild1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild3.Tjbb_hyxf;
import com.pelvevo.frame.pagechild3.Tjbb_hyxfph;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_fra.BlueToothPrintSetting;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_setting;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Bluttooth.MyPrintFormat;
import com.pelvevo.util.Bluttooth.PrintDataService;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyNotification;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyShard;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.TextIsNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费结账界面
 */
public class Hyxf_xf_Jz extends MyGcActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Message code for a server reply; it must differ from MySocket.Con_Error_key because both are
	 * case labels in the handler's switch.
	 */
	private final int Hyztkey = 100;
	private final String Hyztkeys = "Hyztkeys";
	private ProgressDialog prd;
	private TextView tv_hymc, tv_knye, tv_yhfa, tv_dzbl, tv_xfje, tv_zl;
	private EditText edit_zhje, edit_xj, edit_czk, edit_yhk, edit_djq, edit_ck;
	private CheckBox cb_xj, cb_czk, cb_yhk, cb_djq, cb_print;
	private Button btn_jz;
	/**
	 * Text written into every payment field when it is reset; InitTilte fills it, so it is null
	 * until InitTilte has run.
	 */
	private String zero;

	String hymc, hybh;
	/**
	 * Parsed payment amounts stored by SumbitJz and read later by PrintJzd on the print thread, so
	 * printing shows the values that were submitted.
	 */
	double xj, czk, yhk, djq, ck;

	private MyApplication APP;

	/**
	 * Raw strings copied from the intent extras; sumje is also re-read from edit_zhje before every
	 * calculation.
	 */
	String sumje, total, yhje, ckje, dzbl, famc, hyjf, hykye, hyhjje;
	String yhfa;

	/**
	 * allJe is the sum of all five payment fields including edit_ck, and zl is the change parsed
	 * from tv_zl; both are set in SumbitJz for the receipt.
	 */
	double allJe;
	double zl;
	/**
	 * Static line items from the "list" extra, read only by PrintJzd; any instance of this screen
	 * replaces it.
	 */
	private static ArrayList<HashMap<String, Object>> XFSPList;

	/**
	 * Replacement for a payment field holding only ".", so that Double.parseDouble gets "0.",
	 * which parses as 0.0.
	 */
	private String zerod = "0.";

	boolean hyth;// 判断是否是会员退货
	SharedPreferences PrindShared;

	/**
	 * Mirror of the print checkbox, saved through MyShard under ClassName so the choice persists
	 * per screen.
	 */
	private boolean cbcheck = false;

	private final String ClassName = getClass().getName();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxf_xf_jz);
		// InitTilte must come before findViews, because findViews writes zero into the payment
		// fields.
		InitTilte();
		findViews();
		GetIntent();
	}

	private void InitTilte() {
		APP = (MyApplication) getApplication();
		Child_title.init(this, R.string.Hyxf_xf_jiezhang);
		// The resource is passed through Double, so zero is in Double.toString form, and a
		// non-numeric resource would throw here.
		zero = String.valueOf(Double.parseDouble(getString(R.string.Public_zero)));
	}

	private void findViews() {
		tv_hymc = (TextView) findViewById(R.id.tv_hymc);
		tv_knye = (TextView) findViewById(R.id.tv_knye);
		tv_yhfa = (TextView) findViewById(R.id.tv_yhfa);
		tv_dzbl = (TextView) findViewById(R.id.tv_dzbl);
		tv_xfje = (TextView) findViewById(R.id.tv_xfje);
		edit_zhje = (EditText) findViewById(R.id.edit_zhje);
		edit_xj = (EditText) findViewById(R.id.edit_xj);
		edit_czk = (EditText) findViewById(R.id.edit_czk);
		edit_yhk = (EditText) findViewById(R.id.edit_yhk);
		edit_djq = (EditText) findViewById(R.id.edit_djq);
		edit_ck = (EditText) findViewById(R.id.edit_ck);
		cb_xj = (CheckBox) findViewById(R.id.cb_xj);
		cb_czk = (CheckBox) findViewById(R.id.cb_czk);
		cb_yhk = (CheckBox) findViewById(R.id.cb_yhk);
		cb_djq = (CheckBox) findViewById(R.id.cb_djq);
		cb_print = (CheckBox) findViewById(R.id.cb_print);
		tv_zl = (TextView) findViewById(R.id.tv_zl);
		btn_jz = (Button) findViewById(R.id.btn_jz);
		// The four payment boxes use checked-change so onCheckedChanged refills their field; the
		// print box uses click so onClick can veto the check when no printer is connected.
		cb_xj.setOnCheckedChangeListener(this);
		cb_czk.setOnCheckedChangeListener(this);
		cb_yhk.setOnCheckedChangeListener(this);
		cb_djq.setOnCheckedChangeListener(this);
		cb_print.setOnClickListener(this);
		btn_jz.setOnClickListener(this);

		// These setText calls run before any watcher is attached, so Fkwat is not triggered yet.
		edit_xj.setText(zero);
		edit_czk.setText(zero);
		edit_yhk.setText(zero);
		edit_djq.setText(zero);
		edit_ck.setText(zero);

		/** 如果已经连接上蓝牙打印，才进行后面的操作 */
		if (PrintDataService.isConnection) {
			/** 读取是否需要打印的的设置 */
			cbcheck = MyShard.PrintRecord(Hyxf_xf_Jz.this, ClassName, null);

			// The saved print choice is restored only while a printer connection exists; otherwise
			// the box keeps its layout default.
			cb_print.setChecked(cbcheck);
		}

	}

	/** 获取Intent传过来的值 */
	@SuppressLint("NewApi")
	private void GetIntent() {
		Intent it = getIntent();
		// Unchecked cast of the serialized extra; PrintJzd later casts each map's values to String
		// and Integer.
		XFSPList = (ArrayList<HashMap<String, Object>>) it
				.getSerializableExtra("list");
		Bundle bun = it.getExtras();
		if ((bun != null)) {
			// 发送过来的值，消费金额
			sumje = bun.getString("sumje");
			// 应收金额
			total = bun.getString("total");
			// 优惠金额
			yhje = bun.getString("yhje");
			// 打折比例
			dzbl = bun.getString("dzbl");
			// 优惠方案
			famc = bun.getString("famc");
			// 次卡抵扣金额
			ckje = bun.getString("ckje");

			hymc = bun.getString("hymc");
			// 会员编号
			hybh = bun.getString("hybh");

			hyjf = bun.getString("hyjf");

			hykye = bun.getString("hykye");
			hyhjje = bun.getString("hyhjje");

			// A missing plan name is shown as the Public_wu string instead of blank.
			if (TextUtils.isEmpty(famc)) {
				famc = getString(R.string.Public_wu);
			}

			tv_hymc.setText(hymc);
			tv_knye.setText(hykye);
			tv_yhfa.setText(yhfa);
			tv_dzbl.setText(dzbl);
			tv_yhfa.setText(famc);
			tv_xfje.setText(total);
			edit_zhje.setText(sumje);
			edit_ck.setText(ckje);

			// sumje must be numeric here, or parseDouble throws before the listeners are attached.
			Jzl = Double.parseDouble(sumje);

			// Watchers are added only after the initial texts are set, so the setText calls above
			// do not run Fkwat.
			edit_xj.addTextChangedListener(XJwatcher);
			edit_czk.addTextChangedListener(CZKwatcher);
			edit_yhk.addTextChangedListener(YHKwatcher);
			edit_djq.addTextChangedListener(DJQwatcher);

			// When either hybh or hymc equals the Hyxf_xf_sk resource, the stored-value field is
			// zeroed and locked and cash is pre-checked. Any other member pre-checks stored value
			// instead.
			if (hybh.equals(getString(R.string.Hyxf_xf_sk))|hymc.equals(getString(R.string.Hyxf_xf_sk))) {
				edit_czk.setText(zero);
				edit_czk.setFocusable(false);
				edit_czk.setEnabled(false);
				cb_czk.setEnabled(false);

				cb_xj.setChecked(true);

			} else {
				// Checking the box fires onCheckedChanged, which fills edit_czk with the remaining
				// amount. That setText then fires CZKwatcher and Fkwat, so the change is shown at
				// once.
				cb_czk.setChecked(true);
				edit_czk.requestFocus();
			}

		}
		// 会员退货标志
		hyth = it.getBooleanExtra("HYTH", false);
		// The HYTH extra only relabels the button and print box here; its main effects are in
		// SumbitJz, the request and PrintJzd.
		if (hyth) {
			btn_jz.setText(R.string.Hyxf_th_xm_fk);
			cb_print.setText(R.string.Hyxf_xf_jiezhang_dy_thd);
		}
	}

	/**
	 * Set to sumje in GetIntent and overwritten by Fkwat with the last computed change.
	 */
	double Jzl = 0;

	/** 查找改变的值 */
	private void Fkwat() {
		// Recomputes the change from the four payment fields (edit_ck is not part of it) and
		// writes it to tv_zl; each payment watcher calls it on every edit.
		sumje = edit_zhje.getText().toString().trim();
		// 根据是否为空，获取输入框输入的值
		String xj = edit_xj.getText().toString().trim();
		String czk = edit_czk.getText().toString().trim();
		String yhk = edit_yhk.getText().toString().trim();
		String djq = edit_djq.getText().toString().trim();

		// 判断输入的值中是否含有非法字符
		if (TextUtils.isEmpty(xj) & !TextIsNum.isNumber(xj)) {
			xj = zero;
		}
		if (TextUtils.isEmpty(czk) & !TextIsNum.isNumber(czk)) {
			czk = zero;
		}
		if (TextUtils.isEmpty(yhk) & !TextIsNum.isNumber(yhk)) {
			yhk = zero;
		}
		if (TextUtils.isEmpty(djq) & !TextIsNum.isNumber(djq)) {
			djq = zero;
		}
		// A lone "." is rewritten to "0." with the cursor at the end. The setText fires the same
		// watcher again, so Fkwat re-enters and then reads "0.".
		if (xj.equals(".")) {
			xj = zerod;
			edit_xj.setText(zerod);
			edit_xj.setSelection(zerod.length());
		}
		if (czk.equals(".")) {
			czk = zerod;
			edit_czk.setText(zerod);
			edit_czk.setSelection(zerod.length());
		}
		if (yhk.equals(".")) {
			yhk = zerod;
			edit_yhk.setText(zerod);
			edit_yhk.setSelection(zerod.length());
		}
		if (djq.equals(".")) {
			djq = zerod;
			edit_djq.setText(zerod);
			edit_djq.setSelection(zerod.length());
		}

		// With no discounted total the change is left as it was and only a prompt is shown.
		if (TextUtils.isEmpty(sumje)) {
			MyTopToast.show(Hyxf_xf_Jz.this, R.string.Hyxf_xf_jiezhang_zhje_toast);
		} else {
			// 对结账的金额进行换算，得到找零
			double allje = Double.parseDouble(xj) + Double.parseDouble(czk)
					+ Double.parseDouble(yhk) + Double.parseDouble(djq);
			// Example: sumje 87.5 with cash 100 gives 12.5, shown as "12.5". Paying 80 gives -7.5,
			// so "0" is shown instead of a negative change.
			Jzl = allje - Double.parseDouble(sumje);
			if (Jzl <= 0) {
				tv_zl.setText("0");
			} else {
				// BigDecimal rounds to one decimal, half up: a change of 0.04 becomes 0.0 and 2.35
				// becomes 2.4 (from the double's exact value).
				BigDecimal bg = new BigDecimal(Jzl);
				Jzl = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				tv_zl.setText(String.valueOf(Jzl));
			}
		}
	}

	/** 根据监听的情况，对结账输入方式进行换算 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Empty fields count as 0 here, but any other non-numeric text makes parseDouble throw.
		sumje = edit_zhje.getText().toString().trim();
		// 判断所有输入框中的值是否为空
		String sxj = edit_xj.getText().toString().trim();
		String sczk = edit_czk.getText().toString().trim();
		String syhk = edit_yhk.getText().toString().trim();
		String sdjq = edit_djq.getText().toString().trim();

		if (TextUtils.isEmpty(sxj))
			sxj = "0";
		if (TextUtils.isEmpty(sczk))
			sczk = "0";
		if (TextUtils.isEmpty(syhk))
			syhk = "0";
		if (TextUtils.isEmpty(sdjq))
			sdjq = "0";
		// 获取所有输入框中的值
		double xj = Double.parseDouble(sxj);
		double czk = Double.parseDouble(sczk);
		double yhk = Double.parseDouble(syhk);
		double djq = Double.parseDouble(sdjq);

		// Text colors for enabled and disabled fields are read as strings from color resources and
		// parsed with Color.parseColor.
		String show = getString(R.color.MainFrame_bottom_tv_color_change);
		String noshow = getString(R.color.Divider_color);
		double xj1;
		String str;
		switch (buttonView.getId()) {
		case R.id.cb_xj:// 现金
			// The field is editable only while its box is checked.
			edit_xj.setEnabled(isChecked);// 现金复选框的改变，change现金输入框的可编辑值

			// 判断现金复选框的是选中还是没有选中,选中之后对金额进行换算
			if (isChecked) {					
				// The checked field receives what the other three fields leave unpaid. Example:
				// sumje 100 and stored value 60 put "40.0" into cash, and a negative result such
				// as "-20.0" is also written.
				xj1 = Double.parseDouble(sumje) - (czk + yhk + djq);
				str = String.valueOf(xj1);
				edit_xj.setText(str);
				edit_xj.setSelection(str.length());

				edit_xj.setTextColor(Color.parseColor(show));
			
				edit_xj.requestFocus();

			} else {
				// Unchecking resets the field to zero, so its watcher runs Fkwat and the change
				// drops by that field's amount.
				edit_xj.setText(zero);
				edit_xj.setTextColor(Color.parseColor(noshow));
			}
			break;
		case R.id.cb_czk:// 储值卡
			edit_czk.setEnabled(isChecked);

			if (isChecked) {

				xj1 = Double.parseDouble(sumje) - (xj + yhk + djq);
				str = String.valueOf(xj1);
				edit_czk.setText(str);
				edit_czk.setSelection(str.length());

				edit_czk.setTextColor(Color.parseColor(show));

				edit_czk.requestFocus();

			} else {
				edit_czk.setText(zero);
				edit_czk.setTextColor(Color.parseColor(noshow));
			}
			break;
		case R.id.cb_yhk:// 银行卡
			edit_yhk.setEnabled(isChecked);

			if (isChecked) {

				xj1 = Double.parseDouble(sumje) - (xj + czk + djq);
				str = String.valueOf(xj1);
				edit_yhk.setText(str);
				edit_yhk.setSelection(str.length());

				edit_yhk.setTextColor(Color.parseColor(show));

				edit_yhk.requestFocus();

			} else {
				edit_yhk.setText(zero);
				edit_yhk.setTextColor(Color.parseColor(noshow));
			}
			break;
		case R.id.cb_djq:// 代金券
			edit_djq.setEnabled(isChecked);

			if (isChecked) {

				xj1 = Double.parseDouble(sumje) - (xj + czk + yhk);
				str = String.valueOf(xj1);
				edit_djq.setText(str);
				edit_djq.setSelection(str.length());
	

				edit_djq.setTextColor(Color.parseColor(show));

				edit_djq.requestFocus();

			} else {
				edit_djq.setText(zero);
				edit_djq.setTextColor(Color.parseColor(noshow));
			}
			break;
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		// The print box and the checkout button share this click listener.
		switch (v.getId()) {
		case R.id.cb_print:
			/** 判断蓝牙打印机是否打开 */
			if (PrintDataService.isConnection) {
				/** 如果蓝牙已经连接上，并且选中之后，保存选中状态到SharePerferencel里面，否则弹出打印界面 */
				cbcheck = !cbcheck;
				// The box has already toggled itself by the click; setChecked re-aligns it with
				// cbcheck, which was just flipped and saved.
				MyShard.PrintRecord(Hyxf_xf_Jz.this, ClassName, cbcheck);
				cb_print.setChecked(cbcheck);
			} else {

				/** 如果蓝牙没连接上则取消选中，并弹出设置页面 */
				AlertDialog.Builder al = new AlertDialog.Builder(Hyxf_xf_Jz.this);
		
				// With no printer connection a prompt offers the settings screen, and the box is
				// forced off below.
				al.setTitle(R.string.Public_Dialog_prompt);
				al.setMessage(R.string.Public_print_null);

				al.setNegativeButton(R.string.Public_Dialog_cancel, null);
				al.setPositiveButton(R.string.Public_Dialog_yes,

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(Hyxf_xf_Jz.this,
										Hyxg_qtsz_setting.class);
								// The PRINTINT result is handled in onActivityResult, which
								// re-checks the connection.
								startActivityForResult(it, PRINTINT);
								Child_anim.start(Hyxf_xf_Jz.this);
							}
						});

				al.create().show();

				// The saved choice is cleared at once, before the user answers the dialog.
				MyShard.PrintRecord(Hyxf_xf_Jz.this, ClassName, false);
				cbcheck = false;
				cb_print.setChecked(cbcheck);
			}
			break;
		case R.id.btn_jz:
			SumbitJz();
			break;
		}
	}

	/**
	 * Checks run in this order: an empty discounted amount, a payment below it, then, on a sale
	 * (a return refunds onto the card), stored-value payment above the card balance. Only when all
	 * pass is a request sent.
	 */
	private void SumbitJz() {
		// Empty fields are taken as "0" and the raw strings, not the parsed doubles, go into the
		// request.
		sumje = edit_zhje.getText().toString().trim();
		String sxj = edit_xj.getText().toString().trim();
		String sczk = edit_czk.getText().toString().trim();
		String syhk = edit_yhk.getText().toString().trim();
		String sdjq = edit_djq.getText().toString().trim();
		String sck = edit_ck.getText().toString().trim();
		String szl = tv_zl.getText().toString().trim();
		if (TextUtils.isEmpty(sxj))
			sxj = "0";
		if (TextUtils.isEmpty(sczk))
			sczk = "0";
		if (TextUtils.isEmpty(syhk))
			syhk = "0";
		if (TextUtils.isEmpty(sdjq))
			sdjq = "0";
		if (TextUtils.isEmpty(sck))
			sck = "0";
		// These assignments are made before validation, so the fields hold the last attempt even
		// when a check below fails.
		xj = Double.parseDouble(sxj);
		czk = Double.parseDouble(sczk);
		yhk = Double.parseDouble(syhk);
		djq = Double.parseDouble(sdjq);
		ck = Double.parseDouble((sck));
		// The change comes back from tv_zl, which Fkwat writes as "0" or a rounded value such as
		// "12.5".
		zl = Double.parseDouble(szl);
		// Example: sumje 100, cash 50, stored value 30, count card edit_ck 20 gives allJe 100,
		// which passes the next check.
		allJe = xj + czk + yhk + djq + ck;

		if (TextUtils.isEmpty(sumje)) {
			MyTopToast.show(Hyxf_xf_Jz.this,
					R.string.Hyxf_xf_jiezhang_zhje_toast);
		} else if (allJe < Double.parseDouble(sumje)) {
			MyTopToast.show(Hyxf_xf_Jz.this, R.string.Hyxf_xf_jiezhang_fk_toast);
		} else if (!hyth && czk > Double.parseDouble(hykye)) {
			MyTopToast.show(Hyxf_xf_Jz.this,
					R.string.Hyxf_xf_jiezhang_fk_toast2);
		} else {
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try {
				person2.put("HyJz_hybh", hybh);
				person2.put("HyJz_hymc", hymc);
				person2.put("HyJz_ysje", total);
				person2.put("HyJz_ssje", sumje);
				person2.put("HyJz_yhje", yhje);
				person2.put("ckje", ckje);
				person2.put("HyJz_xj", sxj);
				person2.put("HyJz_czk", sczk);
				person2.put("HyJz_yhk", syhk);
				person2.put("HyJz_djq", sdjq);
				person2.put("HyJz_zl", szl);
				person2.put("hyjz_jck", sck);
				// The request flags hyth checkouts with "2" and ordinary ones with "1".
				if (hyth) {
					person2.put("a_zjth", "2");
				} else {
					person2.put("a_zjth", "1");
				}
				person2.put("aFdbs", HeadPF.getFDBS());
				person2.put("aczy", HeadPF.getCzy());
				person2.put("Only_key", APP.getONLYID());
				person.put("info", person2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The request text is "Hyxf_Jz?", then the HeadPF header, then the JSON with the info
			// object, then "&".
			StringBuffer sb = new StringBuffer();
			sb.append("Hyxf_Jz?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString()); // 进行传输的时候进行发送
			sb.append("&");
			// A new thread is started per submission; the progress dialog it opens blocks the
			// screen until the handler cancels it or the activity finishes.
			new HyxfJzThread(sb).start();
		}
	}

	/**
	 * Sends one checkout request off the UI thread and reports back only through the handler.
	 */
	private class HyxfJzThread extends Thread {

		private String sb;

		public HyxfJzThread(StringBuffer sbf) {

			sb = sbf.toString();
			// The constructor runs on the caller's (UI) thread, so showing the dialog here is
			// allowed; it stores it in the shared prd field.
			prd = MyProgressDialog.show(Hyxf_xf_Jz.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {

			Log.v("looktag", sb);
			// Blocks on the network; the call must stay off the UI thread.
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", zt + "");
			// A null reply and the literal "NetWorkError" are both reported as a connection error.
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				// Any other reply text goes to the handler unparsed, under the Hyztkeys bundle
				// key.
				Message mes = handler.obtainMessage();
				mes.what = Hyztkey;
				Bundle bun = new Bundle();
				bun.putString(Hyztkeys, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * Created on the thread that builds the activity, so its messages are handled on the UI thread
	 * where views and prd can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On a connection error the dialog is closed and the user stays on the screen to
			// retry.
			case MySocket.Con_Error_key:
				if (prd != null) {
					prd.cancel();

				}
				MyBottomToast.show(Hyxf_xf_Jz.this,
						R.string.Public_Network_error);
				break;
			case Hyztkey:
				// The reply must be JSON with an "Info" object holding "zt"; a different shape
				// lands in the JSONException branch.
				String hyxfzt = msg.getData().getString(Hyztkeys);
				try {
					String info = new JSONObject(hyxfzt).getJSONObject("Info")
							.getString("zt");
					// Only "true" (any case) counts as success; any other zt text is shown to the
					// user as the message.
					if (info.equalsIgnoreCase("true")) {
						// 判断是否选中了打印
						if (cb_print.isChecked()) {

							// The dialog stays open during printing and is reused to show the
							// print status.
							prd.setMessage(getString(R.string.Public_cur_print));
							// PrindShared must be loaded before PrintJzd runs, because the receipt
							// header, footer and copy count come from it.
							PrindShared = getSharedPreferences("PrintSetting", MODE_PRIVATE);

							// 如果已经打开了打印程序，则打印
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Printing runs on its own thread; the result is handed back
									// to the UI thread, where a failure only adds a toast and
									// checkout still completes.
									final boolean Sendzt = PrintJzd();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (Sendzt == false) {
												MyTopToast.show(getApplicationContext(),R.string.Public_send_print_fail);
											}
											JzSuccess();
										}
									});
								}
							}).start();

						} else {

							JzSuccess();
						}
					} else {
						// A rejected checkout keeps the screen open with the server's zt text in a
						// dialog, and the amounts stay as entered.
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxf_xf_Jz.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
						if (prd != null) {
							prd.cancel();

						}

					}
				} catch (JSONException e) {
					// A reply that is not the expected JSON is reported like a network error.
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
					MyBottomToast.show(Hyxf_xf_Jz.this, R.string.Public_Network_error);
				}
				break;

			default:
				break;

			}
		}
	};

	/**
	 * Posts a notification that opens a report screen for hybh, then returns RESULT_OK to the
	 * caller and closes.
	 */
	private void JzSuccess() {
		String sinfo;
		if (hyth) {
			sinfo = hymc + "退款:" + sumje + "元";
		} else {
			sinfo = hymc + "消费:" + sumje + "元";
		}

		Intent Pintent;
		// This check compares against a fixed literal, unlike the Hyxf_xf_sk resource compared in
		// GetIntent and PrintJzd.
		if (hybh.equals("散客") | hymc.equals("散客")) {
			Pintent = new Intent(Hyxf_xf_Jz.this, Tjbb_hyxfph.class);
			Pintent.putExtra("hybh", hybh);
		} else {
			Pintent = new Intent(Hyxf_xf_Jz.this, Tjbb_hyxf.class);
			Pintent.putExtra("hybh", hybh);
		}
		// The notification text states the member name and sumje, worded for a refund when hyth is
		// set.
		MyNotification.showToAssign(Hyxf_xf_Jz.this, sinfo, Pintent);
		MyTopToast.show(Hyxf_xf_Jz.this, R.string.Public_Dialog_jz_success);

		// The result intent carries no extras; only RESULT_OK is reported to the caller.
		Intent it = new Intent(this, Hyxf_xf.class);
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * Request code for the printer settings screen opened from the print-box dialog.
	 */
	private static final int PRINTINT = 66;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After returning from settings, the print box is checked only if a printer connection now
		// exists, and that state is saved.
		if (PRINTINT == requestCode) {
			cbcheck = PrintDataService.isConnection;
			cb_print.setChecked(cbcheck);
			/** 保存选中状态到SharePerferencel里面 */
			MyShard.PrintRecord(Hyxf_xf_Jz.this, ClassName, cbcheck);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/** 打印结账单 */
	private boolean PrintJzd() {

		// Builds the receipt text from the fields stored by SumbitJz, then sends it to the printer
		// once per configured copy.
		StringBuffer sb = new StringBuffer();

		int i;
		// The hyth branch mirrors the sale branch, but prints quantities, amounts and totals with
		// a leading "-" and adds the stored-value amount back to the balance.
		if (hyth) {
			// 头部
			sb.append(PrindShared.getString("Print_tou", ""));
			sb.append("\n");
			sb.append(MyPrintFormat.PrintCenterStr("结 账 单"));
			sb.append("\n");

			String sk = getString(R.string.Hyxf_xf_sk);
			if (hybh.equals(sk) | hymc.equals(sk)) {
				sb.append(sk+"消费");
			} else {
				sb.append("会员:" + hybh + " \\ " + hymc);
			}

			sb.append("\n");
			sb.append(MyPrintFormat.LINE_XUXIAN_CU());
			sb.append("\n");

			// 消费商品信息
			sb.append(MyPrintFormat.Distinguish4("品项名称", "单价", "数量", "金额"));
			sb.append(MyPrintFormat.LINE_XUXIAN());

			String Cpzl_sl;

			// Each map needs Cpzl_mc and Cpzl_dwjg as String and Cpzl_sl as Integer, or the casts
			// throw on the print thread.
			for (i = 0; i < XFSPList.size(); i++) {
				HashMap<String, Object> map = XFSPList.get(i);
				String Cpzl_mc = (String) map.get("Cpzl_mc");
				// The unit price is re-rendered through Double, so "12" prints as "12.0".
				String Cpzl_dwjg = String.valueOf(Double
						.parseDouble((String) map.get("Cpzl_dwjg")));

				// A "-" is put in front of the text, so a quantity of 3 prints as "-3".
				Cpzl_sl = "-" + ((Integer) map.get("Cpzl_sl")).intValue();
				String Cpzl_spje = "-" + (String) map.get("Cpzl_spje");

				sb.append(MyPrintFormat.Distinguish4(Cpzl_mc, Cpzl_dwjg,
						Cpzl_sl, Cpzl_spje));
			}
			sb.append(MyPrintFormat.LINE_XUXIAN());

			// 合计金额信息
			sb.append("消费金额:-" + total);
			sb.append("  ");
			sb.append("折后金额:-" + (Double.parseDouble(sumje)));
			sb.append("\n");
			sb.append("实收金额:-" + (allJe));
			sb.append("  ");
			sb.append("找零:" + zl);
			sb.append("\n");
			sb.append(MyPrintFormat.LINE_XUXIAN_CU());

			// 收款明细
			sb.append("\n");
			// A payment line is printed only for a checked box, so a method with a typed amount
			// but an unchecked box is left off.
			sb.append("收款明细");
			sb.append("\n");
			if (cb_xj.isChecked()) {
				sb.append("现金支付:-" + xj);
				sb.append("\n");
			}
			if (cb_czk.isChecked()) {
				sb.append("储值支付:-" + czk);
				sb.append("\n");
			}
			if (cb_yhk.isChecked()) {
				sb.append("银行卡支付:-" + yhk);
				sb.append("\n");
			}
			if (cb_djq.isChecked()) {
				sb.append("代金券支付:-" + djq);
				sb.append("\n");
			}
			// 次卡抵扣金额
			if (Double.parseDouble(ckje) > 0) {
				sb.append("次卡支付:" + ckje);
				sb.append("\n");
			}

			sb.append(MyPrintFormat.LINE_XUXIAN());

			sb.append("\n");
			// 散客不打印会员卡余额
			if (!hybh.equals(sk) | !hymc.equals(sk)) {
				// Example: balance 200 with stored value 50 prints 250.0 here, and 150.0 in the
				// sale branch.
				sb.append("会员卡余额:" + (Double.parseDouble(hykye) + czk));
				sb.append("\n");
				sb.append("消费前累计积分:" + hyjf);
				sb.append("\n");
			}

			// The double tab in the timestamp is replaced by a single space for the receipt line.
			sb.append("日期时间:" + MyTimeUtil.DateAndTime().replace("\t\t", " "));
			sb.append("\n");
			sb.append("收款人:" + HeadPF.getCzy());

			sb.append("\n");

			// The saved footer text ends the receipt, followed by blank lines.
			sb.append(PrindShared.getString("Print_wei", ""));
			sb.append("\n");
			sb.append("\n");
			sb.append("\n");
			sb.append("\n");
		} else {

			// 头部
			sb.append(PrindShared.getString("Print_tou", ""));
			sb.append("\n");
			sb.append(MyPrintFormat.PrintCenterStr("结 账 单"));
			sb.append("\n");

			String sk = getString(R.string.Hyxf_xf_sk);
			if (hybh.equals(sk) | hymc.equals(sk)) {
				sb.append(sk+"消费");
			} else {
				sb.append("会员:" + hybh + " \\ " + hymc);
			}

			sb.append("\n");
			sb.append(MyPrintFormat.LINE_XUXIAN_CU());
			sb.append("\n");

			// 消费商品信息
			sb.append(MyPrintFormat.Distinguish4("品项名称", "单价", "数量", "金额"));
			sb.append(MyPrintFormat.LINE_XUXIAN());

			String Cpzl_sl;

			for (i = 0; i < XFSPList.size(); i++) {
				HashMap<String, Object> map = XFSPList.get(i);
				String Cpzl_mc = (String) map.get("Cpzl_mc");
				String Cpzl_dwjg = String.valueOf(Double
						.parseDouble((String) map.get("Cpzl_dwjg")));

				// Sale quantities and amounts are printed as stored, with no sign added.
				Cpzl_sl = String.valueOf(((Integer) map.get("Cpzl_sl")).intValue());
				String Cpzl_spje = (String) map.get("Cpzl_spje");

				sb.append(MyPrintFormat.Distinguish4(Cpzl_mc, Cpzl_dwjg,
						Cpzl_sl, Cpzl_spje));
			}
			sb.append(MyPrintFormat.LINE_XUXIAN());

			// 合计金额信息
			sb.append("消费金额:" + total);
			sb.append("  ");
			sb.append("折后金额:" + (Double.parseDouble(sumje)));
			sb.append("\n");
			sb.append("实收金额:" + (allJe));
			sb.append("  ");
			sb.append("找零:" + zl);
			sb.append("\n");
			sb.append(MyPrintFormat.LINE_XUXIAN_CU());

			// 收款明细
			sb.append("\n");
			sb.append("收款明细");
			sb.append("\n");
			if (cb_xj.isChecked()) {
				sb.append("现金支付:" + xj);
				sb.append("\n");
			}
			if (cb_czk.isChecked()) {
				sb.append("储值支付:" + czk);
				sb.append("\n");
			}
			if (cb_yhk.isChecked()) {
				sb.append("银行卡支付:" + yhk);
				sb.append("\n");
			}
			if (cb_djq.isChecked()) {
				sb.append("代金券支付:" + djq);
				sb.append("\n");
			}
			// 次卡抵扣金额
			if (Double.parseDouble(ckje) > 0) {
				sb.append("次卡支付:" + ckje);
				sb.append("\n");
			}
			sb.append(MyPrintFormat.LINE_XUXIAN());
	
			sb.append("\n");
			// 散客不打印会员卡余额
			if (!hybh.equals(sk) | !hymc.equals(sk)) {
				// The balance after the sale is hykye minus the stored-value payment.
				sb.append("会员卡余额:" + (Double.parseDouble(hykye) - czk));
				sb.append("\n");
				sb.append("消费前累计积分:" + hyjf);
				sb.append("\n");
			}

			sb.append("日期时间:" + MyTimeUtil.DateAndTime().replace("\t\t", " "));
			sb.append("\n");
			sb.append("收款人:" + HeadPF.getCzy());

			sb.append("\n");

			sb.append(PrindShared.getString("Print_wei", ""));
			sb.append("\n");
			sb.append("\n");
			sb.append("\n");
			sb.append("\n");
		}
		// Stays false when no copy is sent.
		boolean Sendzt = false;
		/** 开始发送 */
		String pages = PrindShared.getString("Print_pages",
				String.valueOf(BlueToothPrintSetting.PrintPages));
		int copies;
		try {
			// A saved copy count that is not an integer falls back to
			// BlueToothPrintSetting.PrintPages.
			copies = Integer.parseInt(pages);
		} catch (NumberFormatException e) {
			// 保存的份数为空时按默认份数
			copies = BlueToothPrintSetting.PrintPages;
		}

		// Each copy is sent between selectCommand(6) and selectCommand(5), so every copy gets the
		// same command pair.
		for (i = 0; i < copies; i++) {

			PrintDataService.selectCommand(6);
			Sendzt = PrintDataService.send(sb.toString());
			PrintDataService.selectCommand(5);

		}

		// Only the last send decides the result, and a copy count of 0 returns false, which the
		// caller shows as a print failure.
		return Sendzt;
	}
	
	/**
	 * The four watchers each call Fkwat on every text change, including changes made by setText in
	 * code.
	 */
	TextWatcher XJwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			Fkwat();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	TextWatcher CZKwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			Fkwat();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	TextWatcher YHKwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			Fkwat();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	TextWatcher DJQwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			Fkwat();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
