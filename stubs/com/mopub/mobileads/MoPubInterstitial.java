/**
 * Stand-in for MoPub's MoPubInterstitial: loads a placeholder at once; the placeholder has no
 * screen of its own, so showing it closes it straight away.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.text.TextUtils;

import com.mopub.common.MainLooper;

import java.util.Map;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private Map<String, Object> localExtras;
    private boolean ready;
    private boolean destroyed;

    /**
     * The activity is ignored; the SDK shows the ad from it.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(adUnitId)) {
            MainLooper.deliver(() -> listener, l -> l.onInterstitialFailed(this, MoPubErrorCode.NO_FILL));
            return;
        }
        MainLooper.post(() -> {
            if (!destroyed) {
                ready = true;
            }
        });
        MainLooper.deliver(() -> listener, l -> l.onInterstitialLoaded(this));
    }

    /** True from the moment the load is reported until the ad is shown. */
    public boolean isReady() {
        return ready;
    }

    /**
     * Shows nothing: shown and dismissed are reported at once, where the SDK opens a full-screen
     * ad and returns a boolean.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        MainLooper.deliver(() -> listener, l -> l.onInterstitialShown(this));
        MainLooper.deliver(() -> listener, l -> l.onInterstitialDismissed(this));
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
    }
}
