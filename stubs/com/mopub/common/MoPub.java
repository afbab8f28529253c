/** Stand-in for MoPub's MoPub entry point: initialization has nothing to fetch and finishes at once. */
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        MainLooper.deliver(() -> listener, SdkInitializationListener::onInitializationFinished);
    }
}
