/* Stand-in for GooglePlayServicesUtil of Google Play services (outside code that can't be had here):
 * tells whether the Google Play services app is installed on the phone and, when it is missing, offers
 * a dialog that opens its store page. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GooglePlayServicesUtil {

	private static final String PACKAGE = "com.google.android.gms";
	private static final int SUCCESS = 0;
	private static final int SERVICE_MISSING = 1;

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return SERVICE_MISSING;
		}
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
		if (errorCode == SUCCESS) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setTitle("Get Google Play services")
				.setMessage("This app needs Google Play services, which is missing from your phone.")
				.setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + PACKAGE));
						activity.startActivityForResult(intent, requestCode);
					}
				})
				.create();
	}
}
