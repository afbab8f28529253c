/** Stand-in for the Kochava SDK's Tracker: keeps the configured app guid and logs each event as one line. */
package com.kochava.base;

import android.content.Context;
import android.util.Log;

public final class Tracker {

    private static final String TAG = "Kochava";

    private static volatile Configuration configuration;

    private Tracker() {
    }

    public static void configure(Configuration config) {
        configuration = config;
    }

    /** Logs one line under the tag "Kochava": event name, data and the configured guid (null if not configured). */
    public static void sendEvent(String name, String data) {
        // Unlike the SDK, nothing is sent; the event is only logged.
        Configuration config = configuration;
        String guid = config == null ? null : config.appGuid;
        Log.i(TAG, "event name=" + name + " data=" + data + " guid=" + guid);
    }

    public static final class Configuration {

        private String appGuid;

        /** The context is not needed by the stand-in. */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }
}
