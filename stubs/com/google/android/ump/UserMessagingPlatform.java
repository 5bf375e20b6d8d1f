// Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
// used because the consent service can't be reached here. It answers: consent is not required
// (see ConsentInformation); loading a form fails with INVALID_OPERATION, posted on the main looper.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.NotRequired.INSTANCE;
    }

    public static void loadConsentForm(Context context,
                                       OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        if (failureListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> failureListener.onConsentFormLoadFailure(
                    new FormError(FormError.ErrorCode.INVALID_OPERATION, "No consent form: consent is not required.")));
        }
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
