package com.facebook.ads;

/**
 * Stand-in for Facebook's ad settings (the ad service is not rebuilt): test devices are accepted
 * and ignored.
 */
public class AdSettings {
    /**
     * Ignores the hash; Facebook's SDK registers it.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
