/**
 * Stand-in for MoPub's MediaViewBinder: the builder keeps the ids it is given; no renderer that
 * uses it can show the placeholder ad, so nothing reads them back.
 */
package com.mopub.nativeads;

/**
 * Unlike MoPub's MediaViewBinder, which carries the builder's ids to its renderer, the binder
 * built here keeps none of them.
 */
public class MediaViewBinder {
    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int mediaLayoutId;
        private int iconImageId;
        private int callToActionId;
        private int privacyInformationIconImageId;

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

        public Builder mediaLayoutId(int mediaLayoutId) {
            this.mediaLayoutId = mediaLayoutId;
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            this.privacyInformationIconImageId = privacyInformationIconImageId;
            return this;
        }

        /**
         * This returns an empty binder and ignores every id set on the builder.
         */
        public MediaViewBinder build() {
            return new MediaViewBinder();
        }
    }
}
