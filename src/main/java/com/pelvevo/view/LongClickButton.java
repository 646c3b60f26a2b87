package com.pelvevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that, once held down past a long press, repeats an action until it is released. A
 * short press is an ordinary click.
 */
public class LongClickButton extends Button {

	public interface LongClickRepeatListener {
		void repeatAction();
	}

	private static final long INTERVAL = 100;
	private LongClickRepeatListener repeatListener;

	private final Runnable repeat = new Runnable() {
		@Override
		public void run() {
			if (repeatListener != null && isPressed()) {
				repeatListener.repeatAction();
				postDelayed(this, INTERVAL);
			}
		}
	};

	public LongClickButton(Context context) {
		super(context);
	}

	public LongClickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLongClickRepeatListener(LongClickRepeatListener listener) {
		repeatListener = listener;
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				post(repeat);
				return true;
			}
		});
	}
}
