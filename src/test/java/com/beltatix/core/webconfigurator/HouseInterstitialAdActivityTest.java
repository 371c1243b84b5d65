/*
 * Exercises the house interstitial screen that entering a game opens. The setup starts the game,
 * clears the log and calls NativeHandler.onGameEnter(), and each test builds the activity from the
 * intent that call started. The three tests cover a tap on the ad image, a tap on the close
 * control and an image file that fails to decode. Each ends with the screen finishing and one
 * game-enter callback reaching Unity, so the break completes whichever way the screen closes.
 */
package com.beltatix.core.webconfigurator;

import static com.beltatix.TestSupport.startGame;
import static com.beltatix.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltatix.racer.R;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.beltatix.unity.NativeHandler;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HouseInterstitialAdActivityTest {
    private UnityPlayerNativeActivity game;

    /** The served configuration shows house ads on entering a game. */
    @Before
    public void enterAGame() throws Exception {
        game = startGame();
        // Clearing the log drops the messages sent during start-up (StartTest sees two there), so
        // unityMessages() in each test holds only what the game-enter break produces.
        ShadowLog.clear();
        NativeHandler.onGameEnter();
    }

    /**
     * Takes the next activity the game started, which the setup's onGameEnter() queued, and runs
     * it through Robolectric's full setup lifecycle; the intent is consumed, so this is meant to
     * be called once per test.
     */
    private HouseInterstitialAdActivity showHouseAd() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(HouseInterstitialAdActivity.class, intent).setup().get();
    }

    @Test
    public void tapOpensTheStoreAndCompletesTheBreak() {
        // The expected store link is built from the current house ad's package id, with a fixed
        // URL-encoded referrer naming the interstitial as source and this app as part of the
        // medium.
        String packageId = HouseInterstitialAd.getCurrentHouseAd().packageId;
        HouseInterstitialAdActivity screen = showHouseAd();
        ImageView image = screen.findViewById(R.id.ad_image);
        BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
        // 120 is the width the test expects of the bitmap decoded from the served ad image.
        assertEquals(120, shown.getBitmap().getWidth());

        image.performClick();
        assertEquals("market://details?id=" + packageId + "&referrer=utm_source%3Dinterstitial_ad%26utm_medium%3D"
                + "interstitial_com.beltatix.minitanks3d", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("game.OnGameEnterCallback()"), unityMessages());
    }

    @Test
    public void closeControlClosesTheScreen() {
        HouseInterstitialAdActivity screen = showHouseAd();
        // The close control is found by position, as the second child of the layout set as the
        // activity's content, so reordering the layout's children would make this click hit
        // another view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        // No started activity shows that closing does not open the store.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Arrays.asList("game.OnGameEnterCallback()"), unityMessages());
    }

    @Test
    public void imageThatDoesNotDecodeClosesTheScreen() throws Exception {
        // Overwriting the ad's image file with plain text, and turning off Robolectric's
        // acceptance of invalid image data, makes the bitmap decode fail when the screen is built.
        FileOutputStream file = new FileOutputStream(HouseInterstitialAd.getCurrentHouseAd().adImagePath);
        file.write("not an image".getBytes());
        file.close();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The screen finishes during its own setup, and the break's callback still reaches Unity.
        assertTrue(showHouseAd().isFinishing());
        assertEquals(Arrays.asList("game.OnGameEnterCallback()"), unityMessages());
    }
}
