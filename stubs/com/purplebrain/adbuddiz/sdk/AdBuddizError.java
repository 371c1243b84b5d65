package com.purplebrain.adbuddiz.sdk;

/**
 * Stand-in for AdBuddiz's error type (the ad service is not rebuilt); the stand-in never fails.
 */
public class AdBuddizError {
}
