// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// No ad response ever exists here, so nothing hands one out.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {}
}
