/*
 * Checks CommonUtil's helpers against what Robolectric's host reports: locale country, package
 * version, assets, main looper, class lookup, network state, manifest metadata, process, running
 * packages and system UI flags.
 */
package com.syrizo.ads.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;

import com.xmtmtech.crazyfish.Fresh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

/** The device and app helpers answering from the Android host. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    @Before
    public void setUp() throws Exception {
        // Clears shared singletons so nothing from an earlier test in the sandbox leaks in.
        Fresh.state();
    }

    @Test
    public void helpersAnswerFromTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Locale.getDefault().getCountry(), CommonUtil.getCountry());
        // "1.0" and "1.0.1" are the expected values for the test package.
        assertEquals("1.0", CommonUtil.getVersion(app));
        assertEquals("1.0.1", CommonUtil.getVersionKey(app));
        // The bundled asset must be read as text that includes an "ads" key.
        assertTrue(CommonUtil.getString(app, "config/ad_cfg.json").contains("\"ads\""));
        assertTrue(CommonUtil.isMainLoop());
        assertTrue(CommonUtil.isClassAvailable("com.syrizo.ads.AdMgr"));
        assertFalse(CommonUtil.isClassAvailable("com.syrizo.None"));
        // Robolectric's default network is expected to be reported as "mobile" and as connected.
        assertEquals("mobile", CommonUtil.getNetworkType(app));
        assertTrue(CommonUtil.isNetConnection(app));
        // The shadow package manager's mutable package info lets the test add metadata before
        // CommonUtil reads it.
        ApplicationInfo ai = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        ai.metaData = new Bundle();
        ai.metaData.putString("k", "v");
        assertEquals("v", CommonUtil.getMetaData(app, "k"));
        assertTrue(CommonUtil.isMainProcess(app));
        assertTrue(Arrays.asList(CommonUtil.getActivePackages(app)).contains(app.getPackageName()));
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing false is expected to set the hide-navigation flag on the decor view.
        CommonUtil.setBottomUIVisible(a, false);
        assertTrue((a.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
