/*
 * Hosts the main screen: a four-page ViewPager of tab fragments, driven by a four-button bottom
 * bar, with a title that follows the selected page. onCreate runs in a fixed order: title views,
 * bottom views, permission strings from the launching Intent, fragment setup, two started
 * services, a connectivity receiver and a screen wake lock. GetIntent fills the four permission
 * lists before Initdata puts them into the fragments' argument bundles. onDestroy undoes what
 * onCreate started through ThisExit. The back key first returns to page 0 and then needs two
 * presses to exit.
 */
package com.pelvevo.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;
import com.pelvevo.adapter.MyMain_FragmentPageraAda;
import com.pelvevo.broadcast.MyNetworkBroadcastReceiver;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.public0.UpdateZDTX;
import com.pelvevo.service.MySocket;
import com.pelvevo.service.MySocketService;
import com.pelvevo.service.MyTixingService;
import com.pelvevo.util.Bluttooth.PrintDataService;
import com.pelvevo.util.MyNotification;
import com.pelvevo.util.PXc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private static final String TAG = "MainActivity";

	/**
	 * Application singleton; this activity registers with it in onCreate and leaves through its
	 * exit call in onDestroy.
	 */
	private MyApplication App;

	private Context context;

	private TextView TitleTv, TitleRightTv;

	private ImageView TitleIv;

	private ViewPager MainVp;

	private LinearLayout BottomLayout1, BottomLayout2, BottomLayout3,
			BottomLayout4;

	private TextView BottomLayoutTv1, BottomLayoutTv2, BottomLayoutTv3,
			BottomLayoutTv4;

	private ImageView BottomLayoutIv1, BottomLayoutIv2, BottomLayoutIv3,
			BottomLayoutIv4;

	private List<Fragment> mTabs = new ArrayList<Fragment>();

	private MyMain_FragmentPageraAda MyVpAda;

	/**
	 * Tab texts in bottom-bar order, so array index equals ViewPager position 0 to 3 in
	 * onPageSelected.
	 */
	private TextView[] BottomlayoutTvs = null;

	/**
	 * Tab icons in the same order as BottomlayoutTvs; onPageSelected also indexes this by page
	 * position.
	 */
	private ImageView[] BottomlayoutIvs = null;
	
	/**
	 * One-character entries split from the a_rcgl extra, handed to the first tab.
	 */
	private ArrayList<String> Qx_rccz = new ArrayList<String>();

	/**
	 * One-character entries split from the a_fygl extra, handed to the second tab.
	 */
	private ArrayList<String> Qx_hygl = new ArrayList<String>();

	/**
	 * One-character entries split from the a_khgl extra, handed to the third tab.
	 */
	private ArrayList<String> Qx_cxtj = new ArrayList<String>();

	/**
	 * One-character entries split from the a_xtsz extra, handed to the fourth tab.
	 */
	private ArrayList<String> Qx_xtsz = new ArrayList<String>();

	/**
	 * Kept so ThisExit can unregister the same instance that registerMyRe registered.
	 */
	private MyNetworkBroadcastReceiver Mynetworkbr;
		
	/**
	 * Kept so ThisExit stops exactly the services StarServer started.
	 */
	private Intent TxServer, SxServer;// 提醒服务和Socket服务
	
	private PowerManager.WakeLock mWakeLock;// 保持唤醒
	
	/**
	 * Set by the first back press on page 0 and cleared again after 1800 ms; a second press while
	 * it is true finishes the activity.
	 */
	boolean isQuit = false;// 是否退出
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		App = MyApplication.getInstance();
		App.addActivity(this);
		
		context = this;

		// InitTitle must run before GetIntent, which writes to TitleRightTv.
		InitTitle();

		findviews();
		
		// Must run before Initdata, or the fragments receive empty permission lists.
		GetIntent();// 获取权限

		Initdata();

		StarServer();// 启动服务

		registerMyRe();

		keeplight();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only at creation, so the reminders are reset
		// each time.
		new UpdateZDTX(this.getApplicationContext());// 重设自定义提醒
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}

	private void registerMyRe() {// 注册网络监听广播
		Mynetworkbr = new MyNetworkBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on this activity, so it has to be unregistered in ThisExit before the
		// activity goes away.
		this.registerReceiver(Mynetworkbr, filter);
	}

	/******************************** 初始化 *******************************************************/
	private void InitTitle() {
		TitleTv = (TextView) findViewById(R.id.Main_top_tv);
		TitleIv = (ImageView) findViewById(R.id.Main_top_iv);
		TitleRightTv = (TextView) findViewById(R.id.Main_right_tv);
		TitleTv.setText(R.string.MainFrame_bottom_menu1);
		// A long press on the logo shows the name toast through onChicklogo.
		TitleIv.setOnLongClickListener(new onChicklogo());
	}

	private void findviews() {
		MainVp = (ViewPager) findViewById(R.id.main_viewpager);
		BottomLayout1 = (LinearLayout) findViewById(R.id.bottom_layout1);
		BottomLayout2 = (LinearLayout) findViewById(R.id.bottom_layout2);
		BottomLayout3 = (LinearLayout) findViewById(R.id.bottom_layout3);
		BottomLayout4 = (LinearLayout) findViewById(R.id.bottom_layout4);
		BottomLayoutTv1 = (TextView) findViewById(R.id.bottom_layout1_tv);
		BottomLayoutTv2 = (TextView) findViewById(R.id.bottom_layout2_tv);
		BottomLayoutTv3 = (TextView) findViewById(R.id.bottom_layout3_tv);
		BottomLayoutTv4 = (TextView) findViewById(R.id.bottom_layout4_tv);
		BottomLayoutIv1 = (ImageView) findViewById(R.id.bottom_layout1_iv);
		BottomLayoutIv2 = (ImageView) findViewById(R.id.bottom_layout2_iv);
		BottomLayoutIv3 = (ImageView) findViewById(R.id.bottom_layout3_iv);
		BottomLayoutIv4 = (ImageView) findViewById(R.id.bottom_layout4_iv);
		// 初始化组
		if (BottomlayoutTvs == null) {
			BottomlayoutTvs = new TextView[] { BottomLayoutTv1, BottomLayoutTv2,
					BottomLayoutTv3, BottomLayoutTv4 };
		}
		if (BottomlayoutIvs == null) {
			BottomlayoutIvs = new ImageView[] { BottomLayoutIv1,
					BottomLayoutIv2, BottomLayoutIv3, BottomLayoutIv4 };
		}
		// All four bars route to this activity's onClick, which maps the view id to a page.
		BottomLayout1.setOnClickListener(this);
		BottomLayout2.setOnClickListener(this);
		BottomLayout3.setOnClickListener(this);
		BottomLayout4.setOnClickListener(this);
	}

	private void Initdata() {
		TabFragment1 tab1 = new TabFragment1();
		Bundle bundle = new Bundle();
		// The list stored under "key" is the one GetIntent filled for this tab.
		bundle.putSerializable("key", Qx_rccz);
		tab1.setArguments(bundle);
		
		TabFragment2 tab2 = new TabFragment2();
		Bundle bundle2 = new Bundle();
		bundle2.putSerializable("key", Qx_hygl);
		tab2.setArguments(bundle2);
		
		TabFragment3 tab3 = new TabFragment3();
		Bundle bundle3 = new Bundle();
		bundle3.putSerializable("key", Qx_cxtj);
		tab3.setArguments(bundle3);
		
		TabFragment4 tab4 = new TabFragment4();
		Bundle bundle4 = new Bundle();
		bundle4.putSerializable("key", Qx_xtsz);
		tab4.setArguments(bundle4);
		
		// Add order fixes each page index: tab1 is position 0, matching bottom_layout1 in onClick
		// and case 0 of the title switch.
		mTabs.add(tab1);
		mTabs.add(tab2);
		mTabs.add(tab3);
		mTabs.add(tab4);

		MyVpAda = new MyMain_FragmentPageraAda(getSupportFragmentManager(), mTabs);

		MainVp.setAdapter(MyVpAda);
		
		// Makes onPageSelected recolor the bar and retitle the screen on swipes as well as on
		// taps.
		MainVp.setOnPageChangeListener(this);
	}

	private void StarServer() {
		TxServer = new Intent(context, MyTixingService.class);
		SxServer = new Intent(context, MySocketService.class);
		// Started services keep running independently of this activity until ThisExit calls
		// stopService.
		startService(TxServer);
		startService(SxServer);
	}
	@SuppressWarnings("unchecked")
	private void GetIntent() {
		Intent it = getIntent();
		if (it != null) {
			// Expects a HashMap under "map" with four String values; each string is split into one
			// entry per character, so "abc" becomes "a", "b", "c".
			HashMap<String,Object> map = (HashMap<String,Object>) it.getSerializableExtra("map");
			String a_rcgl = (String) map.get("a_rcgl");// 日常功能
			String a_fygl = (String) map.get("a_fygl");// 房源
			String a_khgl = (String) map.get("a_khgl");// 客户
			String a_xtsz = (String) map.get("a_xtsz");// 系统
			for (int i = 0; i < a_rcgl.length(); i++) {
				Qx_rccz.add(String.valueOf(a_rcgl.charAt(i)));
			}
			for (int i = 0; i < a_fygl.length(); i++) {
				Qx_hygl.add(String.valueOf(a_fygl.charAt(i)));
			}
			for (int i = 0; i < a_khgl.length(); i++) {
				Qx_cxtj.add(String.valueOf(a_khgl.charAt(i)));
			}
			for (int i = 0; i < a_xtsz.length(); i++) {
				Qx_xtsz.add(String.valueOf(a_xtsz.charAt(i)));
			}
			// Shows the value from HeadPF.getCzy; a long press then shows it in a toast.
			TitleRightTv.setText(HeadPF.getCzy());
			TitleRightTv.setOnLongClickListener(new onChicklogo());
		}
	}
	private void keeplight(){
		//保持唤醒
		PowerManager pManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; "XYTEST" is only the
		// lock's tag.
		mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");

		// Acquired without a timeout, so it is held until ThisExit releases it.
		mWakeLock.acquire();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bottom_layout1:
			// false switches without the scroll animation; onPageSelected still fires and updates
			// the colors and title.
			MainVp.setCurrentItem(0,false);
			break;
		case R.id.bottom_layout2:
			MainVp.setCurrentItem(1,false);
			break;
		case R.id.bottom_layout3:
			MainVp.setCurrentItem(2,false);
			break;
		case R.id.bottom_layout4:
			MainVp.setCurrentItem(3,false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The selected tab text gets the change color and every other tab gets color2.
		for (int i = 0; i < BottomlayoutTvs.length; i++) {// TextVIew变色
			if (i == position) {
				BottomlayoutTvs[i].setTextColor(Color
						.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
			} else {
				BottomlayoutTvs[i].setTextColor(Color
						.parseColor(getString(R.color.MainFrame_bottom_tv_color2)));
			}
		}
		for (int i = 0; i < BottomlayoutIvs.length; i++) {
			if (i == position) {
				// Icon names are built from the index: with position 1 selected, tab 1 gets
				// mainframe_menu_change1 and the others get mainframe_menu0, mainframe_menu2 and
				// mainframe_menu3.
				BottomlayoutIvs[i]
						.setImageResource(getResources().getIdentifier(
								"mainframe_menu_change" + i, "drawable",
								getPackageName()));
			} else {
				BottomlayoutIvs[i].setImageResource(getResources()
						.getIdentifier("mainframe_menu" + i, "drawable",
								getPackageName()));
			}
		}
		// Title strings menu1 to menu4 correspond to positions 0 to 3.
		switch (position) {
		case 0:
			TitleTv.setText(R.string.MainFrame_bottom_menu1);
			break;
		case 1:
			TitleTv.setText(R.string.MainFrame_bottom_menu2);
			break;
		case 2:
			TitleTv.setText(R.string.MainFrame_bottom_menu3);
			break;
		case 3:
			TitleTv.setText(R.string.MainFrame_bottom_menu4);
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Tears down everything onCreate started, then hands this activity to the application's
		// exit.
		ThisExit();
		App.exit(this);
	}

	private void ThisExit() {
		HeadPF.ClearAll();
		MyNotification.cancelAll(this);// 退出时清除所有通知
		PrintDataService.disconnect();// 关闭打印机连接
		MySocket.CloseStream();// 关闭Socket流
		MySocket.CloseSocket();// 关闭Socket连接
		stopService(TxServer);
		stopService(SxServer);
		unregisterReceiver(Mynetworkbr);
		// Releases the lock that keeplight acquired; the screen may turn off normally again.
		mWakeLock.release();
	}
	
	/**
	 * One listener serves both the logo and the operator text; the view id decides which toast
	 * appears.
	 */
	public class onChicklogo implements View.OnLongClickListener {
		
		@SuppressLint({ "RtlHardcoded", "ShowToast" }) 
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.Main_top_iv:
				Toast diago1 = Toast.makeText(context, R.string.zd_name, 1500);
				// Places the toast at the top left, offset 5 dp and 40 dp converted to pixels by
				// PXc.dip2px.
				diago1.setGravity(Gravity.TOP|Gravity.LEFT, PXc.dip2px(MainActivity.this, 5), PXc.dip2px(MainActivity.this, 40));
				diago1.show();				
				break;

			case R.id.Main_right_tv:
				String username = TitleRightTv.getText().toString();
				Toast diago2 = Toast.makeText(context, "操作员:"+username, 1500);
				// Same offsets as the logo toast, mirrored to the top right.
				diago2.setGravity(Gravity.TOP|Gravity.RIGHT, PXc.dip2px(MainActivity.this, 5), PXc.dip2px(MainActivity.this, 40));
				diago2.show();
				break;
			default:
				break;
			}
			// Returning true consumes the long press, so no click is delivered after it.
			return true;
		}
	}
	@SuppressLint("ShowToast")
	@Override
	public void onBackPressed() {
		// On any page but the first, back only scrolls (animated) to page 0.
		if (MainVp.getCurrentItem()!=0) {// 如果不是第一页
			MainVp.setCurrentItem(0,true);
		}else{
			if (isQuit == false) {
				isQuit = true;
				Toast.makeText(getBaseContext(), R.string.Public_exitAPP, 1800).show();
				// Handler is on the main thread; after the same 1800 ms used for the toast it
				// clears isQuit, so the second press must come within that window.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isQuit = false;		
					}
				},1800);
			} else {
				finish();
			}
		}
	}
}
