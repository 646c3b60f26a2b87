/*
 * Runs the points-redemption screen: the user picks a member, the server checks that the member
 * may redeem, the user picks products and quantities, and the total points are submitted. Member
 * and product choices come back through onActivityResult. Member data fills the text fields and
 * starts CheckHyOkThread; chosen products are merged into XFSPList and bound to
 * MyJfdh_SpListBaseAda. JieSuan checks the member, the list and the points, builds the request
 * and, once confirmed, starts JfdhThread. Both threads post their replies to the handler, which
 * runs on the main thread and shares the progress dialog prd with them.
 */
package com.pelvevo.frame.pagechild1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyJfdh_SpListBaseAda;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyApplication;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.frame.pagechild3.Tjbb_jfdh;
import com.pelvevo.frame.public0.Select_spxx_jfdh;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.Expandview;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyNotification;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.TextIsNum;
import com.pelvevo.view.LongClickButton;
import com.pelvevo.view.LongClickButton.LongClickRepeatListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员兑换界面
 */
public class Hyxf_jfdh extends MyGcActivity implements OnClickListener,
		OnItemClickListener, OnTouchListener {

	/**
	 * Request code for the member picker; onActivityResult only accepts its reply when the result
	 * code is 5.
	 */
	private final int HyxxReCode = 92; // 会员
	/**
	 * Request code for the product picker; its reply is only used when the result code is 90.
	 */
	private final int SPxxReCode = 93; // 商品

	private MyApplication MYAPP;
	private final boolean VSHOW = false;

	/**
	 * Created during construction on the main thread, so every message from the worker threads is
	 * handled on the UI thread, where views and dialogs can be touched. Each branch cancels prd,
	 * because the worker thread's constructor showed it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/* --网络错误时弹出提醒 */
			case MySocket.Con_Error_key:
				MyBottomToast.show(Hyxf_jfdh.this,
						R.string.Public_Network_error);
				if (prd != null) {
					prd.cancel();
				}
				break;
			/* --检查会员返回 */
			case Checkhy:
				Bundle bunckjhy = msg.getData();
				String hyxfzt = bunckjhy.getString(Checkhys);
				try {
					JSONObject json = new JSONObject(hyxfzt);
					// Any value of Info.zt other than "true" (in any case) is treated as a
					// refusal, and the value itself is shown as the dialog text.
					String rooren = json.getJSONObject("Info").getString("zt");
					// 不允许会员兑换时提示
					if (!rooren.equalsIgnoreCase("true")) {

						AlertDialog.Builder al = new Builder(Hyxf_jfdh.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(rooren);
						al.setCancelable(false);
						al.setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Only the back key is consumed, and it resets the member fields.
								// Other keys return false, so the dialog handles them as usual.
								// The dialog cannot be cancelled, so this listener and the OK
								// button are the only ways the fields get cleared.
								boolean issl = false;
								if (keyCode == KeyEvent.KEYCODE_BACK) { // 按返回键则初始化
									InitHyxx();
									issl = true;
								}
								return issl;
							}
						});
						al.setPositiveButton(R.string.Public_Dialog_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Resetting the fields to "--" makes JieSuan reject
										// submission until another member is chosen.
										InitHyxx(); // --点确认也要初始化
									}
								});
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (prd != null) {
					prd.cancel();
				}
				break;
			/* --积分兑现返回 */
			case JFDHKEY:
				Bundle bunJFDH = msg.getData();
				String zt = bunJFDH.getString(JFDHKEYS);
				try {
					JSONObject json = new JSONObject(zt);
					JSONObject info = json.getJSONObject("Info");
					String rooren = info.getString("zt");
					if (rooren.equalsIgnoreCase("true")) {

						/* ---------点击后弹出通知栏_跳转到统计报表积分兑换统计 */
						String sinfo = "会员:" + hymc + "积分兑换成功";
						// The notification opens the points-redemption report for this member. It
						// uses the hybh and hymc fields that JieSuan set before the request was
						// sent.
						Intent Pintent = new Intent(Hyxf_jfdh.this,
								Tjbb_jfdh.class);
						Pintent.putExtra("hybh", hybh);
						MyNotification.showToAssign(Hyxf_jfdh.this, sinfo,
								Pintent);
						/* ---------点击后弹出通知栏_跳转到统计报表积分兑换统计 */

						MyTopToast.show(Hyxf_jfdh.this,
								R.string.Hyxf_jfdh_successful);
						// On success the screen closes. Its member and product state is not kept.
						finish();
						Child_anim.exit(Hyxf_jfdh.this); // --退出动画

					} else {
						// On failure the server's zt text is shown, and the screen stays as it was
						// so the user can try again.
						AlertDialog.Builder al = new Builder(Hyxf_jfdh.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(rooren);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so the progress dialog is never left open after
				// a reply has been received.
				if (prd != null) {
					prd.cancel();
				}
				break;
			}
		}
	};
	/* ------------------ 会员信息 -------------- */
	private TextView Thybh; // 会员编号
	private TextView Thymc; // 会员名称
	private TextView Thylx; // 会员类型
	private TextView Thyjb; // 会员级别
	private TextView Tkye; // 可用金额
	private TextView Thyjf; // 会员积分
	private TextView Tljxf; // 累计消费
	private TextView Txfcs; // 消费次数
	private TextView Tzt; // 状态
	private TextView Tsxrq; // 到期日期
	private TextView Tljcz; // 累计充值
	/* ------------商品列表头部 -------- */
	private TextView Thjje; // 合计积分
	/* ------------- 控制视图 ----------- */
	private ScrollView scrollview; // 最外层滚动
	private View query_hy; // 动态查询会员
	private ListView listview; // 商品列表
	private View Spdel; // 减去商品
	private View Spadd; // 增加商品
	private MyJfdh_SpListBaseAda MyBaseada;

	/* --------------总结帐------------------ */
	private Button BtnJZ;
	private ProgressDialog prd;
	/* -- 会员编号 -- */
	String hybh;
	/* -- 会员名称 -- */
	String hymc;
	/* -- 会员积分 -- */
	String hyjf;
	/* -- 会员合计积分 -- */
	String hyhjjf;
	/* ---- 消息中传递数据的KEY ---- */
	private static final String Checkhys = "Checkhys";
	private static final int Checkhy = 102; // 检查返回
	private static final String JFDHKEYS = "JFDHSTR"; // KEY命名
	private static final int JFDHKEY = 101; // 积分兑换
	/* ----------------------------- */
	public static final String keypath = "Hyxf_jfdh";
	private ArrayList<HashMap<String, Object>> XFSPList; // 选择过的商品列表
	/**
	 * Working quantity for the edit dialog opened in onItemClick. The plus and minus handlers
	 * change it, and the OK handler reads the EditText rather than this value.
	 */
	int sl = 0;// 商品数量

	@Override
	public void onConfigurationChanged(Configuration newConfig) { // 界面方向改变事件
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -- 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxf_jfdh);

		InitTitle();

		FindViews();
	}

	/* ----- 标题栏 ----- */
	private void InitTitle() {
		// --应用全局类
		MYAPP = (MyApplication) getApplication();
		/* -- 调用公共类,将控件关联好后 -- */
		Child_title.init(Hyxf_jfdh.this, R.string.Hyxf_jfdh);
	}

	/* ----- 实例化控件 ----- */
	private void FindViews() {
		/* -------------- 控 制 视 图 ---------- */
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.setVerticalScrollBarEnabled(false);
		query_hy = findViewById(R.id.query_hy);
		/* -------------- 会员消息 --------------- */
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
		/* ------------------ 商品列表头部 -------------- */
		Thjje = (TextView) findViewById(R.id.tv_hjjf);
		/* ------------------商品列表按钮 ------------ */
		Spdel = findViewById(R.id.btn_spdel);
		Spadd = findViewById(R.id.btn_spadd);
		listview = (ListView) findViewById(R.id.listview);
		/* -- 设置监听 -- */
		/* -- 控制视图 -- */
		/* 商品删除 */
		Spdel.setOnClickListener(this);
		/* 商品添加 */
		Spadd.setOnClickListener(this);
		// The touch listener only changes how the add button looks while pressed; the click
		// listener opens the product picker.
		Spadd.setOnTouchListener(this);
		/* 动态查询会员 */
		query_hy.setOnClickListener(this);
		/* -- 总结帐---------------- */
		BtnJZ = (Button) findViewById(R.id.btn_jz);
		BtnJZ.setOnClickListener(this);
		/* -- 设置伸缩控制动画 ---- */
		new Expandview(Hyxf_jfdh.this, VSHOW, SHARDKEY);
	}

	/**
	 * 伸缩控制使用的KEY
	 */
	private final String SHARDKEY = "HYXFJFDH";

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Pressing down switches to the "on" drawable and colour, and releasing switches back.
		// Other touch actions leave the look unchanged.
		View vspadd = findViewById(R.id.v_spadd);
		TextView tvspadd = (TextView) findViewById(R.id.tv_spadd);
		int id = v.getId();
		switch (id) {
		case R.id.btn_spadd:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				vspadd.setBackgroundResource(R.drawable.sp_add_on);
				tvspadd.setTextColor(Color
						.parseColor(getString(R.color.tvbtn_color2)));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				vspadd.setBackgroundResource(R.drawable.sp_add_y);
				tvspadd.setTextColor(Color
						.parseColor(getString(R.color.tvbtn_color1)));
			}
			break;
		}
		return super.onTouch(v, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent it;
		switch (id) {
		case R.id.query_hy: // 会员显示
			it = new Intent(Hyxf_jfdh.this, Hygl_file.class);
			it.putExtra("key", keypath);
			// The reply arrives in onActivityResult under HyxxReCode.
			startActivityForResult(it, HyxxReCode);
			break;
		case R.id.btn_spadd: // 商品选项添加
			it = new Intent(Hyxf_jfdh.this, Select_spxx_jfdh.class);
			startActivityForResult(it, SPxxReCode);
			Child_anim.start(Hyxf_jfdh.this);
			break;
		case R.id.btn_spdel: // 商品选项删除
			// Deletion only happens when a list exists and the adapter's cmm is non-zero.
			if (MyBaseada != null) {
				int cmm = MyBaseada.cmm;
				if (cmm != 0) {
					// 删除商品
					MyBaseada.DelItem(); // 删除数据集合,并删除该行视图
					// 重新计算商品金额
					firstAllmoneay(true);
					// 填充合计金额到界面
					String FristAllje = firstAllmoneay(false);
					// The total is recomputed from quantity × unit points (frist=false), so it
					// matches the rows left after deletion.
					Thjje.setText(FristAllje);
				}
			}
			break;
		case R.id.btn_jz: // 结帐
			JieSuan();
			break;
		}
	}

	/**
	 * -- 判断卡号是否入账
	 */
	private void JieSuan() {
		// -- 是否录入会员
		hybh = Thybh.getText().toString().trim();
		hymc = Thymc.getText().toString().trim();
		hyhjjf = Thjje.getText().toString().trim();
		hyjf = Thyjf.getText().toString().trim();
		// "--" is the placeholder that InitHyxx sets, so this test means a member has been loaded
		// and not reset.
		if (!hybh.equals("--") && !hymc.equals("--")) {
			// 判断商品是否添加
			if (MyBaseada != null && !MyBaseada.isEmpty()) {
				// --判断积分是否足够
				boolean jcs = TextIsNum.isNumber(hyjf)
						& TextIsNum.isNumber(hyhjjf);
				// --判断积分是否足够
				boolean istrue = jcs
						&& Double.parseDouble(hyjf) < Double
								.parseDouble(hyhjjf);
				// Blocks redemption when the member's points are below the total, e.g. hyjf "50"
				// against hyhjjf "60.0". Equal values, e.g. 60 and 60.0, pass.
				if (istrue) {
					MyTopToast.show(Hyxf_jfdh.this,
							R.string.Hyxf_jfdh_jf_less);
				} else {
					/**** 商品总帐 ****/
					/*------ ID & NAME & JF & Dwjg & sl --- */
					/*------- 商品兑换 --------------------- */
					int ALLsl = 0;
					// The adapter was built from XFSPList, so the non-empty adapter check above
					// also means this list has at least one row.
					int ListSize = XFSPList.size();
					String[] bm = new String[ListSize]; // ID
					String[] mc = new String[ListSize]; // NAME
					String[] jf = new String[ListSize]; // 兑换积分
					String[] sl = new String[ListSize]; // 商品数量
					String[] jg = new String[ListSize]; // 单位结构
					// -循环获取 编号,品名,兑换积分,单位结构,数量
					for (int i = 0; i < ListSize; i++) {
						HashMap<String, Object> map = XFSPList.get(i);
						String in_ID = (String) map.get("Cpzl_bm"); // -- ID
						String in_NAME = (String) map.get("Cpzl_mc"); // -- mc
						String in_IMGSRC = (String) map.get("cpzl_dhjf"); // -积分
						String cpzl_dwjg = (String) map.get("Cpzl_dwjg"); // -结构
						int Cpzl_sl = (Integer) map.get("Cpzl_sl"); // -数量
						/* -------- 每个会员点购都累加到ALLsl变量 */
						jg[i] = cpzl_dwjg;
						bm[i] = in_ID;
						mc[i] = in_NAME;
						jf[i] = in_IMGSRC;
						sl[i] = String.valueOf(Cpzl_sl);
						ALLsl = ALLsl + Cpzl_sl;
					}
					// 拼接要提交的ID,NAME,JF 到字符串
					String SPbh = "";
					String SPmc = "";
					String SPjf = "";
					String SPsl = "";
					String SPjg = "";
					// Each field becomes a pipe-separated string with a trailing '|'. For example,
					// codes A and B give "A|B|", so position i in every string refers to the same
					// product.
					for (int i = 0; i < bm.length; i++) {
						SPbh = SPbh + bm[i] + "|";
					}
					for (int i = 0; i < mc.length; i++) {
						SPmc = SPmc + mc[i] + "|";
					}
					for (int i = 0; i < jf.length; i++) {
						SPjf = SPjf + jf[i] + "|";
					}
					for (int i = 0; i < mc.length; i++) {
						SPsl = SPsl + sl[i] + "|";
					}
					for (int i = 0; i < jg.length; i++) {
						SPjg = SPjg + jg[i] + "|";
					}
					JSONObject outter = new JSONObject();
					JSONObject inner = new JSONObject();
					try {
						inner.put("hybh", hybh);
						inner.put("hymc", hymc);
						inner.put("Cpzl_Alljf", hyhjjf);
						inner.put("Cpzl_bm", SPbh);
						inner.put("Cpzl_mc", SPmc);
						inner.put("cpzl_dhjf", SPjf);
						inner.put("Cpzl_sl", SPsl);
						inner.put("cpzl_dwjg", SPjg);
						inner.put("Only_key", MYAPP.getONLYID());
						// records is the number of distinct rows, not the summed quantity.
						inner.put("records", String.valueOf(ListSize));
						inner.put("aczy", HeadPF.getCzy());
						outter.put("info", inner);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Request format: the "Hyjfdh_sp" endpoint, then "?", the common header, the
					// JSON body and a trailing "&". It is built here and sent later by JfdhThread.
					final StringBuffer sb = new StringBuffer();
					sb.append("Hyjfdh_sp");
					sb.append("?");
					sb.append(HeadPF.GetHeadPF());
					sb.append(outter.toString());
					sb.append("&");

					// -- 对话框
					AlertDialog.Builder al = new Builder(Hyxf_jfdh.this);
					al.setTitle(R.string.Public_Dialog_prompt);
					al.setMessage("确定要兑换列表中商品?");
					al.setPositiveButton(R.string.Public_Dialog_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The request is only sent after confirmation. Cancelling
									// leaves the screen and the list unchanged.
									new JfdhThread(sb).start();
								}
							});
					al.setNegativeButton(R.string.Public_Dialog_cancel, null);
					al.create().show();
				}
			} else {
				MyTopToast.show(Hyxf_jfdh.this, R.string.Hyxf_xf_curisnull_t);
			}
		} else {
			/* --没有录入会员 */
			MyTopToast.show(Hyxf_jfdh.this, R.string.Hyxf_th_sel_hy);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/* --点击选项内容修改数量 */
		LayoutInflater layoutinflater = LayoutInflater.from(Hyxf_jfdh.this);
		// Rows are HashMaps taken from XFSPList, so changing Cpzl_sl here changes the list that
		// the totals and the request read.
		@SuppressWarnings("unchecked")
		final HashMap<String, Object> map = (HashMap<String, Object>) MyBaseada
				.getItem(position);
		// 获取HASHPMAP中原先购买的数量
		sl = (Integer) map.get("Cpzl_sl");
		/* ---------获取点击的商品位置,并根据该位置查询指定数据 ---------------- */
		AlertDialog.Builder al = new Builder(Hyxf_jfdh.this);
		View dview = layoutinflater.inflate(R.layout.dialog_layout_fix_hyxf_spsl,
				null);
		LongClickButton jian = (LongClickButton) dview.findViewById(R.id.btn_jian); // -减
		LongClickButton jia = (LongClickButton) dview.findViewById(R.id.btn_jia); // -加
		final EditText num = (EditText) dview.findViewById(R.id.edit_num);
		num.setText(String.valueOf(sl));
		num.setSelection(num.getText().length());

		jian.setLongClickRepeatListener(new LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				// The minus button never takes the quantity below 1, whether tapped or held for
				// repeat. The plus button has no upper limit.
				sl--; // 减1
				if (sl < 1) {
					sl = 1;
				}
				num.setText(String.valueOf(sl));
				num.setSelection(num.getText().length());
			}
		});

		jia.setLongClickRepeatListener(new LongClickRepeatListener() {
			@Override
			public void repeatAction() {
				sl++;
				num.setText(String.valueOf(sl));
				num.setSelection(num.getText().length());
			}
		});
		// 监听
		jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sl--; // 减1
				if (sl < 1) {
					sl = 1;
				}
				num.setText(String.valueOf(sl));
				num.setSelection(num.getText().length());
			}
		});
		jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sl++;
				num.setText(String.valueOf(sl));
				num.setSelection(num.getText().length());
			}
		});
		/* ---------- 对话框 ------ */
		al.setTitle(R.string.Hyxf_xf_splist_dialog_fixsl);
		al.setView(dview);
		al.setPositiveButton(R.string.Public_Dialog_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 获取修改后的数量
						String snum = num.getText().toString().trim();
						if (TextUtils.isEmpty(snum)) {
							snum = "1";
						}
						// 修改指定位置的商品数量！
						int facsl = Integer.parseInt(snum);
						map.put("Cpzl_sl", facsl);
						MyBaseada.notifyDataSetChanged(); // 刷新ADA
						// 重新计算商品金额
						// 填充合计金额到界面
						String FristAllje = firstAllmoneay(false);
						// The total is recomputed with quantities, e.g. 3 × "10" plus 1 × "5.5"
						// gives "35.5".
						Thjje.setText(FristAllje);
					}
				});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (HyxxReCode == requestCode) {
			// Every extra is trimmed before display. The member number and name are held in locals
			// here; the hybh and hymc fields are only set by JieSuan.
			if (5 == resultCode) {
				Bundle bun = data.getExtras();
				if (bun != null) {
					String hybh = bun.getString("hy_bh").trim(); // 会员编号
					String hymc = bun.getString("hy_mc").trim(); // 会员名称
					String hylx = bun.getString("hy_lx").trim(); // 会员类型
					String hyjb = bun.getString("hy_jb").trim(); // 会员级别
					String hyzt = bun.getString("hy_zt").trim(); // 会员状态
					String hykye = bun.getString("hy_kye").trim(); // 会员账户余额
					String hyjf = bun.getString("hy_jf").trim(); // 会员当前积分
					String hyxfje = bun.getString("hy_xfje").trim(); // 会员累计消费金额
					String hyxfcs = bun.getString("hy_xfcs").trim(); // 会员消费次数
					String hyedate = bun.getString("hy_edate").trim(); // 会员到期时间
					String hyljcz = bun.getString("hy_ljcz").trim(); // 会员累计充值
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
					// -- 检查兑换商品列表是否有东东,
					// 有服务器要检测
					if (XFSPList != null) {
						// 有数据清空集合！
						XFSPList.clear();
						// 清除旧界面！
						MyBaseada = new MyJfdh_SpListBaseAda(Hyxf_jfdh.this,
								XFSPList);
						listview.setAdapter(MyBaseada);
						Thjje.setText("0");
					}
					// Starting the thread shows the progress dialog from its constructor, on this
					// (main) thread. The handler's Checkhy branch dismisses it.
					new CheckHyOkThread(hybh, hymc).start();
				}
			}
		} else if (SPxxReCode == requestCode) {
			if (90 == resultCode) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> arr = (ArrayList<HashMap<String, Object>>) data
						.getSerializableExtra("SelSPList");
				// The list is created lazily on the first product reply and reused after that.
				if (XFSPList == null) {
					XFSPList = new ArrayList<HashMap<String, Object>>();
				}
				if (!XFSPList.isEmpty()) {
					// Each returned product whose Cpzl_bm is already listed raises that row's
					// quantity by exactly 1, whatever quantity the returned item carries.
					// Otherwise the item is appended. For example, existing A×2 plus a returned A
					// gives A×3.
					for (int i = 0; i < arr.size(); i++) {
						boolean has = false;
						HashMap<String, Object> map = arr.get(i);
						String spbh = (String) map.get("Cpzl_bm");
						// 已选列表中是否有相同商品
						for (int j = 0; j < XFSPList.size(); j++) {
							HashMap<String, Object> map2 = XFSPList.get(j);
							String Yspbh = (String) map2.get("Cpzl_bm");
							// 一样就累加
							if (spbh.equals(Yspbh)) {
								int csl = (Integer) map2.get("Cpzl_sl");
								csl = csl + 1;
								map2.put("Cpzl_sl", csl);
								has = true;
							}
						}
						// 原先List集合是否有相同的
						if (!has) {
							XFSPList.add(map);
						}

					}
					// 重新计算商品金额
					// 填充合计金额到界面
					String FristAllje = firstAllmoneay(false);
					Thjje.setText(FristAllje);
				} else {
					// 第一次添加
					for (int i = 0; i < arr.size(); i++) {
						HashMap<String, Object> map = arr.get(i);
						XFSPList.add(map);
					}
					// 重新计算商品金额
					String FristAllje = firstAllmoneay(true);
					Thjje.setText(FristAllje);
				}
				// 结束
				MyBaseada = new MyJfdh_SpListBaseAda(Hyxf_jfdh.this, XFSPList);
				// 绑定适配器
				listview.setAdapter(MyBaseada);
				listview.setOnItemClickListener(this);
				// 添加后就是会员资料到顶端
				scrollview.smoothScrollTo(0, 0);
				// 垃圾回收
				System.gc();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 计算商品总金额
	 */
	private String firstAllmoneay(boolean frist) {
		// Formats the total to one decimal place with at least one integer digit, e.g. 28 gives
		// "28.0". DecimalFormat rounds half-even by default, so 12.25 gives "12.2".
		DecimalFormat df = new DecimalFormat("######0.0");
		if (XFSPList != null) {
			// With frist=true the result is the sum of the unit points only. With frist=false it
			// is the sum of Cpzl_sl × cpzl_dhjf, e.g. 2 × "12.5" plus 1 × "3" gives 28.0. A null
			// list gives "0".
			if (frist) {
				// 第一次添加 计算
				double allje = 0.0;
				for (int i = 0; i < XFSPList.size(); i++) {
					HashMap<String, Object> map = XFSPList.get(i);
					String je = (String) map.get("cpzl_dhjf");
					double Ddje = Double.parseDouble(je);
					allje = allje + Ddje;
				}
				return String.valueOf(df.format(allje));
			} else {
				// 不是第一次添加 重新计算
				double allje = 0.0;
				for (int i = 0; i < XFSPList.size(); i++) {
					HashMap<String, Object> map = XFSPList.get(i);
					String je = (String) map.get("cpzl_dhjf");
					int sl = (Integer) map.get("Cpzl_sl");
					double dje = (double) sl * (Double.parseDouble(je)); // 累计单个结构
					allje = allje + dje; // 累加
				}
				return String.valueOf(df.format(allje));
			}
		} else {
			return "0";
		}
	}

	/**
	 * 
	 * @Description 检查该会员是否有兑换权限
	 */
	private class CheckHyOkThread extends Thread {
		private String hybh;
		private String hymc;

		// 构造函数
		public CheckHyOkThread(String hybh, String hymc) {
			this.hybh = hybh;
			this.hymc = hymc;
			// The constructor runs on the caller's thread, so the progress dialog is shown before
			// the thread starts. The handler cancels it when a message arrives.
			prd = MyProgressDialog.show(Hyxf_jfdh.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			JSONObject outter = new JSONObject();
			JSONObject inner = new JSONObject();
			try {
				inner.put("hymc", hymc);
				inner.put("hybh", hybh);
				outter.put("info", inner);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringBuffer sb = new StringBuffer();
			// The CheckHy request sends only the member name and number, wrapped in the same "?" +
			// header + JSON + "&" shape as the redemption request.
			sb.append("CheckHy");
			sb.append("?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(outter.toString());
			sb.append("&");
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			// A null reply and the literal "NetWorkError" are both reported as Con_Error_key. Any
			// other reply is passed to the handler as raw text, for it to parse as JSON.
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
				mes.what = Checkhy;
				Bundle bun = new Bundle();
				bun.putString(Checkhys, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * 
	 * @Description 积分兑换线程
	 */
	private class JfdhThread extends Thread {
		private StringBuffer sb;

		// 构造函数
		public JfdhThread(StringBuffer sb) {
			this.sb = sb;
			// The progress dialog is shown from the constructor on the main thread, inside the
			// confirm button's click handler.
			prd = MyProgressDialog.show(Hyxf_jfdh.this,
					R.string.Public_PrDialog_wait);
		}

		@Override
		public void run() {
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			// Replies are classified the same way as in CheckHyOkThread. The raw reply goes to the
			// handler's JFDHKEY branch, which parses Info.zt.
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
				mes.what = JFDHKEY;
				Bundle bun = new Bundle();
				bun.putString(JFDHKEYS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * 初始化会员信息界面
	 */
	private void InitHyxx() {
		// "--" is the value that JieSuan treats as no member being selected. The product list and
		// the total are left as they are.
		String Defs = "--";
		Thybh.setText(Defs); // 会员编号
		Thymc.setText(Defs); // 会员名称
		Thylx.setText(Defs); // 会员类型
		Thyjb.setText(Defs); // 会员级别
		Tkye.setText(Defs); // 可用金额
		Thyjf.setText(Defs); // 会员积分
		Tljxf.setText(Defs); // 累计消费
		Txfcs.setText(Defs); // 消费次数
		Tzt.setText(Defs); // 状态
		Tsxrq.setText(Defs); // 到期日期
		Tljcz.setText(Defs); // 累计充值
	}
}
