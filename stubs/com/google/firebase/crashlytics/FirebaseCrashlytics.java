// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), used because the
// Crashlytics service can't be reached here (and the real SDK needs a Firebase project). It
// answers by writing to the Android log, tag "Crashlytics": recordException logs the throwable
// with its stack trace, log() logs the message, keys and the user id are logged as they are set.
// Nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled = true;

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

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "userId=" + identifier);
    }

    public void setCustomKey(String key, String value) { Log.i(TAG, key + "=" + value); }
    public void setCustomKey(String key, boolean value) { Log.i(TAG, key + "=" + value); }
    public void setCustomKey(String key, int value) { Log.i(TAG, key + "=" + value); }
    public void setCustomKey(String key, long value) { Log.i(TAG, key + "=" + value); }
    public void setCustomKey(String key, float value) { Log.i(TAG, key + "=" + value); }
    public void setCustomKey(String key, double value) { Log.i(TAG, key + "=" + value); }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public boolean didCrashOnPreviousExecution() {
        return false;
    }
}
