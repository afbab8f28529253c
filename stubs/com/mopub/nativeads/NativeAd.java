/**
 * Stand-in for MoPub's NativeAd: a placeholder ad (title "Ad", the ad unit id as its text, call
 * to action "Open") laid out with its renderer's binder.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mopub.common.MainLooper;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final ViewBinder binder;
    private final String adUnitId;
    private MoPubNativeEventListener listener;

    NativeAd(ViewBinder binder, String adUnitId) {
        this.binder = binder;
        this.adUnitId = adUnitId;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    /** Inflates the binder's layout without attaching it to the parent. */
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    /** Fills in the bound text views, reports the impression and listens for clicks. */
    public void renderAdView(View view) {
        setText(view, binder.titleId, "Ad");
        setText(view, binder.textId, adUnitId);
        setText(view, binder.callToActionId, "Open");
        View.OnClickListener onClick = v -> {
            MoPubNativeEventListener l = listener;
            if (l != null) {
                l.onClick(view);
            }
        };
        view.setOnClickListener(onClick);
        View callToAction = view.findViewById(binder.callToActionId);
        if (callToAction != null) {
            callToAction.setOnClickListener(onClick);
        }
        // Reports the impression as soon as the ad is rendered; MoPub waits until the view has
        // been visible long enough.
        MainLooper.deliver(() -> listener, l -> l.onImpression(view));
    }

    private static void setText(View root, int id, String text) {
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
