/*
 * A variant of the action buttons with a three-way label flag: 0 gives the all text, 1 clear and 2
 * ok. The flag is read from its own styleable, and a third background selector is used when no
 * style is given.
 */
package com.action.file.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.action.file.R;

public class ActionThirdButton extends Button {

	/**
	 * Defaults to 0, so a button without the attribute, or one built in code, shows the all text.
	 */
	private int thirdTextContextFlag = 0;
	public ActionThirdButton(Context context) {
		super(context);
	}

	public ActionThirdButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs.getStyleAttribute() == 0) {
			if (isInEditMode())
				setBackgroundColor(getResources().getColor(
						R.color.com_facebook_blue));
			else
				setBackgroundResource(R.drawable.third_button_selector);
		}
		parseAttributes(attrs);
	}

	public ActionThirdButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(attrs);
	}
	
	private void parseAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.com_action_thirdButton_view);
		thirdTextContextFlag = typedArray.getInteger(
				R.styleable.com_action_thirdButton_view_thirdTextContextFlag, 0);
		typedArray.recycle();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setButtonText();
	}
	private void setButtonText() {
		// Values beyond 2 match no case and keep whatever text the view already had.
		switch (thirdTextContextFlag) {
		case 0:
			setText(getResources().getString(R.string.all_context));
			break;
		case 1:
			setText(getResources().getString(R.string.clear_context));
			break;
		case 2:
			setText(getResources().getString(R.string.ok_context));
			break;
		}
	}
}
