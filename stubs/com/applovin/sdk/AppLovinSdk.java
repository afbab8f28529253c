/** Stand-in for AppLovin's AppLovinSdk: there is nothing to set up without a network. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /**
     * Does nothing, unlike the SDK, which starts initialization.
     */
    public static void initializeSdk(Context context) {
    }
}
