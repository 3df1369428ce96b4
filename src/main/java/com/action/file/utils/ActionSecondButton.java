/*
 * Follows the same scheme as ActionFirstButton, with its own styleable and background selector.
 * Here a flag from 0 to 6 picks among seven labels, such as down, clear, delete, select and
 * delete-all.
 */
package com.action.file.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.action.file.R;

public class ActionSecondButton extends Button {

	private int secondTextContextFlag = 0;

	public ActionSecondButton(Context context) {
		super(context);
	}

	public ActionSecondButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The background is set only when the layout gives no style attribute, and only by this
		// constructor; the three-argument constructor leaves the style's background in place.
		if (attrs.getStyleAttribute() == 0) {
			if (isInEditMode())
				setBackgroundColor(getResources().getColor(
						R.color.com_facebook_blue));
			else
				setBackgroundResource(R.drawable.second_button_selector);
		}
		parseAttributes(attrs);
	}

	public ActionSecondButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(attrs);
	}

	private void parseAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.com_action_secondButton_view);
		secondTextContextFlag = typedArray.getInteger(
				R.styleable.com_action_secondButton_view_secondTextContextFlag, 0);
		typedArray.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setButtonText();
	}

	private void setButtonText() {
		// Labels are applied in onAttachedToWindow on each attach. For example, flag 2 shows the
		// delete text, while 7 or a negative value leaves the current text unchanged.
		switch (secondTextContextFlag) {
		case 0:
			setText(getResources().getString(R.string.down_context));
			break;
		case 1:
			setText(getResources().getString(R.string.clear_context));
			break;
		case 2:
			setText(getResources().getString(R.string.delete_context));
			break;
		case 3:
			setText(getResources().getString(R.string.ok_context));
			break;
		case 4:
			setText(getResources().getString(R.string.all_context));
			break;
		case 5:
			setText(getResources().getString(R.string.select_context));
			break;
		case 6:
			setText(getResources().getString(R.string.delete_all_context));
			break;
		}
	}
}
