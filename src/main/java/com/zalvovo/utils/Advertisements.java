/*
 * Connects a web game running in an X5WebView to the AdDelegate ad SDK. The static setters must
 * supply the WebView and MainActivity before initAds, which starts the delegate and begins
 * interstitial and reward loads whose load callbacks set static ready flags. Instances are exposed
 * to page JavaScript. The interstitial and video show methods switch to the UI thread and either
 * show the ad when its flag is set, or reload it and answer the page at once. createAdCallback
 * reports closes, failures and video results back to page functions through javascript: URLs.
 */
package com.zalvovo.utils;

import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.zalvovo.microclient.MainActivity;
import com.zalvovo.microclient.X5WebView;
import com.syrizo.ads.platforms.base.AdDelegate;
import com.syrizo.ads.platforms.base.OnAdCallback;
import com.syrizo.ads.util.Slog;
import com.xmtmtech.crazyfish.R;

public class Advertisements {
    /**
     * One delegate is shared by every instance and static method in the app.
     */
    public static AdDelegate mAdDelegate = new AdDelegate();
    public static final String TAG = "MicroClient";

    private static X5WebView mWebView = null;
    private static MainActivity activity = null;
    /**
     * Both flags are set only to true by the load callbacks and never reset here, so once an ad
     * has loaded, later show calls always take the show path.
     */
    private static boolean interstitialLoaded = false;
    private static boolean rewardLoaded = false;

    private static ViewGroup bannerAd;

    public static void setWebView(X5WebView webview) {
        mWebView = webview;
    }

    public static void setAct(MainActivity act) {
        activity = act;
    }

    public static void notificationReward() {
        Log.d(TAG, "notificationReward: ");
        // Calls the page's global notificationReward function; mWebView must have been set through
        // setWebView first.
        mWebView.loadUrl("javascript:notificationReward()");
    }

    /**
     * Requires setAct first, since the delegate is created with that activity.
     */
    public static void initAds() {
        mAdDelegate.onCreate(activity);

        initInterstitialAD();

        initVideoAd();

        initExitSceneAd();

        initBarnerAd();

        mAdDelegate.preLoadNativeOnCreate = true;
        mAdDelegate.preLoadRewardOnCreate = true;
        mAdDelegate.preLoadInterstitialOnCreate = true;
    }

    private static void initInterstitialAD() {
        loadIntertitialAd();
    }

    private static void loadIntertitialAd() {
        // Only onAdLoaded is overridden, so a failed load leaves interstitialLoaded unchanged.
        mAdDelegate.isInterstitialReady(new OnAdCallback() {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                Log.d(TAG, "interstitial loaded");
                interstitialLoaded = true;
            }
        });
    }

    @JavascriptInterface
    public void showInterstitalAd() {
        Log.d(TAG, "showInterstitalAd: ");

        if (interstitialLoaded) {
            // The ad and WebView calls are posted to the UI thread because this method is called
            // from page script.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdDelegate.showInterstitial(createAdCallback("showInterstitial"));
                }
            });
        }
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadIntertitialAd();
                    // With no interstitial loaded, the page gets interstitialADCallBack at once,
                    // the same signal it receives after a shown ad closes or fails, so it can
                    // carry on either way.
                    mWebView.loadUrl("javascript:interstitialADCallBack()");
                }
            });
        }
    }

    private static void testShowInterstitalAd() {

    }

    public void hideInterstitalAd() {

    }

    ///video reward
    private static void initVideoAd() {
        loadVideoAd();
    }

    private static void loadVideoAd(){
        mAdDelegate.isRewardReady(new OnAdCallback() {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                Log.d(TAG, "reward loaded");
                rewardLoaded = true;
            }
        });
    }

    @JavascriptInterface
    public int showVideoAd() {
        if (rewardLoaded) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdDelegate.showReward(createAdCallback("videoAd"));
                }
            });
        }
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadVideoAd();
                    // With no reward loaded, the page is told videoAdReward(true) at once and a
                    // new load starts.
                    mWebView.loadUrl("javascript:videoAdReward(true)");
                }
            });
        }

        // Always returns 1 on both paths; the real outcome reaches the page through videoAdReward.
        return 1;
    }

    private static void initExitSceneAd() {

    }

    public static void initBarnerAd() {

    }

    @JavascriptInterface
    public void showBarnerAd() {

        // Kept in a static field so hideBarnerAd clears the same container.
        bannerAd = activity.findViewById(R.id.bannerAd);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdDelegate.showBanner(bannerAd, createAdCallback("banner"));
            }
        });
    }

    @JavascriptInterface
    public void hideBarnerAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding only clears the container's child views. It does nothing on the SDK side,
                // and nothing before the banner was first shown.
                if (bannerAd != null)
                    bannerAd.removeAllViews();
            }
        });
    }

    @JavascriptInterface
    public void facebookLogin() {

    }

    public static void showExitSceneAd() {
        mAdDelegate.showExitDialog();
    }

    public static void onDestroy() {

    }

    /**
     * pos selects which page callback each event maps to: "showInterstitial" and "videoAd" report
     * failures and closes or results, while "banner" only logs.
     */
    private OnAdCallback createAdCallback(final String pos) {
        final String pre = pos + ":";
        return new OnAdCallback() {
            @Override
            public void onAdShow() {
                log(pre + "onAdShow");
            }

            @Override
            public void onAdFailedToLoad(String msg) {
                log(pre + "onAdFailedToLoad " + msg);
                // For example, a failed interstitial calls interstitialADCallBack() and a failed
                // video calls videoAdReward(false); other positions only log.
                if ("showInterstitial".equals(pos))
                    mWebView.loadUrl("javascript:interstitialADCallBack()");
                else if ("videoAd".equals(pos))
                    mWebView.loadUrl("javascript:videoAdReward("+ false +")");
            }

            @Override
            public void onAdLoaded() {
                log(pre + "onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                log(pre + "onAdClosed");
                if ("showInterstitial".equals(pos))
                    mWebView.loadUrl("javascript:interstitialADCallBack()");
            }

            @Override
            public void onAdClick() {
                log(pre + "onAdClick");
            }

            @Override
            public void onVideoFinish(boolean isSuccessfulView) {
                log(pre + "onVideoFinish " + isSuccessfulView);
                if (isSuccessfulView) {
                    Log.d(TAG, "VideoAd,onAdEnd: isSuccessfulView");
                }
                // The view result is passed on either way, so a video that was not fully watched
                // gives videoAdReward(false).
                mWebView.loadUrl("javascript:videoAdReward("+ isSuccessfulView +")");
            }

            @Override
            public void onVideoStart() {
                log(pre + "onVideoStart");
            }
        };
    }

    private void log(String val) {
        Slog.d("syrizo callback "+val);
        Log.d(TAG, "syrizo callback "+val);
    }
}
