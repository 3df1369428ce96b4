/* Stand-in for the Facebook Android SDK 3.x SessionTracker (outside code that can't be had here): the app
 * only declares a field of this type (Dashboard.facebookSessionTracker) and never sets or uses it. */
package com.facebook.internal;

/**
 * The SDK class has constructors and methods for tracking the active session; this one has none.
 */
public class SessionTracker {
}
