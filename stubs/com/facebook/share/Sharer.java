/** Stand-in for the Facebook SDK's Sharer: only its Result type, the value of a successful share. */
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
