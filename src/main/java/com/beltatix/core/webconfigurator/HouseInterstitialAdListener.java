/*
 * Callback base for house interstitial clicks and closes, with empty defaults.
 */
package com.beltatix.core.webconfigurator;

public abstract class HouseInterstitialAdListener {
	
	public void onAdClicked() { }
	public void onClosed() { }

}
