package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener (the ad service is not rebuilt): the one callback the game
 * uses.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
