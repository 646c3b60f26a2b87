/*
 * Shows the Bluetooth printer screen, where the user turns Bluetooth on or off, searches, pairs,
 * connects, test-prints and disconnects. onAttach stores the activity statically and initialises
 * BluetoothService. onCreateView then finds the views into static fields, sets the toggle and the
 * connected panel from current state, and lists bonded devices. Tapping a bonded device while no
 * printer is connected binds its address and connects on a worker thread. The result is posted to
 * a main-looper Handler that updates the panel and dismisses the progress dialog. The static
 * refresh methods rebuild the bonded and unbonded lists from BluetoothService's lists using the
 * views last found, so they need onCreateView to have run first.
 */
package com.pelvevo.frame.pagechild4.Hyxg_qtsz_fra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.util.Bluttooth.BluetoothService;
import com.pelvevo.util.Bluttooth.MyPrintFormat;
import com.pelvevo.util.Bluttooth.PrintDataService;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.MyToggleButton;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class BlueToothSetting extends Fragment implements View.OnClickListener
{
	/**
	 * Bundle key carrying the connect result from the worker thread to the handler; ConDevice is
	 * the message code the handler matches.
	 */
	private static final String ConDevices="CONDevice";
	private static final int ConDevice=88;
	
	private View EntLayout;
	/**
	 * Static so the static list-refresh methods can build adapters and show toasts; it is replaced
	 * on each attach.
	 */
	private static Activity context;
	/**
	 * These view fields are rewritten by FindViews on every onCreateView and read by the static
	 * methods, which therefore act on the most recently created layout.
	 */
	public static MyToggleButton tb_ly;
	public static ProgressBar pb;
	public static View btn_search;
	public static View layout_ypp,layout_wpp,layout_con;
	public static ListView listv_ypp,listv_wpp;
	public static TextView tv_dvname;
	public static Button btn_test,btn_off;
	
	private ProgressDialog prd;
	private Handler handler;
	
	@Override
	public void onAttach(Activity activity)
	{
		context=activity;
		// Initialised before any view code, since InitViews and InitYplist read BluetoothService
		// state and its adapter.
		BluetoothService.Init(context);
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach()
	{
		// Each attach registers the Bluetooth receiver once, so each detach removes it.
		BluetoothService.Release(getActivity());
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		EntLayout=inflater.inflate(
				R.layout.frament_layout_qtsz_dylj,
				container, false);
		 FindViews();
		 InitViews();
		 // The handler is only needed once a list tap starts a connect thread, and taps can only
		 // arrive after onCreateView returns, so creating it last is enough.
		 InitHandler();
		 return EntLayout;
	}
	
	private void InitHandler()
	{
		
		// Bound to the main looper so the worker's result is handled on the UI thread, where views
		// may be changed.
		handler=new Handler(context.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case ConDevice:
					{
						Bundle bun=msg.getData();
						// A missing key reads as false, so a message without data counts as a
						// failed connection.
						boolean zt=bun.getBoolean(ConDevices, false);
						if(zt)
						{
							layout_con.setVisibility(View.VISIBLE);
							tv_dvname.setText(PrintDataService.getDeviceName()+context.getString(R.string.Setting_Qzst_dysz_ylj));
							MyTopToast.show(context, PrintDataService.getDeviceName()+"连接成功！");
						}
						else
						{
							MyTopToast.show(context, "连接失败！");
							layout_con.setVisibility(View.GONE);
						}
						// prd is only assigned when a list tap starts a connect, hence the null
						// check.
						if(prd!=null)
						{
							prd.cancel();
						}
					}
					break;
				}
			}
		};
		
	}
	
	private void FindViews()
	{
		tb_ly=(MyToggleButton) EntLayout.findViewById(R.id.tb_ly);
		pb=(ProgressBar) EntLayout.findViewById(R.id.probar);
		btn_search=EntLayout.findViewById(R.id.btn_search);
		layout_ypp=EntLayout.findViewById(R.id.layout_ypp);
		layout_wpp=EntLayout.findViewById(R.id.layout_wpp);
		layout_con=EntLayout.findViewById(R.id.layout_con);
		tv_dvname=(TextView)EntLayout.findViewById(R.id.tv_dvname);
		btn_test=(Button)EntLayout.findViewById(R.id.btn_test);
		btn_off=(Button)EntLayout.findViewById(R.id.btn_off);
		listv_ypp=(ListView)EntLayout.findViewById(R.id.listv_ypp);
		listv_wpp=(ListView)EntLayout.findViewById(R.id.listv_wpp);
	}
	
	private void InitViews()
	{
		// Search is enabled only while Bluetooth is reported open.
		if(BluetoothService.isOpen())
		{
			tb_ly.setToggleZt(true);
			
				btn_search.setEnabled(true);
			
		}
		else
		{
			tb_ly.setToggleZt(false);
			
				btn_search.setEnabled(false);
			
		}
		if(PrintDataService.isConnection)
		{
			layout_con.setVisibility(View.VISIBLE);
			tv_dvname.setText(PrintDataService.getDeviceName()+getString(R.string.Setting_Qzst_dysz_ylj));
		}
		else
		{
			layout_con.setVisibility(View.GONE);
		}
		// The unpaired list stays hidden until addUnbondDevicesToListView runs with at least one
		// device.
		layout_wpp.setVisibility(View.GONE);
		
		tb_ly.setOnClickListener(this);
		btn_test.setOnClickListener(this);
		btn_off.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		InitYplist();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_test:
		{
			//测试打印
			PrintDataService.send(MyPrintFormat.TestPrint());
		}
		break;	
		case R.id.tb_ly:
		{
			// The toggle state read here picks the action: true closes Bluetooth and also clears
			// the connection flag, and false opens Bluetooth.
			boolean zt=tb_ly.getTogglezt();
			if(zt)
			{
				BluetoothService.BluetoothClose();
				PrintDataService.isConnection=false;
			}
			else
			{
				BluetoothService.BluetoothOpen(context);
			}
		}
		break;
		
		case R.id.btn_search:
			BluetoothService.searchDevices();
			break;
		case R.id.btn_off:
		{
			PrintDataService.disconnect();
			// The connected panel is hidden at once, without checking any result from disconnect.
			layout_con.setVisibility(View.GONE);
			MyTopToast.show(context,PrintDataService.getDeviceName()+getString(R.string.Setting_Qzst_dysz_ydk));
		}
		break;
		}
	}

	private void InitYplist()
	{
		// Bonded devices are read straight from the adapter once, at view creation; later
		// refreshes use BluetoothService.bondDevices through addBondDevicesToListView instead.
		Set<BluetoothDevice> pairedDevices=BluetoothService.bluetoothAdapter.getBondedDevices();  
        if(pairedDevices.size()>0)
        {
        	layout_ypp.setVisibility(View.VISIBLE);
        	ArrayList<HashMap<String, Object>> data=new ArrayList<HashMap<String,Object>>();  
            SimpleAdapter simpleAdapter;   
        	for (BluetoothDevice device : pairedDevices)  
            {
				HashMap<String, Object> map = new HashMap<String, Object>();  
                map.put("deviceName", device.getName());  
                map.put("deviceAddress", device.getAddress()); 
                data.add(map);
			}
			// The key array maps each row map's entries onto the name and address views in
			// bonddevice_item, by matching position.
			simpleAdapter = new SimpleAdapter(context, data, R.layout.bonddevice_item,  
	                new String[] {"deviceName", "deviceAddress"},    
	                new int[] {R.id.device_name,R.id.device_address });
			listv_ypp.setAdapter(simpleAdapter);
        }
        else
        {
        	layout_ypp.setVisibility(View.GONE);
        }
        
        //绑定点击事件
        listv_ypp.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

        	String condevice;
			@Override
			public void onItemClick(AdapterView<?> ada, View arg1, int position,
					long arg3)
			{
				// Taps are ignored while a printer is connected. This listener is set once and
				// survives adapter swaps by addBondDevicesToListView; getItem reads the row map of
				// whichever adapter is current, and both row sources put deviceAddress.
				if(!PrintDataService.isConnection)
				{
					HashMap<String, Object> map=(HashMap<String, Object>)ada.getAdapter().getItem(position);
					prd=MyProgressDialog.show(context, R.string.Public_condevice);
					condevice=(String) map.get("deviceAddress");
        			PrintDataService.binding(condevice);
        			
	        		//连接操作
					Thread conthread=new Thread(new Runnable()
					{
						
						@Override
						public void run()
						{
							// connect is called on this worker thread rather than the UI thread,
							// and its result goes back through the handler instead of touching
							// views here.
							boolean conzt=PrintDataService.connect();
							Bundle bun=new Bundle();
							bun.putBoolean(ConDevices, conzt);
							
							Message mes=handler.obtainMessage();
							mes.what=ConDevice;
							mes.setData(bun);
							handler.sendMessage(mes);
						}
					});
					conthread.start();
					
				}
			}
        });
	}
	/***
	 * 更新已绑定的设备列表
	 */
	public static void addBondDevicesToListView()
	{
		ArrayList<HashMap<String, Object>> data=new ArrayList<HashMap<String,Object>>();  
        SimpleAdapter simpleAdapter;
        // count drives both panel visibility and rows; with zero the list gets an empty adapter
        // and its panel is hidden.
        int count=BluetoothService.bondDevices.size();
        if (count>0)
		{
        	layout_ypp.setVisibility(View.VISIBLE);
		}
        else
		{
        	layout_ypp.setVisibility(View.GONE);
		}
        System.out.println("已绑定设备数量："+count);
        for(int i=0;i<count;i++)
        {
	        HashMap<String, Object> map = new HashMap<String, Object>();  
	        map.put("deviceName", BluetoothService.bondDevices.get(i).getName());  
	        map.put("deviceAddress", BluetoothService.bondDevices.get(i).getAddress());  
	        data.add(map);
        }
        simpleAdapter = new SimpleAdapter(context, data, R.layout.bonddevice_item,  
                new String[] {"deviceName", "deviceAddress"},    
                new int[] {R.id.device_name,R.id.device_address });
        listv_ypp.setAdapter(simpleAdapter);
	}
	/***
	 *更新未绑定的设备列表
	 */
	public static void addUnbondDevicesToListView()
	{
		ArrayList<HashMap<String, Object>> data=new ArrayList<HashMap<String,Object>>(); 
		SimpleAdapter simpleAdapter;
		int count=BluetoothService.unbondDevices.size();
		System.out.println("未绑定设备数量："+count);
		if (count>0)
		{
        	layout_wpp.setVisibility(View.VISIBLE);
		}
        else
		{
        	layout_wpp.setVisibility(View.GONE);
		}
		for(int i=0;i<count;i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();  
	        map.put("deviceName", BluetoothService.unbondDevices.get(i).getName());  
	        data.add(map);
		}
		// Unbonded rows show only the name, because a tap finds its device by row position in
		// unbondDevices, not by address.
		simpleAdapter = new SimpleAdapter(context, data, R.layout.unbonddevice_item,  
                new String[] {"deviceName"},    
                new int[] {R.id.device_name});
		listv_wpp.setAdapter(simpleAdapter);
		// The listener is set again on each refresh and relies on row positions matching
		// unbondDevices order, which holds because the rows were built in that order.
		listv_wpp.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				try
				{
					// createBond is invoked by reflection
					Method createBondMethod = BluetoothDevice.class.getMethod("createBond");    
					// The device is moved to the bonded list as soon as invoke returns, whatever
					// createBond returns. Tapping row 2, for example, appends unbondDevices[2] to
					// bondDevices, removes it, and rebuilds both lists.
					createBondMethod.invoke(BluetoothService.unbondDevices.get(arg2));
					BluetoothService.bondDevices.add(BluetoothService.unbondDevices.get(arg2));
					BluetoothService.unbondDevices.remove(arg2);
					addBondDevicesToListView();
					addUnbondDevicesToListView();
				}  
				catch (Exception e)  
				{  
					// Reached by any reflection failure or a bad index; it shows the failure
					// toast.
					MyTopToast.show(context, "配对失败！");   
				} 
			}
		});
	}
}
