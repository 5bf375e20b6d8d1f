/*
 * Answers AccountManager requests for the app's account type without any network call. Adding an
 * account and updating credentials always return an intent for the login screen, while a token
 * request returns the token the app has cached on the account, or the same intent when it has
 * none. loginIntent packs the request's response object into that intent so the login screen can
 * complete the pending request.
 */
package auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import co.uk.rennelia.gaydar.login.LoginActivity;

/**
 * Authenticator for accounts of type co.uk.rennelia.gaydar. Tokens are the ones the app stored on
 * the account after a login; when none is stored the caller is sent to the login screen.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Same value as Credentials.ACCOUNT_TYPE; the two must match, because tokens are written under
     * one and looked up under the other.
     */
    public static final String ACCOUNT_TYPE = "co.uk.rennelia.gaydar";

    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    private Bundle loginIntent(AccountAuthenticatorResponse response, String userName) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The response travels inside the intent so the login screen can answer the pending
        // AccountManager request when it finishes.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        if (!TextUtils.isEmpty(userName)) {
            // Passes the account name on when renewing; it is left out when adding a new account.
            intent.putExtra("USER_NAME", userName);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return loginIntent(response, null);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken reads only the cached value. Credentials.save caches the token in
        // encrypted form, under the type Native or Facebook, so any other authTokenType finds
        // nothing here.
        String authToken = AccountManager.get(context).peekAuthToken(account, authTokenType);
        if (!TextUtils.isEmpty(authToken)) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        // No cached token, for instance after Credentials.clear or under another token type, sends
        // the caller to log in again.
        return loginIntent(response, account.name);
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The label is simply the token type itself.
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return loginIntent(response, account.name);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Always false, so any feature check on these accounts fails.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
