/*
 * Checks the ad config under Robolectric by feeding JSON text to SyrizoCfg.setAdCfg or straight to
 * AdsCfg.init and StrategyCfg.init. It then reads the outcome back through SyrizoCfg, AdsCfg,
 * StrategyCfg and AdMgr. Each test starts from singletons cleared by Fresh.state with the supermad
 * executors registered, so config state carries over only within one test. Smaller tests cover
 * JsonUtil.merge and HttpToolkit.get against a local HTTP server. Config text is written with
 * single quotes and turned into JSON by json().
 */
package com.syrizo.ads.cfg;

import static org.junit.Assert.*;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.syrizo.ads.AdFactory;
import com.syrizo.ads.AdMgr;
import com.syrizo.ads.platforms.SuperMADExecutorFactory;
import com.syrizo.ads.util.CommonUtil;
import com.syrizo.ads.util.HttpToolkit;
import com.syrizo.ads.util.JsonUtil;
import com.xmtmtech.crazyfish.Fresh;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ad config: SyrizoCfg applying it, AdsCfg choosing ads, and their JSON and HTTP helpers. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * Shared "ads" section: supermad has platform priority 7, an app id and one cp and one banner
     * id; facebook has one cp id; pa and pb are extra platforms that only the ordering test
     * registers.
     */
    private static final String ADS = "'ads':{'supermad':{'priority':7,'appid':'ap','cp':['d1'],"
            + "'banner':['b1']},'facebook':{'cp':['f1']},'pa':{'cp':['a']},'pb':{'cp':['b']}}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run before anything touches SyrizoCfg, AdsCfg or StrategyCfg, so each test builds
        // those singletons anew from its own config.
        Fresh.state();
        new SuperMADExecutorFactory().register(app);
    }

    private static String json(String s) {
        // Every single quote becomes a double quote, so config values written here cannot contain
        // an apostrophe.
        return s.replace('\'', '"');
    }

    private SyrizoCfg cfg() {
        return SyrizoCfg.getInstance(app);
    }

    private void apply(String s) {
        cfg().setAdCfg(json(s));
    }

    private static String here() {
        // Wraps the host country, lower-cased, in semicolons (e.g. "US" gives ";us;"), the same
        // form as the facebook country list, so a test can put the current country on it.
        return ";" + CommonUtil.getCountry().toLowerCase() + ";";
    }

    private static String types(List<AdsCfg.AdInfo> l) {
        StringBuilder b = new StringBuilder();
        // Gives "platform:type" pairs in list order, e.g. "supermad:banner supermad:cp", so a
        // whole ordering is checked with one string.
        for (AdsCfg.AdInfo i : l) b.append(i.mPlatformName).append(':').append(i.mType).append(' ');
        return b.toString().trim();
    }

    @Test
    public void setAdCfgSavesMergesAndAppliesAGoodConfig() {
        // Set to something else first, so the "race" read back can only come from setAdCfg, since
        // this config has no strategy key.
        StrategyCfg.instance().mStrategy = "none";
        // test_version lists the running app version, so debug mode is expected to switch on; the
        // extra keys list and o check that unknown keys are kept and readable.
        apply("{" + ADS + ",'behavior':{'g':{'ads':[{'name':'supermad','type':'cp'}]}},'rate_time':5,"
                + "'ignore_facebook_country':';zz;','test_version':'0;" + CommonUtil.getVersion(app)
                + "','umeng_id':'u1','kochava_guid':'ko-1','list':[1,2],'o':{'k':3}}");
        assertEquals("race", StrategyCfg.instance().mStrategy);
        assertEquals("race", cfg().getJsonObject("strategy").optString("strategy"));
        assertEquals(5, cfg().mRateTime);
        assertEquals(";zz;", AdsCfg.mLgnoreFacebookCountry);
        assertTrue(AdMgr.isDebug());
        assertEquals("d1", AdsCfg.instance().getAdInfo("g").getID());
        assertEquals("u1", cfg().getUmengID());
        assertEquals("ko-1", cfg().getKochavaGuid());
        // A number in the config comes back from getString as its text.
        assertEquals("5", cfg().getString("rate_time"));
        assertEquals(2, cfg().getJsonArray("list").length());
        assertEquals(3, cfg().getJsonObject("o").optInt("k"));
        assertTrue(cfg().hasContent("ko-1"));
        assertFalse(cfg().hasContent("absent"));
        // In this environment update() is expected to return null.
        assertNull(cfg().update());
    }

    @Test
    public void adChoiceByPositionFollowsTheConfig() {
        // The current country is put on the facebook list, so the facebook entry of group g is
        // expected to drop out and leave 2 of its 3 entries.
        apply("{" + ADS + ",'ignore_facebook_country':'" + here() + "','behavior':{'g':{'ads':["
                + "{'name':'supermad','type':'cp'},{'name':'supermad','type':'banner','priority':9},"
                + "{'name':'facebook','type':'cp'}]},'off':{'rate':0,'ads':[{'name':'supermad','type':'cp'}]}}}");
        AdsCfg a = AdsCfg.instance();
        assertEquals(2, a.getAdGroupInfo("g").mAds.size());
        // Sorted by priority, highest first: the banner's own 9 comes before the cp entry, which
        // has none and takes supermad's platform priority 7.
        List<AdsCfg.AdInfo> l = a.getAdInfoListPriority("g", "");
        assertEquals("supermad:banner supermad:cp", types(l));
        assertEquals("b1", l.get(0).getID());
        assertEquals("d1", l.get(1).getID());
        assertEquals(7, l.get(1).mPriority);
        // The "avg" mode keeps the same two entries.
        assertEquals(2, a.getAdInfoListPriority("g", "avg").size());
        assertTrue(l.contains(a.getAdInfo("g")));
        assertTrue(a.avaible("g"));
        // A group with rate 0 is expected to be unavailable and to yield no ad.
        assertFalse(a.avaible("off"));
        assertNull(a.getAdInfo("off"));
        assertEquals("ap", a.getAppID("supermad"));
    }

    @Test
    public void adsCfgOrdersPicksFillsAndFilters() throws Exception {
        // Registers pa and pb with AdFactory so their entries in group v are kept.
        AdFactory.getInstance().registerCreater("pa", "cp", Object.class);
        AdFactory.getInstance().registerCreater("pb", "cp", Object.class);
        AdsCfg.mLgnoreFacebookCountry = here();
        AdsCfg a = AdsCfg.instance();
        // Calls init directly, bypassing SyrizoCfg, so no defaults are merged in.
        a.init(new JSONObject(json("{" + ADS + ",'behavior':{'p':{'ads':["
                + "{'name':'supermad','type':'cp','priority':2},{'name':'supermad','type':'banner','priority':9},"
                + "{'name':'supermad','type':'reward','ids':['r']},{'name':'supermad','type':'native'},"
                + "{'name':'facebook','type':'cp'}]},"
                + "'v':{'ads':[{'name':'pa','type':'cp','priority':9},{'name':'pb','type':'cp','priority':1}]},"
                + "'w':{'ads':[{'name':'supermad','type':'cp','priority':0,'ids':['c']},"
                + "{'name':'supermad','type':'cp','priority':1,'ids':['a']},"
                + "{'name':'supermad','type':'cp','priority':1,'ids':['b']},"
                + "{'name':'supermad','type':'cp','priority':8,'ids':['d']}]},"
                + "'off':{'rate':0,'ads':[{'name':'supermad','type':'cp'}]}}}")));
        // Of the 5 entries in p, 3 are expected to remain; facebook is on the country list.
        assertEquals(3, a.getAdGroupInfo("p").mAds.size());
        List<AdsCfg.AdInfo> l = a.getAdInfoListPriority("p", null);
        // Expected order is banner (own 9), reward (no own priority, so platform 7), then cp (own
        // 2).
        assertEquals("supermad:banner supermad:reward supermad:cp", types(l));
        assertEquals(7, l.get(1).mPriority);
        // The cp entry gives no ids, so its id comes from supermad's cp list.
        assertEquals("d1", l.get(2).getID());

        // With no shows counted yet, "avg" follows priority and puts pa (9) before pb (1).
        assertEquals("pa:cp pb:cp", types(a.getAdInfoListPriority("v", "avg")));
        // Counting one show for pa is expected to move it behind pb under "avg", while the "" mode
        // below ignores show counts.
        a.updateShowCount(a.getAdGroupInfo("v").mAds.get(0));
        assertEquals("pb:cp pa:cp", types(a.getAdInfoListPriority("v", "avg")));
        assertEquals("pa:cp pb:cp", types(a.getAdInfoListPriority("v", "")));

        Map<String, Integer> n = new HashMap<>();
        // Draws 200 picks from w: priority 0 ("c") is never expected, and "d" with 8 of the total
        // weight 10 is expected in more than half, about 160 on average.
        for (int i = 0; i < 200; i++) n.merge(a.getAdInfo("w").getID(), 1, Integer::sum);
        assertNull(n.get("c"));
        assertTrue(n.containsKey("a") && n.containsKey("b"));
        assertTrue(n.get("d") > 100);
        // Checked 50 times because picks can vary from call to call; rate 0 must hold on every
        // one.
        for (int i = 0; i < 50; i++) {
            assertNull(a.getAdInfo("off"));
            assertFalse(a.avaible("off"));
            assertTrue(a.avaible("w"));
        }
        assertNull(a.getAdInfo("none"));
        assertNull(a.getAdInfoListPriority("none", ""));

        // The current country is no longer on the list, so facebook entries are kept.
        AdsCfg.mLgnoreFacebookCountry = ";xx;";
        a.init(new JSONObject(json("{" + ADS + ",'behavior':{'f':{'ads':[{'name':'facebook','type':'cp'}]}}}")));
        assertEquals("f1", a.getAdInfo("f").getID());
        // getAdInfo still gives the facebook id, yet the priority list for f is expected to be
        // empty.
        assertTrue(a.getAdInfoListPriority("f", "").isEmpty());
    }

    @Test
    public void setAdCfgTakesBareOrWrappedAndKeepsTheLastGoodOne() {
        // An empty config is expected to fill in defaults: rate_time 1440 and an app_button group.
        apply("{}");
        assertEquals(1440, cfg().mRateTime);
        assertNotNull(AdsCfg.instance().getAdGroupInfo("app_button"));
        // A config wrapped in "data" is expected to be unwrapped; test_version "none" switches
        // debug off.
        apply("{'data':{" + ADS + ",'behavior':{'w':{'ads':[{'name':'supermad','type':'cp'}]}},"
                + "'rate_time':3,'test_version':'none'}}");
        assertEquals(3, cfg().mRateTime);
        assertEquals("3", cfg().getString("rate_time"));
        assertNotNull(AdsCfg.instance().getAdInfo("w"));
        assertFalse(AdMgr.isDebug());
        apply("{" + ADS + ",'behavior':{'b':{'ads':[{'name':'supermad','type':'cp'}]}},'rate_time':4}");
        assertNotNull(AdsCfg.instance().getAdInfo("b"));
        // Cleared so the next assertion shows whether the last good config was applied again.
        cfg().mRateTime = 0;
        // This config has no ads section and is expected to be rejected, leaving rate_time at 4
        // both in memory and in storage.
        apply("{'behavior':{},'rate_time':8}");
        assertEquals(4, cfg().mRateTime);
        assertEquals("4", cfg().getString("rate_time"));
        apply("{" + ADS + ",'behavior':{},'rate_time':6,'test_version':'" + CommonUtil.getVersion(app) + "'}");
        assertTrue(AdMgr.isDebug());
        assertEquals(6, cfg().mRateTime);
        // rate_time 2 is stored as given, but mRateTime is expected to fall back to 1440, while 3
        // to 6 above were taken as given.
        apply("{" + ADS + ",'behavior':{},'rate_time':2}");
        assertEquals("2", cfg().getString("rate_time"));
        assertEquals(1440, cfg().mRateTime);
    }

    @Test
    public void strategyInitTakesOnlyTheKeysGiven() throws Exception {
        StrategyCfg s = StrategyCfg.instance();
        s.init(new JSONObject(json("{'strategy':'cache','priority_mode':'avg','cache_size':3,"
                + "'cache_update_gap':4,'cache_discard_gap':5,'ad_floor':2}")));
        // An empty object must leave every value from the first call in place.
        s.init(new JSONObject());
        assertEquals("cache avg 3 4 5 2", s.mStrategy + " " + s.mPriorityMode + " " + s.mCacheSize
                + " " + s.mUpdateGap + " " + s.mDiscardGap + " " + s.mAdFloor);
    }

    @Test
    public void mergeFillsOnlyAMissingKey() throws Exception {
        JSONObject in = new JSONObject(json("{'a':1}"));
        JSONObject d = new JSONObject(json("{'a':2,'b':3}"));
        // Only "b" is copied: "a" is already in the target and "c" is in neither, so the target
        // ends with 2 keys.
        for (String k : new String[] {"a", "b", "c"}) JsonUtil.merge(in, d, k);
        assertEquals(2, in.length());
        assertEquals(1, in.getInt("a"));
        assertEquals(3, in.getInt("b"));
    }

    @Test
    public void httpGetGivesTheBodyOrNull() throws Exception {
        // Port 0 lets the system pick a free port; getAddress gives the real one below.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/cfg", x -> {
            byte[] b = "body".getBytes();
            // The body length is sent up front, so the client reads exactly the 4 bytes.
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        String base = "http://127.0.0.1:" + s.getAddress().getPort();
        // Separate toolkits, because each keeps the result of its own last get in mResponse.
        HttpToolkit ok = new HttpToolkit(), miss = new HttpToolkit(), shut = new HttpToolkit();
        try {
            ok.get(base + "/cfg");
            // No handler for /none, so the server answers 404, which must give a null response.
            miss.get(base + "/none");
        } finally {
            // Stopped in finally so the server never outlives the test, even if a get throws.
            s.stop(0);
        }
        // The server is down, so the connection fails and the response must be null.
        shut.get(base + "/cfg");
        assertEquals("body", ok.mResponse);
        assertNull(miss.mResponse);
        assertNull(shut.mResponse);
    }
}
