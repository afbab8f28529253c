/** Stand-in for MoPub's MoPubErrorCode: the errors the stand-in reports. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /** The request had no ad unit id. */
    NO_FILL,
    /** A rewarded video was shown while none was held for the unit. */
    VIDEO_NOT_AVAILABLE
}
