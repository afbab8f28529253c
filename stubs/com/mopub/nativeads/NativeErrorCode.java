/** Stand-in for MoPub's NativeErrorCode: the errors the stand-in reports. */
package com.mopub.nativeads;

public enum NativeErrorCode {
    /** The request had no ad unit id. */
    EMPTY_AD_RESPONSE,
    /** No registered renderer can show the placeholder ad. */
    NATIVE_RENDERER_CONFIGURATION_ERROR
}
