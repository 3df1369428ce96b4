/* Stand-in for the GData Java client's AuthSubUtil (outside code that can't be had here): builds the
 * address of Google's AuthSub sign-in page for a return address and a scope. */
package com.google.gdata.client.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AuthSubUtil {

	private static final String REQUEST_URL = "https://www.google.com/accounts/AuthSubRequest";

	public static String getRequestUrl(String nextUrl, String scope, boolean secure, boolean session) {
		return REQUEST_URL
				+ "?next=" + URLEncoder.encode(nextUrl, StandardCharsets.UTF_8)
				+ "&scope=" + URLEncoder.encode(scope, StandardCharsets.UTF_8)
				+ "&secure=" + (secure ? 1 : 0)
				+ "&session=" + (session ? 1 : 0);
	}
}
