/*
 * Maps a platform and ad type pair to an executor class and builds a new executor by reflection on
 * each request. AdMgr's setup calls initialize, which hands the application to
 * SuperMADExecutorFactory's register; registerCreater fills the map and getAdExecutor reads it.
 */
package com.syrizo.ads;

import android.app.Application;

import com.syrizo.ads.cfg.AdsCfg;
import com.syrizo.ads.platforms.SuperMADExecutorFactory;
import com.syrizo.ads.platforms.base.AdExecutor;

import java.util.HashMap;

public class AdFactory {
    public HashMap<String,Class> mCreaters = new HashMap<>();

    private Application mApplication;

    private static AdFactory _Factory = null;

    public void initialize(Application app){
        mApplication = app;
        new SuperMADExecutorFactory().register(app);
    }

    public boolean exist(String plat,String adType){
        String key = getUniqueKey(plat,adType);
        return mCreaters.containsKey(key);
    }
    public static AdFactory getInstance()
    {
        if (_Factory == null){
            _Factory = new AdFactory();
        }
        return _Factory;
    }

    public AdExecutor getAdExecutor(AdsCfg.AdInfo adinfo) {
        return getAdExecutor(adinfo.mPlatformName,adinfo.mType);
    }
    /**
     * Returns null when the pair is unregistered or when newInstance throws, since it needs an
     * accessible no-argument constructor; each call yields a new object.
     */
    public AdExecutor getAdExecutor(String plat,String adType) {
        String key = getUniqueKey(plat,adType);
        if( !mCreaters.containsKey(key) ){
            return null;
        }

        AdExecutor ret = null;
        try {
            ret = (AdExecutor)mCreaters.get(key).newInstance();
        } catch (Exception e) {
        }

        return ret;
    }
    public void registerCreater(String plat,String type,Class clazz) {
        mCreaters.put(getUniqueKey(plat,type),clazz);
    }

    /**
     * Joins with an underscore, e.g. plat "admob" and type "banner" give "admob_banner".
     */
    private String getUniqueKey(String plat,String type){
        return plat+"_"+type;
    }
}
