package com.pelvevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a green track with the knob on the right when on, a grey one with the knob
 * on the left when off. A click flips it after the click listener has run, so the listener reads
 * the state from before the click.
 */
public class MyToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean zt;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public MyToggleButton(Context context) {
		super(context);
		setClickable(true);
	}

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setToggleZt(boolean on) {
		zt = on;
		invalidate();
	}

	public boolean getTogglezt() {
		return zt;
	}

	public void setToggleOn() {
		setToggleZt(true);
	}

	public void setToggleOff() {
		setToggleZt(false);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		setToggleZt(!zt);
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(zt ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(zt ? w - r : r, r, r - 3, paint);
	}
}
