package com.facebook.ads;

/**
 * Stand-in for Facebook's ad error (the ad service is not rebuilt); the stand-in ads never fail.
 */
public class AdError {
}
