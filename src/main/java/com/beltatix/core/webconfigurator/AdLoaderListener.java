/*
 * Callback base for AdLoader with empty default methods, so subclasses override only the outcomes
 * they need.
 */
package com.beltatix.core.webconfigurator;

public abstract class AdLoaderListener {
	
	public void onSingleAdLoaded(HouseAd houseAd) { }
	public void onAllAdsLoaded(HouseAd[] houseAds) { }
	public void onLoadFailed(String msg) {}
}
