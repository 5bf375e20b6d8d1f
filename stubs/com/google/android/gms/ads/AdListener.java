// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// Listener for banner events; here only onAdFailedToLoad (no fill) is ever called.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's click, open, close and impression callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {}
    public void onAdLoaded() {}
}
