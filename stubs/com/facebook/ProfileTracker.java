/**
 * Stand-in for the Facebook SDK's ProfileTracker: from construction on, hears every change of the
 * current profile, delivered on the main looper after the change.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {

    /** Trackers stay registered for the life of the process (the project never stops them). */
    private static final List<ProfileTracker> TRACKERS = new CopyOnWriteArrayList<>();

    protected ProfileTracker() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    static void notifyTrackers(Profile oldProfile, Profile currentProfile) {
        Handler main = new Handler(Looper.getMainLooper());
        for (ProfileTracker tracker : TRACKERS) {
            main.post(() -> tracker.onCurrentProfileChanged(oldProfile, currentProfile));
        }
    }
}
