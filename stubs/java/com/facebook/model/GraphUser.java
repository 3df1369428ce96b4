/* Stand-in for the Facebook Android SDK 3.x GraphUser (outside code that can't be had here): the logged-in
 * user as SettingFacebookLoginButton reports it. */
package com.facebook.model;

public interface GraphUser {

	String getFirstName();

	String getLastName();
}
