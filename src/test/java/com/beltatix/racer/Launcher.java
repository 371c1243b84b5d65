package com.beltatix.racer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltatix.TestSupport;
import com.beltatix.core.webconfigurator.WebConfiguration;
import com.beltatix.unity.NativeHandler;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches the game activity under Robolectric against the promoter stand-in,
 * then plays the Unity side's part, calling the NativeHandler methods named in -Dcalls one after
 * another. Prints what reached Unity and the ad stand-ins, and the activities started. Surefire's
 * default includes skip this class: run it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Only these tags are printed; framework logs are skipped.
     */
    private static final List<String> SHOWN_TAGS = Arrays.asList("Unity", "AdMob", "AdBuddiz", "Facebook");
    /**
     * Counts the log entries already printed, so each report prints only the new ones.
     */
    private int printedLogs = 0;

    @Test
    public void launch() throws Exception {
        UnityPlayerNativeActivity activity = TestSupport.startGame();
        System.out.println(WebConfiguration.print());
        report(activity);
        // For example -Dcalls=onGameEnter,onMenuBreak. With no property the split gives one empty
        // string, which the check below skips, as it skips empty names between commas.
        for (String call : System.getProperty("calls", "").split(",")) {
            if (!call.isEmpty()) {
                System.out.println("> NativeHandler." + call + "()");
                // Only public static methods without arguments can be called. An unknown name
                // throws and ends the run.
                NativeHandler.class.getMethod(call).invoke(null);
                TestSupport.waitFor(() -> true);
                report(activity);
            }
        }
    }

    private void report(UnityPlayerNativeActivity activity) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printedLogs < logs.size(); printedLogs++) {
            ShadowLog.LogItem item = logs.get(printedLogs);
            if (SHOWN_TAGS.contains(item.tag)) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
        Intent intent;
        // Drains every started activity. A link prints its URI, and an explicit intent prints its
        // class name.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  started: " + (intent.getData() != null ? intent.getData() : intent.getComponent().getClassName()));
        }
        if (activity.isFinishing()) {
            System.out.println("  game activity finished");
        }
    }
}
