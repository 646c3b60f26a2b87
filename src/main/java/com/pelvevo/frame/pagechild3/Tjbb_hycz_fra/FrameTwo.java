/*
 * Shows a list of timed-card recharge records with totals, built from the JSON string passed in
 * the fragment's arguments under "key". onCreateView inflates the layout, and FindViews binds the
 * list and three total views, then forwards any non-empty argument to setData. setData branches on
 * "zt": "false" shows an error toast, "full" shows an empty message with zero totals, and "true"
 * maps each "Info" object to a row. For "true", it counts records and sums the recharge amount and
 * recharge count. The sums live in fields reset to 0 after display or after a number parse
 * failure.
 */
package com.pelvevo.frame.pagechild3.Tjbb_hycz_fra;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.TextForNum;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameTwo extends Fragment {
	private Activity activity;
	private View Fview;//页面
	private ListView listview;//列表
	
	private TextView tv_all_record;//总记录
	private TextView tv_all_czje;//总充值金额
	private TextView tv_all_czcs;//总充值次数
	
	private String RDS;//从父页传过来的值
	
	//统计
	private int Jrecord = 0;//总记录数
	private double Jczje = 0;//总充值金额
	/**
	 * The count is held as a double because each "hyckxf_bccz" value is parsed with
	 * Double.parseDouble; "3" and "2" give 5.0.
	 */
	private double Jczcs = 0;//总充值次数
	
	@Override
	public void onAttach(Activity activity) {
		// The activity reference is stored first so setData can build adapters and read resources
		// with it.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Fview = inflater.inflate(R.layout.frament_layout_tjbb_hycz_jccx, container, false);
			
		FindViews();
		return Fview;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void FindViews() {
		listview = (ListView) Fview.findViewById(R.id.listview);
		tv_all_record = (TextView) Fview.findViewById(R.id.tv_all_record);
		tv_all_czje = (TextView) Fview.findViewById(R.id.tv_all_czje);	
		tv_all_czcs = (TextView) Fview.findViewById(R.id.tv_all_czcs);	
		//获取从上一级页面传过来的值
		RDS = getArguments().getString("key");   
		// Requires an arguments Bundle; a null or empty "key" leaves the list and totals
		// untouched.
		if(!TextUtils.isEmpty(RDS)){
			setData(RDS);
		}
	}
	
	/**更新次卡充值数据*/
	public void setData(String Json) {
		try {
			JSONObject tmp = new JSONObject(Json);
			String ztxx = tmp.getString("zt");
			// These are independent ifs on the same status string; values other than "false",
			// "full" and "true" leave the screen unchanged.
			if(ztxx.equals("false")){
				MyTopToast.show(activity, R.string.Public_error);
			}
			if(ztxx.equals("full")){
				ArrayAdapter<String> 
				arrada = new ArrayAdapter<String>(activity,R.layout.list_layout_hygl_file_empty,new String[]{"未查询到记次卡充值数据!"});
				// An ArrayAdapter with one fixed message stands in for the data list when nothing
				// was found.
				listview.setAdapter(arrada);
				String zero = activity.getResources().getString(R.string.Public_zero);
				tv_all_record.setText(zero);
				tv_all_czje.setText(zero);
				tv_all_czcs.setText(zero);
			}
			if(ztxx.equals("true")){
				JSONArray tmp2 = tmp.getJSONArray("Info");
				ArrayList<HashMap<String,String>> list =
				new ArrayList<HashMap<String,String>>();
				for(int i=0;i<tmp2.length();i++){
					HashMap<String,String> map =
					new HashMap<String,String>();
					// opt(i) is cast directly, so each element has to be a JSON object; any
					// missing key raises JSONException and no list is shown.
					JSONObject tmp3 = (JSONObject) tmp2.opt(i);
					map.put("hyckxf_hybh", tmp3.getString("hyckxf_hybh"));
					map.put("hyckxf_name", tmp3.getString("hyckxf_name"));

					String czje =  tmp3.getString("hyckxf_bcje");
					// The "hyckxf_bcje" string feeds both the amount total and the row. For
					// example, "50" then "30.5" leave Jczje at 80.5.
					Jczje += Double.parseDouble(czje);
					map.put("hyckxf_bcje",czje);
					
					String bccz =  tmp3.getString("hyckxf_bccz");
					Jczcs += Double.parseDouble(bccz);
					map.put("hyckxf_bccz",bccz);
					
					map.put("zdfkmx_fkfs", tmp3.getString("zdfkmx_fkfs"));
					map.put("hyckxf_totcs", tmp3.getString("hyckxf_totcs"));
					// A space between date and time becomes a line break so the row shows them on
					// two lines.
					map.put("hyckxf_date", tmp3.getString("hyckxf_date").replace(" ", "\n"));
					map.put("hyckxf_jsr", tmp3.getString("hyckxf_jsr"));
					map.put("Hyckxf_fdbs", tmp3.getString("Hyckxf_fdbs"));
					map.put("Hyckxf_ssfdbs", tmp3.getString("Hyckxf_ssfdbs"));
							
					list.add(map);
					Jrecord++;
				}
				// The from keys pair by position with the nine IDs in the int array below, so they
				// must stay in the same order.
				String[] from = {
						"hyckxf_hybh","hyckxf_name","hyckxf_bcje",
						"hyckxf_bccz","zdfkmx_fkfs","hyckxf_date",
						"hyckxf_jsr","Hyckxf_fdbs","Hyckxf_ssfdbs"
						};
				SimpleAdapter sim;
				sim = new SimpleAdapter(activity,
						list, 
						R.layout.list_layout_tjbb_hyjc_two_item,
						from,
						new int[] 
						{
						R.id.hyckxf_hybh,R.id.hyckxf_name,R.id.hyckxf_bcje,R.id.hyckxf_bccz,
						R.id.zdfkmx_fkfs,R.id.hyckxf_date,R.id.hyckxf_jsr,R.id.Hyckxf_fdbs,
						R.id.Hyckxf_ssfdbs
						});
				listview.setAdapter(sim);
				//拼接统计
				tv_all_record.setText(TextForNum.dt(Jrecord));
				tv_all_czje.setText(TextForNum.dt(Jczje));
				tv_all_czcs.setText(TextForNum.dt(Jczcs));
				// Resetting here keeps a later setData call from adding onto these sums.
				Jrecord = 0;
				Jczje = 0;
				Jczcs = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// When a value is not a number, the loop stops before any adapter is set, so the old
			// display remains; the partial sums are dropped.
			Jrecord = 0;
			Jczje = 0;
			Jczcs = 0;
		}
	}
}
