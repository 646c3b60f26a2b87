/*
 * Shows a menu of twelve buttons that each open their own activity, and enables ten of them from a
 * permission list passed in the fragment arguments. onAttach keeps the activity. onCreateView
 * inflates the layout, reads the list stored under "key" and only then runs findviews, because the
 * gating reads that list. btn_about and btn_qtsz are never gated and keep the enabled state the
 * layout gives them. Each click launches through the fragment and then calls Child_anim.start with
 * the kept activity.
 */
package com.pelvevo.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild4.Hyxg_about;
import com.pelvevo.frame.pagechild4.Hyxg_cktc_setting;
import com.pelvevo.frame.pagechild4.Hyxg_cxfa_setting;
import com.pelvevo.frame.pagechild4.Hyxg_czqx_setting;
import com.pelvevo.frame.pagechild4.Hyxg_czrz;
import com.pelvevo.frame.pagechild4.Hyxg_czzd_setting;
import com.pelvevo.frame.pagechild4.Hyxg_fd_setting;
import com.pelvevo.frame.pagechild4.Hyxg_hyjb_setting;
import com.pelvevo.frame.pagechild4.Hyxg_hyjf_setting;
import com.pelvevo.frame.pagechild4.Hyxg_qtsz_setting;
import com.pelvevo.frame.pagechild4.Hyxg_spxm_setting;
import com.pelvevo.frame.pagechild4.Hyxg_ygxx_setting;
import com.pelvevo.util.Child_anim;

import java.util.ArrayList;

@SuppressLint({ "NewApi", "InflateParams" })
public class TabFragment4 extends Fragment implements View.OnClickListener {
	// Inflated root view searched by findviews; it is not an Android Context, despite the name.
	private View context;
	private Activity act;
	private View btn_about, btn_hyjb, btn_hyjf, btn_czzd, btn_cxfa, btn_cktc,
			btn_spsz, btn_ygxx, btn_qxsz, btn_czrz, btn_qtsz, btn_fd;
	// Permission flags read at indices 0, 1, 2, 3 and 6, so at least seven entries are needed. The
	// field is null when the arguments are missing, and IsEnabled then throws.
	ArrayList<String> Qx_xtsz;

	@Override
	public void onAttach(Activity activity) {
		act = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = inflater.inflate(R.layout.main_fragment4, container, false);
		// Must come before findviews, which gates the buttons from Qx_xtsz.
		GetBundle();
		findviews();
		return context;
	}

	private void GetBundle() {
		Bundle bun = getArguments();
		if (bun != null) {
			// Unchecked cast: the value under "key" must really be a list of strings, or a
			// ClassCastException follows.
			Qx_xtsz = (ArrayList<String>) bun.getSerializable("key");
		}
	}

	private void findviews() {
		btn_about = context.findViewById(R.id.btn_about);
		btn_hyjb = context.findViewById(R.id.btn_hyjb);
		btn_hyjf = context.findViewById(R.id.btn_hyjf);
		btn_czzd = context.findViewById(R.id.btn_czzd);
		btn_cxfa = context.findViewById(R.id.btn_cxfa);
		btn_cktc = context.findViewById(R.id.btn_cktc);
		btn_spsz = context.findViewById(R.id.btn_spsz);
		btn_ygxx = context.findViewById(R.id.btn_ygxx);
		btn_czrz = context.findViewById(R.id.btn_czrz);
		btn_fd = context.findViewById(R.id.btn_fd);
		btn_qxsz = context.findViewById(R.id.btn_qxsz);
		btn_qtsz = context.findViewById(R.id.btn_qtsz);

		btn_about.setOnClickListener(this);
		btn_hyjb.setOnClickListener(this);
		btn_hyjf.setOnClickListener(this);
		btn_czzd.setOnClickListener(this);
		btn_cxfa.setOnClickListener(this);
		btn_cktc.setOnClickListener(this);
		btn_spsz.setOnClickListener(this);
		btn_ygxx.setOnClickListener(this);
		btn_czrz.setOnClickListener(this);
		btn_qxsz.setOnClickListener(this);
		btn_qtsz.setOnClickListener(this);
		btn_fd.setOnClickListener(this);

		// Index 0 gates four buttons, and indices 1 and 3 gate two each, so each group turns on or
		// off as one. Indices 4 and 5 are not read.
		IsEnabled(0, btn_hyjb);
		IsEnabled(0, btn_hyjf);
		IsEnabled(0, btn_czzd);
		IsEnabled(0, btn_cktc);
		IsEnabled(1, btn_cxfa);
		IsEnabled(1, btn_spsz);
		IsEnabled(2, btn_ygxx);
		IsEnabled(3, btn_qxsz);
		IsEnabled(3, btn_fd);
		IsEnabled(6, btn_czrz);
	}

	// Null or "2" enables the view, and anything else disables it. For example, a "1" at index 6
	// disables btn_czrz.
	private void IsEnabled(int qx, View view) {
		if (Qx_xtsz.get(qx) != null) {
			if (Qx_xtsz.get(qx).equals("2"))
				view.setEnabled(true);
			else
				view.setEnabled(false);
		} else
			view.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about:
			// Starts through the fragment's own startActivity; act only serves as the Intent's
			// context.
			startActivity(new Intent(act, Hyxg_about.class));
			break;
		case R.id.btn_hyjb:
			startActivity(new Intent(act, Hyxg_hyjb_setting.class));
			break;
		case R.id.btn_hyjf:
			startActivity(new Intent(act, Hyxg_hyjf_setting.class));
			break;
		case R.id.btn_czzd:
			startActivity(new Intent(act, Hyxg_czzd_setting.class));
			break;
		case R.id.btn_cxfa:
			startActivity(new Intent(act, Hyxg_cxfa_setting.class));
			break;
		case R.id.btn_cktc:
			startActivity(new Intent(act, Hyxg_cktc_setting.class));
			break;
		case R.id.btn_spsz:
			startActivity(new Intent(act, Hyxg_spxm_setting.class));
			break;
		case R.id.btn_ygxx:
			startActivity(new Intent(act, Hyxg_ygxx_setting.class));
			break;
		case R.id.btn_fd:
			startActivity(new Intent(act, Hyxg_fd_setting.class));
			break;
		case R.id.btn_qxsz:
			startActivity(new Intent(act, Hyxg_czqx_setting.class));
			break;
		case R.id.btn_czrz:
			startActivity(new Intent(act, Hyxg_czrz.class));
			break;
		case R.id.btn_qtsz:
			startActivity(new Intent(act, Hyxg_qtsz_setting.class));
			break;

		default:
			break;
		}

		// Runs after every click, including ids that match no case.
		Child_anim.start(act);
	}
}
