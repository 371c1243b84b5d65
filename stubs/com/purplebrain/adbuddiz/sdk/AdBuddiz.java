package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AdBuddiz SDK (the ad service is not rebuilt): caching makes an ad ready and
 * tells the delegate; showing it logs it and tells the delegate that it was shown and hidden. The
 * next ad is ready at once, as if cached again.
 */
public class AdBuddiz {
    private static String publisherKey;
    private static AdBuddizDelegate delegate;
    private static boolean cached = false;

    private AdBuddiz() {
    }

    public static void setPublisherKey(String key) {
        publisherKey = key;
    }

    public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
        delegate = adBuddizDelegate;
    }

    public static void cacheAds(Activity activity) {
        cached = true;
        delegate.didCacheAd();
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return cached;
    }

    public static void showAd(Activity activity) {
        if (cached) {
            Log.i("AdBuddiz", "interstitial shown: " + publisherKey);
            delegate.didShowAd();
            delegate.didHideAd();
        }
    }
}
