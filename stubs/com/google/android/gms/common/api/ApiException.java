// Stand-in for Play services basement's common API classes (com.google.android.gms:play-services-basement),
// the same public API; used because that artifact is not yet on the build's class path (18.1.0 is
// served; once the pom has it these files can go).
// The failure of a Play services call, carrying its Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    /**
     * This stub exposes only the status code; the real ApiException also has getStatus() and
     * getStatusMessage().
     */
    public int getStatusCode() { return mStatus.getStatusCode(); }
}
