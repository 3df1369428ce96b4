/*
 * Key listener for dialogs that logs the first Back press and never consumes any key.
 */
package com.action.utils;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount()==0) {
			
			Log.e("123", "123");
		
		}		
		// Returning false lets the dialog apply its normal key handling, including Back.
		return false;
	}

}
