/*
 * Wraps one private SharedPreferences file with typed getters and savers for strings, booleans and
 * longs. Each getter returns its default when the key is absent. Each save opens its own editor
 * and uses apply, so later reads in this process see the value at once while the disk write is
 * deferred.
 */
package com.syrizo.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the SDK's SharedPreferences file.
 */
public class ConfigHelper {
    /**
     * Changing this name points every helper at a different file, so values stored under the old
     * name would no longer be read.
     */
    private static final String PREFS_NAME = "syrizo_ads";

    private SharedPreferences mPrefs;

    private ConfigHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Android caches the preferences object, so a new helper per call is cheap.
     */
    public static ConfigHelper GetInstance(Context context) {
        return new ConfigHelper(context);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void saveLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }
}
