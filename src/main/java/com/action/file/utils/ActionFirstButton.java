/*
 * A button that sets its own background and label from XML. Built from a layout with no style
 * attribute, it uses a selector drawable, or a flat color in the layout editor. It reads an
 * integer flag from its custom styleable and, on each attach to a window, maps that flag to one of
 * four string resources.
 */
package com.action.file.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.action.file.R;

public class ActionFirstButton extends Button {

	/**
	 * Chosen label index. It stays 0 when the button is built in code with one argument, so such a
	 * button shows the ok text.
	 */
	private int textContextFlag = 0;

	public ActionFirstButton(Context context) {
		super(context);
	}

	public ActionFirstButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs.getStyleAttribute() == 0) {
			if (isInEditMode()) {
				setBackgroundColor(getResources().getColor(
						R.color.com_facebook_blue));
			} else
				setBackgroundResource(R.drawable.first_button_selector);
		}
		parseAttributes(attrs);
	}

	public ActionFirstButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(attrs);
	}

	private void parseAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.com_action_firstButton_view);
		textContextFlag = typedArray.getInteger(
				R.styleable.com_action_firstButton_view_textContextFlag, 0);
		typedArray.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on every attach, so text set by code before attaching is replaced. A flag outside 0
		// to 3 leaves the text as it was.
		setButtonText();
	}

	private void setButtonText() {
		switch (textContextFlag) {
		case 0:
			setText(getResources().getString(R.string.ok_context));
			break;
		case 1:
			setText(getResources().getString(R.string.reset_context));
			break;
		case 2:
			setText(getResources().getString(R.string.syn_context));
			break;
		case 3:
			setText(getResources().getString(R.string.save_context));
			break;
		}
	}
}
