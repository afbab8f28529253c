/** Stand-in for the Facebook SDK's FacebookSdk: initialisation is accepted and nothing else happens. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to set up in the stand-in; the other classes work without it. */
    public static void sdkInitialize(Context context) {
    }
}
