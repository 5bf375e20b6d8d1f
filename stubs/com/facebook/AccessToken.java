// Stand-in for the Facebook SDK's AccessToken (com.facebook:facebook-core), used because Facebook's
// sign-in service can't be reached here. It answers: no account is signed in
// (getCurrentAccessToken() is null) unless a test's own call to setCurrentAccessToken sets one.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String accessToken, String applicationId, String userId,
                       Collection<String> permissions, Collection<String> declinedPermissions,
                       Collection<String> expiredPermissions, AccessTokenSource accessTokenSource,
                       Date expirationTime, Date lastRefreshTime, Date dataAccessExpirationTime) {
        // No argument is checked here (the SDK rejects an empty token, app id or user id), and
        // both ids and the refresh dates are dropped.
        this.token = accessToken;
        this.permissions = set(permissions);
        this.expires = expirationTime == null ? new Date(Long.MAX_VALUE) : expirationTime;
    }

    private static Set<String> set(Collection<String> c) {
        return c == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new HashSet<>(c));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or, with null, clears) the signed-in account; only a test's own call does this here. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() { return token; }
    public Set<String> getPermissions() { return permissions; }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + (token == null ? "null" : "ACCESS_TOKEN_REMOVED") + " permissions:" + permissions + "}";
    }
}
