package com.beltatix.core.debug;

import android.util.Log;

public class Debug {

	private Debug() { }

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
