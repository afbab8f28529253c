package com.syrizo.ads.platforms.base;

/**
 * AD回调
 *
 */
public abstract class OnAdCallback {
    // 失败
    public void onAdFailedToLoad(String msg) {
    }

    // 加载完成
    public void onAdLoaded() {
    }

    // 广告显示后
    public void onAdShow() {
        
    }

    // 广告点击
    public void onAdClick() {
    }

    // 广告关闭
    public void onAdClosed() {
    }

    /**
     * 视频广告开始播放
     */
    public void onVideoStart(){
        
    }
    /**
     * 视频广告播放完成
     * @param isSuccess 是否播放完成
     */
    public void onVideoFinish(boolean isSuccess){

    }
    
}
