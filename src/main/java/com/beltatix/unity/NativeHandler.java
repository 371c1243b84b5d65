/*
 * Bridges the Unity game and Android: static methods the game calls start interstitial ad breaks,
 * open links, and report results back with UnityPlayer.UnitySendMessage to the object named
 * "game". The static fields gameActivity, adNetworkLoader and breakCallback are shared state, and
 * gameActivity and adNetworkLoader must be set before these methods run because they are used
 * without null checks. Each break method first replaces breakCallback, then asks the loader to
 * show the network whose code is configured in WebConfiguration for that break. The loader or an
 * ad listener later calls breakCallback.execute, which sends the matching message to the game.
 * Only one break can be pending, because a new break call overwrites the callback of the previous
 * one.
 */
package com.beltatix.unity;

import com.beltatix.core.app.ActivityUtils;
import com.beltatix.core.app.AppUtils;
import com.beltatix.core.debug.Debug;
import com.beltatix.core.webconfigurator.HouseAd;
import com.beltatix.core.webconfigurator.PromoUrlBuilder;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.beltatix.unity.app.AdNetworkLoader;
import com.beltatix.unity.app.BreakCallback;
import com.unity3d.player.UnityPlayer;

public class NativeHandler {

    private static final String TAG = "UnityNativeHandler";

    /**
     * Every runOnUiThread call and link opening goes through this activity.
     */
    public static UnityPlayerNativeActivity gameActivity;
    public static AdNetworkLoader adNetworkLoader;
    /**
     * Holds the pending break's completion handler; AdNetworkLoader calls it with true when an ad
     * was closed or clicked and with false when none could be shown.
     */
    public static BreakCallback breakCallback;
    /**
     * Computed once when the class initializes; toMoreApps opens whatever value the field holds at
     * the time of the call.
     */
    public static String MORE_APPS_URL = PromoUrlBuilder.getDefaultLink();
    /**
     * Stays null until AdNetworkLoader finishes downloading the icon ad, and while it is null
     * sendNullappIconAdCallback sends nothing.
     */
    public static HouseAd nullappIconAd = null;

    /**
     * If the icon ad has not loaded yet, this request sends nothing; AdNetworkLoader sends the
     * same messages itself once the download succeeds, so the game receives them in either order
     * of events.
     */
    public static void requestNullappIconAd() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendNullappIconAdCallback();
            }
        });
    }

    public static void sendNullappIconAdCallback() {
        if (nullappIconAd != null) {
            Debug.log(TAG, "sending house banner params: package=" + nullappIconAd.packageId + ", imagePath:" + nullappIconAd.adImagePath);
            try {
                // The link is sent before the availability message, so the game already holds the
                // click target when it learns the image path; if this send throws, the image
                // message is skipped too.
                UnityPlayer.UnitySendMessage("game", "SetBannerAdUrl", PromoUrlBuilder.buildUrl(gameActivity, nullappIconAd.packageId, "nullappIconAd"));
                UnityPlayer.UnitySendMessage("game", "OnBannerAdAvailable", nullappIconAd.adImagePath);
            } catch (Exception ex) {
                Debug.error(TAG, "UnitySendMessage failed" + ex.getMessage());
            }
        }
    }

    /**
     * The callback ignores adDisplayed, so the game gets OnMenuBreakCallback whether an ad was
     * shown, clicked or unavailable.
     */
    public static void onMenuBreak() {
        Debug.log(TAG, "called break: onMenuBreak");
        NativeHandler.breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean adDisplayed) {
                sendMenuBreakCallback();
            }
        };
        NativeHandler.showInterstitialAd(WebConfiguration.menuAdNetwork);
    }

    public static void onGameEnter() {
        Debug.log(TAG, "called break: onGameEnter");
        NativeHandler.breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean adDisplayed) {
                sendGameEnterCallback();
            }
        };
        NativeHandler.showInterstitialAd(WebConfiguration.gameEnterAdNetwork);
    }

    public static void onGameBreak() {
        Debug.log(TAG, "called break: onGameBreak");
        NativeHandler.breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean adDisplayed) {
                sendGameBreakCallback();
            }
        };
        // Only the in-game break has this fallback: code 0 is replaced with AdMob (code 1) and
        // stored back in WebConfiguration, so later in-game breaks also use AdMob. Other breaks
        // with code 0 reach the loader's default branch, which completes the break at once with
        // false.
        if (WebConfiguration.inGameAdNetwork == AdNetworkLoader.AD_NETWORK_DISABLED) {
            Debug.warn(TAG, "no defined ad network. setting admob as default...");
            WebConfiguration.inGameAdNetwork = AdNetworkLoader.AD_NETWORK_ADMOB;
        }
        NativeHandler.showInterstitialAd(WebConfiguration.inGameAdNetwork);
    }

    public static void onGameExit() {
        Debug.log(TAG, "called break: onGameExit");
        NativeHandler.breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean adDisplayed) {
                sendGameExitCallback();
            }
        };
        NativeHandler.showInterstitialAd(WebConfiguration.gameExitAdNetwork);
    }

    public static void onMenuExit() {
        Debug.log(TAG, "called break: onMenuExit");
        // On exit, a displayed ad ends the activity directly and the game is not told; when no ad
        // showed, the game receives OnMenuExitCallback and decides for itself.
        NativeHandler.breakCallback = new BreakCallback() {
            @Override
            public void execute(boolean adDisplayed) {
                if (adDisplayed) {
                    gameActivity.finish();
                } else {
                    sendMenuExitCallback();
                }
            }
        };
        NativeHandler.showInterstitialAd(WebConfiguration.menuExitAdNetwork);
    }

    /**
     * The argument is a network code from WebConfiguration, not a break identifier; the loader
     * uses it to choose the network and eventually triggers breakCallback.
     */
    private static void showInterstitialAd(final int adBreak) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Debug.log(TAG, "looking for ad network at this break...");
                NativeHandler.adNetworkLoader.showInterstitial(adBreak, gameActivity);
            }
        });
    }

    public static void toURL(final String url) {
        // A null url is ignored and nothing is posted.
        if (url != null) {
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.goToUrl(gameActivity, url);
                }
            });
        }

    }

    public static void toGooglePlay() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The market scheme opens the store listing for this app's own package name.
                ActivityUtils.goToUrl(gameActivity,
                        "market://details?id=" + AppUtils.getPackageName(gameActivity));
            }
        });
    }

    public static void toMoreApps() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.goToUrl(gameActivity, MORE_APPS_URL);
            }
        });
    }

    public static void toYoutube() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.goToUrl(gameActivity, WebConfiguration.youtubeUrl);
            }
        });
    }

    /**
     * Unlike sendUnityMessage, these five senders run on the caller's thread with an empty
     * payload; they are reached from breakCallback, so they run wherever the ad listener or loader
     * fires it. Failures are logged and do not propagate.
     */
    public static void sendMenuBreakCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnMenuBreakCallback", "");
        } catch (Exception ex) {
            Debug.error(TAG, "UnitySendMessage failed" + ex.getMessage());
        }
    }

    public static void sendGameEnterCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnGameEnterCallback", "");
        } catch (Exception ex) {
            Debug.error(TAG, "UnitySendMessage failed" + ex.getMessage());
        }
    }

    public static void sendGameBreakCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnGameBreakCallback", "");
        } catch (Exception ex) {
            Debug.error(TAG, "UnitySendMessage failed" + ex.getMessage());
        }
    }

    public static void sendGameExitCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnGameExitCallback", "");
        } catch (Exception ex) {
            Debug.error(TAG, "UnitySendMessage failed" + ex.getMessage());
        }
    }

    public static void sendMenuExitCallback() {
        try {
            UnityPlayer.UnitySendMessage("game", "OnMenuExitCallback", "");
        } catch (Exception ex) {
            Debug.error(TAG, "UnitySendMessage failed" + ex.getMessage());
        }
    }

    /**
     * The int is sent as its decimal text, for example 42 becomes "42", and the send is posted to
     * the UI thread.
     */
    public static void sendUnityMessage(final String gameObjectName, final String message, final int value) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(gameObjectName, message, value + "");
                } catch (Exception ex) {
                    Debug.error(TAG, "UnitySendMessage failed" + ex.getMessage());
                }
            }
        });
    }
}
