package com.facebook.ads;

/**
 * Stand-in for Facebook's ad type (the ad service is not rebuilt).
 */
public interface Ad {
}
