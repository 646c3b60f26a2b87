/*
 * Lets the user set a print page count plus header and footer texts, stored as strings in the
 * "PrintSetting" preferences file. onCreateView inflates the layout, FindViews looks up and wires
 * the controls, and InitViews then fills the fields from preferences. The plus and minus buttons
 * step the page field by one on each click, and again on each repeat while held. Each step writes
 * the clamped value (1 to 100) to both the field and the static PrintPages. Nothing is persisted
 * until the save button commits all three keys together.
 */
package com.pelvevo.frame.pagechild4.Hyxg_qtsz_fra;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelvevo.R;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.view.LongClickButton;

public class BlueToothPrintSetting extends Fragment implements View.OnClickListener
{
	/**
	 * Name of the preferences file read by InitViews and written by the save button; the three
	 * keys below are its entries, each stored as a string.
	 */
	public static final String PrintSetting="PrintSetting";
	public static final String Print_pages="Print_pages";
	public static final String Print_tou="Print_tou";
	public static final String Print_wei="Print_wei";
	
	private View EntLayout;
	private Activity context;
	private EditText edit_xfd_lxdy,edit_xfd_tou,edit_xfd_wei;
	private LongClickButton btn_lxdy_jia,btn_lxdy_jian;
	private Button btn_save;
	
	private String StrKong="";
	/**
	 * Static, so the last stepped count is shared by every instance and outlives the fragment. It
	 * is the default page text when nothing is saved and the fallback when the field is not a
	 * number; starts at 1.
	 */
	public static int PrintPages=1;
	@Override
	public void onAttach(Activity activity)
	{
		// Kept so InitViews and the save handler can open preferences and show toasts; onAttach
		// runs before onCreateView, so it is set before they use it.
		this.context=activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		EntLayout=inflater.inflate(
				R.layout.frament_layout_qtsz_dysz,
				container, false);
		 // FindViews must run first, because InitViews writes into the fields it looks up.
		 FindViews();
		 InitViews();
		 return EntLayout;
	}
	
	private void FindViews()
	{
		btn_lxdy_jia=(LongClickButton)EntLayout.findViewById(R.id.btn_lxdy_jia);
		btn_lxdy_jian=(LongClickButton)EntLayout.findViewById(R.id.btn_lxdy_jian);
		edit_xfd_lxdy=(EditText)EntLayout.findViewById(R.id.edit_xfd_lxdy);
		edit_xfd_tou=(EditText)EntLayout.findViewById(R.id.edit_xfd_tou);
		edit_xfd_wei=(EditText)EntLayout.findViewById(R.id.edit_xfd_wei);
		btn_save=(Button)EntLayout.findViewById(R.id.btn_save);
		
		btn_lxdy_jia.setOnClickListener(this);
		btn_lxdy_jian.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
		// Held presses go to the repeat listeners declared below; as field initializers they
		// already exist when this runs.
		btn_lxdy_jia.setLongClickRepeatListener(jialistener);
		btn_lxdy_jian.setLongClickRepeatListener(jianlistener);
	}
	
	private void InitViews()
	{
		// Missing keys fall back to defaults: a fresh install shows the current PrintPages (1
		// unless stepped) and empty header and footer texts.
		android.content.SharedPreferences shard=context.getSharedPreferences(PrintSetting,Context.MODE_APPEND);
		edit_xfd_lxdy.setText(shard.getString(Print_pages, String.valueOf(PrintPages)));
		edit_xfd_tou.setText(shard.getString(Print_tou, StrKong));
		edit_xfd_wei.setText(shard.getString(Print_wei, StrKong));
	}

	/**
	 * Text such as "" or "abc" throws NumberFormatException and yields PrintPages, so a step never
	 * fails; "-5" parses and is then clamped by the caller.
	 */
	private int currentPages()
	{
		try
		{
			return Integer.parseInt(edit_xfd_lxdy.getText().toString());
		}
		catch (NumberFormatException e)
		{
			return PrintPages;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_save:
		{
			//保存对应关系
			String xx_page=edit_xfd_lxdy.getText().toString();
			String xx_tou=edit_xfd_tou.getText().toString();
			String xx_wei=edit_xfd_wei.getText().toString();
			android.content.SharedPreferences shard=context.getSharedPreferences(PrintSetting,Context.MODE_APPEND);
			android.content.SharedPreferences.Editor edit=shard.edit();
			// All three values are stored as the raw field text, so the page count is saved
			// exactly as typed, without the 1 to 100 clamp the step buttons apply.
			edit.putString(Print_tou, xx_tou);
			edit.putString(Print_wei, xx_wei);
			edit.putString(Print_pages, xx_page);
			// commit writes synchronously and returns whether it succeeded, which selects the
			// success or failure toast.
			if(edit.commit())
			{
				MyTopToast.show(context, R.string.Public_save_ok);
			}
			else
			{
				MyTopToast.show(context, R.string.Public_save_false);
			}
		}
		break;
		
		case R.id.btn_lxdy_jia:
		{
			// The step starts from the field text, not from PrintPages, so a typed value is
			// honoured. The result is capped at 100 (100 becomes 101, then shows 100). Empty or
			// non-numeric text steps from PrintPages instead.
			PrintPages=currentPages()+1;
			if(PrintPages>100)
			{
				edit_xfd_lxdy.setText(String.valueOf(PrintPages=100));
			}
			else
			{
				edit_xfd_lxdy.setText(String.valueOf(PrintPages));
			}
		}
		break;
		
		case R.id.btn_lxdy_jian:
		{
			// Mirrors the plus case with a floor of 1: a field showing 1 becomes 0 and is reset to
			// 1, and empty text steps down from PrintPages.
			PrintPages=currentPages()-1;
			if(PrintPages<1)
			{
				edit_xfd_lxdy.setText(String.valueOf(PrintPages=1));
			}
			else
			{
				edit_xfd_lxdy.setText(String.valueOf(PrintPages));
			}
		}
		break;
		}
		System.gc();
	}
	
	/**
	 * Called repeatedly while the plus button is held; it uses the same logic as the click, so a
	 * long press climbs and then stays at 100.
	 */
	LongClickButton.LongClickRepeatListener jialistener=new LongClickButton.LongClickRepeatListener()
	{
		
		@Override
		public void repeatAction()
		{
			PrintPages=currentPages()+1;
			if(PrintPages>100)
			{
				edit_xfd_lxdy.setText(String.valueOf(PrintPages=100));
			}
			else
			{
				edit_xfd_lxdy.setText(String.valueOf(PrintPages));
			}
		}
	};
	
	/**
	 * Held-press counterpart of the minus click, which stops at 1.
	 */
	LongClickButton.LongClickRepeatListener jianlistener=new LongClickButton.LongClickRepeatListener()
	{
		
		@Override
		public void repeatAction()
		{
				PrintPages=currentPages()-1;
				if(PrintPages<1)
				{
					edit_xfd_lxdy.setText(String.valueOf(PrintPages=1));
				}
				else
				{
					edit_xfd_lxdy.setText(String.valueOf(PrintPages));
				}

		}
	};
}
