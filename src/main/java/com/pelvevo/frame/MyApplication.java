package com.pelvevo.frame;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.pelvevo.util.DeviceIdFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyApplication extends Application {

	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();
	private String onlyId;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Finishes the kept activities and ends the process. An activity destroyed only to be
	 * recreated for a configuration change does not end the app.
	 */
	public void exit(Activity activity) {
		activities.remove(activity);
		if (activity.isChangingConfigurations()) {
			return;
		}
		for (Activity a : activities) {
			a.finish();
		}
		activities.clear();
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Stable id of this device. If DeviceIdFactory cannot derive one, a random id is made once
	 * and kept in preferences.
	 */
	public String getONLYID() {
		if (onlyId == null) {
			try {
				onlyId = new DeviceIdFactory(this).UUID();
			} catch (RuntimeException e) {
				SharedPreferences sp = getSharedPreferences("ONLYID", MODE_PRIVATE);
				onlyId = sp.getString("id", null);
				if (onlyId == null) {
					onlyId = UUID.randomUUID().toString();
					sp.edit().putString("id", onlyId).commit();
				}
			}
		}
		return onlyId;
	}
}
