package com.pelvevo.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvevo.util.Child_anim;

/**
 * For the placeholder row of an empty list: opens the add screen for a result, so the list can
 * reload when it returns.
 */
public class listIsEmptyListener implements AdapterView.OnItemClickListener {
	/** The code Hyxg_cxfa_setting reloads its list on. */
	public static final int REQUEST_CODE = 80;
	private Activity act;
	private Class<?> cls;

	public listIsEmptyListener(Activity act, Class<?> cls) {
		this.act = act;
		this.cls = cls;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		act.startActivityForResult(new Intent(act, cls), REQUEST_CODE);
		Child_anim.start(act);
	}
}
