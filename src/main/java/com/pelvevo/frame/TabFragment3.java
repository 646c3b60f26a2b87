/*
 * Shows a menu of fourteen tappable layouts, each opening its own activity, and enables most of
 * them from a permission list passed in the fragment arguments. onAttach keeps the activity.
 * onCreateView then inflates the layout, reads the list stored under "key" and wires the views, in
 * that order because the gating reads the list. Four layouts are never gated and keep whatever
 * enabled state the layout gives them: hycz, hyzz, hyhk and hyjcmx. Every click starts an activity
 * through the kept activity and then calls Child_anim.start.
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
import com.pelvevo.frame.pagechild3.Tjbb_cztj;
import com.pelvevo.frame.pagechild3.Tjbb_hycz;
import com.pelvevo.frame.pagechild3.Tjbb_hyhk;
import com.pelvevo.frame.pagechild3.Tjbb_hyjcmc;
import com.pelvevo.frame.pagechild3.Tjbb_hyxf;
import com.pelvevo.frame.pagechild3.Tjbb_hyxfph;
import com.pelvevo.frame.pagechild3.Tjbb_hyzz;
import com.pelvevo.frame.pagechild3.Tjbb_jfdh;
import com.pelvevo.frame.pagechild3.Tjbb_skqk;
import com.pelvevo.frame.pagechild3.Tjbb_spph;
import com.pelvevo.frame.pagechild3.Tjbb_xslr;
import com.pelvevo.frame.pagechild3.Tjbb_ygyj;
import com.pelvevo.frame.pagechild3.Tjbb_zhtj;
import com.pelvevo.frame.pagechild3.Tjbb_zhtj_ry;
import com.pelvevo.util.Child_anim;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TabFragment3 extends Fragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView and searched by FinViews for every layout id.
	 */
	private View view;
	/**
	 * Kept from onAttach and used both as the Intent context and to start activities in onClick.
	 */
	private Activity act;
	private View layout_hycz, layout_hyzz, layout_hyhk, layout_hyjcmx,
			layout_hyxf, layout_hyxfph, layout_skqk, layout_spph, layout_cztj,
			layout_jfdh, layout_xslr, layout_ygyj, layout_zhtj, layout_zhtjry;

	/**
	 * Permission flags taken from the arguments. The field stays null when no arguments are set,
	 * and IsEnabled then throws on its first call.
	 */
	private ArrayList<String> Qx_cxtj;

	@Override
	public void onAttach(Activity activity) {
		act = activity;
		super.onAttach(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the inflated view is returned rather than added to container
		// here.
		view = inflater.inflate(R.layout.main_fragment3, container, false);

		// Must run before FinViews, whose gating reads Qx_cxtj.
		GetBundle();

		FinViews();
		return view;
	}

	private void GetBundle() {
		Bundle bun = getArguments();
		if (bun != null) {
			// The value stored under "key" is cast unchecked to a list of strings, so a different
			// type there fails with a ClassCastException.
			Qx_cxtj = (ArrayList<String>) bun.getSerializable("key");
		}
	}

	private void FinViews() {
		layout_hycz = view.findViewById(R.id.layout_hycz);
		layout_hyzz = view.findViewById(R.id.layout_hyzz);
		layout_hyhk = view.findViewById(R.id.layout_hyhk);
		layout_hyjcmx = view.findViewById(R.id.layout_hyjcmx);
		layout_hyxf = view.findViewById(R.id.layout_hyxf);
		layout_hyxfph = view.findViewById(R.id.layout_hyxfph);
		layout_skqk = view.findViewById(R.id.layout_skqk);
		layout_spph = view.findViewById(R.id.layout_spph);
		layout_cztj = view.findViewById(R.id.layout_cztj);
		layout_jfdh = view.findViewById(R.id.layout_jfdh);
		layout_xslr = view.findViewById(R.id.layout_xslr);
		layout_ygyj = view.findViewById(R.id.layout_ygyj);
		layout_zhtj = view.findViewById(R.id.layout_zhtj);
		layout_zhtjry = view.findViewById(R.id.layout_zhtjry);

		layout_hycz.setOnClickListener(this);
		layout_hyzz.setOnClickListener(this);
		layout_hyhk.setOnClickListener(this);
		layout_hyjcmx.setOnClickListener(this);
		layout_hyxf.setOnClickListener(this);
		layout_skqk.setOnClickListener(this);
		layout_cztj.setOnClickListener(this);
		layout_jfdh.setOnClickListener(this);
		layout_hyxfph.setOnClickListener(this);
		layout_spph.setOnClickListener(this);
		layout_xslr.setOnClickListener(this);
		layout_ygyj.setOnClickListener(this);
		layout_zhtj.setOnClickListener(this);
		layout_zhtjry.setOnClickListener(this);

		// Indices 0 through 8 are read, so the list needs at least nine entries.
		IsEnabled(0, layout_hyxf);
		IsEnabled(1, layout_skqk);
		IsEnabled(2, layout_cztj);
		IsEnabled(3, layout_jfdh);
		IsEnabled(4, layout_hyxfph);
		IsEnabled(5, layout_spph);
		IsEnabled(6, layout_xslr);
		IsEnabled(7, layout_ygyj);
		IsEnabled(8, layout_zhtj);
		// Index 8 gates both zhtj and zhtjry, so the two are always enabled or disabled together.
		IsEnabled(8, layout_zhtjry);
	}

	/**
	 * Null or "2" enables the view, and any other value disables it. For example, with flags ["2",
	 * "0", ...], hyxf is enabled and skqk is disabled.
	 */
	private void IsEnabled(int qx, View view) {
		if (Qx_cxtj.get(qx) != null) {
			if (Qx_cxtj.get(qx).equals("2"))
				view.setEnabled(true);
			else
				view.setEnabled(false);
		} else
			view.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_hycz:
			act.startActivity(new Intent(act, Tjbb_hycz.class));
			break;
		case R.id.layout_hyzz:
			act.startActivity(new Intent(act, Tjbb_hyzz.class));
			break;
		case R.id.layout_hyhk:
			act.startActivity(new Intent(act, Tjbb_hyhk.class));
			break;
		case R.id.layout_hyjcmx:
			act.startActivity(new Intent(act, Tjbb_hyjcmc.class));
			break;
		case R.id.layout_hyxf:
			act.startActivity(new Intent(act, Tjbb_hyxf.class));
			break;
		case R.id.layout_hyxfph:
			act.startActivity(new Intent(act, Tjbb_hyxfph.class));
			break;
		case R.id.layout_skqk:
			act.startActivity(new Intent(act, Tjbb_skqk.class));
			break;
		case R.id.layout_spph:
			act.startActivity(new Intent(act, Tjbb_spph.class));
			break;
		case R.id.layout_cztj:
			act.startActivity(new Intent(act, Tjbb_cztj.class));
			break;
		case R.id.layout_xslr:
			act.startActivity(new Intent(act, Tjbb_xslr.class));
			break;
		case R.id.layout_jfdh:
			act.startActivity(new Intent(act, Tjbb_jfdh.class));
			break;
		case R.id.layout_ygyj:
			act.startActivity(new Intent(act, Tjbb_ygyj.class));
			break;
		case R.id.layout_zhtj:
			act.startActivity(new Intent(act, Tjbb_zhtj.class));
			break;
		case R.id.layout_zhtjry:
			act.startActivity(new Intent(act, Tjbb_zhtj_ry.class));
			break;
		default:
			break;
		}
		// Runs after every click, whether or not a case matched.
		Child_anim.start(act);
	}
}
