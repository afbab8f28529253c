/*
 * Robolectric tests that drive the Facebook helper the way callers do. Each login or share call
 * starts an activity, and the test builds that activity from the started intent. It then answers
 * the screen the activity launches with a canned result and checks what reached the shared
 * FBCallback. The callback appends "ok" or the failure message to heard, so a whole run is checked
 * as one list string.
 */
package com.calranex.adsdk.util;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.calranex.adsdk.util.FaceBookUtil.*;
import static com.facebook.share.widget.ShareDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.ads.R;
import com.calranex.login.fb.LoginActivity;
import com.calranex.login.fb.ShareActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.syrizo.ads.util.Slog;
import com.xmtmtech.crazyfish.Fresh;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Facebook helper as its callers use it: login, share, captures. */
@RunWith(RobolectricTestRunner.class)
public class FaceBookUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final FBCallback cb = new FBCallback() {
        public void onSucceed() { heard.add("ok"); }
        public void onFail(String msg) { heard.add(msg); }
    };

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the same static state.
        Fresh.state();
        // LoginActivity.printKeyHash needs a signature; the host package has none
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature("ab")};
    }

    /**
     * Asserts that the next activity the application was asked to start has the given type. It
     * then builds and fully sets up that activity from that same intent, so the activity sees its
     * extras.
     */
    private <T extends Activity> T run(Class<T> type) {
        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(type, it).setup().get();
    }

    private LoginActivity login() {
        FaceBookUtil.login(app, cb);
        return run(LoginActivity.class);
    }

    /**
     * Tests write JSON with single quotes to keep it readable; these are swapped for double quotes
     * here, and null is passed through as null.
     */
    private ShareActivity share(String json, int mode) {
        FaceBookUtil.share(app, json == null ? null : json.replace('\'', '"'), mode, cb);
        return run(ShareActivity.class);
    }

    private Intent screen(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Feeds a result back to the screen the activity launched, then idles the main looper so work
     * posted to it runs before the asserts.
     */
    private void answer(Activity a, int code, Intent data) {
        shadowOf(a).receiveResult(screen(a), code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSignsInThenSucceedsAtOnce() throws Exception {
        LoginActivity a = login();
        answer(a, RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tk")
                .putExtra(LoginManager.EXTRA_ID, "7").putExtra(LoginManager.EXTRA_NAME, "Ann")
                .putExtra(LoginManager.EXTRA_PICTURE, "http://p/7"));
        assertEquals("[ok]", heard.toString());
        assertTrue(a.isFinishing());
        assertTrue(isLogin());
        // Logging is switched on before the profile is read, so the next assert would see any log
        // line containing the token; no such line may appear.
        Slog.enableLog();
        JSONObject p = new JSONObject(getProfile(app));
        assertEquals("tk 7 Ann http://p/7", p.getString("token") + " " + p.getString("id") + " "
                + p.getString("name") + " " + p.getString("picture"));
        assertTrue(ShadowLog.getLogsForTag("splinkad").stream().noneMatch(i -> i.msg.contains("tk")));
        // A second login while signed in reports success without starting any activity.
        FaceBookUtil.login(app, cb);
        assertEquals("[ok, ok]", heard.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareLinkSharesTitleDesAndUrl() {
        AccessToken.setCurrentAccessToken(new AccessToken("tk", null));
        ShareActivity a = share("{'title':'T','des':'D','url':'http://g.co/x'}", MODE_LINK_ONLY);
        Intent s = screen(a);
        assertEquals("T D http://g.co/x", s.getStringExtra(EXTRA_CONTENT_TITLE) + " "
                + s.getStringExtra(EXTRA_CONTENT_DESCRIPTION) + " " + s.getStringExtra(EXTRA_CONTENT_URL));
        shadowOf(a).receiveResult(s, RESULT_OK, new Intent());
        assertEquals("[ok]", heard.toString());
        assertTrue(a.isFinishing());
        // A url value that is not a web address is replaced by the store page of this app's
        // package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                screen(share("{'url':'abc'}", MODE_LINK_ONLY)).getStringExtra(EXTRA_CONTENT_URL));
    }

    @Test
    public void sharePictureShowsTheCardAndSharesItAsAPhoto() {
        AccessToken.setCurrentAccessToken(new AccessToken("tk", null));
        ColorDrawable icon = new ColorDrawable();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), icon);
        ShareActivity a = share("{'title':'T','des':'D'}", MODE_PICTURE_ONLY);
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_wrap).getVisibility());
        assertSame(icon, ((ImageView) a.findViewById(R.id.icon)).getDrawable());
        assertEquals("Crazy Fish\n\nT", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("D", ((TextView) a.findViewById(R.id.des)).getText().toString());
        // The photo share is not launched straight away; it starts only after the main looper is
        // advanced 500 ms.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent s = screen(a);
        assertEquals(1, s.getIntExtra(EXTRA_PHOTO_COUNT, 0));
        shadowOf(a).receiveResult(s, RESULT_CANCELED, null);
        // A cancelled share reaches onFail with the message onCancel.
        assertEquals("[onCancel]", heard.toString());
    }

    @Test
    public void capturesAreBitmapsOfTheView() {
        View v = new View(app);
        v.layout(0, 0, 40, 30);
        // The view capture has the view's laid-out size, 40 by 30; the web view capture, taken
        // without layout, has its minimum size, 50 by 20.
        Bitmap b = saveCapturedImageToSdCard(v);
        assertEquals("40x30", b.getWidth() + "x" + b.getHeight());
        WebView w = new WebView(app);
        w.setMinimumWidth(50);
        w.setMinimumHeight(20);
        b = saveFull(w);
        assertEquals("50x20", b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void loginAndShareFailuresReachTheCallback() {
        answer(login(), RESULT_CANCELED, null);
        answer(login(), RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "boom"));
        // Sharing without an access token finishes at once, launches nothing and reports no login;
        // with a token but null content, it reports share_content = null.
        ShareActivity a = share("{'title':'T'}", MODE_LINK_ONLY);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        AccessToken.setCurrentAccessToken(new AccessToken("tk", null));
        assertTrue(share(null, MODE_LINK_ONLY).isFinishing());
        // Expected order: cancelled login, login error wrapping boom, missing token, null content.
        assertEquals("[facebook Login cancel, facebook Login error com.facebook.FacebookException: boom, "
                + "no login, share_content = null]", heard.toString());
    }
}
