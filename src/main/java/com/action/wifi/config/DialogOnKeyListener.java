/*
 * Dialog key listener that logs a Back press on its first, non-repeated event and returns false,
 * so the dialog still handles the key.
 */
package com.action.wifi.config;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.e("hehe", "dfdfdf");
        }
        return false;
    }

}
