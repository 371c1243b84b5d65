/*
 * Picks the first package in the JSON array that is not installed; for ["a","b"] with "a"
 * installed it chooses "b". When every package is installed or the array is empty, it stays
 * unavailable with availablePackage null.
 */
package com.beltatix.core.webconfigurator;

import android.content.Context;

import com.beltatix.core.app.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class MoreAppsAd {

	public String availablePackage;
	
	private boolean isAvailable = false;

	public static MoreAppsAd create(Context context, JSONArray jmoreApps) throws JSONException {

		MoreAppsAd moreAppsAd = new MoreAppsAd();
		
		int n = jmoreApps.length();
		
		for(int i = 0; i < n; i++) {
			
			String app = jmoreApps.getString(i);
			
			if(!AppUtils.isPackageInstalled(context, app)) {
				moreAppsAd.availablePackage = app;
				moreAppsAd.isAvailable = true;
				break;
			}
		}
		
		return moreAppsAd;
	}
	
	public boolean isAvailable() {
		return isAvailable;
	}
}
