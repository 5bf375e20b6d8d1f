/*
 * Shows one internal advert, chosen by an integer ad type from the launch intent, and routes a tap
 * to membership, the gallery or a web page. onCreate reads the type, and loadAd decides which view
 * is visible and which click handler it gets. For type 1, getPromotionsInfo scans billing product
 * details for a free-trial offer and a discount against the base offer, and the result picks
 * between a promotion panel and a fallback image. Each tap handler starts its destination and then
 * finishes this activity. The open methods start nothing once the activity is finishing or
 * destroyed.
 */
package co.uk.rennelia.gaydar.internal_ads;

import co.uk.rennelia.gaydar.media_helpers.ImageLoader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.gallery.GalleryActivity;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.PromotionsInfo;
import co.uk.rennelia.gaydar.utils.Utils;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import app.databinding.InternalAdBinding;

import logging.AppLog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import co.uk.rennelia.gaydar.utils.BillingUtils;

public class InternalAdActivity extends AppCompatActivity {

    private InternalAdBinding binding;

    /**
     * Stays -1 when the intent has no AdType extra; loadAd has no case for -1, so the layout keeps
     * its default visibility.
     */
    private int adType = -1;

    /**
     * Each click handler opens its destination first and then finishes, so the advert is gone when
     * the user comes back.
     */
    private void onMembershipAdClicked(View v) {
        openMembership();
        finish();
    }

    private void onGalleryAdClicked(View v) {
        openGallery();
        finish();
    }

    private void onWebAdClicked(View view) {
        openUrl("https://lifestyle.example/category/take-it-online/");
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * The hidden images are made visible before the scale-and-rotate animation is attached, so the
     * animation has something to show.
     */
    private void animateAdIn() {
        binding.hiddenImages.setVisibility(View.VISIBLE);
        Animation animSet = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.scale_rotate_set);
        binding.hiddenImages.setAnimation(animSet);
    }

    private void onOfferAdClicked(View view) {
        openMembership();
        finish();
    }

    private void onPromoTextClicked(View view) {
        openMembership();
        finish();
    }

    public void loadAd(final int adType) {
        // Types 2, 3 and 7 show a plain image with their own tap target. Type 1 chooses between
        // the promotion panel and a fallback image. Any other value changes nothing.
        switch (adType) {
            case 2:
                binding.vipPromotionAd.setVisibility(View.GONE);
                binding.internalAd.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(getAdImageRes(adType)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(binding.internalAd);
                binding.internalAd.setOnClickListener(
                        view -> onMembershipAdClicked(view));
                break;
            case 3:
                binding.vipPromotionAd.setVisibility(View.GONE);
                binding.internalAd.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(getAdImageRes(adType)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(binding.internalAd);
                binding.internalAd.setOnClickListener(
                        view -> onGalleryAdClicked(view));
                break;
            case 7:
                binding.vipPromotionAd.setVisibility(View.GONE);
                binding.internalAd.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(getAdImageRes(adType)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(binding.internalAd);
                binding.internalAd.setOnClickListener(
                        view -> onWebAdClicked(view));
                break;
            case 1:
                final PromotionsInfo promotionsInfo = getPromotionsInfo(adType);

                // A non-zero discount takes priority; the free-week trial text is shown only when
                // no discount was found.
                if (promotionsInfo.isPromoActive()
                        && promotionsInfo.getPromoDiscount() != 0) {
                    binding.vipPromotionAd.setVisibility(View.VISIBLE);
                    binding.internalAd.setVisibility(View.GONE);
                    binding.seePromotion.setText(R.string.vip_see_the_offers);
                    binding.promotionDesc.setText(getString(R.string.vip_discount_off,
                            promotionsInfo.getPromoDiscount()));
                    scheduleAdAnimation();
                } else if (promotionsInfo.haveFreeTrial()) {
                    binding.vipPromotionAd.setVisibility(View.VISIBLE);
                    binding.internalAd.setVisibility(View.GONE);
                    binding.seePromotion.setText(R.string.vip_start_your_trial);
                    binding.promotionDesc.setText(getString(R.string.vip_free_week_trial));
                    scheduleAdAnimation();
                } else {
                    // With no promotion, this shows the type 2 artwork but sends the tap through
                    // onOfferAdClicked.
                    binding.vipPromotionAd.setVisibility(View.GONE);
                    binding.internalAd.setVisibility(View.VISIBLE);
                    ImageLoader.with(this).load(getAdImageRes(2)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(binding.internalAd);
                    binding.internalAd.setOnClickListener(
                            view -> onOfferAdClicked(view));
                }
                // This is set in every type 1 branch, even the fallback where the promotion panel
                // is hidden.
                binding.seePromotion.setOnClickListener(
                        view -> onPromoTextClicked(view));

                break;

        }
    }

    public void openUrl(String url) {
        // Null or empty URLs are skipped. An exception from startActivity, for example when no app
        // can handle a VIEW intent, is printed and swallowed.
        if (isActivityAlive()) {
            try {
                if (!Utils.isNullOrEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void openMembership() {
        if (isActivityAlive()) {
            // Logs the same event name and value as openGallery.
            Analytics.logEvent("view_ad_gallery_page", "type_ad");
            // The combined flags let an existing payment screen in the task be brought forward and
            // reused instead of stacking a new copy.
            startActivity(
                    new Intent(this, MembershipPaymentActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = InternalAdBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        if (getIntent() != null)
            adType = getIntent().getIntExtra("AdType", -1);
        loadAd(adType);

        binding.adClose.setOnClickListener(view -> onCloseClicked(view));

    }

    public void scheduleAdAnimation() {
        // The animation starts 500 ms after the post, on the hidden images' view queue.
        binding.hiddenImages.postDelayed(() -> animateAdIn(), 500);
    }

    /**
     * Only type 1 reads billing data; any other type returns a result with no trial, inactive
     * promotion and zero discount.
     */
    public PromotionsInfo getPromotionsInfo(final int adType) {

        int promoDiscount = 0;
        boolean haveFreeTrial = false;
        boolean promoActive = false;
        List<ProductDetails> products;
        if (adType == 1 && !Utils.isNullOrEmpty(products = GaydarApp.getChatThreads())) {
            for (ProductDetails details : products) {
                ProductDetails.SubscriptionOfferDetails freeTrialOffer = BillingUtils.findFreeTrialOffer(details.getSubscriptionOfferDetails());
                ProductDetails.SubscriptionOfferDetails baseOffer = BillingUtils.findBaseOffer(details.getSubscriptionOfferDetails());

                // Counts as a trial only when the offer exists and its offer tags contain
                // "freetrial".
                if (!Utils.isNullOrEmpty(freeTrialOffer) && freeTrialOffer.getOfferTags().contains("freetrial")) {

                    haveFreeTrial = true;

                }

                // A discount is computed only when both a free-trial offer and a base offer are
                // found and each has a pricing phase.
                if (!Utils.isNullOrEmpty(freeTrialOffer) && !Utils.isNullOrEmpty(baseOffer)) {

                    ProductDetails.PricingPhase basePricingPhase = BillingUtils.findPricingPhase(baseOffer.getPricingPhases().getPricingPhaseList());

                    ProductDetails.PricingPhase freeTrialPricingPhase = BillingUtils.findPricingPhase(freeTrialOffer.getPricingPhases().getPricingPhaseList());

                    if (basePricingPhase != null && freeTrialPricingPhase != null) {

                        // Prices are given in micros; discount is in percent of the base price
                        final float basePrice = basePricingPhase.getPriceAmountMicros() / 1000000f;
                        final float promoPrice = freeTrialPricingPhase.getPriceAmountMicros()
                                / 1000000f;

                        // Percent saved against the base price, rounded: a base of 9990000 micros
                        // (9.99) and a promo of 4990000 micros (4.99) give 5.00 / 9.99 × 100 ≈
                        // 50.05, so 50.
                        promoDiscount = Math.round((basePrice - promoPrice)
                                / basePrice * 100);
                        promoActive = true;

                    }
                }

                // The scan stops at the first product with a non-zero discount; haveFreeTrial,
                // once set by any earlier product, stays true.
                if (promoDiscount != 0) {
                    break;
                }
            }
        }
        AppLog.debug("checkPromotions: %s - %s -%s", haveFreeTrial, promoActive,
                promoDiscount);
        return new PromotionsInfo(haveFreeTrial, promoActive, promoDiscount);
    }

    /**
     * Unknown types return -1, which is why the type 1 fallback in loadAd asks for type 2's image
     * instead.
     */
    public int getAdImageRes(int adType) {
        switch (adType) {
            case 2:
                return R.drawable.ad_adult_pictures;
            case 3:
                return R.drawable.ad_main_picture;
            case 7:
                return R.drawable.ad_take_online;
            case 9:
                return R.drawable.ad_valentine;
            default:
                return -1;
        }
    }

    public void openGallery() {
        if (isActivityAlive()) {
            Analytics.logEvent("view_ad_gallery_page", "type_ad");
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    public boolean isActivityAlive() {
        // The activity counts as alive only while it is neither finishing nor destroyed; the open
        // methods use this check before starting anything.
        return !isFinishing() && !isDestroyed();
    }

}
