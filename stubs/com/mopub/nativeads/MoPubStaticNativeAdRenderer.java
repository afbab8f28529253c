/** Stand-in for MoPub's MoPubStaticNativeAdRenderer: the one renderer that shows the placeholder ad. */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public ViewBinder placeholderBinder() {
        return viewBinder;
    }
}
