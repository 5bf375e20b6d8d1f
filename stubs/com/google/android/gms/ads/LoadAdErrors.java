// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// Not an SDK class: the one place the stand-in makes its "no fill" error, for the other packages.
package com.google.android.gms.ads;

public final class LoadAdErrors {
    private LoadAdErrors() {}

    public static LoadAdError noFill() {
        return LoadAdError.noFill();
    }
}
