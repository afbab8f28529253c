package com.syrizo.ads.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Named timer whose start time is stored on first use and kept across restarts.
 */
public class TaskTimer {
    private String mName;
    private long mSetupTime;

    /**
     * This timer's entry from the strategy config, or null if it has none.
     */
    public JSONObject mCfg;

    public TaskTimer(String name, Context ctx) {
        mName = name;
        ConfigHelper helper = ConfigHelper.GetInstance(ctx);
        mSetupTime = helper.getLong(name, 0);
        // 0 means no stored value. The first instance stores now, and later ones with the same
        // name measure from that moment.
        if (mSetupTime == 0) {
            mSetupTime = System.currentTimeMillis();
            helper.saveLong(name, mSetupTime);
        }
    }

    /**
     * Keeps the strategy's entry under this timer's name, if there is one.
     */
    public void initCfg(JSONObject strategy) {
        if (strategy.has(mName)) {
            // optJSONObject gives null when the value is not an object, so mCfg can still be null
            // here.
            mCfg = strategy.optJSONObject(mName);
        }
    }

    /**
     * @return milliseconds since this timer was first created
     */
    public long getSetupDuration() {
        return System.currentTimeMillis() - mSetupTime;
    }

    /**
     * Formats a duration for logs, e.g. 3723000 gives "1h 2m 3s".
     */
    public static String time(long ms) {
        long s = ms / 1000;
        // Hours are not wrapped into days: 90000000 ms gives "25h 0m 0s".
        return (s / 3600) + "h " + (s / 60 % 60) + "m " + (s % 60) + "s";
    }
}
