/*
 * Decides when to open RatingActivity and provides a callback that does nothing. showRateing
 * compares the time reported by the "rate_time" timer against the configured minutes and reads the
 * persisted "rated" flag, which only setRated writes.
 */
package com.syrizo.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrizo.ads.AdMgr;
import com.syrizo.ads.activity.RatingActivity;
import com.syrizo.ads.cfg.SyrizoCfg;
import com.syrizo.ads.platforms.base.OnAdCallback;

/**
 * 评价弹窗帮助类
 */

public class RateUtil {
    /**
     * 评价弹窗 - 计时器
     */
    private static TaskTimer getTimer(Context ctx) {
        // Created with the first context passed in and shared by all later calls.
        if (mTimer == null) {
            mTimer = new TaskTimer("rate_time", ctx);
        }
        return mTimer;
    }

    private static TaskTimer mTimer;

    /**
     * 设置已评价过
     */
    public static void setRated(Context ctx) {
        ConfigHelper.GetInstance(ctx).saveBoolean("rated", true);
    }


    /**
     * 显示评价窗口，返回是否显示
     */
    public static Boolean showRateing(Activity activity) {
        return showRateing(activity, false);
    }

    public static Boolean showRateing(Activity activity, boolean forceShow) {
        boolean mEvalueted = ConfigHelper.GetInstance(activity).getBoolean("rated", false);

        int mRateAfterMinute = SyrizoCfg.getInstance(activity).mRateTime;
        if (AdMgr.isDebug()) {
            mRateAfterMinute = 1;
        }
        long dura = RateUtil.getTimer(activity).getSetupDuration();
        // mRateTime 5 gives 300000 ms; debug mode forces 1 minute, giving 60000 ms.
        long limit = mRateAfterMinute * 60 * 1000L;
        String msg = "showRateing rated:" + mEvalueted + " setup:" + TaskTimer.time(dura) + " rate:" + TaskTimer.time(limit);
        Slog.i(msg);
        if (AdMgr.isDebug()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
        // Opens when the setup time strictly exceeds the limit and the app has not been rated, or
        // whenever forceShow is true; opening the screen does not mark the app as rated.
        if ((dura > limit && mEvalueted == false) || forceShow) {
            activity.startActivity(new Intent(activity, RatingActivity.class));
            return true;
        }
        return false;
    }


    /**
     * 空白回调 防止空指针
     */
    public static OnAdCallback emptyCallback() {
        // Used where a non-null callback is needed; every method it inherits or overrides does
        // nothing.
        return new OnAdCallback() {

            @Override
            public void onAdFailedToLoad(String msg) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }
        };
    }
}
