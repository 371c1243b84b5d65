/*
 * Holds interstitial ads for AdMob, AdBuddiz, Facebook Audience Network and house ads
 * (HouseInterstitialAd), and shows one of them chosen by an integer network code. create builds
 * the AdMob ad; loadAdmobInterstitial, loadNullappAds and loadAdditionalAdNetworkSDKs start
 * downloads; showInterstitial dispatches by code. Every show path finishes by calling
 * NativeHandler.breakCallback.execute: with false at once when nothing is ready, or with true from
 * a listener when the ad is closed or clicked. This means NativeHandler.breakCallback must be set
 * before showInterstitial runs. AdMob and Facebook start a new load after dismissal so the next
 * break can show an ad.
 */
package com.beltatix.unity.app;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.beltatix.core.debug.Debug;
import com.beltatix.core.webconfigurator.AdLoader;
import com.beltatix.core.webconfigurator.AdLoaderListener;
import com.beltatix.core.webconfigurator.HouseAd;
import com.beltatix.core.webconfigurator.HouseInterstitialAd;
import com.beltatix.core.webconfigurator.HouseInterstitialAdListener;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.racer.R;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.beltatix.unity.NativeHandler;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class AdNetworkLoader {

    private static final String TAG = "AdNetworkLoader";

    /**
     * These codes are compared against the per-break fields in WebConfiguration; code 0 or any
     * value not listed here makes showInterstitial complete the break with false.
     */
    public static final int AD_NETWORK_DISABLED = 0;
    public static final int AD_NETWORK_ADMOB = 1;
    public static final int AD_NETWORK_ADBUDDIZ = 2;
    public static final int AD_NETWORK_NULLAPP = 3;
    public static final int AD_NETWORK_FACEBOOK = 5;

    public InterstitialAd admobInterstitialAd;

    /**
     * Stays null unless loadAdFacebook ran, which happens only when WebConfiguration marks
     * Facebook as in use.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;

    /**
     * The constructor is private, so instances come only from create.
     */
    private AdNetworkLoader() {}

    /**
     * Field initializers run before the constructor body returns, so admobInterstitialAdListener
     * is already non-null when it is attached here; the ad is only configured, and loading starts
     * only when loadAdmobInterstitial is called.
     */
    public static AdNetworkLoader create(UnityPlayerNativeActivity gameActivity) {
        AdNetworkLoader adLoader = new AdNetworkLoader();
        adLoader.admobInterstitialAd = new InterstitialAd(gameActivity);
        adLoader.admobInterstitialAd.setAdUnitId(gameActivity.getString(R.string.admob_interstitial_id));
        adLoader.admobInterstitialAd.setAdListener(adLoader.admobInterstitialAdListener);
        return adLoader;
    }

    public void loadNullappAds(UnityPlayerNativeActivity ga) {
        // The house listener is installed before any download starts, so closes and clicks of
        // house interstitials complete the pending break.
        HouseInterstitialAd.setAdListener(nullappInterstitialAdListener);

        // With an icon package, the icon ad is downloaded first and interstitials load afterwards
        // whether the icon succeeds or fails. With only interstitial packages, those load
        // directly. With neither, only an error is logged.
        if (WebConfiguration.nullappIconAdPackage != null) {
            Debug.log(TAG, "(1) icon ads is available. downloading it first");
            AdLoader.loadSingleAd(WebConfiguration.nullappIconAdPackage, new AdLoaderListener() {
                @Override
                public void onSingleAdLoaded(HouseAd houseAd) {
                    Debug.log(TAG, "HouseAd loaded: " + houseAd);
                    NativeHandler.nullappIconAd = houseAd;
                    Debug.log(TAG, "sending messages to unity...");
                    NativeHandler.sendNullappIconAdCallback();
                    Debug.log(TAG, "(2) loading interstitial ads");
                    loadNullappInterstitial();
                }

                @Override
                public void onLoadFailed(String msg) {
                    Debug.error(TAG, "icon ads download failed! loading interstitial ads");
                    loadNullappInterstitial();
                }
            });
        } else if (WebConfiguration.nullappInterstitialPackages != null) {
            Debug.log(TAG, "(1) no icon ad. loading interstitials only");
            loadNullappInterstitial();
        } else {
            Debug.error(TAG, "NO HOUSE ADS!");
        }
    }

    public void loadAdmobInterstitial() {
        Debug.log(TAG, "loading admob");
        admobInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("53D1AECF0A1EF4D9031A22E2582699C6")
                .addTestDevice("7838BF5BB34B53C6EDF0AD4C8E335203")
                .build());
    }

    /**
     * Each extra SDK starts only if WebConfiguration marks its code as in use; the two checks are
     * independent, so both, one or neither may load.
     */
    public void loadAdditionalAdNetworkSDKs(UnityPlayerNativeActivity gameActivity) {
        if (WebConfiguration.isAdNetworkSet(AD_NETWORK_ADBUDDIZ)) {
            loadAdBuddiz(gameActivity);
        }
        if (WebConfiguration.isAdNetworkSet(AD_NETWORK_FACEBOOK)) {
            loadAdFacebook(gameActivity);
        }
    }

    private void loadNullappInterstitial() {
        if (WebConfiguration.nullappInterstitialPackages == null) {
            Debug.error(TAG, "NO HOUSE INTERSTITIAL ADS");
        } else {
            HouseInterstitialAd.loadAll(WebConfiguration.nullappInterstitialPackages);
        }
    }

    private void loadAdBuddiz(UnityPlayerNativeActivity ga) {
        if (ga.getString(R.string.adbuddiz_interstitial_id) == null) {
            Debug.warn(TAG, "AdBuddiz id not set");
            return;
        }

        // The key and delegate are set before caching begins, so cache and show events reach
        // adBuddizListener.
        AdBuddiz.setPublisherKey(ga.getString(R.string.adbuddiz_interstitial_id));
        AdBuddiz.setDelegate(adBuddizListener);
        Debug.log(TAG, "AdBuddiz found. loading SDK...");
        AdBuddiz.cacheAds(ga);
    }

    private void loadAdFacebook(UnityPlayerNativeActivity ga) {
        if (ga.getString(R.string.facebook_interstitial_id) == null) {
            Debug.warn(TAG, "Facebook id not set");
            return;
        }

        AdSettings.addTestDevice("51a0b6b810f296b3917a87e53b264344");
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(ga,
                ga.getString(R.string.facebook_interstitial_id));
        // The listener is attached before loadAd, so no load event is missed.
        facebookInterstitialAd.setAdListener(this.facebookAdListener);
        // Load the interstitial ad
        facebookInterstitialAd.loadAd();
    }

    /**
     * All show paths run on the UI thread when called through NativeHandler.showInterstitialAd.
     */
    public void showInterstitial(int adNetwork, UnityPlayerNativeActivity ga) {
        switch (adNetwork) {
            case AD_NETWORK_ADMOB:
                showAdmobInterstitial(ga);
                break;
            case AD_NETWORK_ADBUDDIZ:
                showAdBuddizInterstitial(ga);
                break;
            case AD_NETWORK_NULLAPP:
                showNullappInterstitial(ga);
                break;
            case AD_NETWORK_FACEBOOK:
                showFacebookInterstitial();
                break;
            default:
                Debug.log(TAG, "no ad network defined for this break. sending callback...");
                NativeHandler.breakCallback.execute(false);
        }
    }

    private void showAdmobInterstitial(UnityPlayerNativeActivity ga) {
        Debug.log(TAG, "admob found");
        // When AdMob is not loaded, a ready house interstitial is shown in its place, or the break
        // completes with false if none is ready. In both cases a new AdMob load is requested, so a
        // later break may find AdMob ready.
        if (admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
        } else {
            if (HouseInterstitialAd.isReady()) {
                HouseInterstitialAd.show(ga);
            } else {
                Debug.warn(TAG, "ad is not ready");
                NativeHandler.breakCallback.execute(false);
            }
            loadAdmobInterstitial();
        }
    }

    private void showAdBuddizInterstitial(UnityPlayerNativeActivity ga) {
        Debug.log(TAG, "adbuddiz found");
        // There is no fallback here: an unready AdBuddiz ad ends the break with false, and no new
        // caching is requested.
        if (AdBuddiz.isReadyToShowAd(ga)) {
            AdBuddiz.showAd(ga);
        } else {
            Debug.warn(TAG, "adbuddiz is not ready");
            NativeHandler.breakCallback.execute(false);
        }
    }

    private void showNullappInterstitial(UnityPlayerNativeActivity ga) {
        Debug.log(TAG, "nullapp ads found");
        if (HouseInterstitialAd.isReady()) {
            HouseInterstitialAd.show(ga);
        } else {
            Debug.warn(TAG, "nullapp is not ready");
            NativeHandler.breakCallback.execute(false);
        }
    }

    private void showFacebookInterstitial() {
        Debug.log(TAG, "facebook found");
        if (facebookInterstitialAd.isAdLoaded()) {
            facebookInterstitialAd.show();
        } else {
            Debug.warn(TAG, "facebook is not ready");
            NativeHandler.breakCallback.execute(false);
        }
    }

    /**
     * A click and a close each complete the break with true.
     */
    private HouseInterstitialAdListener nullappInterstitialAdListener = new HouseInterstitialAdListener() {
        @Override
        public void onAdClicked() {
            NativeHandler.breakCallback.execute(true);
        }
        @Override
        public void onClosed() {
            NativeHandler.breakCallback.execute(true);
        }
    };

    /**
     * Only closing completes an AdMob break; the callback runs first, and the reload then prepares
     * the next break.
     */
    private AdListener admobInterstitialAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            NativeHandler.breakCallback.execute(true);
            loadAdmobInterstitial();
        }
    };

    /**
     * Only a failed show (false) or a hide (true) completes a break here; the caching and click
     * events leave the pending callback untouched.
     */
    private AdBuddizDelegate adBuddizListener = new AdBuddizDelegate() {
        @Override
        public void didCacheAd() {
            // Called when an ad has been successfully downloaded and is
            // ready to be displayed.
        }
        @Override
        public void didShowAd() {
            // Called when an ad has been successfully shown.
        }
        @Override
        public void didFailToShowAd(AdBuddizError error) {
            // Called when an ad fails to be shown.
            NativeHandler.breakCallback.execute(false);
        }
        // Hiding completes the break, and so does a failed show, with no ad displayed.
        @Override
        public void didHideAd() {
            // Called when the ad has been hidden, the user has come back to the
            // app.
            NativeHandler.breakCallback.execute(true);
        }
        @Override
        public void didClick() {
            // Called when the ad has been clicked.
        }
    };

    /**
     * A load error does not complete any break; a later showFacebookInterstitial finds the ad
     * unloaded and completes with false instead.
     */
    private InterstitialAdListener facebookAdListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            // Interstitial failed to load
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial is available to show
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Interstitial clicked
            NativeHandler.breakCallback.execute(true);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed
            NativeHandler.breakCallback.execute(true);
            // The ad is reloaded after each dismissal so the next Facebook break can show again.
            facebookInterstitialAd.loadAd();
        }
    };
}
