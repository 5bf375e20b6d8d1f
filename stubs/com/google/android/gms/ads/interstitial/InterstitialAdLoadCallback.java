// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// Load callback of InterstitialAd.load; here always onAdFailedToLoad (no fill).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
