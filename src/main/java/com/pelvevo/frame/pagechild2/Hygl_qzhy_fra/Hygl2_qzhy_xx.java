/*
 * Shows a searchable list of potential members and lets the user edit, delete, follow up or
 * convert an entry. A list reply reaches setData from one of two sources: the 'key' argument, or a
 * GetQzhy_list request that the query button sends on a worker thread. setData parses the reply
 * and fills the ListView, filtered by the state text in edit_lx. The list, delete and convert
 * workers send their replies as Messages to the shared handler, which updates the list, shows
 * errors and cancels the progress dialog held in prd. UpdateList and QzhyZtZZ are public entry
 * points, for reloading after an edit and for saving a conversion.
 */
package com.pelvevo.frame.pagechild2.Hygl_qzhy_fra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHygl_QzhyListBaseAda;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy_gjxx;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy_hyxx_add;
import com.pelvevo.frame.pagechild2.Hygl_add;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.Smallhint;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明
 *    潜在会员的会员信息
 */
public class Hygl2_qzhy_xx extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Intent extra key under which a row's HashMap is passed to the edit, follow-up and convert
	 * activities, and read back in QzhyZtZZ.
	 */
	public static final String MAP                          = "Map";
	private Activity act;
	private View view;
	private EditText edit_lx,edit_tj;
	private View btn_query;
	private ListView listview;
	private ArrayList<HashMap<String, String>> Dinfolist;
	private MyHygl_QzhyListBaseAda ada;
	/**
	 * Progress dialog of the most recent request; each request overwrites it, and the handler
	 * cancels whichever one is current when a reply or error arrives.
	 */
	private ProgressDialog prd;
	private Resources res;
	/**
	 * Request code passed to the host activity's startActivityForResult when editing a row.
	 */
	public static final int RC                              = 11;
	/**
	 * Request code for the convert flow.
	 */
	public static final int QZHYZZRC                        = 200;
	/**
	 * List reply supplied through the 'key' argument.
	 */
	private String RDS;
	
	/**
	 * Message codes for the handler, each paired with the Bundle key that carries the raw reply
	 * text.
	 */
	private static final int GetQzhy                        =101;
	private static final String GetQzhyS                    ="GetQzhyS";
	
	private static final int DelQzhy                        =102;
	private static final String DelQzhyS                    ="DelQzhyS";
	
	private static final int ADDQZHY                        =103;
	private static final String ADDQZHYS					 ="ADDQZHY";
	
	/**
	 * Boolean extra telling the target activity that it was opened to convert a potential member.
	 */
	public static final String QZHYZZ					 ="QZHYZZ";
	@Override
	public void onAttach(Activity activity) {
		// Kept for resources, dialogs and starting activities; every later step uses it instead of
		// getActivity().
		act=activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.frament_layout_hygl2_qzhy_xx, container, false);
		res=act.getResources();
		// Views must be found before InitViews, because setData reads edit_lx and fills listview.
		FindViews();
		InitViews();
		return view;
	}
	private void FindViews() {
		listview=(ListView) view.findViewById(R.id.listview);
		edit_lx=(EditText) view.findViewById(R.id.edit_lx);
		edit_tj=(EditText) view.findViewById(R.id.edit_tiaojian);
		btn_query=view.findViewById(R.id.btn_query);
		
		btn_query.setOnClickListener(this);
		edit_lx.setOnClickListener(this);
		edit_tj.setHint(Smallhint.create(act, R.string.hygl_qzhy_hint));
		edit_tj.setText("");
	}
	private void InitViews() {
		// Requires an arguments Bundle; a non-empty 'key' is rendered straight away, without a
		// network request.
		RDS=getArguments().getString("key");
		if(!TextUtils.isEmpty(RDS)){
			setData(RDS);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_query://点击了查询
			String tj=edit_tj.getText().toString();
			// The dialog stays up until the handler gets the list reply or a network error.
			prd=MyProgressDialog.show(act,R.string.Public_PrDialog_wait);
			submit(tj);
			break;
		case R.id.edit_lx://点击了当前会员状态
			// Picking one of these only fills edit_lx; the list is refiltered the next time
			// setData runs, that is, on the next list reply.
			final String[] dzzt={res.getString(R.string.hygl_gjzt_syhy),
					             res.getString(R.string.hygl_gjzt_zzgj),
					             res.getString(R.string.hygl_gjzt_fqgj),
					             res.getString(R.string.hygl_gjzt_zwzs)};
			AlertDialog.Builder al=new AlertDialog.Builder(act);
			al.setTitle(R.string.hygl_qzhy_add_dqzt);
			al.setItems(dzzt, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					edit_lx.setText(dzzt[which]);
				}
			});
			al.setNegativeButton(R.string.Public_Dialog_cancel, null);
			al.create().show();
			break;
		}
	}
	/**
	 * Builds a request of the form GetQzhy_list? + HeadPF.GetHeadPF() + {"info":{"query_tj":tj}} +
	 * & and sends it on a GetQzHyList thread; the reply reaches setData through the handler.
	 * UpdateList and the reload after a delete both send an empty tj.
	 */
	private void submit(String tj) {
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("query_tj", tj);
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb=new StringBuffer();
		sb.append("GetQzhy_list?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		new GetQzHyList(sb).start();
	}
	private void setData(String defs) {
		// The filter is read once per call. The text 所有会员 keeps every row; any other text keeps
		// only rows whose qzhy_zt equals it exactly, so an empty edit_lx keeps only rows with an
		// empty state. For example, rows in states A, A and B with edit_lx A give two rows.
		String lx=edit_lx.getText().toString().trim();
		// A fresh list on each call, so the adapter never shares rows with an earlier result.
		Dinfolist=new ArrayList<HashMap<String,String>>();
		try {
			JSONObject person=new JSONObject(defs);
			String defzt=person.getString("zt");
			// The three zt checks are independent; any other value leaves the ListView as it was.
			if(defzt.equals("false")){//异常
				MyTopToast.show(act,R.string.Public_error);
			}
			if(defzt.equals("full")){//没有客户资料
				// Shows one fixed line instead of rows.
				ArrayAdapter<String> arrada=new ArrayAdapter<String>(act, R.layout.list_layout_hygl_file_empty, new String[]{"当前没有潜在会员信息！"});
				listview.setAdapter(arrada);
			}
			if(defzt.equals("true")){//正常获取到对应会员资料
				JSONArray info= person.getJSONArray("Info");
				for(int i=0;i<info.length();i++){
					HashMap<String, String> map=new HashMap<String,String>();
					JSONObject tmp=(JSONObject) info.opt(i);
					// JSONObject.get throws JSONException when a key is absent, which aborts the
					// whole list; a null value becomes "" and any other value its text form.
					map.put("qzhy_bh", getStr(tmp, "qzhy_bh"));//这里没有的话会报错
					map.put("qzhy_xm", getStr(tmp, "qzhy_xm"));
					map.put("qzhy_xb", getStr(tmp, "qzhy_xb"));
					map.put("qzhy_dh", getStr(tmp, "qzhy_dh"));
					map.put("qzhy_gw", getStr(tmp, "qzhy_gw"));
					map.put("qzhy_bz", getStr(tmp, "qzhy_bz"));
					map.put("qzhy_dz", getStr(tmp, "qzhy_dz"));
					map.put("qzhy_gjdate", getStr(tmp, "qzhy_gjdate"));
					map.put("qzhy_djdate", getStr(tmp, "qzhy_djdate"));
					map.put("qzhy_czy", getStr(tmp, "qzhy_czy"));
					 String qzhy_zt = getStr(tmp, "qzhy_zt");
					map.put("qzhy_zt", qzhy_zt);
					if(lx.equals("所有会员")){
						Dinfolist.add(map);
					}else{
						if(lx.equals(qzhy_zt)){
							Dinfolist.add(map);
						}
					}
				}
				ada=new MyHygl_QzhyListBaseAda(act, Dinfolist);
				listview.setAdapter(ada);
				listview.setOnItemClickListener(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	private static String getStr(JSONObject o, String key) throws JSONException {
		Object v = o.get(key);
		return v == JSONObject.NULL ? "" : v.toString();
	}
	@SuppressLint("InflateParams")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Casts the adapter item to the row map built in setData.
		@SuppressWarnings("unchecked")
		final HashMap<String, String> map=(HashMap<String, String>) parent.getAdapter().getItem(position);
		AlertDialog.Builder al=new AlertDialog.Builder(act);
		al.setTitle(R.string.Public_Dialog_select);
		View dview=LayoutInflater.from(act).inflate(R.layout.dialog_layout_qzhy_menu, null);
		View fix=dview.findViewById(R.id.lin_fix);
		View del=dview.findViewById(R.id.lin_del);
		View gj=dview.findViewById(R.id.lin_gj);
		View zz=dview.findViewById(R.id.lin_zz);
		al.setView(dview);
		// show() both creates and displays the dialog and returns it, so the listener below can
		// dismiss it.
		final Dialog dialog=al.show();
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.lin_fix://修改
					Fix(map);
					break;
				case R.id.lin_del://删除
					Del(map);
					break;
				case R.id.lin_gj://更改潜在会员跟进
					GenJin(map);
					break;
				case R.id.lin_zz://转正
					ZhuanZheng(map);
					break;
				}
				// Runs after every handled option and closes the menu.
				dialog.dismiss();
			}
		};
		fix.setOnClickListener(listener);
		del.setOnClickListener(listener);
		
		// Follow-up is wired only when the state is not hygl_gjzt_fqgj, and conversion only when
		// it is not hygl_gjzt_zwzs; tapping an unwired option does nothing and leaves the menu
		// open.
		if(!map.get("qzhy_zt").equals(res.getString(R.string.hygl_gjzt_fqgj))){
			gj.setOnClickListener(listener);
		}
		if(!map.get("qzhy_zt").equals(res.getString(R.string.hygl_gjzt_zwzs))){
			 zz.setOnClickListener(listener);
		}
	}
	
	/**执行潜在会员转正的动作*/
	private void ZhuanZheng(HashMap<String, String> map) {
		// Started from the host activity, so the QZHYZZRC result goes to the activity's
		// onActivityResult, not to this fragment's.
		Intent it=new Intent(act,Hygl_add.class);
		it.putExtra(MAP, map);
		it.putExtra(QZHYZZ, true);
		act.startActivityForResult(it,QZHYZZRC);
		Child_anim.start(act);
	}
	
	/**执行潜在会员更改跟进动作*/
	private void GenJin(HashMap<String, String> map) {
		Intent it=new Intent(act,Hygl2_qzhy_gjxx.class);
		it.putExtra(MAP, map);
		// Started without a result, so nothing here reloads the list afterwards.
		act.startActivity(it);
		Child_anim.start(act);
	}
	
	/**执行修改信息的动作*/
	private void Fix(HashMap<String, String> map) {
		Intent it=new Intent(act,Hygl2_qzhy_hyxx_add.class);
		// The Fix flag and the row map are the only data handed to the add screen.
		it.putExtra("Fix", true);
		it.putExtra(MAP, map);
		act.startActivityForResult(it, RC);
		Child_anim.start(act);
	}
	
	/**执行删除操作*/
	private void Del(HashMap<String, String> map) {
		// The request is built before confirmation but sent only when Yes is pressed; Cancel
		// discards it.
		String qzhy_bh=map.get("qzhy_bh");
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("qzhy_bh", qzhy_bh);
			person2.put("aczy", HeadPF.getCzy());
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Final so that the confirm listener can capture it.
		final StringBuffer sb=new StringBuffer();
		sb.append("DelQzhy?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString()).append("&");
		AlertDialog.Builder al=new AlertDialog.Builder(act);
		al.setTitle(R.string.Public_Dialog_prompt);
		al.setMessage(R.string.hygl_qzhy_del);
		al.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prd=MyProgressDialog.show(act);
				new DelQzhyxx(sb).start();
			}
		});
		al.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al.create().show();
	}
	/**修改数据完毕后执行这个方法*/
	public void UpdateList() {
		// Reloads with an empty query text, the same as pressing query with an empty condition.
		prd=MyProgressDialog.show(act,R.string.Public_PrDialog_wait);
		submit("");
	}
	/**转正完毕后执行的方法*/
	public void QzhyZtZZ(Intent data) {
		// Requires data to carry the row map under MAP; the saved record copies its fields, forces
		// qzhy_zt to hygl_gjzt_zwzs and adds qzhy_zjxg "2".
		@SuppressWarnings("unchecked")
		HashMap<String, String> map=(HashMap<String, String>) data.getSerializableExtra(MAP);
		JSONObject person = new JSONObject();
		JSONObject person2 = new JSONObject();
		try {
			person2.put("qzhy_bh", map.get("qzhy_bh"));
			person2.put("qzhy_xm", map.get("qzhy_xm"));
			person2.put("qzhy_xb", map.get("qzhy_xb"));
			person2.put("qzhy_dh", map.get("qzhy_dh"));
			person2.put("qzhy_zt", res.getString(R.string.hygl_gjzt_zwzs));
			
			person2.put("qzhy_gw", map.get("qzhy_gw"));
			person2.put("qzhy_dz", map.get("qzhy_dz"));
			person2.put("qzhy_bz", map.get("qzhy_bz"));
			person2.put("qzhy_gjdate", map.get("qzhy_gjdate"));
			person2.put("qzhy_djdate", map.get("qzhy_djdate"));
			
			person2.put("qzhy_zjxg", "2");
			person.put("info", person2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer sb=new StringBuffer();
		sb.append("AddQzhy?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		// AddQzhyThread's constructor shows the progress dialog on the calling thread before the
		// request starts.
		new AddQzhyThread(sb).start();
	}
	
	/**从服务器获取潜在会员*/
	private class GetQzHyList extends Thread{
		String sb;
		public GetQzHyList(StringBuffer sb) {
			// Copies the buffer to a String at construction, so later changes to the buffer do not
			// reach the request.
			this.sb=sb.toString();
		}
		public void run() {
			Log.v("looktag", sb.toString());
			String info=MySocket.PostGet(sb.toString());
			Log.v("looktag", info+"");
			Message mes=handler.obtainMessage();
			// A null reply and the literal NetWorkError both become Con_Error_key; any other text
			// is passed on unparsed.
			if (info==null) {
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if(info.equals("NetWorkError")){
					mes.what=MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else{
					Bundle bun=new Bundle();
					bun.putString(GetQzhyS, info);
					mes.what=GetQzhy;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
	
	/**删除服务器上的数据*/
	private class DelQzhyxx extends Thread{
	       String sb;
			public DelQzhyxx(StringBuffer sb) {
				this.sb=sb.toString();
			}
			public void run() {
				Log.v("looktag", sb);
				String info=MySocket.PostGet(sb);
				Log.v("looktag", info+"");
				Message mes=handler.obtainMessage();
				if (info==null) {
					mes.what=MySocket.Con_Error_key;
					handler.sendMessage(mes);
				} else {
					if(info.equals("NetWorkError")){
						mes.what=MySocket.Con_Error_key;
						handler.sendMessage(mes);
					}else{
						Bundle bun=new Bundle();
						bun.putString(DelQzhyS, info);
						mes.what=DelQzhy;
						mes.setData(bun);
						handler.sendMessage(mes);
						super.run();
					}
				}
			}
	}
	
	/**潜在会员转正的动作*/
	private class AddQzhyThread extends Thread{
		/**
		 * Keeps the buffer itself and converts it only in run.
		 */
		StringBuffer sb;
		public AddQzhyThread(StringBuffer sb) {
			this.sb=sb;
			// Runs in the constructor, so on the thread that creates this object, not on the
			// worker.
			prd=MyProgressDialog.show(act, R.string.Public_PrDialog_wait);
		}
		public void run() {
			Log.v("looktag", sb.toString());
			String info=MySocket.PostGet(sb.toString());
			Log.v("looktag", info+"");
			Message mes=handler.obtainMessage();
			if (info==null) {
				mes.what=MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else {
				if(info.equals("NetWorkError")){
					mes.what=MySocket.Con_Error_key;
					handler.sendMessage(mes);
				}else{
					Bundle bun=new Bundle();
					bun.putString(ADDQZHYS, info);
					mes.what=ADDQZHY;
					mes.setData(bun);
					handler.sendMessage(mes);
					super.run();
				}
			}
		}
	}
	/**异步处理消息*/
	Handler handler=new Handler(){
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case GetQzhy://获取到了LIST
			String defs=msg.getData().getString(GetQzhyS);
			// Stores the latest list reply in Hygl2_qzhy.key1 before rendering it.
			Hygl2_qzhy.key1=defs;
			setData(defs);
			if(prd!=null)prd.cancel();
			break;
		case MySocket.Con_Error_key://联网错误
			MyBottomToast.show(act,R.string.Public_Network_error);
			if(prd!=null)prd.cancel();
			break;
		case DelQzhy://删除
			// The delete reply must hold Info.zt. "true", in any letter case, gives a toast and an
			// unfiltered reload; any other value is shown itself as the dialog message.
			String zt=msg.getData().getString(DelQzhyS);
			try {
				JSONObject person=new JSONObject(zt);
				JSONObject infos= person.getJSONObject("Info");
				String ztss=infos.getString("zt");
				if(ztss.equalsIgnoreCase("true")){
					MyTopToast.show(act,R.string.Public_Dialog_del_success);
					// The reload runs without its own progress dialog; the delete dialog is
					// canceled just below.
					submit("");
				}else{
					AlertDialog.Builder al=new AlertDialog.Builder(act);
					al.setTitle(R.string.Public_Dialog_prompt);
					al.setMessage(ztss);
					al.setPositiveButton(R.string.Public_Dialog_yes, null);
					al.create().show();
				}
				if(prd!=null)prd.cancel();
			} catch (JSONException e) {
				e.printStackTrace();
				if (prd != null) {
					prd.cancel();
				}
				MyBottomToast.show(act, R.string.Public_Network_error);
			}
			break;
		case ADDQZHY://潜在会员转正了
			String ADDZT=msg.getData().getString(ADDQZHYS);
			if(prd!=null)prd.cancel();
			try {
				JSONObject person2=new JSONObject(ADDZT);
				JSONObject infos2= person2.getJSONObject("Info");
				String ztss=infos2.getString("zt");
				if(ztss.equalsIgnoreCase("true")){//转正成功
					// The save's dialog is closed above; the reload opens a new one. A reply other
					// than "true" triggers no reload.
					prd=MyProgressDialog.show(act);
					submit("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	};
};
}
