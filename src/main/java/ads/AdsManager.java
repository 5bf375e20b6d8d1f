/*
 * Loads a screen's banner into an optional ad view and keeps that view and an optional fallback
 * view in step: on success the banner shows and the fallback hides, and on failure the reverse.
 * The lifecycle methods only forward to the ad view. showAd separately loads a full-screen
 * interstitial and shows it on the held activity when it arrives. Every load first checks
 * AdsSettings, so with adverts off nothing is requested.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

/**
 * A screen's adverts: the banner in its ad view (the alternative view takes its place when no ad
 * comes) and the interstitial of showAd. Nothing is loaded while AdsSettings says no adverts.
 */
public class AdsManager {

    /**
     * The screen the interstitial is shown on.
     */
    private final Activity activity;
    /**
     * Null with the one-argument constructor; then the banner methods do nothing.
     */
    private final AdManagerAdView adView;
    private final View altView;

    public AdsManager(Activity activity) {
        this(activity, null, null);
    }

    public AdsManager(Activity activity, AdManagerAdView adView, View altView) {
        this.activity = activity;
        this.adView = adView;
        this.altView = altView;
    }

    public void loadAd() {
        if (adView == null) {
            return;
        }
        // With adverts off both views are hidden, so neither the banner nor the fallback takes up
        // space.
        if (!AdsSettings.areAdsEnabled()) {
            adView.setVisibility(View.GONE);
            if (altView != null) {
                altView.setVisibility(View.GONE);
            }
            return;
        }
        // The listener is set again before each request and replaces any earlier one, so repeated
        // calls leave a single listener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                if (altView != null) {
                    altView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                adView.setVisibility(View.GONE);
                if (altView != null) {
                    altView.setVisibility(View.VISIBLE);
                }
            }
        });
        adView.loadAd(new AdManagerAdRequest.Builder().build());
    }

    /**
     * loadAds, load and refresh all make the same request as loadAd.
     */
    public void loadAds() {
        loadAd();
    }

    public void load() {
        loadAd();
    }

    public void refresh() {
        loadAd();
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Stopping only pauses the banner; destroy is the only call that releases it.
     */
    public void stop() {
        pause();
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /** Loads an interstitial and shows it over this screen once it has come. */
    public void showAd(Context context) {
        if (context == null || !AdsSettings.areAdsEnabled()) {
            return;
        }
        // The interstitial unit is the string resource interstitial_ad_unit_id; without one no
        // interstitial is asked for.
        int unitRes = context.getResources().getIdentifier("interstitial_ad_unit_id", "string", context.getPackageName());
        // getIdentifier returns 0 when the package defines no such string.
        if (unitRes == 0) {
            return;
        }
        AdManagerInterstitialAd.load(context, context.getString(unitRes),
                new AdManagerAdRequest.Builder().build(), new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                        // The ad arrives asynchronously, so the activity may already be closing;
                        // in that case the ad is dropped without being shown.
                        if (activity != null && !activity.isFinishing()) {
                            ad.show(activity);
                        }
                    }
                });
    }
}
