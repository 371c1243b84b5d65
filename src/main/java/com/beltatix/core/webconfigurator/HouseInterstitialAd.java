/*
 * Holds the loaded house interstitials in static state and shows them in turn: loadAll fills
 * houseAds through AdLoader, and show advances a round-robin index and starts
 * HouseInterstitialAdActivity, which reads the current ad and its store URL from here. Callers
 * check isReady before show, and show must run before getCurrentHouseAd or getAppUrl because the
 * index starts at -1.
 */
package com.beltatix.core.webconfigurator;

import android.app.Activity;
import android.content.Context;

import com.beltatix.core.app.ActivityUtils;
import com.beltatix.core.app.AppUtils;
import com.beltatix.core.debug.Debug;

public class HouseInterstitialAd {
	protected static final String TAG = "HouseInterstitialAd";

	public static HouseInterstitialAdListener adListener;
	private static HouseAd[] houseAds;
	private static int currentAdIndex = -1;
	
	private HouseInterstitialAd() { }
	
	public static HouseAd getCurrentHouseAd() {
		return houseAds[currentAdIndex];
	}
	
	public static void loadAll(String[] packageIds) {
		AdLoader.loadAll(packageIds, new AdLoaderListener() {
			@Override
			public void onAllAdsLoaded(HouseAd[] houseAds) {
				HouseInterstitialAd.houseAds = houseAds;
				Debug.log(TAG, "House interstitials available: "+houseAds.length);
			}
			
			@Override
			public void onLoadFailed(String msg) {
				// A failed load leaves the previous array in place, which is null before any
				// success.
				Debug.error(TAG, "NO ADS TO SHOW: " + msg);
			}
		});
	}
	
	public static void setAdListener(HouseInterstitialAdListener adListener) {
		HouseInterstitialAd.adListener = adListener;
	}
	
	public static String getAppUrl(Context context) {
		// The referrer decodes to utm_source=interstitial_ad&utm_medium=interstitial_ followed by
		// this app's package.
		return "market://details?id=" + houseAds[currentAdIndex].packageId + "&referrer=utm_source%3D"
                + "interstitial_ad%26utm_medium%3Dinterstitial_" + AppUtils.getPackageName(context);
	}
	
	public static boolean isReady() {
		return houseAds != null;
	}
	
	public static void show(Activity activity) {
		nextAd();
		ActivityUtils.startActivity(activity, HouseInterstitialAdActivity.class);
	}
	
	private static void nextAd() {
		Debug.log(TAG, "index incremented: "+currentAdIndex);
		// With three ads the index goes -1, 0, 1, 2, 0 across successive shows; the log above
		// prints the value before it advances.
		currentAdIndex = (currentAdIndex + 1)%houseAds.length;
	}
}
