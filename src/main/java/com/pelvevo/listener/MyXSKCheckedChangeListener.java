/*
 * Links two radio buttons to two text fields so that only the field beside the checked button
 * accepts input. A click on one button unchecks the other, clears and locks the opposite field in
 * gray, and gives its own field focus in the highlight color. The colors are read from resources
 * as strings, so each one must parse with Color.parseColor.
 */
package com.pelvevo.listener;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelvevo.R;

public class MyXSKCheckedChangeListener implements View.OnClickListener {
	RadioButton	rb_xsk;
	RadioButton rb_bxsk;
	EditText edit_xsk;
	EditText edit_bxsk;
	Resources res;
	
	public MyXSKCheckedChangeListener(RadioButton rb_xsk ,RadioButton rb_bxsk,
			EditText edit_xsk ,EditText edit_bxsk){
		this.rb_xsk=rb_xsk;
		this.rb_bxsk=rb_bxsk;
		this.edit_xsk=edit_xsk;
		this.edit_bxsk=edit_bxsk;
		// Resources are taken once, from the second field's context.
		res=edit_bxsk.getContext().getResources();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_xsk:
			rb_bxsk.setChecked(false);
			
			// Making the other field unfocusable stops typing in it until its own button is
			// clicked.
			edit_bxsk.setFocusable(false);
			edit_bxsk.setText("");
			edit_bxsk.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
			edit_xsk.setFocusable(true);
			edit_xsk.setCursorVisible(true);
			edit_xsk.setFocusableInTouchMode(true);
			edit_xsk.requestFocus();//获取焦点
			edit_xsk.findFocus();//获焦
			
			edit_xsk.setTextColor(Color.parseColor(res.getString(R.color.TeShu_word)));
			break;
		case R.id.rb_bxsk:
			rb_xsk.setChecked(false);
			
			
			edit_xsk.setFocusable(false);
			edit_xsk.setText("");
			edit_xsk.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
			edit_bxsk.setFocusable(true);
			edit_bxsk.setCursorVisible(true);
			edit_bxsk.setFocusableInTouchMode(true);
			edit_bxsk.requestFocus();//获取焦点
			edit_bxsk.findFocus();//获焦
			
			edit_bxsk.setTextColor(Color.parseColor(res.getString(R.color.TeShu_word)));
			break;
		default:
			break;
		}
	}

}
