/*
 * Receives whether an interstitial was displayed when an ad break ends.
 */
package com.beltatix.unity.app;

public abstract class BreakCallback {
    public abstract void execute(boolean adDisplayed);
}
