/*
 * Gives a notice view a timed exit: it is made visible at full opacity, stays for two seconds,
 * fades to transparent over one second, and is then set GONE.
 */
package com.action.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationEffects {

	/**
	 * 显示提示栏，然后淡出: shows the notice bar, keeps it a moment, fades it out and hides it.
	 */
	public static void fadeOut(final View view) {
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setStartOffset(2000);
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Without this the view would snap back to full opacity and stay shown, since the
				// fade does not keep its end state.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}
}
