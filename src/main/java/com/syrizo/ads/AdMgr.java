/*
 * Static entry point: initialize loads the config text into SyrizoCfg, sets up the ad factory and
 * tracing, and only then reports config errors; the other members hold a test device id and a
 * debug flag.
 */
package com.syrizo.ads;

import android.app.Application;

import com.syrizo.ads.cfg.SyrizoCfg;
import com.syrizo.ads.util.Slog;
import com.syrizo.ads.util.TraceHelpter;

public final class AdMgr {
	public static String ADMOB_TEST_DEVICE_ID = "";
	private static boolean _debug = false;
	
	public static void initialize(Application app,String config){
		SyrizoCfg.getInstance(app).init(config);
		AdFactory.getInstance().initialize(app);

		TraceHelpter.instance(app.getApplicationContext()).init();
		SyrizoCfg.getInstance(app).showErrors();


	}
	
	public static void addTestDevice(String deviceId)
	{
		ADMOB_TEST_DEVICE_ID = deviceId;
	}
	
	public static void enableDebug(){
		_debug = true;
	}
	
	public static boolean isDebug(){
		return _debug;
	}
	
	public static void StrategyLog(String text) {
		Slog.i("AdStrategyMgr : " + text);
	}
}
