// Stand-in for the Facebook SDK's LoginManager (com.facebook:facebook-login), used because
// Facebook's sign-in service can't be reached here. logOut() clears the signed-in token
// (AccessToken.setCurrentAccessToken(null)).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static LoginManager instance;

    protected LoginManager() {}

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void logOut() {
        // Only the token is cleared; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
