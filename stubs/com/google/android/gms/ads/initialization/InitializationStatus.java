// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// It answers: no mediation adapters.
package com.google.android.gms.ads.initialization;

/**
 * An empty class; the SDK's is an interface with getAdapterStatusMap.
 */
public class InitializationStatus {
}
