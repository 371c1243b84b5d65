package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request (the ad service is not rebuilt): test devices are accepted and
 * ignored.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
