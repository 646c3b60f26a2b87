/*
 * Activity screen for adding a new operator or editing an existing one, chosen by the ADDorFix
 * intent extra. onCreate sets up the title with a save button, binds the views, then reads the
 * extras: the permission-group list fills two parallel arrays, a worker thread starts fetching the
 * branch list, and in edit mode the fields are filled from the passed map. Save validates the
 * inputs, builds a JSON body and posts it from a second worker thread. Both threads report back
 * through the shared handler by message code, which fills Fdxxlist or shows the save result and
 * closes the screen with RESULT_OK.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.EditOff;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作权限设置 ->添加或修改操作员
 *
 */
public class Hyxg_czqx_setting_add_czy extends MyGcActivity implements View.OnClickListener
{
	/** 操作员修改添加的状态 **/
	private int ADDFIXZT = 100;
	/** 返回数据 添加时 **/
	private static final int ADDFIXCZY = 20;
	/** 返回数据 分店信息 **/
	private static final int FDXX = 11;
	/** 添加或修改 intent传值name **/
	public static final String ADDorFix = "ADDorFix";
	/** 添加 **/
	public static final int ADD = 100;
	/** 修改 **/
	public static final int FIX = 101;
	/** 添加或修改时使用的操作员的信息 intent传值name **/
	public static final String CzyMap = "CzyMap";
	/** 权限组列表 传值name **/
	public static final String QxzList = "QxzList";

	/**
	 * Number, name, password and confirmation inputs; in edit mode the number and both password
	 * fields are locked by EditOff.
	 */
	private MyEditText edit_bh;
	private MyEditText edit_mc;
	private MyEditText edit_mm;
	private MyEditText edit_qrmm;
	/**
	 * Toggle icons that switch the matching password field between masked and plain text; both are
	 * disabled in edit mode.
	 */
	private ImageView iv_mm;
	private ImageView iv_qrmm;
	/**
	 * Each tap on an icon reads its flag to choose the transformation and then flips it, so the
	 * two flags track the two fields independently.
	 */
	private boolean isHidden0 = true;// 密码是否隐藏
	private boolean isHidden1 = true;// 确认密码是否隐藏
	/**
	 * Picker labels: tapping opens a list dialog, and AddCzy reads their text back on save, so the
	 * shown text is what gets submitted.
	 */
	private TextView tv_ssfd;
	private TextView tv_ssqx;
	private TextView tv_zt;

	// 数据部分
	private Resources res;
	/** 权限组编号 */
	private String[] Qxzbhs;
	/** 权限组名称 **/
	private String[] Qxzmcs;
	/** 分店信息列表 **/
	private ArrayList<String> Fdxxlist;
	/** 分店的默认值 总店 **/
	private String ZD = "";
	/** 请求返回消息 ADDFIXCZYS **/
	private static final String ADDFIXCZYS = "ADDFIXCZYS";
	/** 请求返回消息 获取分店消息 **/
	private static final String FDXXS = "FDXXS";
	/** 当前操作员 **/
	private String CCzy = HeadPF.getCzy();
	/** 提示的对话框 **/
	private ProgressDialog prd;

	// 需要提交的数据部分
	/** user_qxmc 操作员所属权限组名称 **/
	private String user_qxmc = "";
	/** user_qxbh 操作员所属权限组编号 **/
	private String user_qxbh = "";
	/** user_bh 操作员编号 **/
	private String user_bh = "";
	/** user_xm 操作员名称 **/
	private String user_xm = "";
	/** user_mm 密码 **/
	private String user_mm = "";
	/** user_qrmm 确认密码 只在本地有 **/
	private String user_qrmm = "";
	/** user_sby 所属分店 **/
	private String user_sby = "";
	/** user_ztmc 操作员状态名称 **/
	private String user_ztmc = "";
	/** user_zt 操作员状态编号 **/
	private String user_zt = "";
	/** user_yhje 允许打折金额 **/
	private String user_yhje = "0";

	/**
	 * Order matters: ZD must be set before GetIntent seeds the branch list with it, FindViews must
	 * run before GetIntent writes into the views, and InitTitle runs first so GetIntent can
	 * replace the title for edit mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyxg_czqx_setting_add_czy);
		res = getResources();
		ZD = res.getString(R.string.Setting_Hyxg_zd);
		InitTitle();// 显示标题
		FindViews();// 获取视图部分
		GetIntent();// 获取传值部分
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{// 当屏幕的方向改变时自动调用
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 获取incent传值
	 */
	private void GetIntent()
	{
		Intent it = getIntent();
		// 获取权限组信息
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> Qxzlist = (ArrayList<HashMap<String, String>>) it
				.getSerializableExtra(QxzList);
		// An absent or empty list leaves both group arrays null and the permission label unset.
		if (Qxzlist == null || Qxzlist.isEmpty())
		{// 权限组列表为空
		} else
		{
			// The arrays are parallel: index i of Qxzbhs and Qxzmcs come from the same map, which
			// lets the picker turn a chosen name back into its number.
			int Qxzlistlen = Qxzlist.size();
			Qxzbhs = new String[Qxzlistlen];
			Qxzmcs = new String[Qxzlistlen];
			for (int i = 0; i < Qxzlistlen; i++)
			{
				HashMap<String, String> map = Qxzlist.get(i);
				Qxzbhs[i] = map.get("Qx_bh");
				Qxzmcs[i] = map.get("Qx_mc");
			}
			// The first group is preselected so a save without opening the picker still sends a
			// group number.
			user_qxbh = Qxzbhs[0];
			user_qxmc = Qxzmcs[0];
			// 给视图赋值
			tv_ssqx.setText(user_qxmc);
		}
		// 获取分店信息
		Fdxxlist = new ArrayList<String>();
		// The head-office label from resources is always entry 0; branch numbers fetched later are
		// appended after it, e.g. [ZD, b1, b2].
		Fdxxlist.add(ZD);
		// The fetch runs off the UI thread and its result arrives later as an FDXX message, so
		// Fdxxlist may hold only ZD when the picker is first opened.
		GetFdxxThread getfdt = new GetFdxxThread();
		getfdt.start();
		// 获取添加或修改的状态和操作员的信息
		ADDFIXZT = it.getIntExtra(ADDorFix, ADD);
		if (ADDFIXZT == FIX)
		{// 如果是修改
			Child_title.Title.setText(R.string.Setting_Hyxg_czqx_czy_fix);
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) it
					.getSerializableExtra(CzyMap);
			// The keys read here match the JSON field names sent on save.
			user_bh = map.get("user_bh");
			user_xm = map.get("user_xm");
			user_mm = map.get("user_mm");
			user_qxmc = map.get("user_qxmc");
			user_qxbh = map.get("user_qxbh");
			user_zt = map.get("user_zt");
			user_sby = map.get("user_sby");
			user_yhje = map.get("user_yhje");
			// 赋值
			if (user_zt.equalsIgnoreCase("Y"))
			{
				tv_zt.setText(R.string.Public_ky);
			} else if (user_zt.equalsIgnoreCase("N"))
			{
				tv_zt.setText(R.string.Public_ty);
			}
			edit_bh.setText(user_bh);
			edit_mc.setText(user_xm);
			edit_mm.setText(user_mm);
			// The confirmation gets the same stored password so the match check in AddCzy passes
			// without retyping.
			edit_qrmm.setText(user_mm);
			tv_ssqx.setText(user_qxmc);
			tv_ssfd.setText(user_sby);
			// 禁止编辑相关控件
			new EditOff(edit_bh);
			new EditOff(edit_mm);
			new EditOff(edit_qrmm);
			iv_mm.setEnabled(false);
			iv_qrmm.setEnabled(false);
		}
	}

	/**
	 * 显示标题部分
	 */
	private void InitTitle()
	{
		// The title starts as the add title and the right-hand title button becomes the save
		// action.
		Child_title.init(this, R.string.Setting_Hyxg_czqx_czy_add);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_save);
		Child_title.Title_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AddCzy();
			}
		});
	}

	/**
	 * 获取视图部分
	 */
	private void FindViews()
	{
		edit_bh = (MyEditText) findViewById(R.id.edit_bh);
		edit_mc = (MyEditText) findViewById(R.id.edit_mc);
		edit_mm = (MyEditText) findViewById(R.id.edit_mm);
		edit_qrmm = (MyEditText) findViewById(R.id.edit_qrmm);
		iv_mm = (ImageView) findViewById(R.id.iv_mm);
		iv_qrmm = (ImageView) findViewById(R.id.iv_qrmm);
		tv_ssqx = (TextView) findViewById(R.id.tv_ssqx);
		tv_ssfd = (TextView) findViewById(R.id.tv_ssfd);
		tv_zt = (TextView) findViewById(R.id.tv_zt);
		iv_mm.setOnClickListener(this);
		iv_qrmm.setOnClickListener(this);
		tv_ssqx.setOnClickListener(this);
		tv_ssfd.setOnClickListener(this);
		tv_zt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_mm:// 密码的明文密文
			if (isHidden0)
			{// 密码隐藏
				edit_mm.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				iv_mm.setImageResource(R.drawable.child_see_pwd1);
			} else
			{// 密码显示
				edit_mm.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				iv_mm.setImageResource(R.drawable.child_see_pwd0);
			}
			isHidden0 = !isHidden0;
			edit_mm.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = edit_mm.getText();
			// Only a Spannable text carries a selection, so the cursor is placed at its length,
			// e.g. 6 for a six-character password.
			if (charSequence instanceof Spannable)
			{
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		// Same toggle as above for the confirmation field, using its own flag isHidden1.
		case R.id.iv_qrmm:// 确认密码的明文密码
			if (isHidden1)
			{// 密码隐藏
				edit_qrmm
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				iv_qrmm.setImageResource(R.drawable.child_see_pwd1);
			} else
			{// 密码显示
				edit_qrmm
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				iv_qrmm.setImageResource(R.drawable.child_see_pwd0);
			}
			isHidden1 = !isHidden1;
			edit_qrmm.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence2 = edit_qrmm.getText();
			if (charSequence2 instanceof Spannable)
			{
				Spannable spanText = (Spannable) charSequence2;
				Selection.setSelection(spanText, charSequence2.length());
			}
			break;
		case R.id.tv_ssqx:// 所属权限
			AlertDialog.Builder al1 = new AlertDialog.Builder(this);
			al1.setTitle(R.string.Setting_Hyxg_czqx_czy_add_ssqx);
			al1.setItems(Qxzmcs, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// which is an index into Qxzmcs, and the same index in Qxzbhs gives the number
					// sent on save.
					user_qxbh = Qxzbhs[which];
					user_qxmc = Qxzmcs[which];
					tv_ssqx.setText(user_qxmc);
				}
			});
			al1.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al1.create().show();
			break;
		case R.id.tv_ssfd:// 所属分店
			AlertDialog.Builder al11 = new AlertDialog.Builder(this);
			al11.setTitle(R.string.Setting_Hyxg_czqx_czy_add_ssfd);
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, Fdxxlist);
			al11.setAdapter(aa, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Only the label changes here; AddCzy later reads the branch back from
					// tv_ssfd.
					tv_ssfd.setText(Fdxxlist.get(which));
				}
			});
			al11.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al11.create().show();
			break;
		case R.id.tv_zt:// 选择当前状态
			// The choices use the same strings AddCzy compares against, so index 0 later maps to Y
			// and index 1 to N.
			final String[] items = new String[2];
			items[0] = res.getString(R.string.Public_ky);
			items[1] = res.getString(R.string.Public_ty);
			android.app.AlertDialog.Builder al = new android.app.AlertDialog.Builder(
					this);
			al.setTitle(R.string.Setting_Hyxg_czqx_czy_add_dqzt);
			al.setItems(items, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					tv_zt.setText(items[which]);
				}
			});
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();
			break;
		}
	}

	/**
	 * 添加或修改操作员
	 */
	private void AddCzy()
	{
		// All values are re-read from the views, so the picker labels decide what is sent;
		// user_qxbh and user_yhje are the only submitted values kept from the picker or intent.
		user_bh = edit_bh.getText().toString().trim();
		user_xm = edit_mc.getText().toString().trim();
		user_mm = edit_mm.getText().toString().trim();
		user_qrmm = edit_qrmm.getText().toString().trim();
		user_sby = tv_ssfd.getText().toString().trim();
		user_ztmc = tv_zt.getText().toString().trim();
		user_qxmc = tv_ssqx.getText().toString().trim();
		// Checks run in order and stop at the first failure; an empty password passes as long as
		// the confirmation is empty too.
		if (TextUtils.isEmpty(user_bh))
		{// 操作员编号为空
			MyTopToast.show(this, R.string.Setting_Hyxg_czqx_czy_add_bh_null);
			return;
		} else if (TextUtils.isEmpty(user_xm))
		{// 操作员名称为空
			MyTopToast.show(this, R.string.Setting_Hyxg_czqx_czy_add_mc_null);
			return;
		} else if (!user_mm.equals(user_qrmm))
		{// 密码不一致
			MyTopToast.show(this, R.string.Setting_Hyxg_czqx_czy_add_mm_null);
			return;
		} else if (TextUtils.isEmpty(user_qxmc))
		{// 所属权限为空
			MyTopToast.show(this, R.string.Setting_Hyxg_czqx_czy_add_ssqx_null);
			return;
		} else
		{// 符合条件时
			// Any status text other than the available label, including an empty one, is sent as
			// N.
			if (user_ztmc.equals(res.getString(R.string.Public_ky)))
			{// 可用
				user_zt = "Y";
			} else
			{// 停用
				user_zt = "N";
			}
			JSONObject person = new JSONObject();
			JSONObject person2 = new JSONObject();
			try
			{
				// user_AF carries the mode: "0" for ADD, "1" for FIX.
				if (ADDFIXZT == ADD)
				{
					person2.put("user_AF", "0");
				} else if (ADDFIXZT == FIX)
				{
					person2.put("user_AF", "1");
				}
				person2.put("user_bh", user_bh);
				person2.put("user_xm", user_xm);
				person2.put("user_mm", user_mm);
				person2.put("user_sby", user_sby);
				person2.put("user_qxbh", user_qxbh);
				person2.put("user_zt", user_zt);
				person2.put("user_ztmc", user_ztmc);
				person2.put("user_yhje", user_yhje);
				// aczy is read from HeadPF at save time, not taken from the CCzy field set when
				// the activity was created.
				person2.put("aczy", HeadPF.getCzy());
				person.put("info", person2);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// 获取到传输的参数
			StringBuffer sb = new StringBuffer();
			// The request is the AddFixCzy command, then the HeadPF header, then the JSON object
			// {"info":{...}} followed by &.
			sb.append("AddFixCzy?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(person.toString());
			sb.append("&");
			// 开启对话框
			prd = MyProgressDialog.show(this);
			AddFixCzyThread at = new AddFixCzyThread(sb);
			at.start();
		}
	}

	/**
	 * Created while the activity is built on the main thread, so every message from the two worker
	 * threads is handled on the UI thread, where views may be touched.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case ADDFIXCZY:
				String dates = msg.getData().getString(ADDFIXCZYS);
				try
				{
					// The reply must be an object whose Info object holds zt; a missing key throws
					// JSONException, which is only printed, and the screen stays open.
					JSONObject Info = new JSONObject(dates);
					JSONObject per2 = Info.getJSONObject("Info");
					String info = per2.getString("zt");
					// Any zt other than "true" is shown as the dialog message, so the returned
					// text goes straight to the user.
					if (info.equals("true"))
					{// 准备就绪
						if (ADDFIXZT == ADD)
						{
							// 完成添加
							MyTopToast.show(Hyxg_czqx_setting_add_czy.this,
									R.string.Public_Dialog_add_success);
						} else if (ADDFIXZT == FIX)
						{// 完成修改
							MyTopToast.show(Hyxg_czqx_setting_add_czy.this,
									R.string.Public_Dialog_fix_success);
						}
						// The result intent carries no data; it only marks that a save went
						// through.
						Hyxg_czqx_setting_add_czy.this.setResult(RESULT_OK,
								new Intent());
						finish();
						Child_anim.exit(Hyxg_czqx_setting_add_czy.this);
					} else
					{// 返回错误提示 或者其他的错误
						android.app.AlertDialog.Builder a0 = new android.app.AlertDialog.Builder(
								Hyxg_czqx_setting_add_czy.this);
						a0.setTitle(R.string.Public_Dialog_prompt);
						a0.setMessage(info);
						a0.setPositiveButton(R.string.Public_Dialog_yes, null);
						a0.create().show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (prd != null)
				{
					prd.cancel();
				}
				break;
			// 获取分店消息
			case FDXX:
				String Definfolist = msg.getData().getString(FDXXS);
				try
				{
					JSONObject person = new JSONObject(Definfolist);
					// zt "false" shows a generic error, "full" does nothing, and "true" appends
					// each fdxx_bh from the Info array after the head-office entry.
					String szt = person.getString("zt");
					if (szt.equals("false"))
					{
						MyTopToast.show(Hyxg_czqx_setting_add_czy.this,
								R.string.Public_error);
					}
					if (szt.equals("full"))
					{
					}
					if (szt.equals("true"))
					{
						JSONArray per1 = person.getJSONArray("Info");
						for (int i = 0; i < per1.length(); i++)
						{
							JSONObject per2 = (JSONObject) per1.opt(i);
							Fdxxlist.add(per2.getString("fdxx_bh"));
						}
					}
					// In add mode the label is set to entry 0, the head-office text, even when
					// branches were added; in edit mode the branch loaded from the intent is kept.
					if (ADDFIXZT != FIX)
					{
						tv_ssfd.setText(Fdxxlist.get(0));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (prd != null)
				{
					prd.cancel();
				}
				break;
			// Both threads send this on a null reply or "NetWorkError", so a failed branch fetch
			// shows the same network toast as a failed save.
			case MySocket.Con_Error_key:
				if (prd != null)
				{
					prd.cancel();
				}
				MyTopToast.show(Hyxg_czqx_setting_add_czy.this, R.string.Public_Network_error);
				break;
			}
		};
	};

	// 将操作员添加或修改的请求线程
	private class AddFixCzyThread extends Thread
	{
		/**
		 * The full request string is captured once when the thread is built.
		 */
		private String con;

		public AddFixCzyThread(StringBuffer sb)
		{
			con = sb.toString();
		}

		@Override
		public void run()
		{
			// 请求中含有密码，不写入日志
			String zt = MySocket.PostGet(con);
			Log.v("looktag", zt + "");
			// Null and "NetWorkError" both count as a connection failure; any other reply is
			// passed on raw for the handler to parse.
			if (zt == null)
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError"))
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else
			{
				Message mes = handler.obtainMessage();
				mes.what = ADDFIXCZY;
				Bundle bun = new Bundle();
				bun.putString(ADDFIXCZYS, zt);
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	// 获取分店信息
	private class GetFdxxThread extends Thread
	{
		@Override
		public void run()
		{
			// The branch request is the GetFdxx command followed only by the HeadPF header, with
			// no JSON body.
			StringBuffer sb = new StringBuffer();
			sb.append("GetFdxx?");
			sb.append(HeadPF.GetHeadPF());
			String str = sb.toString();
			Log.v("looktag", str);
			String zt = MySocket.PostGet(str);
			Log.v("looktag", zt + "");
			if (zt == null)
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError"))
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else
			{
				// The raw reply is stored under FDXXS, the key the FDXX case reads back.
				Bundle bun = new Bundle();
				bun.putString(FDXXS, zt);
				Message mes = handler.obtainMessage();
				mes.what = FDXX;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		};
	}
}
