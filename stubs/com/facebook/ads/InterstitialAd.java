package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's interstitial (the ad service is not rebuilt): a load makes the ad ready
 * and says so; showing a ready ad logs it and tells the listener that it was displayed and
 * dismissed.
 */
public class InterstitialAd implements Ad {
    private String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Calls onAdLoaded synchronously; Facebook's SDK calls back after loading.
     */
    public void loadAd() {
        loaded = true;
        adListener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("Facebook", "interstitial shown: " + placementId);
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        }
    }
}
