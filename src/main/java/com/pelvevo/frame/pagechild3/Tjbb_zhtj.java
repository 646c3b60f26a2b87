/*
 * Shows a two-tab screen whose tabs swap a fragment in one container and highlight the chosen tab.
 * Clicks on label1 and label2 go through onClick to LayoutIndex, which builds a new FrameOne or
 * FrameTwo. Each new fragment gets the shared static key1 or key2 as its "key" argument. onCreate
 * shows the first tab. TZtxbb offers a two-item dialog that opens Tjbb_zhtj_ryy with the chosen
 * label as the TJLX extra.
 */
package com.pelvevo.frame.pagechild3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild3.Tjbb_zhtj_fra.FrameOne;
import com.pelvevo.frame.pagechild3.Tjbb_zhtj_fra.FrameTwo;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;

public class Tjbb_zhtj extends MyGcActivity implements OnClickListener
{
	private View label1;
	private View label2;

	private TextView label1_t;
	private TextView label2_t;

	private View label1_v;
	private View label2_v;

	private FrameOne Fone;
	private FrameTwo Ftwo;

	private FragmentManager fm;

	/**
	 * Public and static, so they outlive this activity. Whatever they hold when a tab is selected
	 * becomes that fragment's "key" argument.
	 */
	public static String key1="";
	public static String key2="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tjbb_zhtj);
		InitTitle();
		// FindViews must run before InitView, since LayoutIndex(0) writes to the tab views it
		// looks up.
		FindViews();
		InitView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void InitView()
	{
		LayoutIndex(0);
	}

	private void InitTitle()
	{
		Child_title.init(this, R.string.Tjbb_yyzhyj);
	}

	private void TZtxbb()
	{
		// Both choices open Tjbb_zhtj_ryy. The label passed as TJLX is compared there against
		// these same two strings to choose the query type.
		final String[] items = new String[] { getString(R.string.Tjbb_yyzhyj_txbb_ryytj1), getString(R.string.Tjbb_yyzhyj_txbb_ryytj2) };
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Tjbb_yyzhyj_txbb);
		al.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent it = null;
				switch (which)
				{
				case 0:
					it = new Intent(Tjbb_zhtj.this, Tjbb_zhtj_ryy.class);
					break;
				case 1:
					it = new Intent(Tjbb_zhtj.this, Tjbb_zhtj_ryy.class);
					break;
				case 2:
					it = new Intent(Tjbb_zhtj.this, Tjbb_zhtj_yyy.class);
					break;
				case 3:
					it = new Intent(Tjbb_zhtj.this, Tjbb_zhtj_yyy.class);
					break;
				default:
					break;
				}
				it.putExtra("TJLX", items[which]);
				startActivity(it);
				Child_anim.start2(Tjbb_zhtj.this);
			}
		});
		al.create().show();

	}

	private void FindViews()
	{
		label1 = findViewById(R.id.label1);
		label2 = findViewById(R.id.label2);

		label1_v = findViewById(R.id.label1_v);
		label2_v = findViewById(R.id.label2_v);

		label1_t = (TextView) findViewById(R.id.label1_t);
		label2_t = (TextView) findViewById(R.id.label2_t);

		label1.setOnClickListener(this);
		label2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.label1:
			LayoutIndex(0);
			break;
		case R.id.label2:
			LayoutIndex(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Each call builds a new fragment and replaces whatever fills R.id.fragment_zhtj, so the
	 * fragment being left is not reused. An index other than 0 or 1 changes nothing.
	 */
	private void LayoutIndex(int index)
	{
		if (index == 0)
		{
			fm = getSupportFragmentManager();
			FragmentTransaction ts = fm.beginTransaction();
			Fone = new FrameOne();

			Bundle bundle = new Bundle();
			bundle.putString("key", key1);
			Fone.setArguments(bundle);

			ts.replace(R.id.fragment_zhtj, Fone);
			ts.commit();
			// The selected tab shows its indicator with 16sp text in the highlight color. The
			// other tab hides its indicator and uses 14sp text in the normal color.
			label1_v.setVisibility(View.VISIBLE);
			label2_v.setVisibility(View.GONE);
			label1_t.setTextSize(16);
			label2_t.setTextSize(14);
			// The color resources are read as text and parsed, so they must be in a form
			// Color.parseColor accepts, such as "#RRGGBB".
			label1_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
			label2_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color)));

		} else if (index == 1)
		{
			fm = getSupportFragmentManager();
			FragmentTransaction ts = fm.beginTransaction();
			Ftwo = new FrameTwo();

			Bundle bundle = new Bundle();
			bundle.putString("key", key2);
			Ftwo.setArguments(bundle);

			ts.replace(R.id.fragment_zhtj, Ftwo);
			ts.commit();
			label2_v.setVisibility(View.VISIBLE);
			label1_v.setVisibility(View.GONE);
			label2_t.setTextSize(16);
			label1_t.setTextSize(14);
			label2_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color_change)));
			label1_t.setTextColor(Color.parseColor(getString(R.color.MainFrame_bottom_tv_color)));

		}

	}
	@Override
	protected void onDestroy()
	{
		// The static keys are cleared here, so a later instance hands null to its fragments until
		// something assigns them again.
		super.onDestroy();    key1=null;
		key2=null;
		java.lang.System.gc();
	}
}
