// Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
// used because the consent service can't be reached here. It answers: consent is not required
// (getConsentStatus() is NOT_REQUIRED, no form available, ads may be requested); every update
// request succeeds, its callback posted on the main looper, so no screen is ever blocked.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                                  OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener);

    int getConsentStatus();

    boolean isConsentFormAvailable();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    final class ConsentStatus {
        public static final int NOT_REQUIRED = 1;

        private ConsentStatus() {}
    }

    /** Not an SDK class: the stand-in's one answer. */
    final class NotRequired implements ConsentInformation {
        static final NotRequired INSTANCE = new NotRequired();

        private NotRequired() {}

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener success,
                                             OnConsentInfoUpdateFailureListener failure) {
            if (success != null) new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
        }

        @Override public int getConsentStatus() { return ConsentStatus.NOT_REQUIRED; }
        @Override public boolean isConsentFormAvailable() { return false; }
    }
}
