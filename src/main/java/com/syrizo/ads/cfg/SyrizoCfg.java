/*
 * Loads, checks and hands out the ad configuration through one shared instance. setAdCfg chooses
 * between a remote JSON string and the saved or bundled one, saves a valid remote copy, then
 * passes the chosen object to AdsCfg, StrategyCfg and the four event TaskTimers. init must run
 * first, because it records the app key and applies the saved or bundled config. Every getter
 * re-reads the stored text, re-parses it and merges in the bundled defaults on each call.
 * showErrors reports setup problems through logs and a toast.
 */
package com.syrizo.ads.cfg;

import android.content.Context;
import android.widget.Toast;

import com.syrizo.ads.AdMgr;
import com.syrizo.ads.util.CommonUtil;
import com.syrizo.ads.util.ConfigHelper;
import com.syrizo.ads.util.HttpToolkit;
import com.syrizo.ads.util.JsonUtil;
import com.syrizo.ads.util.Slog;
import com.syrizo.ads.util.StringUtil;
import com.syrizo.ads.util.TaskTimer;
import com.syrizo.ads.util.TraceHelpter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyrizoCfg {
    /**
     * Event ids 0 to 3 select a TaskTimer in getTask and a label in getEventName; any other value
     * gets no task and the label "normal".
     */
    public static final int EVENT_GAP = 0;

    public static final int EVENT_SCREEN_ON = 1;

    public static final int EVENT_HOME_KEY = 2;

    public static final int EVENT_RECENT_KEY = 3;

    private static final String KOCHAVA_GUID ="kochava_guid";
    private static final String UMENG_ID ="umeng_id";
    /**
     * A remote config that passed validation is saved under this preference key; getConfigureJson
     * reads it back and falls back to the bundled asset.
     */
    final String AD_CFG_KEY = "ad_cfg_v2.0";
    protected Context mContext;

    public SyrizoCfg(Context context) {
        mContext = context;
    }

    /**
     * Stores the key used by update and showErrors, then applies the saved or bundled config
     * through setAdCfg with an empty remote string, which always fails validation.
     */
    public void init(String appkey){
        mAppKey = appkey;
        getInstance(mContext).setAdCfgDefault();
    }

    static SyrizoCfg instance;

    public TaskTimer mAdOnHome;
    public TaskTimer mAdOnLock;
    public TaskTimer mAdOnRecent;
    public TaskTimer mAdOnBreak;
    private String mAppKey = "";

    /**
     * Default 24 * 60 = 1440, replaced by "rate_time" when setAdCfg finds it in the chosen config.
     */
    public int mRateTime = 24 * 60;

    public static SyrizoCfg getInstance(Context ctx) {

        // The lock makes creation happen once across threads; the Context of the first caller is
        // kept and later ctx arguments are ignored. Timers are built here, not in the constructor,
        // so an object made with new SyrizoCfg(ctx) has null timers.
        synchronized (SyrizoCfg.class) {
            if (null == instance) {
                instance = new SyrizoCfg(ctx);
                instance.mAdOnHome = new TaskTimer("task_home",ctx);
                instance.mAdOnLock = new TaskTimer("task_lock",ctx);
                instance.mAdOnBreak = new TaskTimer("task_break",ctx);
                instance.mAdOnRecent = new TaskTimer("task_recent",ctx);
            }
        }
        return instance;
    }


    /**
     * Sends a GET with the app key as a query parameter and returns whatever the toolkit left in
     * mResponse; an empty key only adds an error log, and the request is still made.
     */
    public String update() {

        String api = "https://fib.sdk-config.example/fib/gc?app_key=" + mAppKey;
        HttpToolkit http = new HttpToolkit();
        http.get(api);

        if(mAppKey == null || mAppKey.length() == 0){
            AdsCfg.error("Ad config id is empty");
        }else{
            AdsCfg.log("update cfg " + api);
        }
        return http.mResponse;
    }

    public static final String getEventName(int in) {
        return in == EVENT_GAP ? "gap" : in == EVENT_SCREEN_ON ? "screen on" : in == EVENT_HOME_KEY ? "home" : in == EVENT_RECENT_KEY ? "recent" : "normal";
    }

    /**
     * Unknown ids match no case and return null, so callers must handle a missing task.
     */
    public TaskTimer getTask(int eventId) {
        TaskTimer task = null;
        switch (eventId) {
            case SyrizoCfg.EVENT_GAP: {
                task = mAdOnBreak;
            }
            break;
            case SyrizoCfg.EVENT_SCREEN_ON: {
                task = mAdOnLock;
            }
            break;
            case SyrizoCfg.EVENT_HOME_KEY: {
                task = mAdOnHome;
            }
            break;
            case SyrizoCfg.EVENT_RECENT_KEY: {
                task = mAdOnRecent;
            }
            break;
        }
        return task;
    }

    /**
     * Null or empty input is ignored and any parse or init failure is swallowed, so a timer
     * failing midway leaves the earlier ones updated and the rest unchanged.
     */
    private void updateStrategy(String config) {

        if(config == null || config.length() == 0){
            return;
        }
        try {
            JSONObject cfg = new JSONObject(config);
            StrategyCfg.instance().init(cfg);
            mAdOnHome.initCfg(cfg);
            mAdOnRecent.initCfg(cfg);
            mAdOnLock.initCfg(cfg);
            mAdOnBreak.initCfg(cfg);

        } catch (Exception e) {
        }
    }

    /**
     * Accepts either the bare config or one wrapped in a "data" object. The result is non-null
     * only when the inner object has "ads", and it is then completed with defaults in place. Empty
     * input, bad JSON or a failed merge all give null, which setAdCfg treats as an invalid config.
     */
    public static JSONObject getConfigureJsonObject(Context context, String remoteJson) {
        JSONObject adConfig = null;
        try {
            if (remoteJson == null || remoteJson.isEmpty()) {
                return adConfig;
            }
            adConfig = new JSONObject(remoteJson);
            if (adConfig.has("data")){
                adConfig = adConfig.getJSONObject("data");
            }
            if(adConfig.has("ads")){
                AdsCfg.log("ad_cfg : \njson=" + remoteJson);
                infalteAdJsonByDefault(context,adConfig);
            }else {
                AdsCfg.error("ad_cfg_error : \njson=" + remoteJson);
                adConfig = null;
            }
        } catch (Exception e) {
            adConfig = null;
        }
        return adConfig;
    }

    /**
     * Infalte ad json by default
     *
     * @param inCfg      Incoming Json
     * @throws Exception  if error
     */
    private static void infalteAdJsonByDefault(Context ctx, JSONObject inCfg) throws Exception {
        // The default values come from a bundled asset that is read again on every call.
        String contents = CommonUtil.getString(ctx,"config/ad_cfg_default.json");
        JSONObject defaultCfg = new JSONObject(contents);
        if (defaultCfg != null && inCfg != null) {
            //merge strategy config
            JsonUtil.merge(inCfg, defaultCfg, "strategy");
            JsonUtil.merge(inCfg, defaultCfg, "add_more");
            JsonUtil.merge(inCfg, defaultCfg, "behavior");
            //merge behavior
            JSONObject inBehaviorList = inCfg.getJSONObject("behavior");
            JSONObject defaultBehaviorList = defaultCfg.getJSONObject("behavior");
            Iterator<String> defaultBehaviorKeys = defaultBehaviorList.keys();
            // Adds only the behavior entries missing from the incoming config, so an entry present
            // in both keeps the incoming version whole, with none of its inner keys filled from
            // the default.
            while (defaultBehaviorKeys.hasNext()) {
                String key = defaultBehaviorKeys.next();
                if (!inBehaviorList.has(key)) {
                    inBehaviorList.put(key, defaultBehaviorList.getJSONObject(key));
                }
            }
        }
    }

    /**
     * Plain substring search over the raw saved or bundled JSON text, not over parsed values.
     */
    public boolean hasContent(String content){
        return getConfigureJson().contains(content);
    }

    /**
     * Get configure json
     *
     * @return String
     */
    private String getConfigureJson(){

       String result = "";
        try {
            String defaultValue = CommonUtil.getString(mContext,"config/ad_cfg.json");
            // The saved remote copy wins over the bundled asset; null from the store becomes an
            // empty string, and any exception leaves the result empty too.
            result = ConfigHelper.GetInstance(mContext).getString(AD_CFG_KEY,defaultValue);
            if(result == null){
                result = "";
            }
        }catch (Exception ignored){
        }
        return result;
    }

    public String getString(String key) {

        String result = "";
        try {
            String json = getConfigureJson();
            JSONObject obj = getConfigureJsonObject(mContext,json);
            // An invalid config makes obj null and this lookup throw, which is caught, so a
            // missing key and a bad config both give an empty string.
            result = obj.getString(key);
        }catch (Exception ignored){
        }
        return result;
    }

    public JSONObject getJsonObject(String key) {

        JSONObject result = null;
        try {
            String json = getConfigureJson();
            JSONObject obj = getConfigureJsonObject(mContext,json);
            // Same pattern: null for a missing key, a wrong type or an invalid config.
            result = obj.getJSONObject(key);
        }catch (Exception ignored){
        }

        return result;
    }


    public String getUmengID(){
        return getString(UMENG_ID);
    }

    public JSONArray getJsonArray(String key) {

        JSONArray result = null;
        try {
            String json = getConfigureJson();
            JSONObject obj = getConfigureJsonObject(mContext,json);
            result = obj.getJSONArray(key);
        }catch (Exception ignored){
        }
        return result;
    }

    public String getKochavaGuid(){
       return getString(KOCHAVA_GUID);
    }

    public void setAdCfgDefault(){
        setAdCfg("");
    }

    /**
     * The remote text is checked first, and only a valid one is saved and used; otherwise the text
     * stored before this call is used. In debug mode the bundled asset overrides both, though a
     * valid remote copy is still saved.
     */
    public void setAdCfg(String remoteJson) {

        String defaultJson = getConfigureJson();

        boolean isJsonFair = getConfigureJsonObject(mContext,remoteJson) != null;

        String resultValue = isJsonFair ? remoteJson: defaultJson;
        if(isJsonFair){
            ConfigHelper.GetInstance(mContext).saveString(AD_CFG_KEY,remoteJson);
        }
        if(AdMgr.isDebug()){
            resultValue = CommonUtil.getString(mContext,"config/ad_cfg.json");
        }
        // The chosen text is parsed again, so the defaults are merged into this fresh object
        // rather than the one built during validation.
        JSONObject cfgObj = getConfigureJsonObject(mContext, resultValue);
        if(cfgObj != null){
            try {
                if(cfgObj.has("test_version")){
                    String versionName = CommonUtil.getVersion(mContext);
                    String testAdVersionName = cfgObj.getString("test_version");
                    // Substring match, so a test_version that lists several version names enables
                    // debug for any one of them.
                    if(testAdVersionName.contains(versionName)){
                        AdMgr.enableDebug();
                    }
                }
                //设置facebook
                if(cfgObj.has("ignore_facebook_country")){
                    AdsCfg.mLgnoreFacebookCountry = cfgObj.getString("ignore_facebook_country");
                }
                AdsCfg.instance().init(cfgObj);
                // A config without a "strategy" object throws here, which skips rate_time and the
                // log below, after AdsCfg has already been initialised.
                updateStrategy(cfgObj.getJSONObject("strategy").toString());
                if (cfgObj.has("rate_time")) {
                    mRateTime = cfgObj.getInt("rate_time");
                }
                // The regex strips whitespace so that the JSON is logged on one line.
                AdMgr.StrategyLog("syrizo:v2.0.20190408" + "targetJson:\nrateTime=" + mRateTime +
                        "\ndebug=" + AdMgr.isDebug() +
                        "\nkey=" + mAppKey +"\n" + cfgObj.toString().replaceAll("\\s*|\t|\r|\n", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects setup problems, logs each one, and shows them all in one long toast when there is
     * at least one; then logs the app key, the trace ids and the bundled config text.
     */
    public void showErrors(){
        ArrayList<String>  errors = new ArrayList<>();
        if(mAppKey.equals("YOUR_TEST_APP_KEY")) {
            errors.add("SirAd Appkey 为测试ID");
        }

        String json = CommonUtil.getString(mContext,"config/ad_cfg.json");

        if(StringUtil.isEmpty(json)) {
            errors.add("配置文件未添加 assets/config/ad_cfg.json");
        }else{
            if (json.contains("3940256099942544") || json.contains("example")) {
                errors.add("配置文件置包含测试ID");
            }
        }
        try{
            // Parses the bundled asset, not the saved remote copy; an empty or malformed file
            // lands in the catch with the parser's message.
            JSONObject adCfg = new JSONObject(json);
            if(adCfg == null){
                errors.add("配置文件格式错误 assets/config/ad_cfg.json");
            }else{
                String umengAppkey = check(adCfg,UMENG_ID);
                // Expects exactly 24 characters; when the key is missing, check returns a message
                // instead, which is reported after the key name if its length differs.
                if(umengAppkey.length() != 24){
                    errors.add(UMENG_ID + umengAppkey);
                }
                String kochavaKey = check(adCfg,KOCHAVA_GUID);
                // The id must start with "ko" and contain a hyphen, or it is reported after the
                // key name.
                if(!kochavaKey.startsWith("ko") || !kochavaKey.contains("-")){
                    errors.add(KOCHAVA_GUID + kochavaKey);
                }
            }

        }catch (Exception exception){
            errors.add("配置文件解析错误: "+exception.getMessage());
        }

        if(AdMgr.isDebug()){
            errors.add("当前为测试模式");
        }
        String toast = "";
        for(String e : errors){
            Slog.e("splinkad configuration error:" + e);
            toast += e + "\n";
        }
        if(errors.size() > 0){
            Toast.makeText(mContext,toast,Toast.LENGTH_LONG).show();
        }
        ArrayList<String>  traceIds=    TraceHelpter.instance(mContext).getConfigs();

        String result = "配置KEY:" + mAppKey + "\n";
        for(String id : traceIds){
            result += id + "\n";
        }
        Slog.i(result + "\n" + json);
    }

    /**
     * Returns the value, a not-found message when the key is absent, or the default format-error
     * text when getString throws, so callers always get a non-null string.
     */
    private String check(JSONObject obj,String key)
    {
        String s = "json格式错误";
        try{
            s = obj.has(key) ? obj.getString(key) : key+"不存在";
        }catch (Exception e){
        }
        return s;
    }
 }
