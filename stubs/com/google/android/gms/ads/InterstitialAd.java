package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdMob's interstitial (the ad service is not rebuilt): a load makes the ad ready;
 * showing a ready ad logs it and tells the listener that it was closed.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ready at once; AdMob loads asynchronously and calls onAdLoaded.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("AdMob", "interstitial shown: " + adUnitId);
            adListener.onAdClosed();
        }
    }
}
