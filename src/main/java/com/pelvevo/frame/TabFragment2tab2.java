/*
 * Handles clicks on three views, each of which opens its own activity. The class extends Fragment
 * but is driven like a plain click handler: the constructor keeps a permission list, and event
 * stores the activity and root view and then runs findviews. findviews looks up, listens on and
 * gates each view, and onClick uses the stored activity.
 */
package com.pelvevo.frame;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelvevo.R;
import com.pelvevo.frame.pagechild2.Hygl2_qzhy;
import com.pelvevo.frame.pagechild2.Hygl2_rcsj;
import com.pelvevo.frame.pagechild2.Hygl2_rctx;
import com.pelvevo.util.Child_anim;

import java.util.ArrayList;

public class TabFragment2tab2 extends Fragment implements View.OnClickListener {

	private ArrayList<String> Qx_hygl;
	private Activity act;
	private View context;
	private View hy_rcsj, hy_qzhy, hy_rctx;

	public TabFragment2tab2(ArrayList<String> Qx_hygl) {
		this.Qx_hygl = Qx_hygl;
	}

	public void event(Activity act, View con) {
		this.context = con;
		this.act = act;
		findviews();
	}

	private void findviews() {
		hy_rcsj = context.findViewById(R.id.hy_rcsj);
		hy_qzhy = context.findViewById(R.id.hy_qzhy);
		hy_rctx = context.findViewById(R.id.hy_rctx);
		hy_rcsj.setOnClickListener(this);
		hy_qzhy.setOnClickListener(this);
		hy_rctx.setOnClickListener(this);
		// Each view reads its own flag at indices 1 to 3, so the list needs at least four entries.
		// Index 0 is not read here.
		IsEnabled(1, hy_rcsj);
		IsEnabled(2, hy_qzhy);
		IsEnabled(3, hy_rctx);
	}

	/**
	 * Null or "2" enables the view, and any other value disables it.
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
		case R.id.hy_rcsj:
			act.startActivity(new Intent(act, Hygl2_rcsj.class));
			break;
		case R.id.hy_rctx:
			act.startActivity(new Intent(act, Hygl2_rctx.class));
			break;
		case R.id.hy_qzhy:
			act.startActivity(new Intent(act, Hygl2_qzhy.class));
			break;
		default:
			break;
		}
		// Called after every click, whether or not a case matched.
		Child_anim.start(act);
	}
}
