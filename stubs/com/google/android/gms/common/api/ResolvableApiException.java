// Stand-in for Play services basement's common API classes (com.google.android.gms:play-services-basement),
// the same public API; used because that artifact is not yet on the build's class path (18.1.0 is
// served; once the pom has it these files can go).
// A failure the user can resolve by a screen the Status' PendingIntent starts.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        mStatus.startResolutionForResult(activity, requestCode);
    }
}
