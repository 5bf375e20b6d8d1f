// Stand-in for the Facebook SDK's LoginButton (com.facebook:facebook-login), used because
// Facebook's sign-in service can't be reached here. A plain Button: a tap logs in with the
// permissions set, and the callback registered through registerCallback gets the answer, on the
// main looper: onCancel, since no Facebook account is signed in, unless a test has set an
// AccessToken (then onSuccess with it, the asked permissions it holds granted, the rest denied).
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginButton extends Button {
    private final List<String> permissions = new ArrayList<>();
    private Fragment fragment;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText() == null || getText().length() == 0) setText("Continue with Facebook");
        // Every tap logs in; the SDK's button instead offers a log-out when a token is already
        // set.
        super.setOnClickListener(v -> logIn());
    }

    public void setPermissions(List<String> permissions) {
        this.permissions.clear();
        if (permissions != null) this.permissions.addAll(permissions);
    }

    public void setFragment(Fragment fragment) {
        // Stored only; the SDK launches its login screen from this fragment.
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The manager is ignored; the SDK delivers the result through it.
        this.callback = callback;
    }

    private void logIn() {
        final List<String> asked = new ArrayList<>(permissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            FacebookCallback<LoginResult> cb = callback;
            if (cb == null) return;
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null || token.isExpired()) {
                cb.onCancel();
                return;
            }
            Set<String> granted = new HashSet<>();
            Set<String> denied = new HashSet<>();
            for (String p : asked) {
                if (token.getPermissions().contains(p)) granted.add(p); else denied.add(p);
            }
            cb.onSuccess(new LoginResult(token, granted, denied));
        });
    }
}
