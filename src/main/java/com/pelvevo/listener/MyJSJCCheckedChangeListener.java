/*
 * Makes two radio buttons act as an exclusive pair. A click on either button, matched by its view
 * id, unchecks the other.
 */
package com.pelvevo.listener;

import android.view.View;
import android.widget.RadioButton;

import com.pelvevo.R;

public class MyJSJCCheckedChangeListener implements View.OnClickListener {
	RadioButton	rb_jc;
	RadioButton rb_js;
	public MyJSJCCheckedChangeListener(RadioButton rb_jc ,RadioButton rb_js){
		this.rb_jc=rb_jc;
		this.rb_js=rb_js;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_jc:
			rb_js.setChecked(false);
			break;
		case R.id.rb_js:
			rb_jc.setChecked(false);
			break;
		// Clicks from any other view change nothing.
		default:
			break;
		}
	}

}
