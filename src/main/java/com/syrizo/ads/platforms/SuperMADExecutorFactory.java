/*
 * Plugs MoPub-based ad executors into the app's ad factory and drives four ad formats through the
 * MoPub SDK. register() maps the "banner", "cp", "native" and "reward" type keys to the nested
 * executor classes, and initSDK() starts the MoPub and AppLovin SDKs using the ad ID stored under
 * AdsCfg.POS_BUTTON. Each executor's load() first calls the base load, then builds or reuses its
 * SDK object, attaches a listener that turns SDK events into the base callLoaded,
 * callFailedToLoad, callShow, callClick and callClosed notifications, and requests an ad. Its
 * show() then displays what load() fetched.
 */
package com.syrizo.ads.platforms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.GooglePlayServicesRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.syrizo.ads.AdFactory;
import com.syrizo.ads.AdMgr;
import com.syrizo.ads.R;
import com.syrizo.ads.cfg.AdsCfg;
import com.syrizo.ads.cfg.SyrizoCfg;
import com.syrizo.ads.platforms.base.AdExecutor;
import com.syrizo.ads.platforms.base.IAdExecutorFactory;
import com.syrizo.ads.platforms.base.OnAdCallback;
import com.syrizo.ads.util.Slog;

import java.util.HashMap;
import java.util.Set;

public class SuperMADExecutorFactory implements IAdExecutorFactory {
    public SuperMADExecutorFactory() {
    }

    @Override
    public void register(Application app) {
        // Classes rather than instances are registered under each type key. The "cp" key is the
        // one bound to the interstitial executor.
        AdFactory.getInstance().registerCreater(AdsCfg.AD_SUPERMAD, "banner", Banner.class);
        AdFactory.getInstance().registerCreater(AdsCfg.AD_SUPERMAD, "cp", Interstitial.class);
        AdFactory.getInstance().registerCreater(AdsCfg.AD_SUPERMAD, "native", Native.class);
        AdFactory.getInstance().registerCreater(AdsCfg.AD_SUPERMAD, "reward", Reward.class);
    }

    @Override
    public boolean avaible() {
        // The availability check is unconditional, so this factory never reports itself as
        // unavailable.
        return true;
    }

    /**
     * The SDK app ID is read from the POS_BUTTON ad entry. If that entry is missing, nothing is
     * initialized and the method returns silently. Any exception from building the config or
     * starting the SDKs is caught and only logged, so callers never see a failure.
     */
    public static void initSDK(Context ctx) {
        Slog.i("initSDK start");
        try {
            AdsCfg.AdInfo info = AdsCfg.instance().getAdInfo(AdsCfg.POS_BUTTON);
            if (info != null) {
                String id = info.getID();
                SdkConfiguration.Builder builder = new SdkConfiguration.Builder(id);
                // Any "hide_log" content in SyrizoCfg turns SDK logging off entirely. Without it,
                // logging is at DEBUG.
                if (SyrizoCfg.getInstance(ctx).hasContent("hide_log"))
                    builder.withLogLevel(MoPubLog.LogLevel.NONE);
                else
                    builder.withLogLevel(MoPubLog.LogLevel.DEBUG);

                // The same content URL and test device ID go both into this bundle and into the
                // mediation settings constructor, so Google Play Services rewarded video receives
                // them both ways.
                Bundle keyword = new Bundle();
                String url = "http://www.example.com";
                String deviceID = AdMgr.ADMOB_TEST_DEVICE_ID;
                keyword.putString("contentUrl", url);
                keyword.putString("testDevices", deviceID);
                SdkConfiguration config = builder
                        .withMediationSettings(new GooglePlayServicesRewardedVideo.GooglePlayServicesMediationSettings(keyword, url, deviceID))
                        .build();
                // Completion is reported only through this listener, and the listener only logs.
                // Nothing here waits for it before ads are loaded.
                MoPub.initializeSdk(ctx, config, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        Slog.i("initSDK succeed onInitializationFinished");
                    }
                });
                // AppLovin is started right after the MoPub call returns, not from the
                // initialization-finished callback.
                AppLovinSdk.initializeSdk(ctx);
            }
        } catch (Exception e) {
            Slog.i("initSDK error " + e.getMessage());
        }
    }

    /**
     * Shared base for the four executors. runAfterInit runs the task at once on the calling
     * thread, with no wait for SDK startup, and initPlatform reports success without doing any
     * work. SDK setup happens only in initSDK.
     */
    public static class SuperMADExecutor extends AdExecutor {
        public SuperMADExecutor() {
        }

        public void runAfterInit(Activity act, final Runnable runnable) {
            runnable.run();
        }

        @Override
        public boolean initPlatform(Context ctx) {
            return true;
        }
    }

    public static class Banner extends SuperMADExecutor {
        /**
         * Attached to the container by show() and released by destory(). The load runnable
         * replaces it with a new view each time.
         */
        MoPubView mBannerView;

        @Override
        public void destory() {
            super.destory();
            if (mBannerView != null)
                mBannerView.destroy();
        }

        private void addTraceInfo(MoPubView banner) {
            // Concatenates ad format, unit ID, keywords and testing flag, with no separators, into
            // the trace record's diagnostic string. It is refreshed on every forwarded banner
            // event.
            getTrace().exifInfo = banner.getAdFormat().toString() + banner.getAdUnitId() + banner.getUserDataKeywords() + banner.getTesting();
        }

        @Override
        public void load(final Activity activity, final ViewGroup root, OnAdCallback callback) {
            super.load(activity, root, callback);
            runAfterInit(activity, new Runnable() {
                @Override
                public void run() {
                    // The request is reported with a constant label, whereas Native reports
                    // getAdInfo().getID().
                    callRequest("YOUR_BANNER_AD_UNIT_ID");
                    // A new MoPubView is built on every load, and its unit ID comes from
                    // getAdInfo() at that moment. The previous one is destroyed first.
                    if (mBannerView != null)
                        mBannerView.destroy();
                    mBannerView = new MoPubView(activity);
                    // The test-device extras are attached before the unit ID and listener are set,
                    // so the loadAd() call below already carries them.
                    wrapAdView(mBannerView);
                    mBannerView.setAdUnitId(getAdInfo().getID());
                    // Only load, failure and click are forwarded, each after refreshing the trace
                    // info. Expand and collapse events are ignored.
                    mBannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                        @Override
                        public void onBannerLoaded(MoPubView banner) {
                            addTraceInfo(banner);
                            callLoaded();
                        }

                        @Override
                        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                            addTraceInfo(banner);
                            callFailedToLoad("" + errorCode);
                        }

                        @Override
                        public void onBannerClicked(MoPubView banner) {
                            addTraceInfo(banner);
                            callClick();
                        }

                        @Override
                        public void onBannerExpanded(MoPubView banner) {

                        }

                        @Override
                        public void onBannerCollapsed(MoPubView banner) {

                        }
                    });
                    mBannerView.loadAd();
                }
            });
        }

        @Override
        public void show() {
            // Showing adds the view through safeAddView and reports shown straight away. callShow
            // here is not tied to any SDK impression event.
            safeAddView(mBannerView);
            callShow();
        }
    }

    /**
     * The three wrapAdView overloads differ only in parameter type. Each puts ADMOB_TEST_DEVICE_ID
     * under "testDevices" in a fresh map and sets that map as the object's local extras, replacing
     * any earlier map.
     */
    private static void wrapAdView(MoPubInterstitial adview) {
        HashMap<String, Object> keyword = new HashMap();
        String deviceID = AdMgr.ADMOB_TEST_DEVICE_ID;
        keyword.put("testDevices", deviceID);
        adview.setLocalExtras(keyword);
    }

    private static void wrapAdView(MoPubView adview) {
        HashMap<String, Object> keyword = new HashMap();
        String deviceID = AdMgr.ADMOB_TEST_DEVICE_ID;
        keyword.put("testDevices", deviceID);
        adview.setLocalExtras(keyword);
    }

    private static void wrapAdView(MoPubNative adview) {
        HashMap<String, Object> keyword = new HashMap();
        String deviceID = AdMgr.ADMOB_TEST_DEVICE_ID;
        keyword.put("testDevices", deviceID);
        adview.setLocalExtras(keyword);
    }

    public static class Interstitial extends SuperMADExecutor {
        /**
         * Built once on the first load and reused afterwards. Its unit ID is fixed at creation, so
         * later changes to getAdInfo() do not reach it.
         */
        MoPubInterstitial mInterstitialAd;

        @Override
        public void destory() {
            super.destory();
            if (mInterstitialAd != null)
                mInterstitialAd.destroy();
        }

        @Override
        public void load(final Activity activity, ViewGroup viewGroup, OnAdCallback callback) {
            super.load(activity, viewGroup, callback);
            runAfterInit(activity, new Runnable() {
                @Override
                public void run() {
                    callRequest("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    if (mInterstitialAd == null)
                        mInterstitialAd = new MoPubInterstitial(activity, getAdInfo().getID());
                    wrapAdView(mInterstitialAd);
                    // A new listener is set on every load, replacing the previous one. Unlike
                    // Banner, shown and closed are driven by the SDK's shown and dismissed events.
                    mInterstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            callLoaded();
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            callFailedToLoad("" + errorCode);
                        }

                        @Override
                        public void onInterstitialShown(MoPubInterstitial interstitial) {
                            callShow();
                        }

                        @Override
                        public void onInterstitialClicked(MoPubInterstitial interstitial) {
                            callClick();
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            Slog.i("onInterstitialDismissed onInterstitialDismissed");
                            callClosed();
                        }
                    });
                    // An ad still cached from an earlier load is reported as loaded at once, with
                    // no new request. Otherwise the result arrives through onInterstitialLoaded or
                    // onInterstitialFailed.
                    if (mInterstitialAd.isReady()) {
                        callLoaded();
                    } else {
                        mInterstitialAd.load();
                    }
                }
            });
        }

        @Override
        public void show() {
            // If no ad is ready, or load() never ran, show() does nothing and sends no callback.
            if (mInterstitialAd != null && mInterstitialAd.isReady()) {
                mInterstitialAd.show();
            }
        }
    }

    public static class Reward extends SuperMADExecutor {

        /**
         * Created on the first load with the no-argument constructor, so it posts to the Looper of
         * the thread that made that first call.
         */
        private Handler mHandler;
        private Runnable onVideoStatusCallback;
        /**
         * Captured on the first load only. Every later load, show and availability check uses this
         * ID even if getAdInfo() changes.
         */
        private String mAdUnitID = null;
        /**
         * Reset when a video starts and set by the completion event. It is read 300 ms after
         * close.
         */
        private boolean mWatchFullVideo = false;

        @Override
        public void destory() {
            super.destory();
            // The rewarded listener is registered through a static call, not per instance. This
            // clears whichever listener the most recent load() installed.
            MoPubRewardedVideos.setRewardedVideoListener(null);
        }

        @Override
        public void load(final Activity activity, ViewGroup viewGroup, OnAdCallback callback) {
            if (mAdUnitID == null) {
                mAdUnitID = getAdInfo().getID();
                mHandler = new Handler();
            }
            super.load(activity, viewGroup, callback);
            runAfterInit(activity, new Runnable() {
                @Override
                public void run() {
                    callRequest("YOUR_REWARD_AD_UNIT_ID");
                    // This bundle is built fresh on each load and used only by loadRewardedVideo
                    // below.
                    Bundle keyword = new Bundle();
                    String url = "www.example.com";
                    String deviceID = AdMgr.ADMOB_TEST_DEVICE_ID;
                    keyword.putString("contentUrl", url);
                    keyword.putString("testDevices", deviceID);
                    // The success and failure handlers check availability for mAdUnitID rather
                    // than the event's adUnitId. Success is forwarded only if an ad exists for
                    // this unit, and failure only if none does. For example, a failure event while
                    // this unit already has an ad sends no callback.
                    MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                        @Override
                        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                            if (MoPubRewardedVideos.hasRewardedVideo(mAdUnitID))
                                callLoaded();
                        }

                        @Override
                        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                            if (!MoPubRewardedVideos.hasRewardedVideo(mAdUnitID))
                                callFailedToLoad(errorCode + adUnitId);
                        }

                        @Override
                        public void onRewardedVideoStarted(@NonNull String adUnitId) {
                            callVideoStart();
                            // Cleared at each start so a successful earlier play cannot count for
                            // this one.
                            mWatchFullVideo = false;
                        }

                        @Override
                        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                            // A playback error reports an unfinished video at once. It does not
                            // report closed.
                            callVideoCompleted(false);
                        }

                        @Override
                        public void onRewardedVideoClicked(@NonNull String adUnitId) {
                            callClick();
                        }

                        @Override
                        public void onRewardedVideoClosed(@NonNull String adUnitId) {
                            // Completion and close are reported 300 ms after the closed event. A
                            // completion event arriving within that window still sets
                            // mWatchFullVideo before it is read.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callVideoCompleted(mWatchFullVideo);
                                    callClosed();
                                }
                            }, 300);
                        }

                        @Override
                        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                            // Only the reward's success flag decides whether the video counts as
                            // fully watched.
                            mWatchFullVideo = reward.isSuccessful();
                        }
                    });
                    // An ad already available for this unit is reported as loaded immediately.
                    // Otherwise the result arrives through the listener set above.
                    if (MoPubRewardedVideos.hasRewardedVideo(mAdUnitID)) {
                        callLoaded();
                    } else {
                        MoPubRewardedVideos.loadRewardedVideo(mAdUnitID, new GooglePlayServicesRewardedVideo.GooglePlayServicesMediationSettings(keyword));
                    }
                }
            });
        }

        @Override
        public void show() {
            // No availability check is made here. Showing relies on the SDK for the case where
            // nothing is loaded.
            MoPubRewardedVideos.showRewardedVideo(mAdUnitID);
        }
    }

    public static class Native extends SuperMADExecutor {

        /**
         * Created on the first load with that moment's unit ID and listener. The renderers are
         * registered only then, so repeated loads do not register them again.
         */
        MoPubNative mNative;
        private NativeAd mNativeAD;

        @Override
        public void destory() {
            super.destory();
            if (mNative != null)
                mNative.destroy();
        }

        @Override
        public void load(final Activity activity, ViewGroup viewGroup, final OnAdCallback callback) {
            super.load(activity, viewGroup, callback);
            if (mNative == null) {
                mNative = new MoPubNative(activity, getAdInfo().getID(), new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        // The fetched ad is held until show() consumes it.
                        mNativeAD = nativeAd;
                        callLoaded();
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        callFailedToLoad("" + errorCode);
                    }
                });
                MoPubStaticNativeAdRenderer staticNativeAdRenderer =
                        new MoPubStaticNativeAdRenderer(
                                new ViewBinder.Builder(R.layout.native_ad_list_item_base)
                                        .titleId(R.id.native_title)
                                        .textId(R.id.native_text)
                                        .mainImageId(R.id.native_main_image)
                                        .iconImageId(R.id.native_icon_image)
                                        .callToActionId(R.id.native_cta)
                                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                        .build());

                MoPubVideoNativeAdRenderer videoAdRenderer =
                        new MoPubVideoNativeAdRenderer(
                                new MediaViewBinder.Builder(R.layout.native_ad_list_item_video_base)
                                        .titleId(R.id.native_title)
                                        .textId(R.id.native_text)
                                        .mediaLayoutId(R.id.native_media_layout)
                                        .iconImageId(R.id.native_icon_image)
                                        .callToActionId(R.id.native_cta)
                                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                        .build());

                GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(
                        new MediaViewBinder.Builder(R.layout.native_ad_list_item_video_base)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build()
                );

                FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mediaViewId(R.id.native_main_image)
                        .adIconViewId(R.id.native_icon_image)
                        .adChoicesRelativeLayoutId(R.id.native_ad_choices_relative_layout)
                        .advertiserNameId(R.id.native_title)
                        .callToActionId(R.id.native_cta).build());


                // All four renderers share the same view IDs. The static renderer uses the base
                // layout, the video and Google renderers use the video layout, and the Facebook
                // renderer uses its own layout.
                mNative.registerAdRenderer(videoAdRenderer);
                mNative.registerAdRenderer(googlePlayServicesAdRenderer);
                mNative.registerAdRenderer(facebookAdRenderer);
                mNative.registerAdRenderer(staticNativeAdRenderer);
            }
            // Unlike the other formats, the request is reported with the real unit ID.
            callRequest(getAdInfo().getID());
            // An ad fetched but not yet shown is reused, and loaded is reported without a new
            // request. After show() clears it, the next load requests again.
            if (null != mNativeAD) {
                callLoaded();
            } else {
                wrapAdView(mNative);
                mNative.makeRequest();
            }
        }

        @Override
        public void show() {
            // The container is emptied before the new ad view is created and added.
            mViewGroup.removeAllViews();
            callShow();
            NativeAd.MoPubNativeEventListener moPubNativeEventListener = new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                    Slog.d("MoPub Native ad recorded an impression.");
                }

                @Override
                public void onClick(View view) {
                    Slog.d("MoPub Native ad recorded a click.");
                    callClick();
                }
            };
            mNativeAD.setMoPubNativeEventListener(moPubNativeEventListener);
            View adview = mNativeAD.createAdView(mViewGroup.getContext(), mViewGroup);
            // The ad is only added and rendered when the created view has no parent. A view that
            // is already attached is neither re-added nor rendered.
            if (adview.getParent() == null) {
                mViewGroup.addView(adview);
                mNativeAD.renderAdView(adview);
            }
            // The shown ad is dropped so the next load() makes a fresh request instead of reusing
            // it.
            mNativeAD = null;
        }
    }
}
