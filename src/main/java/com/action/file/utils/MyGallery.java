/*
 * Adds nothing to Gallery; its single constructor takes layout attributes, so it is created by
 * inflation.
 */
package com.action.file.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The full-screen preview gallery.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
