package com.beltatix.racer;

import android.app.Activity;
import android.os.Bundle;

import com.beltatix.core.webconfigurator.WebConfigurator;
import com.beltatix.core.webconfigurator.WebConfiguratorListener;
import com.beltatix.unity.NativeHandler;
import com.beltatix.unity.app.AdNetworkLoader;
import com.unity3d.player.UnityPlayer;

/**
 * The game activity: shows the Unity player, wires NativeHandler and loads the ads once the web
 * configuration is done.
 */
public class UnityPlayerNativeActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        NativeHandler.gameActivity = this;
        NativeHandler.adNetworkLoader = AdNetworkLoader.create(this);

        new WebConfigurator(this, new WebConfiguratorListener() {
            @Override
            public void onConfigurationDone() {
                NativeHandler.adNetworkLoader.loadNullappAds(UnityPlayerNativeActivity.this);
                NativeHandler.adNetworkLoader.loadAdditionalAdNetworkSDKs(UnityPlayerNativeActivity.this);
                NativeHandler.adNetworkLoader.loadAdmobInterstitial();
            }
        }).run();
    }
}
