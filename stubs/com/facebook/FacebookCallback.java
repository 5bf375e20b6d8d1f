// Stand-in for the Facebook SDK's FacebookCallback (com.facebook:facebook-core), used because
// Facebook's sign-in service can't be reached here. The listener a login result is handed to.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
