/* Stand-in for com.facebook.widget.SettingFacebookLoginButton, the app maker's own log-in button built on
 * the Facebook Android SDK 3.x LoginButton (outside code that can't be had here). There is no Facebook
 * sign-in service: tapping the button while logged out asks for the user's name in a small log-in dialog
 * (standing in for Facebook's log-in page); "Log in" opens the active session (its callbacks are called)
 * and reports the user through UserInfoChangedCallback, "Cancel" reports a cancelled log-in to the
 * session callbacks. Tapping it while logged in closes the session and reports a null user. */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.model.GraphUser;

public class SettingFacebookLoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	public SettingFacebookLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (session().isOpened()) {
					logOut();
				} else {
					showLogIn();
				}
			}
		});
		showState();
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	private static Session session() {
		synchronized (Session.class) {
			Session session = Session.getActiveSession();
			if (session == null) {
				session = new Session();
				Session.setActiveSession(session);
			}
			return session;
		}
	}

	private void showState() {
		Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? "Log out" : "Log in");
	}

	private void showLogIn() {
		final EditText name = new EditText(getContext());
		name.setSingleLine(true);
		name.setHint("First and last name");
		new AlertDialog.Builder(getContext())
				.setTitle("Log in to Facebook")
				.setView(name)
				.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						logIn(name.getText().toString().trim());
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelLogIn();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						cancelLogIn();
					}
				})
				.show();
	}

	private void cancelLogIn() {
		session().loginFailed(new FacebookOperationCanceledException("User canceled log in."));
		showState();
	}

	private void logIn(String name) {
		if (name.length() == 0) {
			session().loginFailed(new FacebookAuthorizationException("No user name given."));
			showState();
			return;
		}
		int space = name.indexOf(' ');
		final String firstName = space < 0 ? name : name.substring(0, space);
		final String lastName = space < 0 ? "" : name.substring(space + 1).trim();
		session().open();
		showState();
		if (userInfoChangedCallback != null) {
			userInfoChangedCallback.onUserInfoFetched(new GraphUser() {
				public String getFirstName() {
					return firstName;
				}

				public String getLastName() {
					return lastName;
				}
			});
		}
	}

	private void logOut() {
		session().close();
		showState();
		if (userInfoChangedCallback != null) {
			userInfoChangedCallback.onUserInfoFetched(null);
		}
	}
}
