/*
 * Holds ad placement settings parsed from one JSON object and picks which ad platforms serve a
 * placement. init reads per-platform defaults from "ads" and per-placement groups from "behavior",
 * filling in missing rate, ad_floor, ids and priority before each AdGroup parses its AdInfo
 * entries. Callers then ask by placement name for a single weighted-random AdInfo, a list ordered
 * by priority, or a list ordered by how often each platform has been shown. Show counts live in
 * one static map shared by all groups and are raised through updateShowCount. getAdInfo and
 * avaible also roll the group's rate as a percent chance.
 */
package com.syrizo.ads.cfg;

import android.graphics.Point;

import com.syrizo.ads.AdFactory;
import com.syrizo.ads.util.CommonUtil;
import com.syrizo.ads.util.Slog;
import com.syrizo.ads.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsCfg {
    public static final String TYPE_CP = "cp";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_REWARD = "reward";
    public static void logIgnore(String data) {
        Slog.d( "AdStrategyMgr: no ad: " + data);
    }

    public static void log(String data) {
        Slog.d( "AdStrategyMgr: log: " + data);
    }
    public static void error(String data) {
        Slog.e( "AdStrategyMgr: log: " + data);
    }
    // begin common ad position
    public static String POS_WELCOME = "app_welcome";
    public static String POS_BACK = "app_back";
    public static String POS_OUTSIDE = "app_outside";
    public static String POS_BANNER = "app_banner";
    public static String POS_NATIVE = "app_native";
    public static String POS_NATIVE_OUTSIDE = "app_native_outside";
    public static String POS_REWARD = "app_reward";
    public static String POS_PRELOAD = "app_preload";
    public static String POS_BUTTON = "app_button";
    // test
    public static String POS_TEST_SIR_CP = "app_test_sir_cp";
    // mix
    public static String POSMIX_2NATIVE = "app_2native";
    public static String POSMIX_2NATIVE_BANNER = "app_2native_banner";
    public static String POSMIX_NATIVE_BANER= "app_native_banner";

    public static String POS_SHARE = "app_share";
    // end common ad position
    // begin on event
    public static String ON_BACK = "back";
    public static String ON_SHARE = "share";
    public static String ON_BUTTON = "btn";
    public static String ON_OTHER = "other";
    // end on event
    // begin universal ad platforms
    public static String AD_SUPERMAD = "supermad";
    public static String AD_ADMOB = "admob";
    public static String AD_FACEBOOK = "facebook";
    public static String AD_ADTIMING = "adtiming";
    public static String AD_ADX = "adx";
    public static String AD_UNITY = "unity";
    public static String AD_VUNGLE = "vungle";
    public static String AD_APPLOVIN = "applovin";
    public static String AD_TCASH = "tcash";
    public static String AD_FYBER = "fyber";
    public static String AD_BATMOBI = "batmobi";
    public static String AD_SYRIZO = "syrizo";
    public static String AD_BAIDU = "baidu";
    public static String AD_SIRAD = "sirad";
    public static String AD_APPNEXT = "appnext";
    public static String AD_MOPUB = "mopub";
    // end universal ad platforms

    private static AdsCfg _inst = null;
    /**
     * Keyed by platform name only, so the same platform counts as one entry across every placement
     * and ad type. Keys are first added by getAdListByAvg.
     */
    private static HashMap<String,Integer> mAdsShowCount = new HashMap<>();
    public static AdsCfg instance(){
        if (_inst ==null){
            _inst = new AdsCfg();
        }
        return _inst;
    }
    private AdsCfg(){}
    /**
     * Counts a show only for platforms already in the map. A platform never listed through
     * getAdListByAvg is skipped silently, and a null info does nothing.
     */
    public void updateShowCount(AdsCfg.AdInfo info) {
        if (info != null) {
            if (mAdsShowCount.containsKey(info.mPlatformName)) {
                int c = mAdsShowCount.get(info.mPlatformName);
                ++c;
                mAdsShowCount.put(info.mPlatformName, c);
                Slog.i("#getAdListByAvg show count\n" + mAdsShowCount.toString());
            }
        }
    }


    /**
     * One configured ad entry: a platform, an ad type, a priority weight and a pool of unit ids.
     */
    public static class AdInfo {
        public boolean isDebug = false;
        public String mDebugID = "";
        public String mPosDes = "";
        public String mPlatformName = "";
        public String mJson = "";
        private String[] mIds = {};
        public String mType = "";
        public int mPriority = 100;
        public String mEvent = "normal";
        public boolean samePos(AdInfo adInfo) {
            // Uses non-short-circuit &, so both comparisons always run. The placement text is not
            // compared.
            return adInfo.mPlatformName.equals(mPlatformName) & adInfo.mType.equals(mType);
        }
        /**
         * Fields are read in order, so a missing key stops parsing and leaves the later fields at
         * their defaults, for example an empty id pool when "ids" is absent.
         */
        public AdInfo(JSONObject jobj, String adDescripPosition) {
            try {
                mPosDes = adDescripPosition;
                mPlatformName = jobj.getString("name");
                mPriority = jobj.getInt("priority");
                mType = jobj.getString("type");
                JSONArray jids = jobj.getJSONArray("ids");
                mIds = new String[jids.length()];
                for (int i = 0; i < jids.length(); ++i) {
                    mIds[i] = jids.getString(i);
                }
            } catch (Exception e) {

            }
        }

        public boolean isOutsideAd() {
            return mPosDes.equals(AdsCfg.POS_OUTSIDE);
        }

        public boolean isPlatform(String pfm) {
            return mPlatformName != null && mPlatformName.equals(pfm);
        }

        public boolean isCp() {
            return mType.equals(AdsCfg.TYPE_CP);
        }

        public boolean isBanner() {
            return mType.equals(AdsCfg.TYPE_BANNER);
        }

        public boolean isNative() {
            return mType.equals(AdsCfg.TYPE_NATIVE);
        }
        public boolean isReward() {
            return mType.equals(AdsCfg.TYPE_REWARD);
        }
        public String getID() {
            // mDebugID is returned only when isDebug is set and StringUtil.isNoEmpty accepts
            // mDebugID. Otherwise a random id is drawn from the pool on each call, or "" when the
            // pool is empty.
            if (!isDebug || !StringUtil.isNoEmpty(mDebugID)) {
                return mIds.length == 0 ? "" : mIds[(new Random()).nextInt(mIds.length)];
            }
            return mDebugID;
        }

        public String toString() {

            return "\n   -[" + mPlatformName + " " + mType + "]:" + mPosDes
                    + "\n   -" + mEvent + " p=" + mPriority;
        }

        public String pubID(String desc) {
            // With desc "home", platform "admob", type "cp" and id "a/b", the result is
            // "home-admob-cp-a-b". The id part can differ between calls when the pool holds
            // several ids.
            return (desc + "-" + mPlatformName + "-" + mType + "-" + getID()).replace("/", "-");
        }
    }

    private static String getAdIdJsonKey(String adType) {
        // Appends "_ad_app_id" to the given type, so "admob" becomes "admob_ad_app_id".
        return adType + mAD_APP_ID_EXIF;

    }

    /**
     * All ad entries for one placement, plus the percent chance mRate that the placement serves at
     * all.
     */
    public static class AdGroup {
        public String mADPositionDes = "";
        public ArrayList<AdInfo> mAds = new ArrayList<>();
        public int mRate = 50;
        public int mAdFloor = 1;
        /**
         * Facebook entries are dropped when the current country, lowercased and wrapped in
         * semicolons, occurs in mLgnoreFacebookCountry. A parse error keeps the entries added
         * before it.
         */
        public AdGroup(String adpos, JSONObject jobj) {
            if(jobj!=null){
                try {
                    mADPositionDes = adpos;
                    mRate = jobj.getInt("rate");
                    mAdFloor = jobj.getInt("ad_floor");
                    JSONArray aditems = jobj.getJSONArray("ads");
                    for (int i = 0; i < aditems.length(); ++i) {
                        AdInfo adInfo = new AdInfo(aditems.getJSONObject(i), adpos);
                        if (AdsCfg.AD_FACEBOOK.equals(adInfo.mPlatformName)){
                            String lgnoreFbCtry=CommonUtil.getCountry().toLowerCase();
                            if(!mLgnoreFacebookCountry.contains(";"+lgnoreFbCtry+";"))
                                mAds.add(adInfo);
                        }else {
                            mAds.add(adInfo);
                        }
                    }
                }catch (Exception e){}

            }
        }

        /**
         * Draws 0 to 99, so a rate of 100 or more always passes, 0 never passes, and 30 passes
         * about 30 percent of the time.
         */
        private boolean avaible() {
            Random r = new Random();
            int rr = r.nextInt(100);
            return (mRate > rr);
        }
        /**
         * Keeps entries whose platform and type are registered with AdFactory and whose platform
         * has a block in the defaults. The comparator puts higher priority first, so priorities 30
         * and 80 come out as 80 then 30. Collections.sort is stable, so ties keep config order.
         */
        public ArrayList<AdInfo> getAdListByPriority(){
            ArrayList<AdInfo> supportAds = new ArrayList<>();
            // find supportAds
            for (int i = 0; i < mAds.size(); ++i) {
                AdInfo adInfo = mAds.get(i);
                if (!AdFactory.getInstance().exist(adInfo.mPlatformName,adInfo.mType)) {
                    logIgnore("no register " + adInfo.mType + " adinfo=" + adInfo.toString());
                } else {
                    if (mAdKeysDefault.has(adInfo.mPlatformName)) {
                        supportAds.add(adInfo);
                    } else {
                        logIgnore("no support " + adInfo.mType + " adinfo=" + adInfo.toString());
                    }
                }
            }
            // sort by priority
            Collections.sort(supportAds, new Comparator<AdInfo>() {
                public int compare(AdInfo o1, AdInfo o2) {
                    int y = o1.mPriority;
                    int x = o2.mPriority;
                    return (x < y) ? -1 : ((x == y) ? 0 : 1);
                }
            });
            return supportAds;

        }
        public ArrayList<AdInfo> getAdListByAvg(){
            ArrayList<AdInfo> supportAds = getAdListByPriority();
            // A list of zero or one entry is returned unchanged, and its platforms get no count
            // entry.
            if(supportAds!=null&&supportAds.size()>1) {
                for (AdInfo adInfo : supportAds) {
                    // Seeding unseen platforms with 0 lets the comparator unbox counts without a
                    // null and lets updateShowCount start counting them.
                    if(!mAdsShowCount.containsKey(adInfo.mPlatformName)){
                        mAdsShowCount.put(adInfo.mPlatformName,0);
                    }
                }
                // sort by show count
                Collections.sort(supportAds, new Comparator<AdInfo>() {
                    public int compare(AdInfo o1, AdInfo o2) {
                        int x = mAdsShowCount.get(o1.mPlatformName);
                        int y = mAdsShowCount.get(o2.mPlatformName);
                        return (x < y) ? -1 : ((x == y) ? 0 : 1);
                    }
                });
                Slog.i("getAdListByAvg current order\n" + supportAds.toString());
            }
            return supportAds;
        }

        /**
         * Unlike the list methods, this only checks the platform defaults, not AdFactory
         * registration. It returns null when no entry qualifies or when the rate roll fails.
         */
        public AdInfo getAdByPriority() {
            ArrayList<AdInfo> supportAds = new ArrayList<>();
            // find supportAds
            for (int i = 0; i < mAds.size(); ++i) {
                AdInfo adInfo = mAds.get(i);
                if (!mAdKeysDefault.has(adInfo.mPlatformName)) {
                    logIgnore("no support " + adInfo.mType + " adinfo=" + adInfo.toString());
                } else {
                    supportAds.add(adInfo);
                }
            }
            // check is avaible
            if (supportAds.size() == 0) {
                logIgnore("no exist ad info");
                return null;
            }
            if (!avaible()) {
                logIgnore("rate = " + mRate);
                return null;
            }
            // generate point region
            ArrayList<Point> pts = new ArrayList<Point>();
            int start = 0;
            int totalCount = 0;
            for (int i = 0, n = supportAds.size(); i < n; ++i) {
                AdInfo adinfo = supportAds.get(i);
                totalCount += adinfo.mPriority;
                int end = start + adinfo.mPriority;
                Point pt = new Point(start, start + adinfo.mPriority);
                pts.add(pt);
                start = end;
            }
            // Falls back to the first entry when every priority is 0, because nextInt rejects a
            // bound of 0.
            AdInfo result = supportAds.get(0);
            // get random value
            if (totalCount != 0) {
                Random r = new Random();
                int rr = r.nextInt(totalCount);
                for (int i = 0, n = pts.size(); i < n; i++) {
                    Point pt = pts.get(i);
                    if (rr >= pt.x && rr < pt.y) {
                        result = supportAds.get(i);
                        break;
                    }
                }
            }
            log("target ad info = " + mADPositionDes + result.mJson);

            return result;
        }
    }

    /**
     * Per-platform defaults from the "ads" section: id arrays keyed by ad type, plus "priority"
     * and "appid". It is static, so the last init call wins for every caller.
     */
    private static JSONObject mAdKeysDefault = new JSONObject();
    private static String mAD_APP_ID_EXIF = "_ad_app_id";

    /**
     * Placement name to group, filled by init. Calling init again adds to or replaces entries but
     * never removes old ones.
     */
    private HashMap<String, AdGroup> mAdGroupMap = new HashMap<>();

    public void init(JSONObject jObjAdGrp) {
        try {
            // The defaults are set first, so they take effect even if the "behavior" section is
            // missing or fails to parse.
            mAdKeysDefault = jObjAdGrp.getJSONObject("ads");
            JSONObject aditor = jObjAdGrp.getJSONObject("behavior");
            Iterator<String> objs = aditor.keys();
            while (objs.hasNext()) {
                String adposkey = objs.next();
                JSONObject adgrpinfo = aditor.getJSONObject(adposkey);
                // Missing rate defaults to 100 (always serve) and ad_floor to 1. These are written
                // into the caller's JSON object.
                if(!adgrpinfo.has("rate")) adgrpinfo.put("rate", 100);
                if(!adgrpinfo.has("ad_floor")) adgrpinfo.put("ad_floor", 1);
                // add default
                addDefaultIds(adgrpinfo);
                // An exception in any placement ends the loop. Groups added before it stay in the
                // map.
                mAdGroupMap.put(adposkey, new AdGroup(adposkey, adgrpinfo));
            }

        } catch (Exception ex) {
            Slog.e( "" + ex.toString());
        }
    }

    /**
     * Rewrites the group's "ads" array in place. An entry without its own "ids" takes the defaults
     * for its platform and type, and an entry without a priority takes the platform default, or 0.
     * Entries left without "ids" are removed, so {"name":"admob","type":"cp"} survives only if the
     * defaults hold admob cp ids.
     */
    private  void addDefaultIds(JSONObject adgrpinfo) throws Exception{
        JSONArray aditems = adgrpinfo.getJSONArray("ads");
        JSONArray aditemsNew =new JSONArray();
        for (int i = 0; i < aditems.length(); ++i) {
            JSONObject aditem = aditems.getJSONObject(i);
            // get default ids
            JSONArray defaultIds = getDefaultPosIds(aditem);
            if (!aditem.has("ids") && defaultIds.length() > 0) {
                aditem.put("ids", defaultIds);
            }
            // get default priority
            if (!aditem.has("priority")) {
                aditem.put("priority", getDefaultPriority(aditem));
            }
            if(aditem.has("ids")){
                aditemsNew.put(aditem);
            }
        }
       adgrpinfo.remove("ads");
        adgrpinfo.put("ads",aditemsNew);
    }

    public  static String mLgnoreFacebookCountry = ";xx;xx;";
    // getter
    public JSONArray getDefaultPosIds(JSONObject jobj) {
        JSONArray result = null;
        if(mAdKeysDefault!=null)
        try {
            // Reads defaults[name][type]. A missing platform, type or key gives an empty array,
            // never null.
            result = mAdKeysDefault.getJSONObject(jobj.getString("name")).getJSONArray(jobj.getString("type"));
        } catch (Exception e) {
        }
        if (result == null) result = new JSONArray();
        return result;
    }

    public int getDefaultPriority(JSONObject jobj) {
        int result = 0;
        if(mAdKeysDefault!=null)
        try {
            // A missing platform block or priority key leaves the result at 0.
            result = mAdKeysDefault.getJSONObject(jobj.getString("name")).getInt("priority");
        } catch (Exception e) {
        }
        return result;
    }

    // getter
    public String getAppID(String adplatform) {
        String result = "";
        if(mAdKeysDefault!=null)
        try {
            // Gives "" when the platform block or its "appid" is missing.
            result = mAdKeysDefault.getJSONObject(adplatform).getString("appid");
        } catch (Exception e) {
        }
        return result;
    }

    public AdGroup getAdGroupInfo(String adpos) {
        // Returns null for an unknown placement.
        if (mAdGroupMap.containsKey(adpos)) {
            return mAdGroupMap.get(adpos);
        }
        return null;
    }

    /**
     * Returns null for an unknown placement, for a group with no supported entry, or when the
     * group's rate roll fails.
     */
    public AdInfo getAdInfo(String adpos) {
        AdInfo result = null;
        if (mAdGroupMap.containsKey(adpos)) {
            AdGroup adGroup = mAdGroupMap.get(adpos);
            result = adGroup.getAdByPriority();
        } else {
            Slog.d("AdStrategyMgr getAdInfo no exist ad info , pos=" + adpos);
        }
        return result;
    }

    /**
     * Each call rolls again, so two calls for the same placement can disagree. Unknown placements
     * return false.
     */
    public boolean avaible(String adpos) {
        boolean result = false;
        String log = "";
        if (mAdGroupMap.containsKey(adpos)) {
            AdGroup adGroup = mAdGroupMap.get(adpos);
            result = adGroup.avaible();
            log=" rate="+adGroup.mRate;
            Slog.d("adGroup " + adpos + log);
        } else {
            Slog.d("adGroup No Avaible " + adpos + log);
        }
        return result;
    }

    /**
     * Passing "avg" selects show-count order. Any other value, including null, selects priority
     * order. The result is null for an unknown placement, so callers must check it before
     * iterating.
     */
    public ArrayList<AdInfo> getAdInfoListPriority(String adpos,String lbstg) {
        ArrayList<AdInfo> result = null;
        if (mAdGroupMap.containsKey(adpos)) {
            AdGroup adGroup = mAdGroupMap.get(adpos);
            if(lbstg!=null&&lbstg.equals("avg")){
                result = adGroup.getAdListByAvg();
            }else{
                result = adGroup.getAdListByPriority();
            }

            // Writes the placement onto the group's own shared AdInfo objects, not copies, so the
            // change is visible to later calls.
            for (AdInfo adinfo : result) {
                adinfo.mPosDes = adpos;
            }
        } else {
            Slog.d("#AdStrategyMgr getAdList no exist ad info , pos=" + adpos);
        }

        return result;
    }
}
