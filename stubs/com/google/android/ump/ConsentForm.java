// Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
// used because the consent service can't be reached here.
// A consent form; none is ever loaded here (consent is not required), so none is shown.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
