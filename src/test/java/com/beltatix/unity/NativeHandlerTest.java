/*
 * Drives NativeHandler the way the Unity side would, after a full game start, and checks which ad
 * each break shows, what reaches Unity and which activities open. Shown ads are seen through their
 * log tags (AdMob, AdBuddiz, Facebook), Unity messages through unityMessages(), and opened screens
 * or links through the game's next started activity. Some tests set WebConfiguration or
 * NativeHandler statics directly to force a network choice or a state the start would not reach.
 */
package com.beltatix.unity;

import static com.beltatix.TestSupport.startGame;
import static com.beltatix.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltatix.TestSupport;
import com.beltatix.core.unity.NativeCallsHandler;
import com.beltatix.core.webconfigurator.HouseInterstitialAdActivity;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.beltatix.unity.app.AdNetworkLoader;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeHandlerTest {
    private UnityPlayerNativeActivity activity;

    @Before
    public void startTheGame() throws Exception {
        activity = startGame();
        // Clearing the log after start-up drops the start's own Unity messages and ad logs, so the
        // counts below start from zero.
        ShadowLog.clear();
    }

    /**
     * Pops the next activity the game started and reduces it to text: its data URI when it has
     * one, else its component's class name, and null when nothing was started. Each call consumes
     * one intent.
     */
    private String nextOpened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getData() != null ? intent.getData().toString() : intent.getComponent().getClassName();
    }

    @Test
    public void eachBreakShowsItsConfiguredNetworkAndAnswersUnity() {
        // served: menu AdMob, game enter house, in game AdBuddiz, game exit Facebook, menu exit none
        NativeHandler.onMenuBreak();
        // Each of these breaks sends its callback straight away, in call order; the menu exit,
        // served with no network, still answers Unity.
        NativeHandler.onGameBreak();
        NativeHandler.onGameExit();
        NativeHandler.onMenuExit();
        assertEquals(Arrays.asList("game.OnMenuBreakCallback()", "game.OnGameBreakCallback()",
                "game.OnGameExitCallback()", "game.OnMenuExitCallback()"), unityMessages());
        assertEquals(1, ShadowLog.getLogsForTag("AdMob").size());
        assertEquals(1, ShadowLog.getLogsForTag("AdBuddiz").size());
        assertEquals(1, ShadowLog.getLogsForTag("Facebook").size());
        // With no ad shown at menu exit the game keeps running;
        // menuExitAfterAShownAdFinishesTheGame covers the other case.
        assertFalse(activity.isFinishing());

        NativeHandler.onGameEnter();
        assertEquals(HouseInterstitialAdActivity.class.getName(), nextOpened());
        // The house break opens its screen but has not yet answered Unity, so the count stays at
        // the four earlier callbacks.
        assertEquals(4, unityMessages().size());
        // the house screen completes the break when it closes
        NativeHandler.breakCallback.execute(true);
        // Index 4 is the fifth message, the first after those four.
        assertEquals("game.OnGameEnterCallback()", unityMessages().get(4));
    }

    @Test
    public void admobNotLoadedFallsBackToHouseAdsOrAnswersAtOnce() throws Exception {
        // A fresh loader replaces the one loaded at start, so its AdMob interstitial is not loaded
        // yet and the menu break must fall back.
        NativeHandler.adNetworkLoader = AdNetworkLoader.create(activity);
        NativeHandler.onMenuBreak();
        // With house ads ready the fallback opens the house screen and leaves the Unity callback
        // to it.
        assertEquals(HouseInterstitialAdActivity.class.getName(), nextOpened());
        assertTrue(unityMessages().isEmpty());
        assertTrue("reloaded for the next break", NativeHandler.adNetworkLoader.admobInterstitialAd.isLoaded());

        // After statics are reset no house ad is ready, so the same break opens nothing and
        // answers Unity at once.
        TestSupport.resetStatics();
        NativeHandler.adNetworkLoader = AdNetworkLoader.create(activity);
        NativeHandler.onMenuBreak();
        assertNull(nextOpened());
        assertEquals(Arrays.asList("game.OnMenuBreakCallback()"), unityMessages());
    }

    @Test
    public void menuExitAfterAShownAdFinishesTheGame() {
        // Forcing AdMob for menu exit shows the loaded ad; once it closes the game activity
        // finishes and no callback goes to Unity.
        WebConfiguration.menuExitAdNetwork = AdNetworkLoader.AD_NETWORK_ADMOB;
        NativeHandler.onMenuExit();
        assertTrue(activity.isFinishing());
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void gameBreakWithoutNetworkSwitchesToAdmob() {
        // A disabled in-game network is replaced by AdMob in WebConfiguration itself, so later
        // game breaks keep using AdMob.
        WebConfiguration.inGameAdNetwork = AdNetworkLoader.AD_NETWORK_DISABLED;
        NativeHandler.onGameBreak();
        assertEquals(AdNetworkLoader.AD_NETWORK_ADMOB, WebConfiguration.inGameAdNetwork);
        assertEquals(1, ShadowLog.getLogsForTag("AdMob").size());
        assertEquals(Arrays.asList("game.OnGameBreakCallback()"), unityMessages());
    }

    @Test
    public void iconAdRequestSendsTheBannerOnlyOnceLoaded() {
        // The icon ad loaded at start lets the request send the store URL and then the image path.
        NativeHandler.requestNullappIconAd();
        assertEquals(2, unityMessages().size());
        assertTrue(unityMessages().get(0).startsWith("game.SetBannerAdUrl(market://details?id=com.example.icongame&"));
        assertEquals("game.OnBannerAdAvailable(" + NativeHandler.nullappIconAd.adImagePath + ")", unityMessages().get(1));

        // With no icon ad held the request sends nothing, and the count stays at the two from the
        // first request.
        NativeHandler.nullappIconAd = null;
        NativeHandler.requestNullappIconAd();
        assertEquals(2, unityMessages().size());
    }

    @Test
    public void linksFromUnityOpenTheirUrls() {
        // A null URL opens nothing rather than failing.
        NativeHandler.toURL(null);
        assertNull(nextOpened());
        NativeHandler.toURL("http://example.com/page");
        assertEquals("http://example.com/page", nextOpened());
        NativeHandler.toGooglePlay();
        assertEquals("market://details?id=com.beltatix.minitanks3d", nextOpened());
        NativeHandler.toMoreApps();
        // Each link method opens its URL as the data of the started intent.
        assertEquals(NativeHandler.MORE_APPS_URL, nextOpened());
        NativeHandler.toYoutube();
        assertEquals("https://www.youtube.com/watch?v=gameplay", nextOpened());
        NativeCallsHandler.checkForUpdates(activity);
        assertEquals(NativeCallsHandler.URL_WEB, nextOpened());
        NativeCallsHandler.moreApps(activity);
        assertEquals(NativeCallsHandler.URL_MORE_APPS, nextOpened());

        // The third argument arrives as text inside the call, 42 giving "hud.SetScore(42)"; it is
        // the only message because the link calls above send none.
        NativeHandler.sendUnityMessage("hud", "SetScore", 42);
        assertEquals(Arrays.asList("hud.SetScore(42)"), unityMessages());
    }
}
