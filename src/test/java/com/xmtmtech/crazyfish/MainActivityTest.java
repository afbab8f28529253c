/*
 * Runs MainActivity under Robolectric and calls the page's JavaScript bridge as the page would. It
 * checks the outcome through the WebView's last loaded URL, where the page's callbacks land as
 * javascript: URLs, through log lines under Advertisements.TAG, and through views and dialogs.
 * start() builds the activity and must precede every call on activity, web or page. idle()
 * advances the main looper one second so posted ad callbacks run.
 */
package com.xmtmtech.crazyfish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mopub.mobileads.MoPubView;
import com.syrizo.ads.AdFactory;
import com.syrizo.ads.cfg.SyrizoCfg;
import com.zalvovo.microclient.MainActivity;
import com.zalvovo.utils.Advertisements;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app as a user runs it: MainActivity started in Robolectric, the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by start() in each test, never shared between tests.
     */
    private MainActivity activity;
    private WebView web;
    private Advertisements page;

    @Before
    public void setUp() throws Exception {
        Fresh.state();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.webView);
        // The bridge object the activity registered under the JavaScript name "Advertisements".
        page = (Advertisements) shadowOf(web).getJavascriptInterface("Advertisements");
    }

    private void idle() {
        // The main looper does not run posted work by itself here; idleFor runs what falls due
        // within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String lastCall() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Counts every line so far, so a second show adds to the count of the first.
     */
    private int logged(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Advertisements.TAG)) {
            if (item.msg.equals("syrizo callback " + msg)) n++;
        }
        return n;
    }

    @Test
    public void startLoadsThePageWithTheBridgeAndTheAds() {
        start();
        System.out.println("MainActivity: page " + lastCall() + ", bridge " + page
                + ", banner container " + activity.findViewById(R.id.bannerAd));
        assertEquals("file:///android_asset/index.html", lastCall());
        assertNotNull(page);
        assertTrue(activity.findViewById(R.id.bannerAd) instanceof ViewGroup);
        assertTrue(AdFactory.getInstance().exist("supermad", "reward"));
        // The Kochava GUID is expected to start with "ko".
        assertTrue(SyrizoCfg.getInstance(activity).getKochavaGuid().startsWith("ko"));
        assertNull(ShadowToast.getLatestToast());
        // Ads load in posted tasks, so the load logs appear only after idling, once each.
        idle();
        assertEquals(1, ShadowLog.getLogsForTag(Advertisements.TAG).stream()
                .filter(i -> i.msg.equals("interstitial loaded")).count());
        assertEquals(1, ShadowLog.getLogsForTag(Advertisements.TAG).stream()
                .filter(i -> i.msg.equals("reward loaded")).count());
    }

    /** Runs a call as the page does, on the bridge's own thread; the page hears back on the UI thread. */
    private void fromBridge(Runnable call) throws InterruptedException {
        // Kept to prove the bridge thread itself does not load a URL.
        String before = lastCall();
        Thread bridge = new Thread(call);
        bridge.start();
        // join makes sure the call has finished before the checks below.
        bridge.join();
        // The page is answered only on the UI thread, so the URL must still be unchanged here.
        assertEquals(before, lastCall());
        // Lets the answer posted to the main looper run.
        idle();
    }

    @Test
    public void adsNotLoadedAnswerThePageAtOnce() throws InterruptedException {
        // Empty ids for cp and reward mean no ad can load, so both calls should answer the page at
        // once.
        SyrizoCfg.getInstance(RuntimeEnvironment.getApplication()).setAdCfg("{\"ads\":{\"supermad\":"
                + "{\"cp\":[\"\"],\"reward\":[\"\"]}},\"behavior\":{\"app_button\":{\"ads\":[{\"name\":"
                + "\"supermad\",\"type\":\"cp\"}]},\"app_reward\":{\"ads\":[{\"name\":\"supermad\","
                + "\"type\":\"reward\"}]}},\"strategy\":{}}");
        start();
        // Called on the main thread, the callback is expected without idling.
        page.showInterstitalAd();
        assertEquals("javascript:interstitialADCallBack()", lastCall());
        // showVideoAd returns 1 and the page is told the reward was earned even with no ad.
        assertEquals(1, page.showVideoAd());
        assertEquals("javascript:videoAdReward(true)", lastCall());
        fromBridge(page::showInterstitalAd);
        assertEquals("javascript:interstitialADCallBack()", lastCall());
        fromBridge(page::showVideoAd);
        assertEquals("javascript:videoAdReward(true)", lastCall());
    }

    @Test
    public void interstitialShowsTwiceAndTheClosesResumeThePage() {
        start();
        page.showInterstitalAd();
        idle();
        // Idling lets the shown ad report onAdShow and close, which resumes the page.
        assertEquals(1, logged("showInterstitial:onAdShow"));
        assertEquals("javascript:interstitialADCallBack()", lastCall());
        page.showInterstitalAd();
        idle();
        // Two closes across both shows, since the log count is cumulative.
        assertEquals(2, logged("showInterstitial:onAdClosed"));
    }

    @Test
    public void rewardVideoPlaysTwiceAndRewardsThePage() {
        start();
        // Returns 1 at once; the reward callback to the page follows after idling.
        assertEquals(1, page.showVideoAd());
        idle();
        assertEquals("javascript:videoAdReward(true)", lastCall());
        page.showVideoAd();
        idle();
        assertEquals(2, logged("videoAd:onVideoFinish true"));
    }

    @Test
    public void bannerShowsInItsContainerAndHides() {
        start();
        idle();
        // Hiding before anything is shown must do no harm.
        page.hideBarnerAd();
        page.showBarnerAd();
        idle();
        ViewGroup banner = activity.findViewById(R.id.bannerAd);
        // The banner is expected as a MoPubView, the first child of its container.
        assertTrue(banner.getChildAt(0) instanceof MoPubView);
        page.hideBarnerAd();
        // Hiding is expected to empty the container at once, without idling.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void backPressAsksWithTheNativeAdAndExitFinishes() {
        start();
        idle();
        activity.onBackPressed();
        idle();
        // The back press is expected to open a dialog whose view holds one child, the native ad.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ((ViewGroup) shadowOf(dialog).getView()).getChildCount());
        // The negative button keeps the activity running; the positive one on a second dialog
        // finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationRewardCallsThePage() {
        start();
        // A static call from the main thread is expected to reach the page at once.
        Advertisements.notificationReward();
        assertEquals("javascript:notificationReward()", lastCall());
    }
}
