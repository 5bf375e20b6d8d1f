// Stand-in for the Facebook SDK's LoginResult (com.facebook:facebook-login), used because
// Facebook's sign-in service can't be reached here. It carries the signed-in token and the
// permissions granted/denied; LoginButton only makes one when a test has set an AccessToken.
package com.facebook.login;

import com.facebook.AccessToken;
import java.util.Collections;
import java.util.Set;

public final class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;
    private final Set<String> recentlyDeniedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
                       Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
        // A null set becomes empty here, where the SDK's constructor rejects null sets; neither
        // set has a getter here, unlike the SDK's.
        this.recentlyGrantedPermissions = recentlyGrantedPermissions == null ? Collections.<String>emptySet() : recentlyGrantedPermissions;
        this.recentlyDeniedPermissions = recentlyDeniedPermissions == null ? Collections.<String>emptySet() : recentlyDeniedPermissions;
    }

    public AccessToken getAccessToken() { return accessToken; }

    @Override
    public String toString() {
        return "LoginResult{accessToken=" + accessToken + ", granted=" + recentlyGrantedPermissions
                + ", denied=" + recentlyDeniedPermissions + "}";
    }
}
