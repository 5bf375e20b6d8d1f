// Stand-in for SafetyNet reCAPTCHA (com.google.android.gms:play-services-safetynet), used because the
// reCAPTCHA service (and Google Play services) can't be reached here. It hands out a SafetyNetClient.
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {
    private SafetyNet() {}

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient(activity);
    }
}
