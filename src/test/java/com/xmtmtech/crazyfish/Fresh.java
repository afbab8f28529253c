/*
 * Resets, by reflection, private static singletons and flags of the config, ad, rate and trace
 * classes to null or false, then resets public statics and clears the Facebook current token and
 * profile. Tests call it first in @Before so each one rebuilds those objects instead of reusing
 * what an earlier test left in the same Robolectric sandbox.
 */
package com.xmtmtech.crazyfish;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.syrizo.ads.AdMgr;
import com.syrizo.ads.cfg.AdsCfg;
import com.syrizo.ads.cfg.StrategyCfg;
import com.syrizo.ads.cfg.SyrizoCfg;
import com.syrizo.ads.platforms.base.AdDelegate;
import com.syrizo.ads.util.RateUtil;
import com.syrizo.ads.util.Slog;
import com.syrizo.ads.util.TraceHelpter;
import com.zalvovo.utils.Advertisements;

import java.lang.reflect.Field;

/** Clears the process-wide singletons that one Robolectric sandbox keeps from test to test. */
public final class Fresh {
    public static void state() throws Exception {
        set(SyrizoCfg.class, "instance", null);
        set(AdsCfg.class, "_inst", null);
        set(StrategyCfg.class, "_instance", null);
        set(AdMgr.class, "_debug", false);
        set(RateUtil.class, "mTimer", null);
        set(TraceHelpter.class, "sInstance", null);
        set(Advertisements.class, "interstitialLoaded", false);
        set(Advertisements.class, "rewardLoaded", false);
        set(Advertisements.class, "bannerAd", null);
        // Logging is switched off again each time.
        Slog.disableLog();
        // A new delegate replaces whatever an earlier activity wired in.
        Advertisements.mAdDelegate = new AdDelegate();
        // Back to a fixed list; tests that need the current country on it set it themselves.
        AdsCfg.mLgnoreFacebookCountry = ";xx;xx;";
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * getDeclaredField finds only fields declared on that exact class; a renamed field throws
     * NoSuchFieldException and fails setUp instead of leaving old state behind.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed because these fields are private; the null target in set() works only for static
        // fields.
        field.setAccessible(true);
        field.set(null, value);
    }
}
