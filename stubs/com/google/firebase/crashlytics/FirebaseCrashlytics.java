// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), used because the
// Crashlytics service can't be reached here (and the real SDK needs a Firebase project). It
// answers by writing to the Android log, tag "Crashlytics": recordException logs the throwable
// with its stack trace. Nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException called with null");
            return;
        }
        Log.e(TAG, "non-fatal: " + throwable, throwable);
    }
}
