/** Stand-in for the Facebook SDK's AccessToken: a token string and an optional expiry, plus the current token. */
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static volatile AccessToken current;

    private final String token;
    private final Date expires;

    /** @param expires when the token stops being valid; null means it does not expire */
    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires == null ? null : new Date(expires.getTime());
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Unlike the SDK, nothing is cached or broadcast.
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return expires != null && !new Date().before(expires);
    }
}
