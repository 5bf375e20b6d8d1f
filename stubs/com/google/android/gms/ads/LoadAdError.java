// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// Every load here ends with LoadAdError.noFill(): code 3 (AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        // The response info is dropped; the SDK keeps it for getResponseInfo.
        super(code, message, domain, cause);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads", null, null);
    }
}
