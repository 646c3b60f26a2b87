/*
 * Shows a list of stored-value card recharge records with their totals, built from a JSON string
 * passed in through the fragment's arguments under "key". onCreateView inflates the layout, and
 * FindViews binds the views and hands any non-empty argument to setData. setData branches on the
 * "zt" field. "false" shows an error toast, "full" shows a one-line empty message with zero
 * totals, and "true" turns each "Info" object into a list row while summing three amount fields.
 * The running totals are fields shared across calls and are reset to 0 once they have been written
 * out.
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

/**充值查询*/
public class FrameOne extends Fragment {
	private Activity activity;
	private View page;//页面
	private ListView listview;//列表		
	private TextView tv_all_record;//总记录
	private TextView tv_all_czje;//总充值金额
	private TextView tv_all_ssje;//总水上金额
	private TextView tv_all_yhje;//总优惠金额
	
	private String RDS;//从父页传过来的值
	
	/**绑定list的适配器*/
	private SimpleAdapter sim;
	
	//统计
	private int Jrecord = 0;//总记录数
	/**
	 * Amounts are summed as doubles, so the displayed totals depend on TextForNum.dt to round away
	 * binary fraction noise.
	 */
	private double Jczje = 0;//总充值金额
	private double Jssje = 0;//总水上金额
	private double Jyhje = 0;//总优惠金额
	
	@Override
	public void onAttach(Activity activity) {
		// The host activity is kept before super so setData can use it as the Context for
		// adapters, resources and toasts; it must be attached before onCreateView runs.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		page = inflater.inflate(R.layout.frament_layout_tjbb_hycz_czcx, container, false);
		FindViews();
		return page;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void FindViews() {
		listview = (ListView) page.findViewById(R.id.listview);
		tv_all_record = (TextView) page.findViewById(R.id.tv_all_record);
		tv_all_czje = (TextView) page.findViewById(R.id.tv_all_czje);	
		tv_all_ssje = (TextView) page.findViewById(R.id.tv_all_ssje);	
		tv_all_yhje = (TextView) page.findViewById(R.id.tv_all_yhje);	
		//获取从上一级页面传过来的值
		RDS = getArguments().getString("key");   
		// The fragment must have been created with an arguments Bundle. A null or empty "key"
		// value skips setData and leaves the list and totals as the layout defines them.
		if(!TextUtils.isEmpty(RDS)){
			setData(RDS);
		}
	}
	
	/**更新一体化会员充值数据*/
	public void setData(String Json) {
		try {
			JSONObject tmp = new JSONObject(Json);
			String ztxx = tmp.getString("zt");
			// The three status checks are separate ifs on one value, so at most one applies; any
			// other "zt" value changes nothing on screen.
			if(ztxx.equals("false")){
				MyTopToast.show(activity, R.string.Public_error);
			}
			// "full" means the query returned no rows: a single-string adapter replaces the list,
			// and all four totals show the Public_zero resource string.
			if(ztxx.equals("full")){
				ArrayAdapter<String> 
				arrada = new ArrayAdapter<String>(activity,R.layout.list_layout_hygl_file_empty,new String[]{"未查询到储值卡充值数据!"});
				listview.setAdapter(arrada);
				String zero = activity.getResources().getString(R.string.Public_zero);
				tv_all_record.setText(zero);
				tv_all_czje.setText(zero);
				tv_all_ssje.setText(zero);
				tv_all_yhje.setText(zero);
			}
			if(ztxx.equals("true")){
				JSONArray tmp2 = tmp.getJSONArray("Info");
				ArrayList<HashMap<String,String>> list =
				new ArrayList<HashMap<String,String>>();
				for(int i=0;i<tmp2.length();i++){
					HashMap<String,String> map =
					new HashMap<String,String>();
					// Each "Info" element must be a JSON object; getString throws JSONException on
					// a missing key, which abandons the whole list.
					JSONObject tmp3 = (JSONObject) tmp2.opt(i);
					map.put("hycz_bh", tmp3.getString("hycz_bh"));
					map.put("hycz_xm", tmp3.getString("hycz_xm"));
					map.put("hycz_jb", tmp3.getString("hycz_jb"));
					
					String czje =  tmp3.getString("hycz_czje");
					// Amount fields arrive as strings and are parsed here. For example, "100.50"
					// and "20" give Jczje = 120.5.
					Jczje += Double.parseDouble(czje);
					map.put("hycz_czje",czje);
					
					String ssje =  tmp3.getString("hycz_ssje");
					Jssje += Double.parseDouble(ssje);
					map.put("hycz_ssje",ssje);
					
					String yhje =  tmp3.getString("hycz_yhje");
					Jyhje += Double.parseDouble(yhje);
					map.put("hycz_yhje",yhje);
					
					map.put("hycz_fkfs", tmp3.getString("hycz_fkfs"));
					// The date and time part, separated by a space, are split onto two lines
					// inside the row view.
					map.put("hycz_date", tmp3.getString("hycz_date").replace(" ", "\n"));
					map.put("hycz_name", tmp3.getString("hycz_name"));
					map.put("hycz_fdbs", tmp3.getString("hycz_fdbs"));
					map.put("hycz_ssfdbs", tmp3.getString("hycz_ssfdbs"));
							
					list.add(map);
					Jrecord++;
				}
				// Keys in from pair by index with the view IDs below: nine keys to nine IDs, so
				// adding a column means adding to both arrays in the same position.
				String[] from = {
						"hycz_bh","hycz_xm","hycz_jb","hycz_czje","hycz_ssje",
						"hycz_yhje","hycz_fkfs","hycz_date","hycz_name"
						};
				sim = new SimpleAdapter(activity,
						list, 
						R.layout.list_layout_tjbb_hycz_one_item,
						from,
						new int[] 
						{
						R.id.hycz_bh,R.id.hycz_xm,R.id.hycz_jb,R.id.hycz_czje,
						R.id.hycz_ssje,R.id.hycz_yhje,R.id.hycz_fkfs,R.id.hycz_date,
						R.id.hycz_name
						});	
				listview.setAdapter(sim);
				//拼接统计
				tv_all_record.setText(TextForNum.dt(Jrecord));
				tv_all_czje.setText(TextForNum.dt(Jczje));
				tv_all_ssje.setText(TextForNum.dt(Jssje));
				tv_all_yhje.setText(TextForNum.dt(Jyhje));
				// Totals are cleared after display so a later setData call does not add onto this
				// one's sums.
				Jrecord = 0;
				Jczje = 0;
				Jssje = 0;
				Jyhje = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// A non-numeric amount stops the loop before any adapter or total is set, so the
			// previous display stays; the partial sums are discarded.
			Jrecord = 0;
			Jczje = 0;
			Jssje = 0;
			Jyhje = 0;
		}
	}
}
