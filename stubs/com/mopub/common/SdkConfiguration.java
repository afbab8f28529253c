/**
 * Stand-in for MoPub's SdkConfiguration: the builder keeps what it is given; nothing in the
 * stand-in reads it back.
 */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {
    public static class Builder {
        private final String adUnitId;
        private MoPubLog.LogLevel logLevel;
        private MediationSettings[] mediationSettings;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder withMediationSettings(MediationSettings... mediationSettings) {
            this.mediationSettings = mediationSettings;
            return this;
        }

        public SdkConfiguration build() {
            // The result keeps none of the builder's values.
            return new SdkConfiguration();
        }
    }
}
