package com.syrizo.ads.util;

import android.content.Context;

/**
 * Looks up resources by name in the app's package.
 */
public class ResUtil {
    private Context mContext;

    private ResUtil(Context context) {
        mContext = context;
    }

    public static ResUtil getInstance(Context context) {
        return new ResUtil(context);
    }

    /**
     * @return the id resource with this name, or 0 if there is none
     */
    public int id(String name) {
        // Looks the name up in the host app's package at run time, where merged library ids also
        // live.
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }
}
