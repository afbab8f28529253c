/** Stand-in for MoPub's AdFormat: the formats the stand-in serves. */
package com.mopub.common;

public enum AdFormat {
    BANNER
}
