/*
 * Splash screen that hides eight image views, waits 1200 ms, fades them in one after another, then
 * opens LoginAcitivity. Each fade lasts 200 ms and starts 300 ms after the previous one, so the
 * eighth starts 2100 ms after InitViews and ends at 2300 ms. Its end listener waits another 400
 * ms, then message key starts the login screen and finishes this one.
 */
package com.pelvevo.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pelvevo.R;
import com.pelvevo.util.Child_anim;

public class ShanPinActivity extends Activity {
	private final int key = 666;
	private final int delayMillis = 400;
	final int ANIMATION_DURATION = 200;// 动画执行一次的时间
	private int ANIMATION_OFFSET = 300;// 时间间隔
	private View[] CententView;
	
	private int[] mAnimationViewIds = new int[] {
			R.id.iv1, R.id.iv2,R.id.iv3, R.id.iv4,
			R.id.iv5, R.id.iv6,R.id.iv7, R.id.iv8
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shanpin);
		CententView = new View[mAnimationViewIds.length];
		for (int i = 0; i < mAnimationViewIds.length; i++) {
			CententView[i] = findViewById(mAnimationViewIds[i]);
			// Hidden until InitViews shows them, so none appears before its fade.
			CententView[i].setVisibility(View.GONE);
		}
		// Message 0 starts InitViews after the initial pause.
		handler.sendEmptyMessageDelayed(0, 1200);
	}
	private void InitViews(){
		for (int i = 0; i < mAnimationViewIds.length; i++) {
			CententView[i].setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(ANIMATION_DURATION);
			int Startofftime = ANIMATION_OFFSET * i;
			animation.setStartOffset(Startofftime);
			// Index 7 is the last entry of mAnimationViewIds, so only the final fade schedules the
			// move to the login screen.
			if (i == 7) {// 动画的最后一个去监听开启动画结束
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation a) {
					}

					@Override
					public void onAnimationRepeat(Animation a) {
					}

					@Override
					public void onAnimationEnd(Animation a) {
						handler.sendEmptyMessageDelayed(key, delayMillis);
					}
				});
			}
			CententView[i].startAnimation(animation);
		}
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				InitViews();
				break;
			case key:
				startActivity(new Intent(ShanPinActivity.this, LoginAcitivity.class));
				finish();
				Child_anim.start(ShanPinActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back is ignored so the splash cannot be left before the login screen opens.
		return;
	}
}
