// Stand-in for the Facebook SDK's AccessTokenSource (com.facebook:facebook-core), used because
// Facebook's sign-in service can't be reached here. It only names where a token came from.
package com.facebook;

public enum AccessTokenSource {
    NONE,
    FACEBOOK_APPLICATION_WEB,
    FACEBOOK_APPLICATION_NATIVE,
    WEB_VIEW,
    CHROME_CUSTOM_TAB,
    TEST_USER,
    CLIENT_TOKEN
}
