/*
 * Runs the member recharge screen: the user picks a member through Hygl_file, enters a recharge
 * amount, and a converted amount is filled in from a discount mode fetched from the server at
 * start, then both are posted as a Hycz_upmoney request. Network calls run on small Thread
 * subclasses that pass each raw reply to the shared main-thread handler, keyed by message codes 10
 * to 13 or MySocket.Con_Error_key. The discount mode decides which later fetch runs: a single rate
 * kept in zdbl, a table of amount pairs in Zdff_czje and Zdff_zdjj, or free entry of the converted
 * amount. Values captured by submit are reused for the optional printed receipt and the success
 * notification, after which the activity finishes.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild3.Tjbb_hycz;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_setting;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.BanCopyEdit;
import com.pelvevo.util.Bluttooth.MyPrintFormat;
import com.pelvevo.util.Bluttooth.PrintDataService;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.Expandview;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyNotification;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyShard;
import com.pelvevo.util.MyTimeUtil;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks on the query, recharge, payment-method and print views registered in
 * findviews.
 */
@SuppressLint("NewApi") public class Hygl_cz extends MyGcActivity implements View.OnClickListener {

	private Resources res;
	private View query_hy;
	private View chongzhi_hy;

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
	private EditText tv_fkfs;
	private TextView czje_t;
	private CheckBox cb_print;

	/**
	 * Multiplier applied to the recharge amount by Czjewatcher; it stays 1, so the converted
	 * amount equals the recharge, unless a fixed-rate reply sets it from param_zdbl.
	 */
	private double zdbl = 1;

	/**
	 * Parallel arrays filled from the custom-table reply: entry i maps recharge text Zdff_czje[i]
	 * to converted amount Zdff_zdjj[i]; both stay null until that reply arrives.
	 */
	private String[] Zdff_czje;
	private String[] Zdff_zdjj;
	/**
	 * Request code for the printer settings screen, matched in onActivityResult.
	 */
	private static final int PRINTINT = 66;
	private static final String SHARDKEY = "CHONGZHI";
	private static final boolean VSHOW = false;
	/**
	 * Mirrors the print checkbox and is saved per class name through MyShard, so the choice
	 * carries over between visits.
	 */
	private boolean cbcheck = false;
	private final String ClassName = getClass().getName();
	/**
	 * Replacement text used when an amount field holds only a dot, so the field reads 0. and still
	 * parses as a number.
	 */
	private static final String zerod = "0.";

	public Hygl_cz() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hygl_chongzhi);
		res = getResources();
		// Views must be looked up in findviews before init, because init configures those fields
		// and attaches the watcher.
		ChildInitTitle();
		findviews();
		init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void ChildInitTitle() {
		Child_title.init(this, R.string.Hygl_chongzhi_hy);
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
		tv_fkfs = (EditText) findViewById(R.id.fkfs);
		czje_t = (TextView) findViewById(R.id.czje_t);
		cb_print = (CheckBox) findViewById(R.id.cb_print);
		edit_czje = (EditText) findViewById(R.id.edit_czje);
		edit_zdje = (EditText) findViewById(R.id.edit_zdje);

		query_hy = findViewById(R.id.query_hy);
		chongzhi_hy = findViewById(R.id.chongzhi_hy);

		tv_fkfs.setOnClickListener(this);
		chongzhi_hy.setOnClickListener(this);
		query_hy.setOnClickListener(this);
		cb_print.setOnClickListener(this);

		Expandview ev = new Expandview(this, VSHOW, SHARDKEY);

		// The saved print choice is restored only while a printer connection exists; otherwise
		// cbcheck stays false and the checkbox keeps its layout state.
		if (PrintDataService.isConnection) {
			// 返回之前的设置
			cb_print.setChecked(cbcheck = MyShard.PrintRecord(this, ClassName, null));
		}

	}

	private void init() {
		// 设置不可弹出copy&paste

		tv_fkfs.setLongClickable(false);
		tv_fkfs.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// setCustomSelectionActionModeCallback exists only from API 11, hence the version check;
		// the same three steps are repeated for edit_zdje below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			tv_fkfs.setCustomSelectionActionModeCallback(new BanCopyEdit());
		}

		edit_zdje.setLongClickable(false);
		edit_zdje.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			edit_zdje.setCustomSelectionActionModeCallback(new BanCopyEdit());
		}

		// 实时获取当前的充值金额和折扣金额
		edit_czje.addTextChangedListener(Czjewatcher);

		// 获取充值，自动折扣设置方式
		new GetDefSettingThread().start();
	}

	/**
	 * Bundle keys and message codes pairing each settings fetch with its handler branch: 10 for
	 * the mode, 11 for the fixed rate, 12 for the custom table.
	 */
	private static final String defstr = "defsettingkey0";
	private static final String defstr1 = "defsettingkey1";
	private static final String defstr2 = "defsettingkey2";
	private static final int defwhat = 10;
	private static final int defwhat1 = 11;
	private static final int defwhat2 = 12;
	/**
	 * Wait dialog shared by the recharge request and the handler; it is created only in the
	 * UpMoneyThread constructor, so it is null until the first submit.
	 */
	private ProgressDialog prd;

	/**
	 * Passed as the key extra to Hygl_file when picking a member.
	 */
	public static final String keypath = "Hygl_chongzhi";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_hy:// 查询会员，跳转到Hygl_file 页面
			Intent it = new Intent(Hygl_cz.this, Hygl_file.class);
			it.putExtra("key", keypath);
			// The result comes back to onActivityResult under requestCode 102, where result code 5
			// fills the member fields.
			startActivityForResult(it, requestCode);
			break;
		case R.id.fkfs:
			// 付款方式，弹出dialog
			final String[] Sczfs = { res.getString(R.string.Hygl_chongzhi_fkfs_arr1),
					res.getString(R.string.Hygl_chongzhi_fkfs_arr2) };
			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Hygl_chongzhi_hy_t2);
			al.setItems(Sczfs, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The chosen label becomes the payment-method text later sent as fkfs.
					tv_fkfs.setText(Sczfs[which]);

				}
			});
			al.create().show();
			break;
		case R.id.cb_print:
			// With a connected printer a click flips and saves the choice; without one the box is
			// forced unchecked and saved as false, and the dialog offers the printer settings
			// screen, whose return is handled under PRINTINT.
			if (PrintDataService.isConnection) {
				// 已经连接蓝牙打印机
				cbcheck = !cbcheck;
				MyShard.PrintRecord(this, ClassName, cbcheck);
				cb_print.setChecked(cbcheck);
			} else {
				AlertDialog.Builder al0 = new AlertDialog.Builder(this);
				al0.setTitle(R.string.Public_Dialog_prompt);
				al0.setMessage(R.string.Public_print_null);
				al0.setNegativeButton(R.string.Public_Dialog_cancel, null);
				al0.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(Hygl_cz.this, Hyxg_qtsz_setting.class);
						startActivityForResult(it, PRINTINT);
						Child_anim.start(Hygl_cz.this);
					}
				});
				al0.create().show();

				// 已取消打印
				MyShard.PrintRecord(this, ClassName, false);
				cb_print.setChecked(cbcheck = false);
			}
			break;
		case R.id.chongzhi_hy:// 充值
			submit();
			break;

		default:
			break;
		}

	}

	/**
	 * Snapshot of the form taken by submit; PrintJzd and JzSuccess read these after the reply
	 * arrives, not the live views.
	 */
	private String hymc = "", hybh = "", fkfs = "", czje = "", zdje = "", hyjb = "", hykye = "";

	/**
	 * Validates in order: a member must be chosen (number neither empty nor --), the member type
	 * must not equal the discount-member label, and both amounts must be non-empty; the first
	 * failure shows a top toast and stops. The payment method is not checked and may be sent
	 * empty.
	 */
	private void submit() {
		// 提交数据
		String hylx = Thylx.getText().toString().trim();
		// 做了判断:hylx如果是折扣会员作特殊处理
		hyjb = Thyjb.getText().toString().trim();
		hykye = Tkye.getText().toString().trim();
		hymc = Thymc.getText().toString().trim();
		hybh = Thybh.getText().toString().trim();
		fkfs = tv_fkfs.getText().toString().trim();
		czje = edit_czje.getText().toString().trim();
		zdje = edit_zdje.getText().toString().trim();

		if (TextUtils.isEmpty(hybh) || hybh.equals("--")) {
			MyTopToast.show(this, R.string.Public_hy_plase);
			return;
		}

		// 验证是否是折扣会员
		String Sczk = res.getString(R.string.Hygl_add_hy_t4_n1);
		boolean ishycz = hylx.equals(Sczk);
		if (ishycz) {
			MyTopToast.show(this, R.string.Public_hylx_zk_plase);
			return;
		}

		// 验证金额
		if (TextUtils.isEmpty(czje) || TextUtils.isEmpty(zdje)) {
			MyTopToast.show(this, R.string.Hygl_chongzhi_hy_tvisnull);
			return;
		}

		// The body is an info object holding hybh, fkfs, czje and zdje plus aFdbs and aczy taken
		// from HeadPF.getFDBS and getCzy.
		JSONObject person = null;
		try {
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("hybh", hybh);
			person2.put("fkfs", fkfs);
			person2.put("czje", czje);
			person2.put("zdje", zdje);
			person2.put("aFdbs", HeadPF.getFDBS());
			person2.put("aczy", HeadPF.getCzy());
			person.put("info", person2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request text is the command name with ?, then HeadPF.GetHeadPF(), then the JSON,
		// then a trailing &; UpMoneyThread shows the wait dialog while it is constructed here on
		// the main thread.
		StringBuffer sb2 = new StringBuffer();
		sb2.append("Hycz_upmoney?");
		sb2.append(HeadPF.GetHeadPF());
		sb2.append(person.toString());
		sb2.append("&");
		new UpMoneyThread(sb2).start();

	}

	/**
	 * Message code and bundle key for the recharge reply.
	 */
	private static final int UpMoney = 13;
	private static final String UpMoneyS = "UpMoney";

	/**
	 * The notification text joins member name, the converted amount and the yuan unit, e.g. a name
	 * followed by 充值:45.0元; tapping it opens Tjbb_hycz for this member number. The activity then
	 * finishes, so this must run last on each success path.
	 */
	private void JzSuccess() {
		// 充值成功
		// 已充值 ----》通知
		String sinfo = new StringBuilder(String.valueOf(hymc)).append("充值:").append(zdje).append("元").toString();
		Intent it = new Intent(this, Tjbb_hycz.class);
		it.putExtra("hybh", hybh);
		MyNotification.showToAssign(this, sinfo, it);
		MyTopToast.show(this, "已充值");
		// 自动返回上一界面
		this.finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Settings reply: only the first Info entry's zdff is read. A and B start a second
			// fetch; C makes the converted field editable, recolours it and attaches Zdjewatcher;
			// N resets zdbl to 1. A zt other than true or false does nothing.
			case defwhat:
				String defzd = msg.getData().getString(defstr);
				try {
					JSONObject tmp = new JSONObject(defzd);
					String zt = tmp.getString("zt");
					if (zt.equals("true")) {
						// //进一步判断
						JSONArray info = tmp.getJSONArray("Info");
						JSONObject tmp2 = (JSONObject) info.opt(0);
						String zdff = tmp2.getString("zdff");
						if (zdff.equals("A")) {
							// zdff : A:共用折扣 B:自定义折扣 C:用户自定义 N:不折扣
							new GetDefSettingGdzdThread().start();
						} else if (zdff.equals("B")) {
							// GetHycz_set_zdyzd
							new GetDefSettingZdyzdThread().start();
						} else if (zdff.equals("C")) {
							// Czjewatcher still overwrites this field whenever the recharge amount
							// changes, so a typed converted value holds only if entered after the
							// recharge amount.
							edit_zdje.setFocusable(true);
							edit_zdje.setFocusableInTouchMode(true);
							edit_zdje.setTextColor(Color.parseColor(res.getString(R.color.TeShu_word)));
							edit_zdje.addTextChangedListener(Zdjewatcher);

						} else if (zdff.equals("N")) {
							// 不折扣
							zdbl = 1;
						}
					}
					if (zt.equals("false")) {
						MyBottomToast.show(Hygl_cz.this, R.string.Public_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// Fixed-rate reply: param_zdbl becomes zdbl, e.g. 0.9 turns a 50 recharge into 45.0 on
			// the next edit; an amount already typed is not recalculated until the recharge field
			// changes again.
			case defwhat1:
				String Dinfo1 = msg.getData().getString(defstr1);
				try {
					JSONObject tmp = new JSONObject(Dinfo1);
					String zt = tmp.getString("zt");
					if (zt.equals("true")) {
						JSONArray info = tmp.getJSONArray("Info");
						JSONObject par = (JSONObject) info.opt(0);
						String pinfo = par.getString("param_zdbl");
						// 获取折扣率
						zdbl = Double.parseDouble(pinfo);
					}
					if (zt.equals("false")) {
						MyBottomToast.show(Hygl_cz.this, R.string.Public_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Custom-table reply: both arrays are rebuilt at the length of Info, one pair per
			// entry; a false reply leaves them as they were.
			case defwhat2:
				String Dinfo2 = msg.getData().getString(defstr2);
				try {
					new ArrayList<String>();
					JSONObject tmp = new JSONObject(Dinfo2);
					String zt = tmp.getString("zt");
					if (zt.equals("true")) {
						JSONArray info = tmp.getJSONArray("Info");
						int infosize = info.length();
						Zdff_czje = new String[infosize];
						Zdff_zdjj = new String[infosize];

						for (int i = 0; i < infosize; i++) {
							JSONObject tmp2 = (JSONObject) info.opt(i);
							Zdff_czje[i] = tmp2.getString("zdff_czje");
							Zdff_zdjj[i] = tmp2.getString("zdff_zdjj");
						}
					}
					if (zt.equals("false")) {
						MyBottomToast.show(Hygl_cz.this, R.string.Public_error);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// prd is only set by UpMoneyThread, so before the first submit this check skips
				// the cancel.
				if (prd != null) {
					prd.cancel();
				}
				break;
			// Recharge reply: unlike the settings replies, Info here is an object, and its zt is
			// compared ignoring case; any other value is shown as the message of a prompt dialog.
			case UpMoney:
				// 充值结果
				String chongzhizt = msg.getData().getString(UpMoneyS);
				try {
					JSONObject person0 = new JSONObject(chongzhizt);
					JSONObject ftmp2 = person0.getJSONObject("Info");
					String info = ftmp2.getString("zt");
					if (info.equalsIgnoreCase("true")) {
						// 是否需要打印
						if (cb_print.isChecked()) {
							// 选择打印
							prd.setMessage(getString(R.string.Public_cur_print));
							// Printing runs off the main thread; back on it, a failed send only
							// adds a toast, and the dialog is cancelled and JzSuccess runs either
							// way.
							new Thread(new Runnable() {

								@Override
								public void run() {
									// 打印查询的信息
									final boolean Sendzt = PrintJzd();
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// 未打印
											if (!Sendzt) {
												MyTopToast.show(getApplicationContext(),
														R.string.Public_send_print_fail);
											}
											if (prd != null) {
												prd.cancel();
											}
											JzSuccess();
										}
									});
								}
							}).start();
							// 打印完成后再关闭等待框
							return;

						} else {
							JzSuccess();
						}
					} else {
						AlertDialog.Builder al = new AlertDialog.Builder(Hygl_cz.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Reached on the non-print success path, on failure and after a parse error; the
				// print path returns before this point.
				if (prd != null) {
					prd.cancel();
				}
				break;
			// Sent by each worker when PostGet returns null or NetWorkError.
			case MySocket.Con_Error_key:
				MyBottomToast.show(Hygl_cz.this, R.string.Public_Network_error);
				if (prd != null) {
					prd.cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the receipt from the snapshot fields and sends it; the balance after recharge is the
	 * card balance plus the converted amount as floats, e.g. 100 and 45 print 145.0, so both texts
	 * must parse as numbers here.
	 */
	private boolean PrintJzd() {
		StringBuffer sb = new StringBuffer();

		sb.append(MyPrintFormat.PrintCenterStr("充 值 单"));
		sb.append("\n");
		sb.append("\n");
		sb.append("会员编号:" + hybh);
		sb.append("\n");
		sb.append("会员姓名:" + hymc);
		sb.append("\n");
		sb.append("会员级别:" + hyjb);
		sb.append("\n");
		sb.append("会员卡余额:" + hykye);
		sb.append("\n");
		sb.append(MyPrintFormat.LINE_XUXIAN());
		sb.append("\n");
		sb.append("充值金额:" + czje);
		sb.append("\n");
		sb.append("折兑金额:" + zdje);
		sb.append("\n");
		sb.append("收款方式:" + fkfs);
		sb.append("\n");
		sb.append("充值后金额:" + (Float.parseFloat(hykye) + Float.parseFloat(zdje)));
		sb.append("\n");
		sb.append(MyPrintFormat.LINE_XUXIAN());
		sb.append("\n");
		// The date and time text has its double tab replaced by a single space.
		sb.append("日期时间:" + MyTimeUtil.DateAndTime().replace("\t\t", " "));
		sb.append("\n");
		sb.append("收款人:" + HeadPF.getCzy());
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");

		// Command 6 is selected before the send and command 5 after it, whatever the send result.
		PrintDataService.selectCommand(6);
		boolean Sendzt = PrintDataService.send(sb.toString());
		PrintDataService.selectCommand(5);
		return Sendzt;
	}

	/**
	 * Active only in mode C; turns a lone dot into 0. and moves the cursor to its end. Setting the
	 * text fires this watcher again, but 0. no longer matches, so it stops.
	 */
	TextWatcher Zdjewatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String info = edit_zdje.getText().toString().trim();
			if (info.equals(".")) {
				edit_zdje.setText(zerod);
				edit_zdje.setSelection(zerod.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * True when the recharge text starts with a minus sign; the converted amount then gets the
	 * same sign.
	 */
	boolean haseh = false;
	/**
	 * Recomputes the converted amount on every change of the recharge field.
	 */
	TextWatcher Czjewatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String Sczje = edit_czje.getText().toString().trim();
			// A minus anywhere but the start is stripped and the method returns; that setText
			// fires the watcher again with the cleaned text, e.g. 5-0 becomes 50 and is then
			// handled normally.
			if (Sczje.indexOf("-") != -1) {
				// 不为-1 出现负号
				if (Sczje.indexOf("-") != 0) {
					// 去除不是第一个的负号
					edit_czje.setText(Sczje.replace("-", ""));
					return;
				} else {
					haseh = true;
					Sczje = Sczje.replace("-", "");
				}
			} else {
				haseh = false;
			}

			// Empty text counts as 0, so clearing the field writes 0.0 with the default rate.
			if (TextUtils.isEmpty(Sczje)) {
				Sczje = "0";
			} else if (Sczje.equalsIgnoreCase(".")) {
				Sczje = zerod;
				edit_czje.setText(zerod);
				edit_czje.setSelection(zerod.length());
			}

			double czje = Double.parseDouble(Sczje);

			// The default result is the product, e.g. 50 times 0.9 gives 45.0, written in Java's
			// double text form.
			double zdhje = czje * zdbl;

			String fs = new StringBuilder(String.valueOf(zdhje)).toString();
			// A table entry overrides the product only when its recharge text equals the typed
			// text exactly, so 50 matches an entry 50 but not 50.0; if several match, the last one
			// wins.
			if (Zdff_czje != null & Zdff_zdjj != null) {
				for (int i = 0; i < Zdff_czje.length; i++) {

					String aa = Zdff_czje[i];
					if (Sczje.equals(aa)) {
						fs = Zdff_zdjj[i];
					}
				}
			}
			// Example: -50 with zdbl 0.9 writes -45.0.
			if (haseh) {
				edit_zdje.setText("-" + fs);
			} else {
				edit_zdje.setText(fs);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		};
	};

	private EditText edit_czje;

	private EditText edit_zdje;
	/**
	 * Request code for member selection, compared in onActivityResult.
	 */
	private final int requestCode = 102;

	/**
	 * 获取充值,自动折兑设置方式
	 */
	private class GetDefSettingThread extends Thread {

		/**
		 * Posts GetHycz_setting with an empty zdff field; a null or NetWorkError reply becomes
		 * Con_Error_key, anything else is passed raw under defwhat. Started once from init.
		 */
		@Override
		public void run() {
			// 获取此页面内容
			JSONObject person = null;
			try {
				person = new JSONObject();
				JSONObject person2 = new JSONObject();
				person2.put("zdff", "");

				person.put("info", person2);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			sb.append("GetHycz_setting?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", "查看发送参数:" + sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看收到参数:" + zt);
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = defwhat;
				Bundle bun = new Bundle();
				bun.putString(defstr, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * 折扣值
	 */

	private class GetDefSettingGdzdThread extends Thread {

		/**
		 * Started only for mode A, after a 100 ms pause; posts GetHycz_setting_gdzd and returns
		 * the raw reply under defwhat1, or Con_Error_key on null or NetWorkError.
		 */
		@Override
		public void run() {

			try {
				sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			try {
				JSONObject person = new JSONObject();
				JSONObject person2 = new JSONObject();
				person2.put("param_zdbl", "");
				person.put("info", person2);

				StringBuffer sb = new StringBuffer();
				sb.append("GetHycz_setting_gdzd?");
				sb.append(HeadPF.GetHeadPF());
				sb.append(person.toString());
				sb.append("&");
				Log.v("looktag", "查看发送参数:" + sb.toString());
				String zt = MySocket.PostGet(sb.toString());
				Log.v("looktag", "查看收到参数:" + zt);
				if (zt == null) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
					return;
				}
				if (zt.equals("NetWorkError")) {
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
					return;
				}
				Message mes = handler.obtainMessage();
				mes.what = defwhat1;
				Bundle bun = new Bundle();
				bun.putString(defstr1, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.run();
		}
	}

	/**
	 * 自定义折兑值
	 */
	private class GetDefSettingZdyzdThread extends Thread {

		/**
		 * Started only for mode B; waits 200 ms before and 100 ms after building the body, then
		 * posts GetHycz_set_zdyzd with empty table fields and returns the reply under defwhat2.
		 */
		@Override
		public void run() {

			try {
				sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			JSONObject person = null;
			try {
				person = new JSONObject();
				JSONObject person2 = new JSONObject();
				person2.put("zdff_bh", "");
				person2.put("zdff_mc", "");
				person2.put("zdff_czje", "");
				person2.put("zdff_zdjj", "");
				person.put("info", person2);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();
			sb.append("GetHycz_set_zdyzd?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			Log.v("looktag", "查看发送参数:" + sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", "查看收到参数:" + zt);
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = defwhat2;
				Bundle bun = new Bundle();
				bun.putString(defstr2, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();

			}
		}
	}

	/**
	 * 提交会员充值
	 */
	private class UpMoneyThread extends Thread {
		/**
		 * Complete request text prepared by submit.
		 */
		private StringBuffer sb;

		/**
		 * The constructor runs on the calling thread, the main thread when reached from submit, so
		 * the wait dialog is shown before run starts.
		 */
		public UpMoneyThread(StringBuffer sb) {
			this.sb = sb;
			prd = MyProgressDialog.show(Hygl_cz.this, R.string.Public_PrDialog_wait);
		}

		/**
		 * Posts the recharge and routes the raw reply to the UpMoney branch; a network failure
		 * goes to Con_Error_key, which also cancels the dialog.
		 */
		@Override
		public void run() {
			String zt = MySocket.PostGet(sb.toString());
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Message mes = handler.obtainMessage();
				mes.what = UpMoney;
				Bundle bun = new Bundle();
				bun.putString(UpMoneyS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Member pick: only result code 5 is used, and every key read below must be present in the
		// extras because each value is trimmed directly.
		if (Hygl_cz.this.requestCode == requestCode) {
			if (5 == resultCode) {
				Bundle bun = data.getExtras();

				if (bun != null) {
					String hybh = bun.getString("hy_bh").trim();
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

					// Only part of the returned data is shown; the member type set here is what
					// submit later compares with the discount-member label.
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
		} else if (requestCode == PRINTINT) {
			// 设置之后的结果
			cbcheck = PrintDataService.isConnection;
			// After the printer settings screen, the checkbox follows the live connection state,
			// and that state is saved as the choice.
			cb_print.setChecked(cbcheck);
			MyShard.PrintRecord(Hygl_cz.this, ClassName, cbcheck);
		}

		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
