package com.beltatix.core.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	private AppUtils() { }

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static boolean isPackageInstalled(Context context, String packageId) {
		try {
			context.getPackageManager().getPackageInfo(packageId, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The version code of this app, as its manifest gives it.
	 */
	public static int getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
