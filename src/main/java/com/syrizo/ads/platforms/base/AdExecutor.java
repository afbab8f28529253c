/*
 * Base class for one ad platform's loader: load stores the callback (replaced by a no-op one when
 * null), the application context and the container view, then initializes the platform at most
 * once per platform name. Subclasses report each lifecycle event through the call* helpers. Each
 * helper records the event on a trace object created on first use, then forwards it to the stored
 * callback. setAdInfo has to run before load, because load and the helpers read the platform name
 * and type from it. isLoaded turns true only through callLoaded after the latest load.
 */
package com.syrizo.ads.platforms.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syrizo.ads.cfg.AdsCfg;
import com.syrizo.ads.util.RateUtil;
import com.syrizo.ads.util.Slog;
import com.syrizo.ads.util.TraceHelpter;

import java.util.HashSet;

/**
 * 封装广告加载接口
 */
public abstract class AdExecutor {

    /**
     * Read by load, getTrace, callRequest and adLog without null checks on the platform name, so
     * it must be set before any of them run.
     */
    private AdsCfg.AdInfo mAdInfo;

    /**
     * Static, so it is shared by every executor in the process. Once a platform name is recorded,
     * later executors for that platform skip initPlatform.
     */
    private static HashSet<String> sInitedPlatform = new HashSet<>();
    protected  OnAdCallback mOnAdCallback;
    protected   ViewGroup mViewGroup;
    protected Context mAppContext;
    /**
     * Built once on the first getTrace call and then reused, so its name keeps the platform and
     * type that were set at that moment.
     */
    private TraceHelpter.TraceAd mTrace = null;
    /**
     * Cleared at the start of every load and set only in callLoaded.
     */
    private boolean mLoaded = false;

    public void setAdInfo(AdsCfg.AdInfo adInfo) {
        mAdInfo = adInfo;
    }

    public AdsCfg.AdInfo getAdInfo() {
        return mAdInfo;
    }

    /**
     * 开始加载广告，callback 为空时使用空回调；每个平台只初始化一次
     */
    public void load(final Activity activity, ViewGroup viewGroup, OnAdCallback callback) {
        // Reset so that a reused executor reports not loaded until the new request succeeds.
        mLoaded = false;
        mOnAdCallback = callback;
        // Replacing null here lets every call* helper invoke the callback without a check.
        if (mOnAdCallback == null) {
            mOnAdCallback = RateUtil.emptyCallback();
        }
        mAppContext = activity.getApplicationContext();
        mViewGroup = viewGroup;
        // A platform is recorded only when initPlatform returns true, so a false result (the
        // default) means it is attempted again on the next load.
        if (!sInitedPlatform.contains(getAdInfo().mPlatformName)) {
            if (initPlatform(activity)) {
                sInitedPlatform.add(getAdInfo().mPlatformName);
            }

        }
    }

    /**
     * 初始化平台
     *
     * @param context
     * @return true 初始化完成
     */
    protected boolean initPlatform(Context context) {
        // Default reports not initialized; subclasses override this to set up their SDK and return
        // true on success.
        return false;
    }

    /**
     * 在AD加载成功之后，显示这个AD到一个window上，由实现类完成
     */
    public void show() {
    }

    /**
     * 停止处理，释放资源
     */
    public void destory() {

    }

    /**
     * @return true广告加载完成，false广告未加载完成
     */
    public boolean isLoaded() {
        return mLoaded;
    }


    // 以下方法为对外方法（供实现类调用）和一些公用方法

    protected void callRequest(String debugID) {
            // Stored on the ad info itself, so the debug ID appears in its toString output in the
            // trace request and the log line.
            mAdInfo.mDebugID=debugID;
            getTrace().request(mAppContext, mAdInfo);
            adLog(mAdInfo.toString(),getAdInfo().getID());
    }

    protected void callClosed() {
            getTrace().close(mAppContext);
            mOnAdCallback.onAdClosed();
    }

    protected void callFailedToLoad(String msg) {
            String debug = "";
            if (mAdInfo != null) {
                // The callback receives the ad info text on a new line followed directly by msg,
                // while the trace gets msg alone; msg "timeout" gives the callback
                // "\n<info>timeout".
                debug = "\n" + mAdInfo.toString();
            }
            getTrace().fail(mAppContext, "" + msg);
            mOnAdCallback.onAdFailedToLoad(debug+msg);
    }

    protected void callLoaded() {
            // Set before the callback runs, so isLoaded already returns true inside onAdLoaded.
            mLoaded = true;
            getTrace().loaded(mAppContext);
            mOnAdCallback.onAdLoaded();
    }

    protected void callClick() {
            getTrace().click(mAppContext);
            mOnAdCallback.onAdClick();
    }

    protected void callShow() {
            getTrace().show(mAppContext);
            mOnAdCallback.onAdShow();
    }

    /**
     * 视频广告开始播放时调用
     */
    protected void callVideoStart() {
            getTrace().videoStart(mAppContext);
            mOnAdCallback.onVideoStart();
    }

    /**
     * 视频广告播放完成时调用
     *
     * @param isSuccess 是否播放完成
     */
    protected void callVideoCompleted(boolean isSuccess) {
            getTrace().videoCompleted(mAppContext, isSuccess);
            mOnAdCallback.onVideoFinish(isSuccess);
    }

    /**
     * 防止出现 child already has a parent
     */
    protected void safeAddView(final View adView) {
            // With no container the view is not added and nothing is reported.
            if (mViewGroup != null) {
                // Detaching from any earlier parent first avoids the exception addView throws for
                // a child that already has a parent.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                mViewGroup.addView(adView);
            }
    }

    protected TraceHelpter.TraceAd getTrace() {
            if (mTrace == null) {
                String type = "no_ad_type";
                if (mAdInfo != null) {
                    type = "_" + mAdInfo.mType;
                }
                // The trace name replaces "[platform]" in TRACE_AD_PLATFORM with the platform name
                // plus "_" plus the type; platform "fb" with type "banner" gives "fb_banner".
                mTrace = new TraceHelpter.TraceAd(TraceHelpter.TRACE_AD_PLATFORM.replace("[platform]", mAdInfo.mPlatformName + type));
            }
            return mTrace;
    }

    public void adLog(String status, String id) {
        // Logged through Slog.i, which is not gated by Slog's enable switch.
        Slog.i("AdExecutor " + getClass().getSimpleName() + ":" + status + " " + id+" id="+mAdInfo.toString());
    }

}
