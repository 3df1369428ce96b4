/*
 * Builds a spinner dialog from the loading_dialog layout; callers show and dismiss the returned
 * Dialog themselves.
 */
package com.action.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.file.R;

public class CustomerDialog {

	/**
	 * 加载对话框: a modal dialog with a spinner and the caption msg (no caption when msg is empty).
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// A null or empty caption hides the text view entirely, so the spinner stands alone.
		if (msg == null || msg.length() == 0) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(msg);
		}

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// The Back key cannot dismiss it, so the caller must dismiss it when the work ends.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;
	}
}
