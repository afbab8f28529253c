/**
 * Stand-in for MoPub's Google adapter GooglePlayServicesRewardedVideo: only its mediation
 * settings, which keep what they are given; nothing in the stand-in reads them back.
 */
package com.mopub.mobileads;

import android.os.Bundle;

import com.mopub.common.MediationSettings;

public class GooglePlayServicesRewardedVideo {
    public static class GooglePlayServicesMediationSettings implements MediationSettings {
        private final Bundle extras;
        private final String contentUrl;
        private final String testDeviceId;

        public GooglePlayServicesMediationSettings(Bundle extras) {
            this(extras, null, null);
        }

        public GooglePlayServicesMediationSettings(Bundle extras, String contentUrl, String testDeviceId) {
            this.extras = extras;
            this.contentUrl = contentUrl;
            this.testDeviceId = testDeviceId;
        }
    }
}
