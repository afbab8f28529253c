package com.syrizo.ads.util;

import android.content.Context;

import com.kochava.base.Tracker;
import com.syrizo.ads.cfg.AdsCfg;
import com.syrizo.ads.cfg.SyrizoCfg;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends tracking events to Kochava. One instance per process.
 */
public class TraceHelpter {
    public static final String TRACE_COMMENT = "comment";
    /**
     * Ad event name; "[platform]" is replaced by the platform and ad type.
     */
    public static final String TRACE_AD_PLATFORM = "ad_[platform]";

    private static TraceHelpter sInstance;

    private Context mContext;

    private TraceHelpter(Context context) {
        // Keeps the application context so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one kept; later contexts are ignored.
     */
    public static synchronized TraceHelpter instance(Context context) {
        if (sInstance == null) {
            sInstance = new TraceHelpter(context);
        }
        return sInstance;
    }

    /**
     * Sets up tracking; this is where Kochava is started.
     */
    public void init() {
        KochavaUtil.init(mContext);
    }

    /**
     * Sends the event with its values as a JSON object string.
     */
    public void doTrace(String event, HashMap<String, String> values) {
        // For example, step "loaded" gives data {"step":"loaded"}.
        String data = new JSONObject(values).toString();
        Slog.d("trace " + event + " " + data);
        Tracker.sendEvent(event, data);
    }

    /**
     * @return the tracking ids in force, one "key=value" line each
     */
    public ArrayList<String> getConfigs() {
        ArrayList<String> configs = new ArrayList<>();
        // Both ids come from the stored config, in this order: umeng first, then kochava.
        configs.add("umeng_id=" + SyrizoCfg.getInstance(mContext).getUmengID());
        configs.add("kochava_guid=" + SyrizoCfg.getInstance(mContext).getKochavaGuid());
        return configs;
    }

    /**
     * Traces the steps of one ad executor under a fixed event name.
     */
    public static class TraceAd {
        private String mName;
        /**
         * Extra details added to every step when not null.
         */
        public String exifInfo;

        public TraceAd(String name) {
            mName = name;
        }

        public void request(Context ctx, AdsCfg.AdInfo info) {
            // Sends e.g. {"step":"request","pos":...,"id":...} under this executor's event name.
            trace(ctx, "request", "pos", info.mPosDes, "id", info.getID());
        }

        public void loaded(Context ctx) {
            trace(ctx, "loaded");
        }

        public void fail(Context ctx, String msg) {
            trace(ctx, "fail", "msg", msg);
        }

        public void show(Context ctx) {
            trace(ctx, "show");
        }

        public void click(Context ctx) {
            trace(ctx, "click");
        }

        public void close(Context ctx) {
            trace(ctx, "close");
        }

        public void videoStart(Context ctx) {
            trace(ctx, "video_start");
        }

        public void videoCompleted(Context ctx, boolean isSuccess) {
            trace(ctx, "video_completed", "ok", String.valueOf(isSuccess));
        }

        /**
         * Sends this step with the given key/value pairs (key, value, key, value...).
         */
        private void trace(Context ctx, String step, String... pairs) {
            HashMap<String, String> values = new HashMap<>();
            values.put("step", step);
            // Pairs are read two at a time; a last key without a value is dropped.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                values.put(pairs[i], pairs[i + 1]);
            }
            if (exifInfo != null) {
                // Under the key "exif", so a pair with that key is overwritten.
                values.put("exif", exifInfo);
            }
            // The event name is fixed per executor; the step only goes into the values.
            TraceHelpter.instance(ctx).doTrace(mName, values);
        }
    }
}
