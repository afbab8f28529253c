/** Stand-in for MoPub's MoPubVideoNativeAdRenderer: the placeholder ad has no video, so it is never used. */
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    private final MediaViewBinder mediaViewBinder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
        this.mediaViewBinder = mediaViewBinder;
    }

    @Override
    public ViewBinder placeholderBinder() {
        return null;
    }
}
