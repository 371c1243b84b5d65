/*
 * Checks what starting the game does with and without a network. Online, the fetched configuration
 * fills WebConfiguration's static fields with the served values. The icon ad image is saved under
 * a nullapp folder and announced to Unity in two messages, the house interstitial is ready and the
 * AdMob interstitial is loaded. Offline, the configuration is marked not available and the AdMob
 * ad is still loaded, but no house ad is ready and Unity gets nothing.
 */
package com.beltatix.racer;

import static com.beltatix.TestSupport.startGame;
import static com.beltatix.TestSupport.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.beltatix.TestSupport;
import com.beltatix.core.webconfigurator.HouseInterstitialAd;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.unity.NativeHandler;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startFetchesTheConfigurationAndLoadsTheHouseAds() throws Exception {
        startGame();

        assertFalse(WebConfiguration.NOT_AVAILABLE);
        assertEquals("com.example.icongame", WebConfiguration.nullappIconAdPackage);
        assertArrayEquals(new String[] {"com.example.puzzlegame", "com.example.racinggame"},
                WebConfiguration.nullappInterstitialPackages);
        assertEquals("com.example.moregames", WebConfiguration.nullappMoreAppsAdPackage);
        assertEquals(3, WebConfiguration.gameEnterAdNetwork);
        assertEquals(3, WebConfiguration.inGameAdFrequency);
        assertEquals("https://www.youtube.com/watch?v=gameplay", WebConfiguration.youtubeUrl);

        String iconPath = NativeHandler.nullappIconAd.adImagePath;
        // The saved path must end in the package name with a .jpg suffix under a nullapp folder
        // and name an existing file; the path is the assertion message, so a failure shows it.
        assertTrue(iconPath, iconPath.endsWith("/nullapp/com.example.icongame.jpg") && new File(iconPath).isFile());
        assertEquals(2, unityMessages().size());
        // The order is fixed: the banner's store URL goes first, then the message announcing the
        // image with the saved path as its argument.
        assertEquals("game.SetBannerAdUrl(market://details?id=com.example.icongame&referrer=utm_source%3D"
                + "com.beltatix.minitanks3d%26utm_medium%3DnullappIconAd)", unityMessages().get(0));
        assertEquals("game.OnBannerAdAvailable(" + iconPath + ")", unityMessages().get(1));
        assertTrue(HouseInterstitialAd.isReady());
        assertTrue(NativeHandler.adNetworkLoader.admobInterstitialAd.isLoaded());
    }

    @Test
    public void offlineStartMarksTheConfigurationNotAvailable() throws Exception {
        // This test builds the activity itself instead of calling startGame(), so statics are
        // reset first to keep nothing from an earlier start in this one.
        TestSupport.resetStatics();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline state the start sees.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

        assertTrue(WebConfiguration.NOT_AVAILABLE);
        // Even offline the start records the activity in NativeHandler.
        assertEquals(activity, NativeHandler.gameActivity);
        // the listener ran: the ads were loaded without a configuration
        assertTrue(NativeHandler.adNetworkLoader.admobInterstitialAd.isLoaded());
        // No configuration means no house ads were fetched, so none is ready and no banner message
        // reaches Unity.
        assertFalse(HouseInterstitialAd.isReady());
        assertTrue(unityMessages().isEmpty());
    }
}
