package com.pelvevo.frame;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelvevo.R;
import com.pelvevo.util.Child_title;
import com.pelvevo.view.LoadNetDialog;

/**
 * Network settings: LoadNetDialog edits, saves and tests the server address and port in prefs
 * NETPWD (IP, MO); the screen's button opens it again, its back label returns to the login.
 */
public class NetSetActivity extends MyGcActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_net_set);
		Child_title.init(this, R.string.netsetting_activity);
		final LoadNetDialog dialog = new LoadNetDialog(this);
		findViewById(R.id.btn_netset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		dialog.show();
	}
}
