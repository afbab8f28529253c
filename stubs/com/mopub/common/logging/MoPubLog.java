/** Stand-in for MoPub's MoPubLog: only the log levels. */
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        NONE,
        DEBUG
    }
}
