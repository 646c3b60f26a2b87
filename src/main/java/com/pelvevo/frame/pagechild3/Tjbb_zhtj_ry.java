/*
 * Shows four rows, each opening a statistics screen. The first two rows open Tjbb_zhtj_ryy and the
 * last two open Tjbb_zhtj_yyy. The TJLX extra carries the label that matches the row.
 */
package com.pelvevo.frame.pagechild3;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;

public class Tjbb_zhtj_ry extends MyGcActivity implements OnClickListener
{
	private View lin1;
	private View lin2;
	private View lin3;
	private View lin4;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjbb_zhtj_ry);
		InitTitle();
		FindViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle()
	{
		Child_title.init(this, R.string.Tjbb_zhyj_ry);
	}

	private void FindViews()
	{
		lin1 = findViewById(R.id.lin1);
		lin2 = findViewById(R.id.lin2);
		lin3 = findViewById(R.id.lin3);
		lin4 = findViewById(R.id.lin4);
		lin1.setOnClickListener(this);
		lin2.setOnClickListener(this);
		lin3.setOnClickListener(this);
		lin4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

		// Row position maps to an index into items. lin1 gives 0, lin2 gives 1, lin3 gives 2 and
		// lin4 gives 3. The target screen gets items[vi] as TJLX, so each screen receives one of
		// its own type labels.
		final String[] items = new String[] { getString(R.string.Tjbb_yyzhyj_txbb_ryytj1), getString(R.string.Tjbb_yyzhyj_txbb_ryytj2), getString(R.string.Tjbb_yyzhyj_txbb_yyytj1), getString(R.string.Tjbb_yyzhyj_txbb_yyytj2) };
		Intent it = null;
		int vi = 0;
		switch (v.getId())
		{
		case R.id.lin1:
			it = new Intent(this, Tjbb_zhtj_ryy.class);
			vi = 0;
			break;
		case R.id.lin2:
			it = new Intent(this, Tjbb_zhtj_ryy.class);
			vi = 1;
			break;
		case R.id.lin3:
			it = new Intent(this, Tjbb_zhtj_yyy.class);
			vi = 2;
			break;
		case R.id.lin4:
			it = new Intent(this, Tjbb_zhtj_yyy.class);
			vi = 3;
			break;
		default:
			break;
		}
		it.putExtra("TJLX", items[vi]);
		startActivity(it);
		Child_anim.start2(this);

	}
}
