/*
 * Forwards each ad event to an OnAdCallback only when the callback is non-null, so code holding an
 * optional callback can report events without its own null checks. Each helper maps onto exactly
 * one callback method and adds nothing else.
 */
package com.syrizo.ads.util;

import com.syrizo.ads.platforms.base.OnAdCallback;

/**
 * Calls OnAdCallback methods, skipping a null callback.
 */
public class AdUtil {
    public static void callAdFailedToLoad(OnAdCallback cb, String msg) {
        if (cb != null) {
            cb.onAdFailedToLoad(msg);
        }
    }

    public static void callAdLoaded(OnAdCallback cb) {
        if (cb != null) {
            cb.onAdLoaded();
        }
    }

    public static void callAdShow(OnAdCallback cb) {
        if (cb != null) {
            cb.onAdShow();
        }
    }

    public static void callAdClick(OnAdCallback cb) {
        if (cb != null) {
            cb.onAdClick();
        }
    }

    public static void callAdClosed(OnAdCallback cb) {
        if (cb != null) {
            cb.onAdClosed();
        }
    }

    public static void callVideoStart(OnAdCallback cb) {
        if (cb != null) {
            cb.onVideoStart();
        }
    }

    /**
     * Named for completion, but it calls onVideoFinish and passes isSuccess through unchanged.
     */
    public static void callVideoCompleted(OnAdCallback cb, boolean isSuccess) {
        if (cb != null) {
            cb.onVideoFinish(isSuccess);
        }
    }
}
