/*
 * Keeps one shared Bluetooth adapter and two static lists of found devices, split into paired and
 * unpaired, and drives the static views of BlueToothSetting from system Bluetooth broadcasts. Init
 * must run before a search, because it creates both lists and registers the receiver.
 * searchDevices starts discovery, and the receiver then files each found device through the add
 * methods. When discovery finishes, the receiver hands both lists to the settings screen. Release
 * must be called with the same context to unregister the receiver.
 */
package com.pelvevo.util.Bluttooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.pelvevo.frame.pagechild4.Hyxg_qtsz_fra.BlueToothSetting;

import java.util.ArrayList;

/**
 * 蓝牙操作类
 */
public class BluetoothService {
	
	/**
	 * Every adapter call in this class goes through this one instance, shared by all callers.
	 */
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  //获取蓝牙适配器
	
	//未绑定的设备和已经绑定的设备
    public static ArrayList<BluetoothDevice> unbondDevices = null;
    /**
     * Both lists stay null until Init, so the add methods need Init to have run first.
     */
    public static ArrayList<BluetoothDevice> bondDevices = null;
	
	/**
	 * 初始化方法
	 */
	public static void Init(Context mContext){
		// Each Init replaces the lists with empty ones, so devices from any earlier search are
		// dropped.
		BluetoothService.unbondDevices = new ArrayList<BluetoothDevice>();
        BluetoothService.bondDevices = new ArrayList<BluetoothDevice>();
		BluetoothService.initIntentFilter(mContext);
    }
	
    //注册蓝牙状态广播接收者
    private static void initIntentFilter(Context mContext) {
    	IntentFilter intentFilter = new IntentFilter();//注册广播接收到已搜到的蓝牙设备   
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);   
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//注册广播接收搜索开始信号   
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);   
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 注册状态改变监听
        // The receiver is registered on the passed context without a handler, so onReceive runs on
        // that context's main thread, which is what lets it change BlueToothSetting's views
        // directly. Release removes it again, so each Init keeps one registration.
        mContext.registerReceiver(receiver,intentFilter);   
    }   
    
    /**
     * 注销蓝牙状态广播接收者
     */
    public static void Release(Context mContext){
        // Pairs with the registration in initIntentFilter and must use the same context that was
        // passed to Init.
        mContext.unregisterReceiver(receiver);
    }
    
    /**
     * 打开蓝牙
     * @param mContext
     */
    public static void BluetoothOpen(Activity mContext){
    	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Asks the user through the system dialog instead of enabling the adapter directly; the
		// answer comes back to this activity's onActivityResult with request code 1.
		mContext.startActivityForResult(enableBtIntent,1);
    }
    
    /**
     * 关闭蓝牙
     */
    public static void BluetoothClose(){
    	// Turns the adapter off without asking; the STATE_CHANGED broadcast that follows lets the
    	// receiver switch the toggle and controls to off.
    	bluetoothAdapter.disable();
    }
    
    /**
     * 蓝牙检查是否打开
     */
    public static boolean isOpen(){
    	return bluetoothAdapter.isEnabled();
    }
    
    /**
     * 执行搜索操作
     */
    public static void searchDevices() {   
        // Returns at once; results arrive later through the receiver as FOUND events between
        // DISCOVERY_STARTED and DISCOVERY_FINISHED.
        bluetoothAdapter.startDiscovery();   
    } 
	
    /**
     * 广播监听是否绑定蓝牙设备 
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {   
        @Override   
    public void onReceive(Context context, Intent intent) {   
        String action = intent.getAction();   
        switch (action) {   
	        case BluetoothDevice.ACTION_FOUND: {   
	            BluetoothDevice device = intent   
	                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);   
	            // The bond state at discovery time decides the list, so a device paired after the
	            // search stays in the unpaired list until the next Init.
	            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {   
	                addBandDevices(device);//添加已绑定设备   
	            } else {   
	                addUnbondDevices(device);//添加未绑定设备   
	            }   
	            break;   
	        }   
	        case BluetoothAdapter.ACTION_DISCOVERY_STARTED:{   
	            /**如果广播监听到蓝牙设备处于STARTED状态*/ 
	            System.out.println("开始搜索设备");
	            // Disabling the search button while discovery runs prevents a second search from
	            // starting on top of this one.
	            BlueToothSetting.btn_search.setEnabled(false);
	            BlueToothSetting.pb.setVisibility(View.VISIBLE);
	            BlueToothSetting.layout_wpp.setVisibility(View.VISIBLE);
	            break;   
	        }   
	        case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:{   
	            /**如果广播监听到蓝牙设备处于FINISHED状态*/ 
	            System.out.println("设备搜索完毕");
	            
	            // The lists are pushed to the views only here, so devices found during the search
	            // appear only once it ends.
	            BlueToothSetting.btn_search.setEnabled(true);
	            BlueToothSetting.pb.setVisibility(View.INVISIBLE);
	            BlueToothSetting.addUnbondDevicesToListView();//将未知设备赋给View   
	            BlueToothSetting.addBondDevicesToListView();//将已绑定设备赋给View   

	            break;   
	        }   
	        case BluetoothAdapter.ACTION_STATE_CHANGED:{   
	            /**如果广播监听到蓝牙设备改变了状态，获取当前状态判断自己应该改变的布局以及开关显示状态*/ 
	            if (bluetoothAdapter.getState()==BluetoothAdapter.STATE_ON) {   
	                System.out.println("--------打开蓝牙-----------");
	                BlueToothSetting.tb_ly.setToggleOn();
	                BlueToothSetting.btn_search.setEnabled(true);
	                BlueToothSetting.listv_wpp.setEnabled(true);
	                BlueToothSetting.listv_ypp.setEnabled(true);
	            } 
	            else if (bluetoothAdapter.getState()==BluetoothAdapter.STATE_OFF) {   
	                System.out.println("--------关闭蓝牙-----------");
	                BlueToothSetting.tb_ly.setToggleOff();
	                BlueToothSetting.btn_search.setEnabled(false);
	                BlueToothSetting.listv_wpp.setEnabled(false);
	                BlueToothSetting.listv_ypp.setEnabled(false);
	            }   
	            else if(bluetoothAdapter.getState()==BluetoothAdapter.STATE_CONNECTING){   
	                BlueToothSetting.pb.setVisibility(View.VISIBLE);
	            } 
	            else if(bluetoothAdapter.getState()==BluetoothAdapter.STATE_CONNECTED){ 
	                BlueToothSetting.pb.setVisibility(View.INVISIBLE);
	            }   
	            break;   
	   } 
    }   
    }
};
    
    /** 
     * 往未绑定设备列表添加新设备,并判断去重; 
     * @param device
     * */  
    public static void addUnbondDevices(BluetoothDevice device){  
        System.out.println("未绑定设备名称："+device.getName());  
        // contains skips a device that one scan reports more than once.
        if (!unbondDevices.contains(device)) {  
            unbondDevices.add(device);  
        }  
    } 
    
    /** 
     * 往已绑定设备列表添加新设备,并判断去重; 
     * @param device
     * */  
    public static void addBandDevices(BluetoothDevice device){  
        System.out.println("已绑定设备名称："+device.getName());  
        if (!bondDevices.contains(device)) {  
            bondDevices.add(device);  
        }  
    } 
}
