/*
 * Robolectric tests of the ad SDK through its public entry points. setUp resets static state,
 * initialises AdMgr with a test key and builds a plain activity. Rec turns each callback into a
 * short token, so a whole event sequence reads as one string. Time moves only when idle advances
 * the main looper, and traced checks tracking by counting Kochava log lines with a matching event
 * name and step.
 */
package com.syrizo.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.mopub.mobileads.MoPubView;
import com.syrizo.ads.activity.RatingActivity;
import com.syrizo.ads.activity.SuperMADActivity;
import com.syrizo.ads.cfg.AdsCfg;
import com.syrizo.ads.cfg.SyrizoCfg;
import com.syrizo.ads.platforms.SuperMADExecutorFactory;
import com.syrizo.ads.platforms.base.AdDelegate;
import com.syrizo.ads.platforms.base.AdExecutor;
import com.syrizo.ads.platforms.base.OnAdCallback;
import com.syrizo.ads.util.ConfigHelper;
import com.syrizo.ads.util.RateUtil;
import com.syrizo.ads.util.TraceHelpter;
import com.xmtmtech.crazyfish.Fresh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

/** The ad SDK for its callers: strategy, supermad executors, SuperMADActivity, rating, tracing. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        Fresh.state();
        AdMgr.initialize(app, "key");
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * onAdClick is not recorded, so clicks never show up in s.
     */
    static class Rec extends OnAdCallback {
        String s = "";
        public void onAdFailedToLoad(String m) { s += "fail:" + m + ";"; }
        public void onAdLoaded() { s += "loaded;"; }
        public void onAdShow() { s += "show;"; }
        public void onAdClosed() { s += "closed;"; }
        public void onVideoStart() { s += "start;"; }
        public void onVideoFinish(boolean ok) { s += "finish:" + ok + ";"; }
    }

    /** An executor whose load never reports. */
    public static class Slow extends AdExecutor {
        /**
         * Holds the most recently constructed instance, so a test can fire its load late.
         */
        static Slow last;
        public Slow() { last = this; }
        void fire() { callLoaded(); }
    }

    public static class MyAct extends SuperMADActivity {
        protected void onCreate(Bundle b) {
            // The flags are set before super.onCreate so they are in place when the delegate's
            // onCreate reads them; the test then expects reward and native loads but no
            // interstitial request.
            mAdDelegate.preLoadRewardOnCreate = true;
            mAdDelegate.preLoadNativeOnCreate = true;
            super.onCreate(b);
        }
        AdDelegate d() { return mAdDelegate; }
    }

    private static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private void cfg(String j) {
        SyrizoCfg.getInstance(app).setAdCfg(j.replace('\'', '"'));
    }

    /**
     * Counts log lines for the event whose JSON data has the given step; the space after the name
     * keeps a name from matching a longer one that starts with it.
     */
    private static long traced(String name, String step) {
        return ShadowLog.getLogsForTag("Kochava").stream().filter(i -> i.msg.contains("name=" + name + " ")
                && i.msg.contains("\"step\":\"" + step + "\"")).count();
    }

    @Test
    public void strategyLoadsThePositionsAdAndShowsIt() {
        Rec r = new Rec();
        AdStrategyMgr m = AdStrategyMgr.instance();
        m.loadAd(act, "app_button", null, r);
        idle(1);
        assertEquals("loaded;", r.s);
        m.show();
        idle(1);
        // After show, the test expects both show and closed within one second of looper time.
        assertEquals("loaded;show;closed;", r.s);
    }

    @Test
    public void noUsableAdFailsAndALoadThatHangsTimesOut() {
        AdFactory.getInstance().registerCreater("slow", "cp", Slow.class);
        AdFactory.getInstance().registerCreater("bad", "cp", AdExecutor.class);
        cfg("{'ads':{'supermad':{'video':['y']},'slow':{'cp':['z']},'bad':{'cp':['w']}},'behavior':{'p1':{'ads':"
                + "[{'name':'supermad','type':'video'}]},'p2':{'ads':[{'name':'slow','type':'cp'}]},"
                + "'p3':{'ads':[{'name':'bad','type':'cp'}]}},'strategy':{}}");
        Rec r = new Rec();
        AdStrategyMgr.instance().showAd(act, "p1", null, r);
        AdStrategyMgr.instance().loadAd(act, "p3", null, r);
        idle(1);
        // Neither p1, whose ad is a supermad video, nor p3, backed by the plain AdExecutor class,
        // yields an ad; both report no set, in call order.
        assertEquals("fail:p1 no set;fail:p3 no set;", r.s);
        r = new Rec();
        AdStrategyMgr.instance().loadAd(act, "p2", null, r);
        // The hanging load stays silent for 4 seconds and has failed with out time by 6, so the
        // timeout falls between the two.
        idle(4);
        assertEquals("", r.s);
        idle(2);
        assertEquals("fail: out time;", r.s);
        // A load that completes after the timeout must not reach the callback again.
        Slow.last.fire();
        idle(1);
        assertEquals("fail: out time;", r.s);
    }

    @Test
    public void rewardVideoClosedThroughStrategyPreloadsTheNext() {
        Rec r = new Rec();
        AdStrategyMgr m = AdStrategyMgr.instance();
        m.loadAd(act, "app_reward", null, r);
        idle(1);
        m.show();
        idle(1);
        assertEquals("loaded;start;finish:true;closed;", r.s);
        // Two requests are traced: the first load and the next one started once the reward video
        // closed.
        assertEquals(2, traced("ad_supermad_reward", "request"));
    }

    @Test
    public void fourSupermadExecutorsLoadShowAndTraceTheirSteps() {
        SuperMADExecutorFactory.initSDK(app);
        idle(1);
        assertTrue(ShadowLog.getLogsForTag("splinkad").stream()
                .anyMatch(i -> i.msg.equals("initSDK succeed onInitializationFinished")));
        // Each row holds the ad type, the expected events followed by the container's child count
        // after show, and the last step that must be traced once. Banner and native stay in the
        // container; cp and reward leave it empty.
        String[][] cases = {{"banner", "loaded;show;1", "show"}, {"cp", "loaded;show;closed;0", "close"},
                {"native", "loaded;show;1", "show"}, {"reward", "loaded;start;finish:true;closed;0", "close"}};
        for (String[] c : cases) {
            AdExecutor e = AdFactory.getInstance().getAdExecutor("supermad", c[0]);
            // Ad info positions follow app_ plus the type, except cp, which uses app_button.
            e.setAdInfo(AdsCfg.instance().getAdInfo("app_" + c[0].replace("cp", "button")));
            FrameLayout f = new FrameLayout(act);
            Rec r = new Rec();
            e.load(act, f, r);
            idle(1);
            assertTrue(e.isLoaded());
            e.show();
            idle(1);
            assertEquals(c[1], r.s + f.getChildCount());
            for (String step : new String[]{"request", "loaded", c[2]})
                assertEquals(c[0] + step, 1, traced("ad_supermad_" + c[0], step));
        }
    }

    @Test
    public void bannerLoadedAgainDestroysTheOldView() {
        AdExecutor e = AdFactory.getInstance().getAdExecutor("supermad", "banner");
        e.setAdInfo(AdsCfg.instance().getAdInfo("app_banner"));
        FrameLayout f = new FrameLayout(act);
        e.load(act, f, new Rec());
        idle(1);
        e.show();
        // The first banner view holds one child after show; a second load must leave it empty.
        MoPubView first = (MoPubView) f.getChildAt(0);
        assertEquals(1, first.getChildCount());
        e.load(act, f, new Rec());
        idle(1);
        assertEquals(0, first.getChildCount());
    }

    @Test
    public void superMADActivityHandsItsLifecycleToItsDelegate() {
        ActivityController<MyAct> c = Robolectric.buildActivity(MyAct.class).setup();
        idle(1);
        assertEquals(1, traced("ad_supermad_reward", "loaded"));
        assertEquals(1, traced("ad_supermad_native", "loaded"));
        // preLoadInterstitialOnCreate stays false, so no cp request is traced.
        assertEquals(0, traced("ad_supermad_cp", "request"));
        c.get().d().showExitDialog();
        idle(1);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(d.isShowing());
        c.destroy();
        // Destroying the activity must dismiss the exit dialog held by its delegate.
        assertFalse(d.isShowing());
    }

    /**
     * Builds a fresh RatingActivity, sets the stars and review text, then presses submit.
     */
    private RatingActivity rate(int stars, String review) {
        RatingActivity r = Robolectric.buildActivity(RatingActivity.class).setup().get();
        ((RatingBar) r.findViewById(R.id.rating_bar)).setRating(stars);
        ((EditText) r.findViewById(R.id.review_box)).setText(review);
        r.findViewById(R.id.btn_submit).performClick();
        return r;
    }

    private boolean rated() {
        return ConfigHelper.GetInstance(app).getBoolean("rated", false);
    }

    /**
     * Reads the smiley view's private mIndex by reflection, because SmileyRatingView has no getter
     * for it.
     */
    private float smiley(Activity r) throws Exception {
        java.lang.reflect.Field f = r.findViewById(R.id.smiley_view).getClass().getDeclaredField("mIndex");
        f.setAccessible(true);
        return f.getFloat(r.findViewById(R.id.smiley_view));
    }

    @Test
    public void ratingOpensTheStoreForFiveStarsAndAsksOthersForAReview() throws Exception {
        assertTrue(RateUtil.showRateing(act, true));
        assertEquals(RatingActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        RatingActivity r = rate(3, "");
        // 3 stars give smiley index 2, and 5 stars give 4, the happiest face.
        assertEquals(2f, smiley(r), 0);
        assertEquals("Review can't be empty", ShadowToast.getTextOfLatestToast());
        // An empty review with fewer than five stars is refused with a toast; the activity stays
        // open and is not marked rated.
        assertFalse(r.isFinishing() || rated());
        ((EditText) r.findViewById(R.id.review_box)).setText("too many ads");
        r.findViewById(R.id.btn_submit).performClick();
        assertTrue(r.isFinishing() && rated());
        // The comment event carries the star count, and a des value made of the star count, a
        // colon and the review text.
        assertEquals(1, ShadowLog.getLogsForTag("Kochava").stream().filter(i -> i.msg.startsWith("event name=comment ")
                && i.msg.contains("\"star\":\"3\"") && i.msg.contains("\"des\":\"3:too many ads\"")).count());
        // rated is cleared so the first run does not affect the five-star run.
        ConfigHelper.GetInstance(app).saveBoolean("rated", false);
        r = rate(5, "");
        assertEquals(4f, smiley(r), 0);
        // Five stars need no review: the store page for this package opens and the app is marked
        // rated.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(r).getNextStartedActivity().getDataString());
        assertTrue(r.isFinishing() && rated());
    }

    @Test
    public void ratingIsDueAfterRateTimeUnlessRatedOrForced() {
        // The stored start is 100 minutes back: a rate_time of 43200 is not yet reached, while 99
        // is.
        ConfigHelper.GetInstance(app).saveLong("rate_time", System.currentTimeMillis() - 100 * 60000L);
        cfg("{'ads':{},'behavior':{},'strategy':{},'rate_time':43200}");
        assertFalse(RateUtil.showRateing(act));
        cfg("{'ads':{},'behavior':{},'strategy':{},'rate_time':99}");
        assertTrue(RateUtil.showRateing(act));
        RateUtil.setRated(act);
        // Once rated, the prompt is no longer due, but the forced overload still shows it.
        assertFalse(RateUtil.showRateing(act));
        assertTrue(RateUtil.showRateing(act, true));
    }

    @Test
    public void doTraceReachesTheTrackerAndConfigsListTheIds() {
        HashMap<String, String> v = new HashMap<>();
        v.put("k", "v");
        TraceHelpter.instance(app).doTrace("ev", v);
        // The logged line carries the configured guid besides the event name and data.
        assertEquals("event name=ev data={\"k\":\"v\"} guid=kocrazyfish-7q2m9x",
                ShadowLog.getLogsForTag("Kochava").get(0).msg);
        assertEquals(Arrays.asList("umeng_id=5c3f8a21b7e94d06f1a2c4e8", "kochava_guid=kocrazyfish-7q2m9x"),
                TraceHelpter.instance(app).getConfigs());
    }
}
