/*
 * Configures the Kochava Tracker with the app GUID taken from SyrizoCfg and the application
 * context.
 */
package com.syrizo.ads.util;

import android.content.Context;

import com.kochava.base.Tracker;
import com.syrizo.ads.cfg.SyrizoCfg;

public class KochavaUtil {
    /**
     * 初始化 Kochava SDK
     *
     * @param ctx
     */
    public static void init(Context ctx) {
        // Any exception from reading the config or configuring is discarded, so the only sign of
        // failure is the missing log line.
        try {
            String guid = SyrizoCfg.getInstance(ctx).getKochavaGuid();
            Tracker.configure(new Tracker.Configuration(ctx.getApplicationContext())
                    .setAppGuid(guid));

            String status = "统计初始化 Kochava Guid = " + guid;
            Slog.i(status);
        } catch (Exception e) {
        }
    }
}
