/*
 * Loads one ad for a named position by taking the first entry of its priority list, building that
 * entry's executor and relaying the executor's events to the caller's callback through a Handler.
 * A 5000 ms timer reports failure if the ad has not loaded, and closing a reward ad starts a fresh
 * load for the same entry. mCallBack and mAdExecutor are shared by loadAd, show, the timer and
 * every relay.
 */
package com.syrizo.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.syrizo.ads.cfg.AdsCfg;
import com.syrizo.ads.cfg.StrategyCfg;
import com.syrizo.ads.platforms.base.AdExecutor;
import com.syrizo.ads.platforms.base.OnAdCallback;
import com.syrizo.ads.util.AdUtil;
import com.syrizo.ads.util.Slog;

import java.util.ArrayList;

public class AdStrategyMgr {
	public static final String STRATEGY_CACHE = "cache";
	public static final String STRATEGY_RACE = "race";
	public static final String STRATEGY_TURNS = "turns";

	public static final String PRIORITY_MODE_AVG = "avg";

	
	AdExecutor mAdExecutor;
	private OnAdCallback mCallBack;
	private ViewGroup mAdWrap;
	private String mCurrentStrategy = "";
	private Handler mHandler = new Handler();

	private int mAdFloor = 1;
	
	private static AdStrategyMgr _instance = null;
	
	private AdStrategyMgr(){
	}
	
	private void cacheLog(String text){
		Slog.i("CacheAdLog:" + "strategy=" +mCurrentStrategy + " priority=" + StrategyCfg.instance().mPriorityMode+ " adfloor=" + mAdFloor + "\n" + text);
	}
	
	/**
	 * Each call builds a new manager, so the executor, callback and timer belong to that one
	 * object.
	 */
	public static AdStrategyMgr instance(){
		return new AdStrategyMgr();
	}
	
	/**
	 * Does nothing until loadAd has produced an executor.
	 */
	public void show(){
		if (mAdExecutor != null){
			mAdExecutor.show();
		}
	}
	
	public void showAd( final Activity activity,String targetName, ViewGroup wrap,final OnAdCallback callBack){
		loadAd(activity,targetName, wrap, callBack);
	}
	/**
	 * Replaces the callback and container of any earlier load on this object; the container is
	 * emptied before the new ad goes in.
	 */
	public void loadAd( final Activity act,String posdes, ViewGroup viewGroup,final OnAdCallback callBack){
		
		mCallBack   = callBack;
		mAdWrap      = viewGroup;
		if(mAdWrap !=null){
			mAdWrap.removeAllViews();
		}
		// Only the first entry is tried; an empty list fails with "<posdes> no set".
		ArrayList<AdsCfg.AdInfo> adss = AdsCfg.instance().getAdInfoListPriority(posdes, "");
		if (adss.size()>0){
			final AdsCfg.AdInfo info =adss.get(0);
			// The factory returns null when the executor cannot be created; the position then
			// counts as having no usable ad.
			mAdExecutor = AdFactory.getInstance().getAdExecutor(info);
			if (mAdExecutor == null){
				callFail(posdes+" no set");
				return;
			}
			mAdExecutor.setAdInfo(info);
			mAdExecutor.load(act,viewGroup,new OnAdCallback() {

				@Override
				public void onAdShow() {
					callShow(info);
				}

				@Override
				public void onAdClick() {
					super.onAdClick();
					callClick();
				}

				@Override
				public void onAdClosed() {
					callClose();
					// A reward ad is reloaded right after closing, with no container or callback,
					// so its entry starts a fresh load; this executor is not stored in
					// mAdExecutor.
					if(info.isReward()){
						AdExecutor next = AdFactory.getInstance().getAdExecutor(info);
						next.setAdInfo(info);
						next.load(act, null, null);
					}
				}

				@Override
				public void onAdFailedToLoad(String str) {
					callFail(str);
				}

				@Override
				public void onAdLoaded() {
					callLoaded();
				}

				@Override
				public void onVideoStart() {
					callVideoStart();
				}

				@Override
				public void onVideoFinish(boolean playCompelete) {
					callVideoCompelete(playCompelete);
				}
			});

			// Load events arrive later; if the ad is still not loaded 5 seconds after this call,
			// the caller hears " out time".
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mAdExecutor == null || !mAdExecutor.isLoaded()){
						// The failure is delivered at once, before the callback is cleared.
						AdUtil.callAdFailedToLoad(mCallBack, " out time");
						// Relays that run after this see a null callback.
						if (mCallBack != null) mCallBack = null;
					}
				}
			},5000L);
		}else{
			callFail(posdes+" no set");
		}
		
		
	}
	
	/**
	 * Each relay logs, then posts to the handler, so the caller runs on the handler's thread and
	 * mCallBack is read when the runnable runs, not when it is posted.
	 */
	private void callFail(final String err){
		cacheLog("callFail");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AdUtil.callAdFailedToLoad(mCallBack,err);
			}
		});
	}
	
	private void callLoaded(){
		cacheLog("callLoaded");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AdUtil.callAdLoaded(mCallBack);
			}
		});
	}

	private void callVideoStart(){
		cacheLog("callVideoStart");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AdUtil.callVideoStart(mCallBack);
			}
		});
	}

	private void callVideoCompelete(final boolean playCompelete){
		cacheLog("callVideoCompelete");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AdUtil.callVideoCompleted(mCallBack,playCompelete);
			}
		});
	}
	
	private void callClick(){
		cacheLog("callClick");

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AdUtil.callAdClick(mCallBack);
			}
		});
	}
	
	private void callClose(){
		cacheLog("callClose");
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				AdUtil.callAdClosed(mCallBack);
			}
		});
	}

	private void callShow(final AdsCfg.AdInfo info){
		cacheLog("callShow"+ info.toString());
		// The show count is updated at once, before the caller's onAdShow is posted.
		AdsCfg.instance().updateShowCount(info);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AdUtil.callAdShow(mCallBack);
			}
		});
	}
}
