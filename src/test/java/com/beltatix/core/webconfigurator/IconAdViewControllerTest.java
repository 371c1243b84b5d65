/*
 * Checks the icon ad view against the served promoter site. The controller starts with its view
 * hidden, loads an icon image from the ad image URL for a package, and shows the view once the
 * image is in. A tap then opens the store page for that package with an icon-ad referrer.
 */
package com.beltatix.core.webconfigurator;

import static com.beltatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.beltatix.racer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import promoter.PromoterServer;

@RunWith(RobolectricTestRunner.class)
public class IconAdViewControllerTest {

    @Test
    public void iconAdShowsOnceLoadedAndOpensItsPromoUrl() throws Exception {
        // The promoter server must be listening before the load; startDefault() leaves an already
        // running server in place, so test classes in one JVM share it.
        PromoterServer.startDefault();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IconAdViewController controller = IconAdViewController.create(activity, R.layout.interstitial_ad_layout, R.id.ad_image);
        assertEquals(View.GONE, controller.iconAdView.getVisibility());

        controller.loadIconImage(AdLoader.getAdImageUrl("com.example.icongame"), "com.example.icongame");
        // The view does not turn visible within the load call, so the test polls until it does
        // instead of checking straight after.
        waitFor(() -> controller.iconAdView.getVisibility() == View.VISIBLE);
        ImageView icon = controller.iconAdView.findViewById(R.id.ad_image);
        // 64 is the width expected of the icon image served for this package.
        assertEquals(64, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        icon.performClick();
        assertEquals("market://details?id=com.example.icongame&referrer=utm_source%3Dcom.beltatix.minitanks3d"
                + "%26utm_medium%3Dicon_ad_v2", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
