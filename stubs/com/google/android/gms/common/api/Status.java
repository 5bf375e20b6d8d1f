// Stand-in for Play services basement's common API classes (com.google.android.gms:play-services-basement),
// the same public API; used because that artifact is not yet on the build's class path (18.1.0 is
// served; once the pom has it these files can go).
// A status code with an optional message and resolution.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class Status {

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;

    public Status(int statusCode) { this(statusCode, null, null); }
    public Status(int statusCode, String statusMessage) { this(statusCode, statusMessage, null); }

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    public int getStatusCode() { return statusCode; }
    /**
     * Unlike the real Status, this stub has no isSuccess(), hasResolution() or getResolution(), so
     * callers can read only the code and the message.
     */
    public String getStatusMessage() { return statusMessage; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (pendingIntent != null) {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + CommonStatusCodes.getStatusCodeString(statusCode) + ", resolution=" + pendingIntent + "}";
    }
}
