/*
 * Runs a three-page form for adding a record, with a tab strip above a ViewPager and a save button
 * in the title bar. After the pages are built, a worker thread fetches two sets of defaults from
 * the server and posts them to the main-thread handler, which hands them to the first and third
 * pages. On save, the three pages write their fields into one shared JSON object, which another
 * thread posts to the server. The handler then shows the outcome, and on success it returns the
 * incoming map as the activity result and closes.
 */
package com.pelvevo.frame.pagechild2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyAddPageraAda;
import com.pelvevo.adapter.MyHyAddPageraChangeListener;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild4.Hyxg_hyjb_setting;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyNotification;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Hygl_add extends MyGcActivity implements View.OnClickListener
{
	private ViewPager vp;//viewpager控件
	private MyHyAddPageraAda myvpada;//viewpager适配器
	private RelativeLayout Title_r1,Title_r2,Title_r3;//标题布局
	private TextView Title_tv1,Title_tv2,Title_tv3;//标题文字
	private View Title_v1,Title_v2,Title_v3;//标题下方的视图
	/**
	 * Filled once in findViews in the order 1, 2, 3, so index i matches pager page i for the
	 * page-change listener.
	 */
	private TextView[] Title_tv = null;
	private View[] Title_v = null;
	private View Page1 = null;
	private View Page2 = null;
	private View Page3 = null;
	private Hygl_add_page1 P1;
	private Hygl_add_page2 P2;
	private Hygl_add_page3 P3;
	/**
	 * Handled by its constant in the handler switch, unlike 55, 58 and 99, which appear there as
	 * literals; changing Getdefi, Getdefi_ck or ADDHY means changing those case labels too.
	 */
	private final int  UIok =  10;
	private ProgressDialog prd = null;//等待进度框

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//这一句必须放在setContentView之前,否则就会出错
		setContentView(R.layout.activity_hygl_add);
		// Order matters: init uses vp and the title arrays that findViews fills, and the title
		// must be set up after setContentView.
		InitTitle();
		findViews();
		init();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);
	 }
	
	/**
	 * Sets the shared title bar and turns its right-hand button into the save action, so every
	 * submit starts from SubmitInfo.
	 */
	private void InitTitle()
	{
		Child_title.init(Hygl_add.this, R.string.Hygl_add_hy);
		Child_title.Title_right.setText(R.string.Public_save);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SubmitInfo();
			}
		});
	}
	
	/**
	 * * 初始化页面控件 *
	 */
	private void findViews()
	{
		vp = (ViewPager) findViewById(R.id.vp);
		Title_r1 = (RelativeLayout)findViewById(R.id.top_rlayout1);
		Title_r2 = (RelativeLayout)findViewById(R.id.top_rlayout2);
		Title_r3 = (RelativeLayout)findViewById(R.id.top_rlayout3);
		Title_tv1 = (TextView)findViewById(R.id.top_tv1);
		Title_tv2 = (TextView)findViewById(R.id.top_tv2);
		Title_tv3 = (TextView)findViewById(R.id.top_tv3);
		// The null checks build each array only once, even if findViews runs again.
		if (Title_tv == null)
		{
			Title_tv = new TextView[]
			{
					Title_tv1, Title_tv2, Title_tv3
			};
		}
		Title_v1 = findViewById(R.id.top_v1);
		Title_v2 = findViewById(R.id.top_v2);
		Title_v3 = findViewById(R.id.top_v3);
		if (Title_v == null)
		{
			Title_v = new View[]
			{
					Title_v1, Title_v2, Title_v3
			};
		}
		Title_r1.setOnClickListener(this);
		Title_r2.setOnClickListener(this);
		Title_r3.setOnClickListener(this);
	}
	
	/**
	 * * 初始化变量 *
	 */
	@SuppressLint("InflateParams")
	private void init()
	{
		List<View> mTabs = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(Hygl_add.this);
		Page1 = mInflater.inflate(R.layout.activity_hygl_add_one, null);
		Page2 = mInflater.inflate(R.layout.activity_hygl_add_two, null);
		Page3 = mInflater.inflate(R.layout.activity_hygl_add_three, null);
		mTabs.add(Page1);
		mTabs.add(Page2);
		mTabs.add(Page3);
		// The pages go in as tab1, tab2, tab3, matching the 0, 1, 2 indexes used in onClick.
		myvpada = new MyHyAddPageraAda(mTabs);
		vp.setAdapter(myvpada);
		vp.setOnPageChangeListener(new MyHyAddPageraChangeListener(Hygl_add.this, Title_tv, Title_v));
		vp.setCurrentItem(0);
		// Page objects are set up off the UI thread, so P1, P2 and P3 must not be used until the
		// UIok message arrives.
		new UIThone().start();//启动线程来初始化UI页面
	}
	
	/**
	 * Created during construction on the main thread, so every message below is handled on the UI
	 * thread, where page views can be touched.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case UIok:// UI加载完毕
					prd = MyProgressDialog.show(Hygl_add.this, R.string.Public_PrDialog_wait);
					new GetDefaultInfoThread().start();//启动线程来获取默认的基本信息
					// Runs right after the default fetch starts, so transferred values are filled
					// in while the defaults are still loading.
					GetIntent();//判断是否是去转会员过来的,获取相关数据
					break;
				case 99:// 添加会员返回
					String rs99 = msg.getData().getString("addzt");
					try
					{
						JSONObject person0 = new JSONObject(rs99);
						// Expects a reply shaped like {"Info":{"zt":...}}; a "zt" other than true
						// (any case) is shown to the user as the error text.
						JSONObject ftmp2 = person0.getJSONObject("Info");
						String info = ftmp2.getString("zt");
						if (info.equalsIgnoreCase("true"))
						{
							String sinfo = new StringBuilder(String.valueOf(hymc)).append("开卡成功").toString();
							MyNotification.showToHyFile(Hygl_add.this, sinfo, hybh);//跳转通知至会员档案
							MyTopToast.show(Hygl_add.this, R.string.Public_Dialog_add_success);
							Intent it = new Intent();
							// map is only set by GetIntent when QZHYZZ is true, so the caller gets
							// back the same map it passed in.
							it.putExtra("Map", map);
							setResult(RESULT_OK, it);
							finish();
						}
						else
						{
							AlertDialog.Builder al = new AlertDialog.Builder(Hygl_add.this);
							al.setTitle(R.string.Public_Dialog_prompt);
							al.setMessage(info);
							al.setPositiveButton(R.string.Public_Dialog_yes, null);
							al.create().show();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Reached after success, after a server refusal and after a JSON parse failure
					// alike, so the wait dialog set by SubmitInfo is always dismissed.
					if (prd != null)
					{
						prd.cancel();
					}
					break;
				case 55:// 获取默认参数(包加载出来后马上开始加载)
					String defs = msg.getData().getString("def");
					try
					{
						List<HashMap<String, Object>> Dinfolist = new ArrayList<HashMap<String, Object>>();
						JSONObject person = new JSONObject(defs);
						String defzt = person.getString("zt");
						// "zt" is checked for three values: true fills page 1, full offers to open
						// the setting screen, false shows an error; on true or full the wait
						// dialog stays up until message 58 closes it.
						if (defzt.equals("true"))
						{
							JSONArray Info = person.getJSONArray("Info");
							for (int i = 0; i < Info.length(); i++)
							{
								// Each server item becomes a map with keys hyjb, jbmc and hyjf,
								// taken from jbbh, jbmc and hyjf.
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject tmp = (JSONObject) Info.opt(i);
								map.put("hyjb", tmp.getString("jbbh"));
								map.put("jbmc", tmp.getString("jbmc"));
								map.put("hyjf", tmp.getString("hyjf"));
								Dinfolist.add(map);
							}
							P1.Edefault(Dinfolist);
						}
						if (defzt.equals("full"))
						{
							//提示无会员类别，请到会员设置中添加
							AlertDialog.Builder al = new AlertDialog.Builder(Hygl_add.this);
							al.setTitle(R.string.Public_Dialog_prompt);
							al.setMessage(R.string.Hygl_add_hy_t5_full);
							al.setNegativeButton(R.string.Public_Dialog_cancel, null);
							al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// Opens the setting screen and closes this one, so the user
									// comes back to a fresh form.
									startActivity(new Intent(Hygl_add.this, Hyxg_hyjb_setting.class));
									finish();
									Child_anim.start(Hygl_add.this);
								}
							});
							al.create().show();
						}
						if (defzt.equals("false"))
						{
							MyBottomToast.show(Hygl_add.this, R.string.Public_error, 2000);
							if (prd != null)
							{
								prd.cancel();
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
				case 58:// 获取默认参数(包加载出来后马上开始加载)偏右边的数据
					String rs8 = msg.getData().getString("addztck");
					try
					{
						ArrayList<HashMap<String, Object>> DefsCklist = new ArrayList<HashMap<String, Object>>();
						JSONObject person3 = new JSONObject(rs8);
						String defzygzt8 = person3.getString("zt");
						if (defzygzt8.equals("true"))
						{
							JSONArray Info = person3.getJSONArray("Info");
							for (int i = 0; i < Info.length(); i++)
							{
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject tmp = (JSONObject) Info.opt(i);
								map.put("hyck_bh", tmp.getString("jsjc_bh"));
								map.put("hyck_mc", tmp.getString("jsjc_mc"));
								map.put("hyck_xf", tmp.getString("jsjc_kkje"));
								DefsCklist.add(map);
							}
							P3.DefTV(DefsCklist);
						}
						// With full, page 3 still gets a one-entry list: empty code, name "无",
						// amount "0".
						if (defzygzt8.equals("full"))
						{
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("hyck_bh", "");
							map.put("hyck_mc", "无");
							map.put("hyck_xf", "0");
							DefsCklist.add(map);
							P3.DefTV(DefsCklist);
						}
						if (defzygzt8.equals("false"))
						{
							MyBottomToast.show(Hygl_add.this, R.string.Public_error, 2000);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Message 58 is the last step of the default fetch, so this is where the wait
					// dialog from UIok normally closes.
					if (prd != null)
					{
						prd.cancel();
					}
					break;
				case MySocket.Con_Error_key:
					prd.cancel();
					MyBottomToast.show(Hygl_add.this, R.string.Public_Network_error);
					break;
			}
		}
	};
	
	/**
	 * Creates the page objects on a worker thread, then queues their init on the main thread.
	 */
	class UIThone extends Thread
	{
		@Override
		public void run()
		{
			P1 = new Hygl_add_page1();
			P2 = new Hygl_add_page2();
			P3 = new Hygl_add_page3();
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					P1.init(Hygl_add.this, Page1);// 加载Page1
					P2.init(Hygl_add.this, Page2);// 加载Page2
					P3.init(Hygl_add.this, Page3);// 加载Page3
				}
			});
			// The init runnable is queued on the main looper before this message, so the pages are
			// ready by the time UIok is handled.
			handler.sendEmptyMessage(UIok);
			super.run();
		}
	}
	
	private final String Getdefs = "def";
	private final int Getdefi = 55;
	private final String Getdefs_ck = "addztck";
	private final int Getdefi_ck = 58;
	/**
	 * Makes two requests in sequence; the second is only made if the first returned a usable
	 * reply, so message 58 never arrives without 55.
	 */
	private class GetDefaultInfoThread extends Thread// 获取默认的数据包括右面的数据
	{
		@Override
		public void run()
		{
			String rs = null;
			// 取本店相关会员类别,取所有可用会员卡
			StringBuffer sb = new StringBuffer();
			sb.append("hygl_addhy_default?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", "发送默认参数1:" + sb.toString());
			rs = MySocket.PostGet(sb.toString());
			Log.v("looktag", "收到默认参数1:" + rs);
			// A null reply and a "NetWorkError" reply are both treated as a connection error,
			// which ends the thread.
			if (rs == null)
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}
			else if (rs.equals("NetWorkError"))
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}
			else
			{
				Message mes = handler.obtainMessage();
				mes.what = Getdefi;
				Bundle bun = new Bundle();
				bun.putString(Getdefs, rs);
				mes.setData(bun);
				handler.sendMessage(mes);
				try
				{
					// The second request starts 100 ms after the first result is posted to the
					// handler.
					sleep(100);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}//延时100毫秒
				StringBuffer sb3 = new StringBuffer();
				sb3.append("hygl_addhy_cktc?");
				sb3.append(HeadPF.GetHeadPF());
				Log.v("looktag", "发送默认参数3:" + sb3.toString());
				rs = MySocket.PostGet(sb3.toString());
				Log.v("looktag", "发送默认参数3:" + rs);
				if (rs == null)
				{
					mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}
				else if (rs.equals("NetWorkError"))
				{
					mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}
				else
				{
					Message mes3 = handler.obtainMessage();
					mes3.what = Getdefi_ck;
					Bundle bun3 = new Bundle();
					bun3.putString(Getdefs_ck, rs);
					mes3.setData(bun3);
					handler.sendMessage(mes3);
					super.run();
				}
			}
		}
	}
	
	/**
	 * 判断是否是去转会员过来的,获取相关数据
	 */
	private void GetIntent()
	{
		Intent it = getIntent();
		boolean hyzz = it.getBooleanExtra("QZHYZZ", false);
		if (hyzz == true)
		{
			map = (HashMap<String, String>) it.getSerializableExtra("Map");
			String qzhy_xm = map.get("qzhy_xm");
			String qzhy_xb = map.get("qzhy_xb");
			String qzhy_dh = map.get("qzhy_dh");
			String qzhy_gw = map.get("qzhy_gw");
			String qzhy_bz = map.get("qzhy_bz");
			String qzhy_dz = map.get("qzhy_dz");
			P1.Edit_hymc.setText(qzhy_xm);
			P1.Textv_xb.setText(qzhy_xb);
			P2.Edit_sjhm.setText(qzhy_dh);
			P2.Textv_hjgw.setText(qzhy_gw);
			P2.Edit_lxdz.setText(qzhy_dz);
			P2.Edit_bzxx.setText(qzhy_bz);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * 标题布局的点击事件
	 */
	@Override
	public void onClick(View v)
	{
		// Switches the pager with animation to the page whose title block was tapped.
		switch (v.getId())
		{
			case R.id.top_rlayout1:
				vp.setCurrentItem(0, true);
				break;
			case R.id.top_rlayout2:
				vp.setCurrentItem(1, true);
				break;
			case R.id.top_rlayout3:
				vp.setCurrentItem(2, true);
				break;
		}
	}
	
	/**
	 * Filled at submit time and read again when the reply arrives, to build the success
	 * notification text.
	 */
	private String hybh = "";
	private String hymc = "";
	/**
	 * 提交会员信息
	 */
	private void SubmitInfo()
	{
		JSONObject person = new JSONObject();//向服务器发请求
		JSONObject person2 = new JSONObject();//附加内容
		JSONObject Pi1 = P1.SuInfo(person2);
		if (Pi1 != null)
		{
			JSONObject Pi2 = P2.SuInfo(person2);
			if (Pi2 != null)
			{
				JSONObject Pi3 = P3.SuInfo(person2);
				if (Pi3 != null)
				{
					hybh = P1.Edit_hybh.getText().toString();
					hymc = P1.Edit_hymc.getText().toString();
					try
					{
						person.put("info", person2);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					StringBuffer sb = new StringBuffer();
					sb.append("hygl_addhy?");
					sb.append(HeadPF.GetHeadPF());
					// The body is {"info":{...}} built from the pages' fields, placed after the
					// header and followed by "&", e.g. hygl_addhy?<header>{"info":{...}}&.
					sb.append(person.toString());
					sb.append("&");
					Log.v("looktag", "查看发送的参数:\n" + sb.toString());
					// The progress dialog is shown before the thread starts and is closed by the
					// handler for message 99.
					prd = MyProgressDialog.show(Hygl_add.this, R.string.Public_PrDialog_wait);
					new AddHyThread(sb).start();
				}
			}
		}
	}
	
	private final String ADDHYS = "addzt";
	private final int ADDHY = 99;
	/**
	 * Sends the submit request and posts the raw reply as message 99, or a connection error for a
	 * null or "NetWorkError" reply.
	 */
	private class AddHyThread extends Thread//点击 添加会员按钮执行的线程
	{
		private StringBuffer sb;
		public AddHyThread(StringBuffer sbf)
		{
			super();
			sb = sbf;
		}
		@Override
		public void run()
		{
			String info = MySocket.PostGet(sb.toString());
			if (info == null)
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}
			else if (info.equals("NetWorkError"))
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			}
			else
			{
				Message mes = handler.obtainMessage();
				mes.what = ADDHY;
				Bundle bun = new Bundle();
				bun.putString(ADDHYS, info);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 30 carries a scan result, which replaces the page 1 number field; focus
		// then moves to the name field.
		if (30 == requestCode)// 扫描会员编号返回
		{
			if (resultCode == RESULT_OK)
			{
				String contents = data.getStringExtra("SCAN_RESULT");
				P1.Edit_hybh.setText(contents);
				// The cursor is placed after the last character of the scanned text.
				P1.Edit_hybh.setSelection(contents.length());//设置光标在最后
				P1.Edit_hymc.requestFocus();
			}
		}
		else if (100 == requestCode)// 返回选择的员工信息
		{
			if (resultCode == RESULT_OK)
			{
				Bundle bun = data.getExtras();
				if (bun != null)
				{
					P2.DefTv(bun.getString("ygxx_bh"), bun.getString("ygxx_xm"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	HashMap<String, String> map;//转会员时传入的数据,添加成功后回传
}
