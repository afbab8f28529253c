/**
 * Stand-in for the Facebook SDK's ProfileTracker: from construction on, hears every change of the
 * current profile, delivered on the main looper after the change, until it is stopped.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {

    /** Trackers that have not been stopped. */
    private static final List<ProfileTracker> TRACKERS = new CopyOnWriteArrayList<>();

    protected ProfileTracker() {
        TRACKERS.add(this);
    }

    public void stopTracking() {
        TRACKERS.remove(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    static void notifyTrackers(Profile oldProfile, Profile currentProfile) {
        Handler main = new Handler(Looper.getMainLooper());
        for (ProfileTracker tracker : TRACKERS) {
            main.post(() -> tracker.onCurrentProfileChanged(oldProfile, currentProfile));
        }
    }
}
