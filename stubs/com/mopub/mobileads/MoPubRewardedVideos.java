/**
 * Stand-in for MoPub's MoPubRewardedVideos: a load holds a placeholder video for the unit at
 * once; showing it plays through to a successful reward and uses it up.
 */
package com.mopub.mobileads;

import android.text.TextUtils;

import com.mopub.common.MainLooper;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static volatile MoPubRewardedVideoListener listener;
    private static final Set<String> heldUnits = Collections.synchronizedSet(new HashSet<>());

    /** A null listener is allowed: events are then dropped. */
    public static void setRewardedVideoListener(MoPubRewardedVideoListener newListener) {
        listener = newListener;
    }

    /**
     * Mediation settings are ignored; the SDK hands them to mediated networks.
     */
    public static void loadRewardedVideo(String adUnitId, MediationSettings... mediationSettings) {
        if (TextUtils.isEmpty(adUnitId)) {
            MainLooper.deliver(() -> listener, l -> l.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL));
            return;
        }
        MainLooper.post(() -> heldUnits.add(adUnitId));
        MainLooper.deliver(() -> listener, l -> l.onRewardedVideoLoadSuccess(adUnitId));
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return heldUnits.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!heldUnits.remove(adUnitId)) {
            MainLooper.deliver(() -> listener,
                    l -> l.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE));
            return;
        }
        // Plays no video: started, a successful reward and closed are reported at once.
        MoPubReward reward = new MoPubReward(true);
        MainLooper.deliver(() -> listener, l -> l.onRewardedVideoStarted(adUnitId));
        MainLooper.deliver(() -> listener, l -> l.onRewardedVideoCompleted(Collections.singleton(adUnitId), reward));
        MainLooper.deliver(() -> listener, l -> l.onRewardedVideoClosed(adUnitId));
    }
}
