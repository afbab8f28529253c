/** Part of the stand-in for the MoPub SDK (not in the real SDK): posts callbacks to the main looper. */
package com.mopub.common;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class MainLooper {
    /** Runs the task on the main looper, after the current call has returned. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Posts an event for whichever listener is current when it is delivered; the event is
     * dropped if that listener is null.
     */
    public static <L> void deliver(Supplier<L> listener, Consumer<L> event) {
        post(() -> {
            L current = listener.get();
            if (current != null) {
                event.accept(current);
            }
        });
    }
}
