/*
 * Supplies three device identifiers: a telephony device ID with a Wi-Fi MAC fallback, the Android
 * ID, and a UUID. Each value is cached Base64-encoded in the private preferences file
 * device_id.xml, and the system is queried only when the stored value decodes to empty. The UUID
 * is also held in a static field shared by all instances and is created under a class lock, so one
 * thread generates and stores it.
 */
package com.pelvevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdFactory {

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICEID_ID = "device_id";
    protected static final String PREFS_ANDROID_ID = "android_id";
    protected static final String PREFS_UUID_ID = "uuid_id";
    protected static String deviceid;
    protected static String androidid;
    /**
     * Shared across instances; once set, UUID() returns it without reading preferences.
     */
    protected static UUID uuid;
    protected Context context;

    public DeviceIdFactory(Context context) {
        this.context = context;
    }
    
    /**
     * 如果获得到的值为空返回另外一个值，在这里是防止在IMEI获取不了的情况下在重新采集一次
     * @return 手机的IMEI，如果获取不到则获取MAC地址
     */
    public String DEVICE_ID() {
    	SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    	//previous id
    	String prev_id = Base64Util.decode(prefs.getString(PREFS_DEVICEID_ID, null)); 
    	if (TextUtils.isEmpty(prev_id)) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            prev_id = tm.getDeviceId();
            // Without a device ID the Wi-Fi MAC address is used instead.
            if (prev_id == null || prev_id.length() == 0) {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (wm != null) {
					prev_id = wm.getConnectionInfo().getMacAddress();
				}
			}
            // A null result is stored as "", so the next call queries the system again.
            prefs.edit().putString(PREFS_DEVICEID_ID, Base64Util.encode(prev_id)).commit();
        }
        return prev_id;
    }
    
    public String ANDROID_ID(){
    	SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    	//previous id
    	String prev_id = Base64Util.decode(prefs.getString(PREFS_ANDROID_ID, null));
    	if (TextUtils.isEmpty(prev_id)) {
    		prev_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    		// As above, a null Android ID is stored as "" and looked up again on the next call.
    		prefs.edit().putString(PREFS_ANDROID_ID, Base64Util.encode(prev_id)).commit();
        }
    	return prev_id;
    }

    public String UUID() {
   	 if (uuid == null) {
            // The second null check inside the lock keeps two threads from both generating and
            // storing a UUID.
            synchronized (DeviceIdFactory.class) {
                if (uuid == null) {
                	SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_UUID_ID, null);

                    if (!TextUtils.isEmpty(id)) {
                        // The stored value is the Base64 form of the UUID string; UUID.fromString
                        // throws IllegalArgumentException if it does not decode to a valid UUID.
                        uuid = UUID.fromString(Base64Util.decode(id));
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        
                        // 在有些手机上android id取值一直都是：9774d56d682e549c，此时改用设备号或随机UUID
                        try {
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes gives a name-based UUID, so the same Android
                                // ID yields the same UUID every time.
                                uuid = java.util.UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // Without a device ID a random UUID is used; it stays stable only
                                // because it is saved below.
                                uuid = deviceId!=null ? java.util.UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : java.util.UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        
                        prefs.edit().putString(PREFS_UUID_ID, Base64Util.encode(uuid.toString())).commit();
                    }
                }
            }
        }

        return uuid.toString();
   }
}
