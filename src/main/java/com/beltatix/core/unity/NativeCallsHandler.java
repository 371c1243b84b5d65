/*
 * Opens web pages from the two static URL fields: each method builds an ACTION_VIEW intent for one
 * of them and starts it from the given activity.
 */
package com.beltatix.core.unity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class NativeCallsHandler {

	public static String URL_WEB = "http://appstudio.example?from=mad-biker";
	/**
	 * Empty until assigned elsewhere; moreApps parses whatever value this field holds at the
	 * moment it is called.
	 */
	public static String URL_MORE_APPS = "";
	
	public static void checkForUpdates(Activity activity) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_WEB));
		activity.startActivity(browserIntent);
	}
	
	public static void moreApps(Activity activity) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_MORE_APPS));
		activity.startActivity(browserIntent);
	}
	
}
