/*
 * Shows the list of member branches, and lets the user add a branch, modify it or delete it
 * through dialogs. Each server call runs on its own worker thread: GetFdxxThread, AddFdxxThread or
 * DelFdxxThread calls MySocket.PostGet and posts the reply to the handler. The handler parses the
 * reply's "zt" status on the UI thread and either refreshes the list or shows an error. The fields
 * fdxx_bh and fdxx_bz hold the branch last tapped in the list, and ADDorFIX records whether the
 * open dialog adds (0) or modifies (1), so the handler can pick the matching success toast.
 */
package com.pelvevo.frame.pagechild4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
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
 * <p>
 * 功能描述: 分店管理 一级页面
 */
public class Hyxg_fd_setting extends MyGcActivity implements AdapterView.OnItemClickListener {

	/**
	 * prd联网进度条
	 */
	private ProgressDialog prd;
	private ListView listview;
	private LayoutInflater inflater;
	private Resources res;
	Dialog dialog ;
	/**
	 * Set to 0 by the title button or the empty-list row and to 1 by the list's modify choice; the
	 * ADDFDXX case reads it after the server replies.
	 */
	private int ADDorFIX=0;
	/**
	 * Filled by onItemClick from the tapped row; Add_FixFdxx prefills from these in modify mode
	 * and DelFdxx sends fdxx_bh, so a row must be tapped before either is used.
	 */
	String fdxx_bh = "";
	String fdxx_bz = "";
	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.activity_hyxg_fd_setting);
		// InitTitle must run before any list click or dialog, because it sets res and inflater,
		// which onItemClick and Add_FixFdxx use.
		InitTitle();// 初始化title
		// Loads the list right away; the progress dialog shown there is cancelled by the handler's
		// FDXX or network-error case.
		FindViews();// 初始化视图
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化title <br/>
	 * 标题
	 */
	private void InitTitle() {
		res = getResources();
		inflater = LayoutInflater.from(Hyxg_fd_setting.this);
		//标题
		Child_title.init(this, R.string.TabFragmen4_center_btn_fd);
		//标题右侧 ，点击添加按钮
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		// The title button always opens the dialog in add mode.
		Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ADDorFIX = 0;
				Add_FixFdxx(ADDorFIX);
			}
		});

	}


	/**
	 * 初始化视图
	 * 获取会员分店列表
	 */
	private void FindViews() {
		// listview is assigned before the thread starts, so the handler can set adapters on it
		// when the reply arrives.
		listview = (ListView) super.findViewById(R.id.listview);
		prd = MyProgressDialog.show(this);
		new GetFdxxThread().start();
	}

	/**
	 * 查询会员分店列表
	 */
	private class GetFdxxThread extends Thread {
		@Override
		public void run() {
			StringBuffer sb = new StringBuffer();
			sb.append("GetFdxx?");// 请求格式
			sb.append(HeadPF.GetHeadPF());// 查询参数

			String mString = sb.toString();//联网地址
			Log.v("looktag", mString);
			// PostGet blocks, which is why this runs off the UI thread; null and the literal
			// "NetWorkError" are both treated as a connection failure.
			String mRZT = MySocket.PostGet(mString);
			Log.v("looktag", mRZT + "");

			if (mRZT == null) {
				Message mes = handler.obtainMessage();
				// Sent for a null reply or "NetWorkError"; handler's case 44 cancels prd.
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if (mRZT.equals("NetWorkError")) {// 没有网络
					Message mes = handler.obtainMessage();
					mes.what = MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {// 联网成功
					Bundle bun = new Bundle();
					bun.putString("FDXXS", mRZT);
					Message mes = handler.obtainMessage();
					// The literal 11 and the key "FDXXS" must match the handler's FDXX and FDXXS
					// constants.
					mes.what = 11;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}

	/**
	 * 接收消息，处理变换界面
	 * FDXX 分店列表，ADDFDXX 添加或修改分店结果，DElFDXX 删除分店结果
	 */
	private static final int FDXX = 11;
	private static final String FDXXS = "FDXXS";
	/**
	 * Rows of the current list, each with keys fdxx_bh and fdxx_bz; onItemClick reads it by
	 * position, which is valid because the SimpleAdapter is built from this same list.
	 */
	ArrayList<HashMap<String, String>> Falist;

	/**
	 * Created on the UI thread during field setup, so handleMessage runs on that thread and may
	 * touch views that the worker threads must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case FDXX: {// FDXX

				String Definfolist = msg.getData().getString(FDXXS);// 线上消息
				try {
					JSONObject person = new JSONObject(Definfolist);// 整个数据
					String szt = person.getString("zt");// 数据状态

					// On "false" only a toast is shown and the previous adapter stays in place.
					if (szt.equals("false")) {// 线上消息状态有误
						MyTopToast.show(Hyxg_fd_setting.this,R.string.Public_error);
					}
					// "full" means there are no branches: a one-row placeholder is shown, and
					// tapping it opens the add dialog instead of the activity's onItemClick.
					if (szt.equals("full")) {
						ArrayAdapter<String> arrada = new ArrayAdapter<String>(
								Hyxg_fd_setting.this,
								R.layout.list_layout_hygl_file_empty,
								new String[] { "当前没有分店信息,点击添加" });
						listview.setAdapter(arrada);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
							ADDorFIX = 0;
							Add_FixFdxx(ADDorFIX);

							}
						});
					}
					if (szt.equals("true")) {// 线上消息状态正确
						JSONArray per1 = person.getJSONArray("Info");// 数组
						Falist = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < per1.length(); i++) {
							JSONObject per2 = (JSONObject) per1.opt(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("fdxx_bh", per2.getString("fdxx_bh"));
							map.put("fdxx_bz", per2.getString("fdxx_bz"));
							Falist.add(map);
						}
						String[] from = { "fdxx_bh", "fdxx_bz" };
						SimpleAdapter Simada = new SimpleAdapter(
								Hyxg_fd_setting.this, Falist,
								R.layout.list_layout_hyxg_fd_setting, from,
								new int[] { R.id.fdxx_bh, R.id.fdxx_bz });
						listview.setAdapter(Simada);
						// The activity becomes the click listener again, replacing the
						// placeholder's listener if one was set.
						listview.setOnItemClickListener(Hyxg_fd_setting.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try/catch, so the progress dialog is closed whatever the
				// status was, and also when parsing fails.
				if (prd != null) {
					prd.cancel();
				}
			}
				break;

			case ADDFDXX: {
				String ADDZT = msg.getData().getString(ADDFDXXS);

				try {
					JSONObject person0 = new JSONObject(ADDZT);
					// Unlike the list reply, the add/modify status is nested under "Info"; a reply
					// without it throws and lands in the catch below.
					String info = person0.getJSONObject("Info").getString("zt");
					if (info.equalsIgnoreCase("true")) {
						// Only a successful save closes the edit dialog, so a rejected entry stays
						// open for correction.
						if (dialog!= null) {
							dialog.dismiss();
						}
						if(ADDorFIX==0){
							MyTopToast.show(Hyxg_fd_setting.this,R.string.Public_Dialog_add_success);
						}else if(ADDorFIX==1){
							MyTopToast.show(Hyxg_fd_setting.this,R.string.Public_Dialog_fix_success);
						}
						// 更新数据
						new GetFdxxThread().start();
					} else {
						if (prd != null) {
							prd.cancel();
						}
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_fd_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						// The message is the raw "zt" value returned by the server.
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
				}

			}
				break;
			case DElFDXX: {

				String DElZT = msg.getData().getString(DElFDXXS);
				try {
					JSONObject person0 = new JSONObject(DElZT);
					String info = person0.getJSONObject("Info").getString("zt");
					// Same nested "Info"."zt" check as the add case; on success prd stays open
					// until the refresh completes.
					if (info.equalsIgnoreCase("true")) {
						MyTopToast.show(Hyxg_fd_setting.this,R.string.Public_Dialog_del_success);
						// 更新数据
						new GetFdxxThread().start();
					} else {
						if (prd != null) {
							prd.cancel();
						}
						AlertDialog.Builder al = new AlertDialog.Builder(
								Hyxg_fd_setting.this);
						al.setTitle(R.string.Public_Dialog_prompt);
						al.setMessage(info);
						al.setPositiveButton(R.string.Public_Dialog_yes, null);
						al.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (prd != null) {
						prd.cancel();
					}
				}
			}
				break;
			case MySocket.Con_Error_key:
				// Shared by all three threads for a null or "NetWorkError" reply, so whichever
				// progress dialog is showing gets closed.
				if (prd != null) {
					prd.cancel();
				}
				MyTopToast.show(Hyxg_fd_setting.this, R.string.Public_Network_error);
				break;
			}
		}
	};

	
	/**
	 * <p>
	 * 列表监听器
	 * 
	 * @param parent
	 *            适配器
	 * @param view
	 *            当前布局
	 *            <ul>
	 *            <li>TextView -- fdxx_bh(分店编号)</li>
	 *            <li>TextView -- fdxx_bz(系统备注)</li>
	 *            </ul>
	 * @param position
	 *            点击项目的位置
	 * @param id
	 *            点击项目的行ID
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Falist is null until a "true" list reply has been parsed.
		if(Falist != null){
			HashMap<String, String> map = Falist.get(position);
			fdxx_bh = map.get("fdxx_bh");
			fdxx_bz = map.get("fdxx_bz");

			AlertDialog.Builder al = new AlertDialog.Builder(this);
			al.setTitle(R.string.Public_Dialog_select);
			String[] fixord = new String[] { res.getString(R.string.Public_fix),
					res.getString(R.string.Public_del) };
			al.setItems(fixord, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Modify reuses the add dialog with mode 1, which prefills the fields just
					// stored.
					case 0: {// 修改
						ADDorFIX = 1;
						Add_FixFdxx(ADDorFIX);
					}
						break;
					case 1: {// 删除
						DelFdxx();
					}
						break;
					}
				}
			});
			al.create().show();
		}
	}

	
	/**
	 * <p>
	 * 添加或者修改分店方法
	 * 
	 * @param zt
	 *            状态码
	 *            <ul>
	 *            <li>0 -- 添加</li>
	 *            <li>1 -- 修改</li>
	 *            </ul>
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void Add_FixFdxx(int zt) {
		// Copied into a final local so the anonymous save listener can send it as fdxx_AF.
		final int acttype = zt;
		View view = inflater.inflate(R.layout.dialog_layout_add_fd, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		final MyEditText edit_fdbh = (MyEditText) view
				.findViewById(R.id.edit_fdbh);
		final MyEditText edit_fdbz = (MyEditText) view
				.findViewById(R.id.edit_fdbz);
		Button button1 = (Button) view.findViewById(R.id.button1);
		Button button2 = (Button) view.findViewById(R.id.button2);
		if (acttype == 0) {
			title.setText(R.string.Setting_Hyxg_fd_add);
			edit_fdbh.setFocusable(true);
			edit_fdbh.setLongClickable(true);
			edit_fdbh.setTextColor(Color.BLACK);
		} else if (acttype == 1) {
			title.setText(R.string.Setting_Hyxg_fd_fix);
			// In modify mode the number field is passed to EditOff and prefilled; add mode instead
			// makes it focusable with black text.
			new EditOff(edit_fdbh);
			edit_fdbh.setText(fdxx_bh);
			edit_fdbz.setText(fdxx_bz);
		}
		
		// The dialog is kept in a field so the handler can dismiss it after a successful save.
		dialog = new Dialog(this, R.style.MyDialog_NoTitle);
		dialog.show();
		dialog.setContentView(view);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These locals shadow the fields of the same name and are taken from the edit
				// boxes, trimmed of surrounding spaces.
				String fdxx_bh = edit_fdbh.getText().toString().trim();
				String fdxx_bz = edit_fdbz.getText().toString().trim();
				// An empty number, for example one typed as only spaces, shows a toast and sends
				// nothing, leaving the dialog open.
				if (TextUtils.isEmpty(fdxx_bh)) {
					MyTopToast.show(Hyxg_fd_setting.this,R.string.Setting_Hyxg_fdbh_isenpty);
				} else {
					JSONObject person = new JSONObject();
					JSONObject person2 = new JSONObject();
					try {
						person2.put("fdxx_bh", fdxx_bh);
						person2.put("fdxx_bz", fdxx_bz);
						// For example, modifying branch "01" sends
						// {"info":{"fdxx_bh":"01","fdxx_bz":"...","fdxx_AF":"1"}}, and adding the
						// same branch sends "0".
						person2.put("fdxx_AF", String.valueOf(acttype));
						person.put("info", person2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					StringBuffer sb = new StringBuffer();
					sb.append("AddFdxx?");
					sb.append(HeadPF.GetHeadPF());
					// The request is "AddFdxx?", then the HeadPF header, then the JSON text,
					// closed with "&".
					sb.append(person.toString());
					sb.append("&");

					// A new progress dialog replaces prd; it is closed by the error branches or by
					// the list refresh after a successful save.
					prd = MyProgressDialog.show(Hyxg_fd_setting.this);
					new AddFdxxThread(sb).start();
				}
			}
		});
	}

	private class AddFdxxThread extends Thread {
		private String sb;

		public AddFdxxThread(StringBuffer sb) {
			// Converted to a String once, so later changes to the buffer cannot alter the request.
			this.sb = sb.toString();
		}

		@Override
		public void run() {
			Log.v("looktag", sb);
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", zt + "");
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				// The key must match ADDFDXXS, which the handler's ADDFDXX case reads.
				bun.putString("ADDFDXXS", zt);
				Message mes = handler.obtainMessage();
				mes.what = ADDFDXX;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	private static final int ADDFDXX = 10;
	private static final String ADDFDXXS = "ADDFDXXS";

	/**
	 * Builds the delete request for the branch last tapped, adding the operator from
	 * HeadPF.getCzy(), and sends it only after the user confirms.
	 */
	private void DelFdxx() {
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("fdxx_bh", fdxx_bh);
			person2.put("aczy", HeadPF.getCzy());
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request is built before the confirmation, so it holds the fdxx_bh that was current
		// when delete was chosen.
		final StringBuffer sb = new StringBuffer();
		sb.append("DelFdxx?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");

		AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_fd_setting.this);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.Public_Delete_can_not_restore);
		// Cancel only closes the prompt; nothing is sent.
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog is shown only once the user confirms the delete.
				prd = MyProgressDialog.show(Hyxg_fd_setting.this);
				new DelFdxxThread(sb).start();
			}
		});
		al.create().show();

	}

	private class DelFdxxThread extends Thread {
		private String sb;

		public DelFdxxThread(StringBuffer sb) {
			this.sb = sb.toString();
		}

		@Override
		public void run() {
			Log.v("looktag", sb);
			String zt = MySocket.PostGet(sb);
			Log.v("looktag", zt + "");
			if (zt == null) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError")) {
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				Bundle bun = new Bundle();
				// The key must match DElFDXXS, which the handler's DElFDXX case reads.
				bun.putString("DElFDXXS", zt);
				Message mes = handler.obtainMessage();
				mes.what = DElFDXX;
				mes.setData(bun);
				handler.sendMessage(mes);
				super.run();
			}
		}
	}

	/**
	 * The message codes 9, 10 and 11 are distinct, so the handler can tell delete, add/modify and
	 * list replies apart.
	 */
	private static final int DElFDXX = 9;
	private static final String DElFDXXS = "DElFDXXS";
}
