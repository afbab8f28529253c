/*
 * Holds process-wide ad strategy settings in one lazily created instance: defaults come from the
 * field initialisers, init overwrites only the keys present in a JSON object, and toString renders
 * them for logging, adding the cache numbers only when the strategy is "cache".
 */
package com.syrizo.ads.cfg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class StrategyCfg
 */
public class StrategyCfg {
    private StrategyCfg(){}

    /**
     * Instance
     */
    public static StrategyCfg instance(){
        // Created on the first call without locking; later calls return the same object, so values
        // written by init are seen by every caller.
        if(_instance == null){
            _instance = new StrategyCfg();
        }
        return _instance;
    }

    /**
     * Init with json object
     *
     * @param jsonObject JSONObject
     *
     * @throws JSONException if error
     */
    public void init(JSONObject jsonObject) throws JSONException {
        // Each key is optional and an absent key keeps its earlier value, so {"cache_size":3}
        // changes only mCacheSize; a present key of the wrong type throws JSONException, with the
        // keys before it already applied.
        if (jsonObject.has("ad_floor")) {
            this.mAdFloor = jsonObject.getInt("ad_floor");
        }
        if (jsonObject.has("cache_update_gap")) {
            this.mUpdateGap = jsonObject.getInt("cache_update_gap");
        }
        if (jsonObject.has("cache_discard_gap")) {
            this.mDiscardGap = jsonObject.getInt("cache_discard_gap");
        }
        if (jsonObject.has("cache_size")) {
            this.mCacheSize = jsonObject.getInt("cache_size");
        }
        if (jsonObject.has("strategy")) {
            this.mStrategy = jsonObject.getString("strategy");
        }
        if (jsonObject.has("priority_mode")) {
            this.mPriorityMode = jsonObject.getString("priority_mode");
        }
    }

    /**
     * To string
     *
     * @return String
     */
    @Override
    public String toString() {
        if ("cache".equals(mStrategy)) {
            return mStrategy + " mode=" + mPriorityMode + "\ncache size " + mCacheSize + " update gap = " + mUpdateGap + " discard gap=" + mDiscardGap;
        }
        return mStrategy + " mode=" + mPriorityMode;
    }


    /**
     * Static Class Instance
     */
    private static StrategyCfg _instance;
    /*
     * 拉取间隔
     */
    public int mUpdateGap = 1;
    /*
     * 丢弃间隔
     */
    public int mDiscardGap = 20;
    /*
     * 缓冲区大小
     */
    public int mCacheSize = 1;

    public String mStrategy = "race";

    public String mPriorityMode = "";

    public int mAdFloor = 1;
}
