/*
 * Checks two promo ad types built from served JSON against the apps installed on the device. A
 * dialog ad for one package is available until that package is installed. A more-apps ad offers a
 * listed package that is not installed, and none once all are. Installs go through Robolectric's
 * package manager, and each check builds a fresh ad after installing.
 */
package com.beltatix.core.webconfigurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromoAdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a bare PackageInfo carrying only the name with Robolectric's package manager, so
     * ads created afterwards see that app as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void dialogAdIsAvailableUntilItsAppIsInstalled() throws Exception {
        JSONObject json = new JSONObject("{\"ad_id\":7,\"message\":\"Try our puzzle\",\"package\":\"com.example.puzzlegame\"}");
        DialogAd ad = DialogAd.create(context, json);
        assertEquals(7, ad.adId);
        assertEquals("Try our puzzle", ad.message);
        assertEquals("com.example.puzzlegame", ad.packageId);
        // The URL joins the package id with a URL-encoded referrer naming this app as source and
        // dialog_ad as medium.
        assertEquals("market://details?id=com.example.puzzlegame&referrer=utm_source%3Dcom.beltatix.minitanks3d"
                + "%26utm_medium%3Ddialog_ad", ad.adUrl);
        assertTrue(ad.isAvailable());

        install("com.example.puzzlegame");
        assertFalse(DialogAd.create(context, json).isAvailable());
    }

    @Test
    public void moreAppsAdSkipsInstalledApps() throws Exception {
        JSONArray apps = new JSONArray("[\"com.example.a\",\"com.example.b\"]");
        install("com.example.a");
        MoreAppsAd ad = MoreAppsAd.create(context, apps);
        assertTrue(ad.isAvailable());
        // With com.example.a installed, the remaining com.example.b is the package offered.
        assertEquals("com.example.b", ad.availablePackage);

        install("com.example.b");
        ad = MoreAppsAd.create(context, apps);
        assertFalse(ad.isAvailable());
        // Once every listed app is installed no package is left, so availablePackage is null and
        // the ad reports itself unavailable.
        assertNull(ad.availablePackage);
    }
}
