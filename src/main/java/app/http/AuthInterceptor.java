/*
 * Adds the stored bearer key and a Connection: close header to each request, and rewrites some
 * error responses. On a 401 it tries to sign in again from the first device account of the app's
 * type, then replays the request with the fresh key. A "Native" account signs in with its stored
 * password, and a "Facebook" account with the SDK's current access token. When sign-in is not
 * possible, or is rejected with 400 or 401, it posts a SessionExpiredEvent. Other 4xx codes except
 * 402, 403 and 422, and 500, are rewritten to 200 so Retrofit treats them as successful.
 */
package app.http;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import logging.AppLog;

import auth.Credentials;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.models.AuthUser;
import co.uk.rennelia.gaydar.utils.Utils;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import events.AnalyticsEvents;

public class AuthInterceptor implements Interceptor {
    private Context context;

    public AuthInterceptor(Context appContext){
        context = appContext;
    }

    private Response retryFacebookLogin(Request request, Chain chain, String oAuth) throws IOException{
        AppLog.debug("facebookLogin: Retrying new request");
        // The sign-in call runs synchronously and blocks this OkHttp thread until it returns.
        AuthUser credentials = (AuthUser) GaydarApp.getAccountApi().syncAuthUser(oAuth, "Facebook").execute().body();

        // A null or unauthorised result returns null. intercept then falls back to turning the
        // original 401 into a 200.
        if (credentials != null && credentials.isAuthorised()) {
            String newAuthKey = credentials.getAccessToken();
            // The replay is built from the original request. header() sets the fresh key, but this
            // copy does not carry the Connection: close header that intercept added.
            Response response = chain.proceed(request.newBuilder().header("Authorization", "Bearer " + newAuthKey).build());
            if (response.code() == 200) {
                AppLog.debug("facebookLogin: Auth Token Updated!");
                // The new key is saved and post-login work runs only on a 200. Any other code is
                // returned to the caller as it is.
                GaydarApp.setUserKey(newAuthKey);
                ContextData.runPostLogin();
            }
            if (response.code() == 400 || response.code() == 401) { // failed attempt to login via facebook sync api. revert to login screen!
                AppLog.debug("facebookLogin: auto auth refresh failed!");
                postAuthEvent(null, null, true);
            }
            return response;
        }

        return null;
    }

    private void postAuthEvent(String userName, String password, boolean sessionExpired){
        GaydarApp.getLocationEvents().post(new AnalyticsEvents.SessionExpiredEvent(userName, password, sessionExpired));
    }

    private Response retryLogin(Request request, Chain chain, String userName, String password) throws IOException{
        AppLog.debug("login: Retrying new request");
        AuthUser credentials = (AuthUser) GaydarApp.getAccountApi().syncAuthUser(userName, password, "password").execute().body();

        // Unlike retryFacebookLogin, this path does not check isAuthorised, so any non-null body
        // leads to a replay.
        if (credentials != null) {
            String newAuthKey = credentials.getAccessToken();
            Response response = chain.proceed(request.newBuilder().header("Authorization", "Bearer " + newAuthKey).build());
            if (response.code() == 200) {
                AppLog.debug("login: Auth Token Updated!");
                GaydarApp.setUserKey(newAuthKey);
                ContextData.runPostLogin();
            }
            if (response.code() == 400 || response.code() == 401) {
                AppLog.debug("login: auto auth refresh failed!"); // failed attempt to login via sync api. revert to login screen!
                postAuthEvent(userName, null, true);
            }
            return response;
        }

        return null;
    }

    private Response refreshAuthToken(Request request, Chain chain) throws IOException{
        AppLog.debug("refreshAuthToken.ACCOUNT_TYPE: %s", "co.uk.rennelia.gaydar");
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("co.uk.rennelia.gaydar");

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        boolean hasValidToken = false;
        // hasValidToken is true only for an SDK token that is non-empty and not expired.
        // oAuthToken stays empty when there is no current token.
        String oAuthToken = "";

        if (accessToken != null) {
            oAuthToken = accessToken.getToken();
            hasValidToken = !Utils.isNullOrEmpty(oAuthToken) && !accessToken.isExpired();
        }

        // With no stored account there is nothing to sign in with. A live SDK session is logged
        // out, and the session-expired event sends the user back to sign in.
        if (accounts.length == 0) {
            if (hasValidToken) {
                LoginManager.getInstance().logOut();
            }
            postAuthEvent(null, null, true);
            return null;
        }

        String authType;
        String userName;
        String facebookKey;
        long expireTime;

        // Only the first account of the type is used.
        Account account = accounts[0];
        authType = accountManager.getUserData(account, "AUTH_TYPE");
        userName = accountManager.getUserData(account, "USER_NAME");

        AppLog.debug("refreshAuthToken.username: %s - authType: %s", userName, authType);

        facebookKey = Credentials.decode(accountManager.peekAuthToken(account, authType));
        try {
            // A missing or non-numeric EXPIRE_TIME makes parseLong throw, which leaves expireTime
            // at 0.
            expireTime = Long.parseLong(accountManager.getUserData(account, "EXPIRE_TIME"));
        } catch (Exception ex) {
            expireTime = 0L;
        }
        AppLog.debug("refreshAuthToken: peekAuthToken returned: %s - %s", expireTime, facebookKey == null ? "none" : "hidden");
        AppLog.debug("refreshAuthToken: hasValidToken!");

        if ("Native".equals(authType)) {
            String password = accountManager.getPassword(account);
            AppLog.debug("refreshAuthToken: password: %s", password == null ? "none" : "hidden");
            // An empty or absent stored password skips the sign-in call and reports the session as
            // expired for that user name.
            if (!Utils.isNullOrEmpty(password)) {
                return retryLogin(request, chain, userName, Credentials.decode(password));
            } else {
                postAuthEvent(userName, password, true);
                return null;
            }
        } else if ("Facebook".equals(authType)) {
            if (hasValidToken) return retryFacebookLogin(request, chain, oAuthToken);
            else {
                postAuthEvent(userName, null, true);
                return null;
            }
        } else {
            // Any other auth type, including null, cannot be refreshed. It logs out a live SDK
            // session and reports expiry.
            if (hasValidToken) LoginManager.getInstance().logOut();
            postAuthEvent(userName, null, true);
            return null;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request.newBuilder().header("Authorization", "Bearer " + GaydarApp.getUserKey())
                .header("Connection", "close")
                .build());

        // Example codes: 404 becomes 200 with the same body, 403 is returned as 403, 500 becomes
        // 200, and 502 passes through unchanged.
        if (response.code() >= 400 && response.code() < 500) {
            if (response.code() == 401) {
                Response retryResponse = null;
                try {
                    // Any exception from the refresh, including a failed sign-in call, is printed
                    // and treated as no replacement.
                    retryResponse = refreshAuthToken(request, chain); // re-login.
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (retryResponse != null) {
                    // The first 401 is closed before its replacement is returned, which releases
                    // its body and connection.
                    response.close();
                    return retryResponse;
                }

                return response.newBuilder().code(200).build();
            }
            if(response.code() == 402 || response.code() == 403 || response.code() == 422)
            {
                return response;
            }

            response = response.newBuilder()
                    .code(200).build();
        } else if (response.code() == 500) {
            response = response.newBuilder()
                    .code(200).build();
        }

        return response;
    }
}
