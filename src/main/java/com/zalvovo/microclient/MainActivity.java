/*
 * Sets up the ad SDK and its ad platform, then wires the web view to the static Advertisements
 * helper and loads the bundled page. Back presses and destroy are routed to that helper.
 */
package com.zalvovo.microclient;

import android.app.Activity;
import android.os.Bundle;

import com.syrizo.ads.AdMgr;
import com.syrizo.ads.platforms.SuperMADExecutorFactory;
import com.xmtmtech.crazyfish.R;
import com.zalvovo.utils.Advertisements;

/**
 * The app's start: sets up the ad SDK, then loads the game page with Advertisements as its
 * JavaScript interface.
 */
public class MainActivity extends Activity {
    public static final String APP_KEY = "crazyfish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad manager is set up before the platform SDK and before Advertisements is touched.
        AdMgr.initialize(getApplication(), APP_KEY);
        SuperMADExecutorFactory.initSDK(this);

        X5WebView webView = findViewById(R.id.webView);
        Advertisements.setWebView(webView);
        Advertisements.setAct(this);
        webView.addJavascriptInterface(new Advertisements(), "Advertisements");
        Advertisements.initAds();
        webView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back press by itself does not finish the activity.
        Advertisements.showExitSceneAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Advertisements.onDestroy();
    }
}
