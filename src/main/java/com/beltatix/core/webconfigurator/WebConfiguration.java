/*
 * Global static ad settings that WebConfigurator writes after fetching the remote configuration
 * and the rest of the app reads; until that finishes, or for keys the server omits, the defaults
 * declared here apply.
 */
package com.beltatix.core.webconfigurator;

import java.util.Arrays;

public class WebConfiguration {
	
	/**
	 * Set to true only by WebConfigurator when the device is offline; nothing here resets it.
	 */
	public static boolean NOT_AVAILABLE = false;
	/**
	 * Also what optInt yields for a missing ad network key, so an absent key reads as no network.
	 */
	public static final int NO_BREAK_DEFINED = 0;

	public static String nullappMoreAppsAdPackage = null;
	public static String youtubeUrl = "http://appstudio.example/apps/promoter/youtube.php";
	public static String nullappIconAdPackage = null;
	public static String[] nullappInterstitialPackages = null;
	public static boolean EUCookieMessageEnabled = false;
	public static boolean admobBannerEnabled = false;

	public static int menuAdNetwork = NO_BREAK_DEFINED;
	public static int gameEnterAdNetwork = NO_BREAK_DEFINED;
	public static int inGameAdNetwork = NO_BREAK_DEFINED;
	public static int gameExitAdNetwork = NO_BREAK_DEFINED;
	public static int menuExitAdNetwork = NO_BREAK_DEFINED;
	
	public static int inGameAdFrequency = 2;
	
	private WebConfiguration() { }
	
	/**
	 * Compares against all five slots; with a default 0 in any slot isAdNetworkSet(0) is true, and
	 * if only menuAdNetwork is 3, isAdNetworkSet(3) is true while isAdNetworkSet(5) is false.
	 */
	public static boolean isAdNetworkSet(int adNetworkId) {
		return 	adNetworkId == menuAdNetwork ||
				adNetworkId == gameEnterAdNetwork ||
				adNetworkId == inGameAdNetwork ||
				adNetworkId == gameExitAdNetwork ||
				adNetworkId == menuExitAdNetwork;
	}
	
	public static String print() {
		return "WebConfiguration [nullappMoreAppsAdPackage="
				+ nullappMoreAppsAdPackage + ", nullappIconAdPackage="
				+ nullappIconAdPackage + ", nullappInterstitialPackages="
				+ Arrays.toString(nullappInterstitialPackages)
				+ ", EUCookieMessageEnabled=" + EUCookieMessageEnabled
				+ ", admobBannerEnabled="
				+ admobBannerEnabled + ", menuAdNetwork=" + menuAdNetwork
				+ ", gameEnterAdNetwork=" + gameEnterAdNetwork
				+ ", inGameAdNetwork=" + inGameAdNetwork
				+ ", gameExitAdNetwork=" + gameExitAdNetwork + "]";
	}

	
}
