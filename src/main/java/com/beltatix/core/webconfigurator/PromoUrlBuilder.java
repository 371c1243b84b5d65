/*
 * Builds market links whose referrer names this app's package as source and the given medium; the
 * = and & inside are percent-encoded so the referrer stays a single query value.
 */
package com.beltatix.core.webconfigurator;

import android.content.Context;

import com.beltatix.core.app.AppUtils;

public class PromoUrlBuilder {
	
	public static String buildUrl(Context context, String packageId, String medium) {
		return "market://details?id=" + packageId + "&referrer=utm_source%3D" + AppUtils.getPackageName(context) + "%26utm_medium%3D" + medium;
	}
	
	public static String getDefaultLink() {
		return "market://search?q=pub:appstudio";
	}
}
