/** Stand-in for MoPub's Google adapter GooglePlayServicesAdRenderer: it shows only Google ads, never the placeholder. */
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    private final MediaViewBinder mediaViewBinder;

    public GooglePlayServicesAdRenderer(MediaViewBinder mediaViewBinder) {
        this.mediaViewBinder = mediaViewBinder;
    }

    @Override
    public ViewBinder placeholderBinder() {
        return null;
    }
}
