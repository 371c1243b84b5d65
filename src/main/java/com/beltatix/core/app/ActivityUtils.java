package com.beltatix.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActivityUtils {

	private ActivityUtils() { }

	public static void startActivity(Activity activity, Class<? extends Activity> activityClass) {
		activity.startActivity(new Intent(activity, activityClass));
	}

	public static void goToUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
