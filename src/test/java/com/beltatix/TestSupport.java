package com.beltatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltatix.core.webconfigurator.HouseInterstitialAd;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.racer.UnityPlayerNativeActivity;
import com.beltatix.unity.NativeHandler;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import promoter.PromoterServer;

/** What the tests share: waiting on the main looper, the Unity messages, the app's static state. */
public final class TestSupport {

    /** Idles the main looper until the condition holds, while AsyncTasks run on their own threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The messages that reached the Unity stand-in, as object.method(argument). */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Starts the game activity against the promoter stand-in and waits for its house ads. */
    public static UnityPlayerNativeActivity startGame() throws Exception {
        resetStatics();
        PromoterServer.startDefault();
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        waitFor(HouseInterstitialAd::isReady);
        return activity;
    }

    /** Static state outlives a test in the same JVM: no configuration, no house ads. */
    public static void resetStatics() throws Exception {
        WebConfiguration.NOT_AVAILABLE = false;
        WebConfiguration.nullappIconAdPackage = null;
        WebConfiguration.nullappInterstitialPackages = null;
        NativeHandler.nullappIconAd = null;
        Field houseAds = HouseInterstitialAd.class.getDeclaredField("houseAds");
        houseAds.setAccessible(true);
        houseAds.set(null, null);
    }
}
