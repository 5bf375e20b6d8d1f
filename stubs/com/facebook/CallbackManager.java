// Stand-in for the Facebook SDK's CallbackManager (com.facebook:facebook-core), used because
// Facebook's sign-in service can't be reached here. No Facebook activity is ever started, so no
// activity result belongs to it: onActivityResult answers false (not handled). Login results are
// handed to the registered callback by com.facebook.login.widget.LoginButton directly.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
