/** Stand-in for MoPub's MoPubAdRenderer: tells whether a renderer can lay out the placeholder ad. */
package com.mopub.nativeads;

public interface MoPubAdRenderer {
    /** The binder to lay out the stand-in's placeholder ad with, or null if this renderer can't. */
    ViewBinder placeholderBinder();
}
