/*
 * An ImageView that changes its own opacity when its clickable state changes, so a disabled button
 * looks faded.
 */
package com.action.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ActionImageView extends ImageView {
	
	public ActionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ActionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionImageView(Context context) {
		super(context);
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		// setAlpha(int) takes 0 to 255: 255 is fully opaque, and 100 gives about 39% opacity
		// (100/255).
		if (clickable) {
			this.setAlpha(255);
		} else {
			this.setAlpha(100);
		}
	}
	
}
