/**
 * Stand-in for MoPub's MoPubNative: every request fills at once with a placeholder ad, laid out
 * by the first registered renderer that can show it.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.mopub.common.MainLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private MoPubNativeNetworkListener listener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();
    private Map<String, Object> localExtras;

    /**
     * The Context is ignored here.
     */
    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    /**
     * Unlike MoPub, which fetches an ad over the network, this fills at once from the first
     * registered renderer whose placeholderBinder is non-null, in registration order.
     */
    public void makeRequest() {
        if (TextUtils.isEmpty(adUnitId)) {
            MainLooper.deliver(() -> listener, l -> l.onNativeFail(NativeErrorCode.EMPTY_AD_RESPONSE));
            return;
        }
        for (MoPubAdRenderer renderer : renderers) {
            ViewBinder binder = renderer.placeholderBinder();
            if (binder != null) {
                NativeAd ad = new NativeAd(binder, adUnitId);
                MainLooper.deliver(() -> listener, l -> l.onNativeLoad(ad));
                return;
            }
        }
        MainLooper.deliver(() -> listener, l -> l.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR));
    }

    /** Drops every callback still to come. */
    public void destroy() {
        listener = null;
    }
}
