package com.beltatix.core.update;

import static com.beltatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import promoter.PromoterServer;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PromoterServer server;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        Updater.APP_DATA = null;
        server = new PromoterServer(folder.getRoot(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void check(String answer) throws Exception {
        Files.write(new File(folder.getRoot(), "update.php").toPath(), answer.getBytes());
        Updater updater = new Updater(RuntimeEnvironment.getApplication(), server.getUrl() + "/update.php");
        updater.setOnUpdateListener(new Updater.OnUpdateListener() {
            @Override
            public void onMessageAvailable() {
                heard.add("message");
            }

            @Override
            public void onCompleted() {
                heard.add("completed");
            }
        });
        updater.run();
    }

    private static String answer(int versionCode) {
        return "{\"versionCode\":\"" + versionCode + "\",\"message\":\"New levels\",\"marketUrl\":\"market://details?id=x\","
                + "\"more_apps_url\":\"http://example.com/more\",\"ads_active\":true}";
    }

    @Test
    public void newerVersionIsAnnounced() throws Exception {
        check(answer(4));
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("completed", "message"), heard);
        assertEquals("app=com.beltatix.minitanks3d&version=3", server.lastRequestBody);
        assertEquals(4, Updater.APP_DATA.VERSION_CODE);
        assertEquals("http://example.com/more", Updater.APP_DATA.URL_MORE_APPS);
        assertTrue(Updater.APP_DATA.ADS_ACTIVE);
    }

    @Test
    public void sameVersionOnlyCompletes() throws Exception {
        check(answer(3));
        waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("completed"), heard);
    }

    @Test
    public void badAnswerLeavesNoDataAndNoCallback() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        check("<html>not json</html>");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app=com.beltatix.minitanks3d&version=3", server.lastRequestBody);
        assertNull(Updater.APP_DATA);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void updateDialogOffersUpgradeAndLater() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(Updater.createUpdateDialog(activity));
        check(answer(4));
        waitFor(() -> Updater.APP_DATA != null);

        AlertDialog dialog = (AlertDialog) Updater.createUpdateDialog(activity);
        dialog.show();
        assertEquals("New levels", shadowOf(dialog).getMessage());
        assertEquals("Upgrade", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.show();
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
