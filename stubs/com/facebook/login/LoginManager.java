// Stand-in for the Facebook SDK's LoginManager (com.facebook:facebook-login), used because
// Facebook's sign-in service can't be reached here. It answers: logging in finds no Facebook
// account, so the callbacks get onCancel(); only when a test's own call has set
// AccessToken.setCurrentAccessToken(..) does a login succeed with that token. logOut() clears it.
// Callbacks run on the main looper, after the call that started the login has returned.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginManager {
    private static LoginManager instance;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new IdentityHashMap<>();

    protected LoginManager() {}

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void login(Collection<String> permissions) {
        final List<FacebookCallback<LoginResult>> targets = new ArrayList<>(callbacks.values());
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            for (FacebookCallback<LoginResult> cb : targets) {
                if (token == null || token.isExpired()) {
                    cb.onCancel();
                } else {
                    Set<String> granted = new HashSet<>();
                    Set<String> denied = new HashSet<>();
                    if (permissions != null) {
                        for (String p : permissions) {
                            if (token.getPermissions().contains(p)) granted.add(p); else denied.add(p);
                        }
                    }
                    cb.onSuccess(new LoginResult(token, granted, denied));
                }
            }
        });
    }
}
