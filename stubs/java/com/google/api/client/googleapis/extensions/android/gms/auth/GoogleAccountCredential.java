/* Stand-in for GoogleAccountCredential of the Google APIs Client Library for Java, Android extension (outside
 * code that can't be had here): the app only uses it to pick the phone's Google account. The account chooser
 * is Android's own (AccountManager.newChooseAccountIntent); no token is ever fetched. */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

public class GoogleAccountCredential {

	private static final String ACCOUNT_TYPE = "com.google";

	private final Context context;
	private String selectedAccountName;

	private GoogleAccountCredential(Context context) {
		this.context = context;
	}

	public static GoogleAccountCredential usingOAuth2(Context context, String scope) {
		return new GoogleAccountCredential(context);
	}

	/** Selects the phone's Google account of that name; none is selected when the phone has no such account. */
	public GoogleAccountCredential setSelectedAccountName(String accountName) {
		selectedAccountName = null;
		if (accountName != null) {
			for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
				if (account.name.equals(accountName)) {
					selectedAccountName = accountName;
				}
			}
		}
		return this;
	}

	public String getSelectedAccountName() {
		return selectedAccountName;
	}

	/** The chooser's result Intent holds the picked name under AccountManager.KEY_ACCOUNT_NAME. */
	public Intent newChooseAccountIntent() {
		Account selected = selectedAccountName == null ? null : new Account(selectedAccountName, ACCOUNT_TYPE);
		return AccountManager.newChooseAccountIntent(selected, null, new String[] { ACCOUNT_TYPE },
				null, null, null, null);
	}
}
