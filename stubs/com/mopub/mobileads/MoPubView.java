/**
 * Stand-in for MoPub's MoPubView: a banner whose ad is a placeholder box, filled at once
 * without any network.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.common.AdFormat;
import com.mopub.common.MainLooper;

import java.util.Map;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private Map<String, Object> localExtras;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    /** Nothing in the stand-in sets user data keywords, so there are none. */
    public String getUserDataKeywords() {
        // Fixed null, where the SDK returns the keywords set through setUserDataKeywords.
        return null;
    }

    /** Nothing in the stand-in turns testing mode on. */
    public boolean getTesting() {
        // Fixed false, where the SDK returns the value set through setTesting.
        return false;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            MainLooper.deliver(() -> listener, l -> l.onBannerFailed(this, MoPubErrorCode.NO_FILL));
            return;
        }
        // No ad request is made; a box stands in for the creative, and onBannerExpanded and
        // onBannerCollapsed are never called.
        MainLooper.post(this::showPlaceholder);
        MainLooper.deliver(() -> listener, l -> l.onBannerLoaded(this));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }

    private void showPlaceholder() {
        if (destroyed) {
            return;
        }
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setPadding(24, 12, 24, 12);
        placeholder.setOnClickListener(v -> {
            BannerAdListener l = listener;
            if (l != null) {
                l.onBannerClicked(this);
            }
        });
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
