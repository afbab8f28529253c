/**
 * Stand-in for MoPub's Facebook adapter FacebookAdRenderer: it shows only Facebook ads, never the
 * placeholder; its binder's builder keeps the ids it is given, and nothing reads them back.
 */
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {
    private final FacebookViewBinder viewBinder;

    /**
     * Kept but never used; the SDK's renderer builds and fills ad views with it.
     */
    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public ViewBinder placeholderBinder() {
        return null;
    }

    public static class FacebookViewBinder {
        public static class Builder {
            private final int layoutId;
            private int titleId;
            private int textId;
            private int mediaViewId;
            private int adIconViewId;
            private int adChoicesRelativeLayoutId;
            private int advertiserNameId;
            private int callToActionId;

            public Builder(int layoutId) {
                this.layoutId = layoutId;
            }

            public Builder titleId(int titleId) {
                this.titleId = titleId;
                return this;
            }

            public Builder textId(int textId) {
                this.textId = textId;
                return this;
            }

            public Builder mediaViewId(int mediaViewId) {
                this.mediaViewId = mediaViewId;
                return this;
            }

            public Builder adIconViewId(int adIconViewId) {
                this.adIconViewId = adIconViewId;
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int adChoicesRelativeLayoutId) {
                this.adChoicesRelativeLayoutId = adChoicesRelativeLayoutId;
                return this;
            }

            public Builder advertiserNameId(int advertiserNameId) {
                this.advertiserNameId = advertiserNameId;
                return this;
            }

            public Builder callToActionId(int callToActionId) {
                this.callToActionId = callToActionId;
                return this;
            }

            /**
             * Returns a binder without the layout or view ids; the SDK's binder carries them to
             * lay out the ad.
             */
            public FacebookViewBinder build() {
                return new FacebookViewBinder();
            }
        }
    }
}
