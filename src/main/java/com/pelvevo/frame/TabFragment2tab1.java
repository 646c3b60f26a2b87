/*
 * Wires nine buttons inside a view that is already inflated, so that each one opens its own
 * activity, and enables or disables them from a permission list given to the constructor. The
 * caller first builds the object with the list, then calls event with the host activity and the
 * root view. event stores both and runs findviews, which looks up each button, sets this object as
 * its listener and gates it. onClick later uses the stored activity, so event must run before any
 * click arrives.
 */
package com.pelvevo.frame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl_add;
import com.pelvevo.frame.pagechild2.Hygl_czfl;
import com.pelvevo.frame.pagechild2.Hygl_del;
import com.pelvevo.frame.pagechild2.Hygl_file;
import com.pelvevo.frame.pagechild2.Hygl_fix;
import com.pelvevo.frame.pagechild2.Hygl_guashi;
import com.pelvevo.frame.pagechild2.Hygl_huanka;
import com.pelvevo.frame.pagechild2.Hygl_zero;
import com.pelvevo.frame.pagechild2.Hygl_zhuanzhang;
import com.pelvevo.util.Child_anim;

import java.util.ArrayList;

public class TabFragment2tab1 implements View.OnClickListener {

	/**
	 * Permission flags read by position. This class reads only index 0, so the list needs at least
	 * one entry or get throws.
	 */
	private ArrayList<String> Qx_hygl;
	private Activity act;
	/**
	 * Root view that holds the buttons; it is not an Android Context, despite the name.
	 */
	private View context;
	private LinearLayout btn_add, btn_fix, btn_del, btn_chongzhi, btn_zhuanzhang,
			btn_guashi, btn_huanka, btn_zero, btn_file;

	public TabFragment2tab1(ArrayList<String> Qx_hygl) {
		this.Qx_hygl = Qx_hygl;
	}

	public void event(Activity act, View con) {
		this.act = act;
		context = con;
		// findviews reads context, so the fields must be assigned before this call.
		findviews();
	}

	private void findviews() {
		btn_add = (LinearLayout) context.findViewById(R.id.btn_add);
		btn_fix = (LinearLayout) context.findViewById(R.id.btn_fix);
		btn_del = (LinearLayout) context.findViewById(R.id.btn_del);
		btn_chongzhi = (LinearLayout) context.findViewById(R.id.btn_chongzhi);
		btn_zhuanzhang = (LinearLayout) context
				.findViewById(R.id.btn_zhuanzhang);
		btn_guashi = (LinearLayout) context.findViewById(R.id.btn_guashi);
		btn_huanka = (LinearLayout) context.findViewById(R.id.btn_huanka);
		btn_zero = (LinearLayout) context.findViewById(R.id.btn_zero);
		btn_file = (LinearLayout) context.findViewById(R.id.btn_file);
		btn_add.setOnClickListener(this);
		btn_fix.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_chongzhi.setOnClickListener(this);
		btn_zhuanzhang.setOnClickListener(this);
		btn_guashi.setOnClickListener(this);
		btn_huanka.setOnClickListener(this);
		btn_zero.setOnClickListener(this);
		btn_file.setOnClickListener(this);

		// Every button is gated by the same entry, index 0, so a single flag turns all nine on or
		// off together.
		IsEnabled(0, btn_add);
		IsEnabled(0, btn_fix);
		IsEnabled(0, btn_del);
		IsEnabled(0, btn_chongzhi);
		IsEnabled(0, btn_zhuanzhang);
		IsEnabled(0, btn_guashi);
		IsEnabled(0, btn_huanka);
		IsEnabled(0, btn_zero);
		IsEnabled(0, btn_file);
	}

	/**
	 * Maps one flag to the view's enabled state: null enables, "2" enables, and any other value
	 * disables. For example, with Qx_hygl.get(0) equal to "1" all nine buttons end up disabled.
	 */
	private void IsEnabled(int qx, View view) {
		if (Qx_hygl.get(qx) != null) {
			if (Qx_hygl.get(qx).equals("2"))
				view.setEnabled(true);
			else
				view.setEnabled(false);
		} else
			view.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			act.startActivity(new Intent(act, Hygl_add.class));
			break;
		case R.id.btn_fix:
			act.startActivity(new Intent(act, Hygl_fix.class));
			break;
		case R.id.btn_del:
			act.startActivity(new Intent(act, Hygl_del.class));
			break;
		case R.id.btn_chongzhi:
			act.startActivity(new Intent(act, Hygl_czfl.class));
			break;
		case R.id.btn_zhuanzhang:
			act.startActivity(new Intent(act, Hygl_zhuanzhang.class));
			break;
		case R.id.btn_guashi:
			act.startActivity(new Intent(act, Hygl_guashi.class));
			break;
		case R.id.btn_huanka:
			act.startActivity(new Intent(act, Hygl_huanka.class));
			break;
		case R.id.btn_zero:
			Intent it = new Intent(act, Hygl_zero.class);
			act.startActivity(it);
			break;
		case R.id.btn_file:
			act.startActivity(new Intent(act, Hygl_file.class));
			break;
		default:
			break;
		}
		// Runs after the switch for every click, including ids that match no case.
		Child_anim.start(act);
	}
}
