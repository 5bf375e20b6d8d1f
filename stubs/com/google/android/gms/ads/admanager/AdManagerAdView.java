// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), used because the ad
// service can't be reached here (and the real SDK needs Google Play services).
// The Ad Manager banner the grid/fendazo/views layouts hold: a view that shows nothing; every
// loadAd ends with onAdFailedToLoad (no fill). See BaseAdView.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    private AdSize[] adSizes = new AdSize[0];
    private AppEventListener appEventListener;

    public AdManagerAdView(Context context) { super(context); }
    public AdManagerAdView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AdManagerAdView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void loadAd(AdManagerAdRequest adManagerAdRequest) {
        super.loadAd(adManagerAdRequest);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes == null ? new AdSize[0] : adSizes.clone();
        if (this.adSizes.length > 0) setAdSize(this.adSizes[0]);
    }

    public AdSize[] getAdSizes() { return adSizes.clone(); }

    public void setAppEventListener(AppEventListener appEventListener) { this.appEventListener = appEventListener; }
    public AppEventListener getAppEventListener() { return appEventListener; }

    public void recordManualImpression() {}
}
