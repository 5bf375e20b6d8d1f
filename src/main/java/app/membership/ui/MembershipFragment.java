/*
 * Shows a subscription purchase screen. It loads product details for the pending product ids,
 * sorts them with the longest billing period first, and builds a price table and hint rows from
 * their offers, working out per-month prices on the io scheduler. Tapping a row starts the billing
 * flow. Purchase updates are checked against the stored last purchase and passed to the presenter
 * for verification; the result shows a completed or failed dialog and stores the purchase as last
 * or failed. BillingManager and the presenter are created lazily, and the product list, pending
 * ids and membership info live in static application state. While VIP is active an image slider
 * advances every six seconds; it stops on pause and stop and restarts on resume.
 */
package app.membership.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.MembershipInfo;
import co.uk.rennelia.gaydar.utils.Utils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import callbacks.BillingCallbacks;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.databinding.MembershipFragmentBinding;

import logging.AppLog;

import billing.BillingManager;

import adapters.SliderAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.android.billingclient.api.BillingResult;

import events.AnalyticsEvents;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.BillingUtils;

import analytics.Analytics;

/**
 * Several overridden callbacks drive the screen: billing setup and subscriptions loaded both lead
 * to loadSkuDetails or a package request, product details lead to the table, and purchase updates
 * lead to verification and its dialogs.
 */
public class MembershipFragment extends Fragment implements PurchaseCallback, BillingManager.BillingListener, BillingCallbacks {

    /**
     * View binding, set in onCreateView and cleared in onDestroyView and onDestroy; code that can
     * run after the view is gone checks it for null.
     */
    private MembershipFragmentBinding binding;
    private SubscriptionCallback presenter;
    private BillingManager billingManager;
    /**
     * Drawable for the first slide; getTrialLabel replaces it for one-week and four-week trials,
     * but setupSliderImages reads it only at the moment it builds the list.
     */
    private int currentSliderImage = R.drawable.vip_7d_trial;

    /**
     * Raw list of drawable resource ids; its size sets where advanceSlider wraps back to the first
     * page.
     */
    private List sliderImages;
    /**
     * Handle of the repeating slider timer; null or disposed both mean no timer is running, which
     * is what onResume checks.
     */
    private Disposable sliderTimer;
    /**
     * Product chosen in startPurchase, kept so that onPurchaseVerified logs analytics only for a
     * verified purchase whose products contain this product id.
     */
    private ProductDetails selectedSubscription = null;
    /**
     * Gates the slider: while false, advanceSlider does not move pages and onResume starts no
     * timer.
     */
    private boolean vipActive = false;

    /**
     * Scans the locales NumberFormat knows and returns the first whose currency format uses the
     * given ISO 4217 code, so digits are laid out as in a locale that uses that currency. When
     * none matches it falls back to the first locale of the current configuration. The scan builds
     * a formatter for each locale, and getLocaleObservable runs it on the io scheduler.
     */
    private Locale findLocaleForCurrency(String currencyCode) {
        for (Locale locale : NumberFormat.getAvailableLocales()) {
            if (NumberFormat.getCurrencyInstance(locale).getCurrency() != null) {
                if (currencyCode.equals(NumberFormat.getCurrencyInstance(locale).getCurrency().getCurrencyCode())) {
                    return locale;
                }
            }
        }
        // getResources() needs the fragment to be attached, and Configuration.getLocales() needs
        // API 24 or later.
        return getResources().getConfiguration().getLocales().get(0);
    }

    // Price per month, converted from micros
    private static String formatPrice(long priceAmountMicros, int months, String currencyCode, Locale locale) {
        // For example, 59_990_000 micros over 12 months is 59.99 / 12 ≈ 4.999, which %.2f rounds
        // to 5.00, so the result is the currency symbol followed by 5.00. The passed locale only
        // picks the decimal separator, giving 5,00 where commas are used. The symbol comes from
        // Currency.getSymbol() for the default locale, not from the passed locale.
        float price_with_decimal = priceAmountMicros / 1_000_000f;
        Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol() + String.format(locale, "%.2f", price_with_decimal / months);
    }

    /**
     * Wraps formatPrice so getPriceAsync can chain it after the locale lookup with flatMap; the
     * formatting runs only when the result is subscribed.
     */
    private static ObservableSource fetchFormattedPrice(long priceAmountMicros, int months, String currencyCode, Locale locale) {
        return Observable.fromCallable(() -> formatPrice(priceAmountMicros, months, currencyCode, locale));
    }

    /**
     * Positive button of the purchase-completed dialog. It posts the completed event, then
     * finishes the host activity only if the fragment is attached, the app is visible and the
     * current activity is the payment activity, so the screen stays open when it is hosted
     * elsewhere.
     */
    private void onPurchaseCompletedOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        GaydarApp.getEventBus().post(new AnalyticsEvents.PurchaseCompletedEvent());
        if (isFragmentActive()) {
            if (GaydarApp.isAppVisible()) {
                if (GaydarApp.getCurrentActivity() instanceof MembershipPaymentActivity) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Verify-again button of the failed dialog: the same purchase goes back to the presenter's
     * checkPurchase, so the outcome can bring up this dialog again.
     */
    private void retryVerification(Purchase purchase, DialogInterface dialog, int which){
        getPresenter().checkPurchase(purchase);
    }

    /**
     * Contact-support button: opens a prefilled support email for this purchase through
     * sendSupportEmail.
     */
    private void contactSupport(Purchase purchase, DialogInterface dialog, int which) {
        sendSupportEmail(purchase);
    }

    private static void onPurchaseCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static MembershipFragment newInstance() {
        return new MembershipFragment();
    }

    /**
     * Adds a header row to the purchase table, with the months, price and per-month labels at
     * start, centre and end, followed by a 1dp off-white divider. In the layout params, -1 is
     * MATCH_PARENT and -2 is WRAP_CONTENT. Nothing is added unless the fragment is attached to a
     * live activity, and addView failures are only printed.
     */
    public void addTableHeader() {
        if (isFragmentActive()) {
            int textColor;
            int padding;

            final RelativeLayout headerLayout = new RelativeLayout(getContext());
            padding = ResourceUtils.dpToPx(5.0f, getContext());
            headerLayout.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            headerLayout.setLayoutParams(layoutParams);

            TextView monthsTextView = new TextView(getContext());
            monthsTextView.setAllCaps(true);
            textColor = ResourceUtils.getColor(getContext(), R.color.hint_gray);
            monthsTextView.setTextColor(textColor);
            monthsTextView.setText(getString(R.string.label_months));
            RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(-2, -2);
            textViewLayout.addRule(RelativeLayout.ALIGN_PARENT_START);
            monthsTextView.setLayoutParams(textViewLayout);
            headerLayout.addView(monthsTextView);
            TextView priceTextView = new TextView(getContext());
            priceTextView.setAllCaps(true);
            textColor = ResourceUtils.getColor(getContext(), R.color.hint_gray);
            priceTextView.setTextColor(textColor);
            priceTextView.setText(getString(R.string.label_price));
            RelativeLayout.LayoutParams priceLayout = new RelativeLayout.LayoutParams(-2, -2);
            priceLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            priceTextView.setLayoutParams(priceLayout);
            headerLayout.addView(priceTextView);
            TextView priceMonthTextView = new TextView(getContext());
            priceMonthTextView.setAllCaps(true);
            textColor = ResourceUtils.getColor(getContext(), R.color.hint_gray);
            priceMonthTextView.setTextColor(textColor);
            priceMonthTextView.setText(getString(R.string.label_per_month));
            RelativeLayout.LayoutParams priceMonthLayout = new RelativeLayout.LayoutParams(-2, -2);
            priceMonthLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
            priceMonthTextView.setLayoutParams(priceMonthLayout);
            headerLayout.addView(priceMonthTextView);

            int bottomHeight = ResourceUtils.dpToPx(1.0f, getContext());
            ImageView bottomImageView = new ImageView(getContext());
            textColor = ResourceUtils.getColor(getContext(), R.color.off_white);
            bottomImageView.setBackgroundColor(textColor);
            LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(-2, bottomHeight);
            bottomImageView.setLayoutParams(imageLayout);
            headerLayout.setElevation(ResourceUtils.dpToPx(5.0f, getContext()));
            headerLayout.requestLayout();
            try {
                binding.purchaseTable.addView(headerLayout);
                binding.purchaseTable.addView(bottomImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The slider runs only while VIP status is active; see setVipActive.
     */
    private boolean isSliderEnabled(){
        return vipActive;
    }

    /**
     * Timer tick handler: moves the pager one page forward and wraps to the first page after the
     * last, so with the 11 images from setupSliderImages index 10 goes to 0. The tick value is
     * always 0, because each repeated timer emits 0 once. Exceptions are caught here, so they
     * never reach the subscription's error handler, which would end the ticks.
     */
    private void advanceSlider(Long timer){
        try {
            if (isSliderEnabled()){
                if (binding != null) {
                    if (binding.viewPager.getCurrentItem() < (sliderImages.size() - 1)) {
                        binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1);
                    } else {
                        binding.viewPager.setCurrentItem(0);
                    }
                }
            }
            // Logs on every tick, even while the slider is disabled.
            if (binding != null) {
                AppLog.debug("initSliderTask.CurrentItem: %s - Long: %s", binding.viewPager.getCurrentItem(), timer);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Produces a tick every 6 seconds: timer emits once after 6000 ms and completes, and repeat()
     * subscribes again, so ticks keep coming until the disposable is disposed. Ticks are observed
     * on the main thread, which advanceSlider needs in order to change the ViewPager.
     */
    public void startSliderTask(){

        sliderTimer = Observable.timer(6000, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeat()
                .subscribe(this::advanceSlider, Throwable::printStackTrace);
    }

    /**
     * Receives the product details for the pending ids. It sorts the list in place with the
     * longest period first and caches it in application state, so a later loadSkuDetails reuses it
     * without a query. It then posts the hint rows and the price table to the UI thread, in that
     * order.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List list) {
        AppLog.debug("onSkuDetailsResponse: %s - skuDetailsList: %s", billingResult.toString(), Arrays.toString(list.toArray()));
        sortSkuDetails(list);
        GaydarApp.setProductDetailsList(list);
        postHintViews(list);

        // Runs after initHintViews. initPurchaseTable clears the purchase table before adding its
        // own header, so the header initHintViews put there is replaced and only one header
        // remains.
        postPurchaseTable(list);
    }

    @Override
    public void onError(String error, int code) {

    }

    /**
     * Builds the 11-slide list, whose first slide is currentSliderImage as it stands at this
     * moment, binds it to the pager with a page indicator, and starts the tick timer. Any failure,
     * such as binding being null after the view is destroyed, is printed and leaves the slider
     * unset.
     */
    public void setupSliderImages(){
        try {
            int drawable;
            sliderImages = new ArrayList<>();
            drawable = currentSliderImage;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_01;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_02;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_03;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_04;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_05;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_06;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_10;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_07;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_08;
            sliderImages.add(drawable);
            drawable = R.drawable.vip_09;
            sliderImages.add(drawable);

            SliderAdapter sliderAdapter = new SliderAdapter(getContext(), sliderImages);
            binding.viewPager.setAdapter(sliderAdapter);
            binding.pageIndicator.setupWithViewPager(binding.viewPager, true);
            startSliderTask();

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Billing client is ready: runs the same load decision in onSubscriptionsLoaded that
     * onCreateView also runs.
     */
    @Override
    public void onBillingClientSetupFinished() {
        AppLog.debug("onBillingClientSetupFinished!");
        onSubscriptionsLoaded();
    }

    /**
     * Purchase updates from the billing client. Nothing is sent for verification while the pending
     * list is empty. Each remaining purchase goes to the presenter's checkPurchase only after it
     * passes both filters below.
     */
    @Override
    public void onPurchasesUpdated(List purchases) {
        AppLog.debug("onPurchasesUpdatedResult.purchases: %s", purchases.toString());
        // Last stored purchase
        com.android.billingclient.api.Purchase lastPurchase = ContextData.getLastPurchase();
        if (lastPurchase != null){
            AppLog.debug("onPurchasesUpdatedResult.lastPurchase: %s", lastPurchase.getOriginalJson());
        }
        if (!Utils.isEmpty(purchases)) {
            for (com.android.billingclient.api.Purchase purchase : (List<com.android.billingclient.api.Purchase>) purchases) {
                // A purchase matching the stored last purchase is skipped. A new one is verified
                // only when BillingUtils.matchesAnyProduct accepts its getProducts() against the pending list.
                if (isNewPurchase(purchase, lastPurchase)) {
                    if (!Utils.isEmpty(GaydarApp.getPendingUsers())) {
                        boolean isMatchingSKU = BillingUtils.matchesAnyProduct(GaydarApp.getPendingUsers(), purchase.getProducts());
                        if (isMatchingSKU) {
                            // Verify new purchase
                            getPresenter().checkPurchase(purchase);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares by order id alone: a stored order id equal to the incoming purchase's gives false,
     * and everything else gives true, including an incoming purchase whose order id is null.
     */
    public boolean isNewPurchase(com.android.billingclient.api.Purchase purchase, com.android.billingclient.api.Purchase lastPurchase){
        boolean isNewPurchase = true;
        try {
            // Defaults to new. No stored purchase, an empty getOrderId() on it, or any exception all count
            // as a new purchase, so a stored value that can't be read leads to verification rather
            // than a skip.
            if (lastPurchase != null) {
                if (!Utils.isEmpty(lastPurchase.getOrderId())) {
                    if (lastPurchase.getOrderId().equals(purchase.getOrderId())) {
                        isNewPurchase = false;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return isNewPurchase;
    }

    /**
     * Handles the presenter's verification result, and features are refreshed first in every case.
     * A verified purchase that matches the pending list logs analytics, posts the screen-closed
     * event, shows a completed dialog, stores the purchase as the last one (so onPurchasesUpdated
     * skips it later) and clears the failed one. A verified purchase that matches nothing gets no
     * further action. An unverified purchase shows a dialog with retry, support and cancel, clears
     * the last purchase and stores this one as failed.
     */
    @Override
    public void onPurchaseVerified(com.android.billingclient.api.Purchase purchase, boolean isVerified) {

        getPresenter().getFeatures();

        if (isVerified){
            if (!Utils.isEmpty(GaydarApp.getPendingUsers())) {
                boolean isMatchingSKU = BillingUtils.matchesAnyProduct(GaydarApp.getPendingUsers(), purchase.getProducts());
                if (isMatchingSKU) {
                    if (selectedSubscription != null) {
                        // Only log successful purchases found in purchases
                        if (purchase.getProducts().contains(selectedSubscription.getProductId())) {
                            Analytics.logPurchase(selectedSubscription, purchase.getOrderId(), true);
                        }
                    }
                    GaydarApp.getEventBus().post(new AnalyticsEvents.PurchaseScreenClosedEvent());
                    if (isFragmentActive()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.purchase_completed));
                        builder.setMessage(getString(R.string.purchase_completed_hint));
                        builder.setPositiveButton(R.string.action_ok, ((dialog, which) -> onPurchaseCompletedOk(dialog, which)));
                        Dialog dialog = builder.create();
                        // Back and outside taps are disabled, so the dialog closes only through
                        // its OK button.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                    // Stored even when the fragment is detached and no dialog was shown.
                    ContextData.setLastPurchase(purchase.getOriginalJson(), purchase.getSignature());
                    ContextData.setFailedPurchase("", "");
                }
            }
        } else {
            if (isFragmentActive()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.purchase_failed));
                builder.setMessage(getString(R.string.purchase_failed_hint, purchase.getOrderId()));
                builder.setPositiveButton(R.string.action_verify_again, ((dialog, which) -> retryVerification(purchase, dialog, which)));
                builder.setNegativeButton(R.string.action_contact_support, ((dialog, which) -> contactSupport(purchase, dialog, which)));
                builder.setNeutralButton(R.string.action_cancel, ((dialog, which) -> onPurchaseCancelled(dialog, which)));
                Dialog dialog = builder.create();
                // The user has to pick one of the three buttons, because back and outside taps do
                // nothing.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            // Runs whether or not the dialog could be shown.
            ContextData.setLastPurchase("", "");
            ContextData.setFailedPurchase(purchase.getOriginalJson(), purchase.getSignature());
        }
    }

    /**
     * Shows an informational dialog that includes the order id; nothing is stored and no
     * verification is started here.
     */
    @Override
    public void onPurchasePending(com.android.billingclient.api.Purchase purchase) {
        if (isFragmentActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.purchase_pending));
            builder.setMessage(getString(R.string.purchase_pending_hint, purchase.getOrderId()));
            builder.setPositiveButton(R.string.action_ok, ((dialog, which) -> dismissDialog(dialog, which)));
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Chooses how to load: with a non-empty pending list the products load now, otherwise the
     * presenter is asked for the subscription packages first.
     */
    @Override
    public void onSubscriptionsLoaded() {
        if (!Utils.isEmpty(GaydarApp.getPendingUsers())) {
            loadSkuDetails();
        } else {
            getPresenter().getSubscriptionPackages();
        }
    }

    /**
     * Opens an email app with a mailto URI holding the support address, subject and purchase
     * details. If no app handles ACTION_SENDTO, the help page opens instead.
     */
    public void sendSupportEmail(com.android.billingclient.api.Purchase purchase) {
        if (isFragmentActive()) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                String uriText = buildSupportMailto(purchase);
                intent.setData(Uri.parse(uriText));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openHelp();
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns versionName of this package, or null when the lookup fails; StringBuilder appends a
     * null as the text null in the support email.
     */
    public String getAppVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pInfo != null ? pInfo.versionName : null;
    }

    /**
     * Creates the BillingManager on first use, with this fragment as its listener. loadSkuDetails
     * creates one the same way, and onDestroy clears the field.
     */
    public BillingManager getBillingManager(){
        if (billingManager == null) {
            billingManager = new BillingManager(getActivity(), MembershipFragment.this);
        }
        return billingManager;
    }

    /**
     * Opens the help site with ACTION_VIEW; if no app can handle it, the error is only printed.
     */
    public void openHelp() {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.datingapp.example"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning VIP on rebuilds the slider list and starts its timer; turning it off stops the
     * timer.
     */
    public void setVipActive(boolean vipActive) {
        this.vipActive = vipActive;
        if (vipActive){
            setupSliderImages();
        } else {
            stopSliderTask();
        }
    }

    public void setPresenter(SubscriptionCallback presenter) {
        this.presenter = presenter;
    }

    /**
     * Sorts in place with compareByDuration, so a list of 1-, 12- and 6-month products ends up in
     * the order 12, 6, 1. A null list is left alone.
     */
    public void sortSkuDetails(List skuDetails) {
        if (skuDetails != null) {
            Collections.sort(skuDetails, this::compareByDuration);
        }
    }

    /**
     * Disposes a running timer and clears the field. An already-disposed timer stays in the field,
     * and onResume treats that the same as null.
     */
    public void stopSliderTask(){
        if (sliderTimer != null){
            if (!sliderTimer.isDisposed()){
                AppLog.debug("stopSliderTask: %s", sliderTimer.isDisposed());
                sliderTimer.dispose();
                sliderTimer = null;
            }
        }
    }

    /**
     * Moves findLocaleForCurrency onto the io scheduler; it emits a single Locale.
     */
    public Observable getLocaleObservable(String currencyCode){
        return Observable.fromCallable(() -> findLocaleForCurrency(currencyCode)).subscribeOn(Schedulers.io());
    }

    /**
     * Chains the locale lookup and formatPrice on the io scheduler and emits one per-month price
     * string. initPurchaseTable subscribes once for each price label.
     */
    public Observable getPriceAsync(long priceAmountMicros, int months, String currencyCode){
        return getLocaleObservable(currencyCode)
                .flatMap(o -> fetchFormattedPrice(priceAmountMicros, months, currencyCode, (Locale) o)).subscribeOn(Schedulers.io());
    }

    // Sorts longer billing periods first
    private int compareByDuration(ProductDetails skuDetails1, ProductDetails skuDetails2) {
        // Each period comes from the first pricing phase of the first offer. The two products are
        // read crosswise, with the second going into skuPeriod1, so the result is the months of
        // the second minus the months of the first. Comparing a 1-month with a 12-month product
        // gives 12 - 1 = 11, which places the 1-month one after. Products without offers, and
        // unknown periods, count as 0 months and sort last.
        String skuPeriod1 = "";
        if (skuDetails2.getSubscriptionOfferDetails() != null) {
            if (!skuDetails2.getSubscriptionOfferDetails().isEmpty()) {
                List<ProductDetails.PricingPhase> pricingPhases = skuDetails2.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                ProductDetails.PricingPhase pricingPhase = pricingPhases.get(0);
                skuPeriod1 = pricingPhase.getBillingPeriod();
            }
        }
        String skuPeriod2 = "";
        if (skuDetails1.getSubscriptionOfferDetails() != null) {
            if (!skuDetails1.getSubscriptionOfferDetails().isEmpty()) {
                List<ProductDetails.PricingPhase> pricingPhases = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                ProductDetails.PricingPhase pricingPhase = pricingPhases.get(0);
                skuPeriod2 = pricingPhase.getBillingPeriod();
            }
        }
        return monthsFromPeriod(skuPeriod1) - monthsFromPeriod(skuPeriod2);
    }

    /**
     * Maps the ISO 8601 billing periods used for subscriptions to months; any other string gives
     * 0.
     */
    public int monthsFromPeriod(String period){
        switch (period){
            case "P1M":
                return 1;
            case "P1Y":
                return 12;
            case "P3M":
                return 3;
            case "P6M":
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Turns a trial period into a label, such as 1- followed by the week string for P1W or P7D;
     * P4W3D is labelled as one month. As a side effect, the one-week and four-week periods choose
     * the matching trial image for the first slide, and other periods leave it unchanged. An
     * unknown period gives an empty label.
     */
    public String getTrialLabel(String period){
        String trialLabel;
        AppLog.debug("getSkuTrialPeriod: %s", period);
        switch (period){
            case "P1W":
            case "P7D":
                trialLabel = String.format("1-%s", getString(R.string.label_week));
                currentSliderImage = R.drawable.vip_7d_trial;
                break;
            case "P2W":
                trialLabel = String.format("2-%s", getString(R.string.label_weeks));
                break;
            case "P3W":
                trialLabel = String.format("3-%s", getString(R.string.label_weeks));
                break;
            case "P4W":
            case "P4W3D":
                trialLabel = String.format("1-%s", getString(R.string.label_month));
                currentSliderImage = R.drawable.vip_1m_trial;
                break;
            case "P3D":
                trialLabel = String.format("3-%s", getString(R.string.label_days));
                break;
            case "P4D":
                trialLabel = String.format("4-%s", getString(R.string.label_days));
                break;
            case "P5D":
                trialLabel = String.format("5-%s", getString(R.string.label_days));
                break;
            case "P6D":
                trialLabel = String.format("6-%s", getString(R.string.label_days));
                break;
            default:
                trialLabel = "";
                break;
        }
        return trialLabel;
    }

    // Shows the membership status, or requests it when it is missing
    @Override
    public void onMembershipInfo(MembershipInfo membershipInfo) {
        // Each of the three visible states needs canHideAdverts() to be true, checked in this
        // order: active subscriber, then an active override (whose text includes the device
        // token), then free membership. Otherwise the status text is hidden. A null info starts a
        // request to the presenter and leaves the text unchanged.
        if (membershipInfo != null){
            if (membershipInfo.isActiveSubscriber() && GaydarApp.getMessageBoard().canHideAdverts()){
                binding.membershipStatusText.setVisibility(View.VISIBLE);
                binding.membershipStatusText.setText(R.string.you_have_active_vip_membership);
            } else if (!membershipInfo.isActiveSubscriber() && GaydarApp.getMessageBoard().canHideAdverts()) {
                // Hotspot
                if (GaydarApp.isOverrideActive()) {
                    binding.membershipStatusText.setVisibility(View.VISIBLE);
                    binding.membershipStatusText.setText(getString(R.string.you_have_vip_hotspot_membership, GaydarApp.getDeviceToken()));
                // Free Membership
                } else {
                    binding.membershipStatusText.setVisibility(View.VISIBLE);
                    binding.membershipStatusText.setText(R.string.you_have_free_vip_membership);
                }
            } else {
                binding.membershipStatusText.setVisibility(View.GONE);
            }
        } else {
            // Get data from api
            getPresenter().getMembershipInfo();
        }
    }

    /**
     * Rebuilds the hint rows. Links in the hint and footer texts become clickable, old rows are
     * removed and a header is added to the purchase table. It then adds one row for each offer
     * whose tags are exactly the single tag base, showing the months count and the store-formatted
     * price of the phase picked by BillingUtils.selectPricingPhase. Offers with other tags, such
     * as base together with freetrial, get no row.
     */
    private void initHintViews(List skuDetailsList){
        try {
            if (binding != null) {
                binding.hintLinksText.setMovementMethod(LinkMovementMethod.getInstance());
                binding.footerLinksText.setMovementMethod(LinkMovementMethod.getInstance());
                binding.hintContainer.removeAllViews();
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        if (isFragmentActive()){
            addTableHeader();
            for (ProductDetails skuDetails : (List<ProductDetails>) skuDetailsList){
                if (skuDetails != null) {
                    List<ProductDetails.SubscriptionOfferDetails> offersList = skuDetails.getSubscriptionOfferDetails();
                    if (offersList != null) {
                        if (!offersList.isEmpty()) {
                            for (ProductDetails.SubscriptionOfferDetails offer : offersList) {
                                List<String> offerTags = offer.getOfferTags();
                                if (!Utils.isEmpty(offerTags)) {
                                    AppLog.debug("initHintViews.offertags: %s", offerTags.toString());
                                    boolean isOneOffer = offerTags.size() == 1;
                                    boolean baseOffer = offerTags.contains("base");
                                    if (isOneOffer && baseOffer) {
                                        ProductDetails.PricingPhase pricingPhase = BillingUtils.selectPricingPhase(offer.getPricingPhases().getPricingPhaseList());
                                        if (pricingPhase != null) {
                                            int months = monthsFromPeriod(pricingPhase.getBillingPeriod());
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                                            LinearLayout layout = new LinearLayout(getActivity());
                                            layout.setOrientation(LinearLayout.HORIZONTAL);
                                            layout.setLayoutParams(layoutParams);

                                            // The price column keeps 130dp clear at its end, and
                                            // with weights 1 and 2 the months column gets a third
                                            // of the extra width.
                                            int rightMargin = ResourceUtils.dpToPx(130f, getActivity());
                                            LinearLayout.LayoutParams monthsParams = new LinearLayout.LayoutParams(-2, -2);
                                            monthsParams.weight = 1.0f;
                                            TextView monthTextView = new TextView(getActivity());
                                            monthTextView.setTextColor(ResourceUtils.getColor(getActivity(), R.color.text_highlight_light));
                                            String text;
                                            // Same test as months == 1, so a 0 from an unknown
                                            // period is shown with the plural label.
                                            if ("1".equals(String.valueOf(months))) {
                                                text = String.format("%s %s", months, getString(R.string.label_month));
                                            } else {
                                                text = String.format("%s %s", months, getString(R.string.label_months));
                                            }
                                            monthTextView.setText(text);
                                            monthTextView.setLayoutParams(monthsParams);
                                            layout.addView(monthTextView);
                                            LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(-2, -2);
                                            priceParams.weight = 2.0f;
                                            priceParams.setMarginEnd(rightMargin);
                                            TextView priceTextView = new TextView(getActivity());
                                            priceTextView.setTypeface(priceTextView.getTypeface(), Typeface.BOLD);
                                            priceTextView.setGravity(Gravity.END);
                                            priceTextView.setTextColor(ResourceUtils.getColor(getActivity(), R.color.text_color_primary_light));
                                            priceTextView.setText(pricingPhase.getFormattedPrice());
                                            priceTextView.setLayoutParams(priceParams);
                                            layout.addView(priceTextView);
                                            try {
                                                if (binding != null) {
                                                    binding.hintContainer.addView(layout);
                                                }
                                            } catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Composes the email body. It lists the device model, the app version, the value of
     * getUserRegion() under the support_profile_name label, the order id, the purchase token, the
     * purchase time and the product ids. It ends with an empty ticket description line for the
     * user to fill in. The purchase time, in milliseconds since the epoch, is formatted in the
     * default time zone, and the month is not zero-padded.
     */
    public String buildSupportEmailBody(com.android.billingclient.api.Purchase purchase){
        Date date = new Date(Long.parseLong(String.valueOf(purchase.getPurchaseTime())));
        SimpleDateFormat jdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
        String purchaseTime = jdf.format(date);

        StringBuilder sb = new StringBuilder("Hello,\n\n");
        sb.append(this.getString(R.string.support_device));
        sb.append(": ");
        sb.append(Build.MODEL);
        sb.append("\n");
        sb.append(this.getString(R.string.support_app_version));
        sb.append(": ");
        sb.append(getAppVersion(getActivity()));
        sb.append("\n");
        sb.append(this.getString(R.string.support_profile_name));
        sb.append(": ");
        sb.append(GaydarApp.getUserRegion());
        sb.append("\n");
        sb.append("orderId");
        sb.append(": ");
        sb.append(purchase.getOrderId());
        sb.append("\n");
        sb.append("purchaseToken");
        sb.append(": ");
        sb.append(purchase.getPurchaseToken());
        sb.append("\n");
        sb.append("purchaseTime");
        sb.append(": ");
        sb.append(purchaseTime);
        sb.append("\n");
        sb.append("productId");
        sb.append(": ");
        // getSkus() returns a list, so the ids print in List.toString form inside square brackets.
        sb.append(purchase.getSkus());
        sb.append("\n\n");
        sb.append("Ticket Description");
        sb.append(": ");

        return sb.toString();
    }

    /**
     * Builds mailto:address?subject=...&body=...; the subject is percent-encoded with Uri.encode,
     * and the body is appended exactly as buildSupportEmailBody returns it.
     */
    public String buildSupportMailto(com.android.billingclient.api.Purchase purchase){
        StringBuilder sb = new StringBuilder("mailto:");
        sb.append(getActivity().getString(R.string.support_email));
        sb.append("?subject=");
        sb.append(Uri.encode(getActivity().getString(R.string.support_title)));
        sb.append("&body=");
        sb.append(buildSupportEmailBody(purchase));

        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs initHintViews on the UI thread. runOnUiThread runs it at once when already on that
     * thread and posts it otherwise. Skipped when the fragment is detached or the list is null.
     */
    public void postHintViews(List skuDetailsList){
        if (isFragmentActive() && skuDetailsList != null){
            getActivity().runOnUiThread(() -> {
                initHintViews(skuDetailsList);
            });
        }
    }
    /**
     * Same guard and threading as postHintViews, for initPurchaseTable.
     */
    public void postPurchaseTable(List skuDetailsList){
        if (isFragmentActive() && skuDetailsList != null){
            getActivity().runOnUiThread( () -> {
                initPurchaseTable(skuDetailsList);
            });
        }
    }
    /**
     * Refreshes the membership text, then either reuses the cached product list or queries
     * subscription products ("subs") for the pending ids, passing this fragment as the listener. A
     * list cached by onSkuDetailsResponse is already sorted.
     */
    public void loadSkuDetails(){
        if (isFragmentActive()) {
            // Assigned directly, so getBillingManager later returns this same instance.
            if (billingManager == null){
                billingManager = new BillingManager(getActivity(), MembershipFragment.this);
            }

            onMembershipInfo(GaydarApp.getMembershipInfo());

            List skuDetailsList = GaydarApp.getProductDetailsList();
            if (!Utils.isEmpty(skuDetailsList)) {
                postHintViews(skuDetailsList);
                postPurchaseTable(skuDetailsList);
            } else {
                List<String> skuList = GaydarApp.getPendingUsers();
                getBillingManager().queryProductDetails("subs", skuList, this);
            }
        }
    }

    /**
     * Rebuilds the purchase table: clears it, adds the header, then adds one clickable row per
     * product, built from the offer picked by BillingUtils.getOfferToUse and shown against the
     * base offer. A row has the months count at the start, the price block in the centre and the
     * per-month price at the end. Tapping a row starts the purchase with that offer's token, and
     * an offer tagged freetrial also gets a banner below its row.
     */
    private void initPurchaseTable(List skuDetailsList) {

        try {
            binding.purchaseTable.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        addTableHeader();

        for (ProductDetails skuDetails : (List<ProductDetails>) skuDetailsList){
            if (skuDetails != null) {
                ProductDetails.SubscriptionOfferDetails priceOffer = BillingUtils.getOfferToUse(skuDetails.getSubscriptionOfferDetails());
                ProductDetails.SubscriptionOfferDetails baseOffer = BillingUtils.getBaseOffer(skuDetails.getSubscriptionOfferDetails());
                if (priceOffer != null) {
                    List<String> offerTags = priceOffer.getOfferTags();
                    if (!Utils.isEmpty(offerTags)) {
                        AppLog.debug("initPurchaseTable.offertags: %s", offerTags.toString());
                    }
                    // A promo offer gets the promo background with padding only at the start, and
                    // its centre shows the promo label, the promo price and the base price as the
                    // earlier price.
                    boolean promoOffer = offerTags.contains("promo");

                    ProductDetails.PricingPhase pricingPhase = BillingUtils.selectPricingPhase(priceOffer.getPricingPhases().getPricingPhaseList());
                    ProductDetails.PricingPhase basePhase = BillingUtils.selectPricingPhase(baseOffer.getPricingPhases().getPricingPhaseList());

                    if (pricingPhase != null) {
                        int months = monthsFromPeriod(pricingPhase.getBillingPeriod());
                        RelativeLayout tableRowLayout = new RelativeLayout(getContext());
                        int padding = ResourceUtils.dpToPx(15, getContext());
                        if (!promoOffer) {
                            tableRowLayout.setPadding(padding, padding, padding, padding);
                            tableRowLayout.setBackgroundResource(R.drawable.rect_off_white_background);
                        } else {
                            tableRowLayout.setPadding(padding, 0, 0, 0);
                            tableRowLayout.setBackgroundResource(R.drawable.rect_off_white_promo_background);
                        }
                        ViewGroup.MarginLayoutParams tableRowLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
                        tableRowLayoutParams.setMargins(0, ResourceUtils.dpToPx(3f, getContext()), 0, 0);
                        tableRowLayout.setLayoutParams(tableRowLayoutParams);
                        tableRowLayout.setOnClickListener(view -> onOfferClick(skuDetails, priceOffer, view));

                        TextView monthsTextView = new TextView(getContext());
                        monthsTextView.setGravity(Gravity.CENTER);
                        monthsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        monthsTextView.setTypeface(monthsTextView.getTypeface(), Typeface.BOLD);
                        int textColor = ResourceUtils.getColor(getContext(), R.color.secondary_text_black);
                        monthsTextView.setTextColor(textColor);
                        monthsTextView.setText(String.valueOf(months));
                        int width = ResourceUtils.dpToPx(25f, getContext());
                        RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(width, -2);
                        textViewLayout.addRule(RelativeLayout.ALIGN_PARENT_START);
                        textViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
                        int marginStart = ResourceUtils.dpToPx(5f, getContext());
                        textViewLayout.setMarginStart(marginStart);
                        monthsTextView.setLayoutParams(textViewLayout);
                        tableRowLayout.addView(monthsTextView);

                        LinearLayout priceLayout = new LinearLayout(getContext());
                        priceLayout.setOrientation(LinearLayout.VERTICAL);
                        priceLayout.setGravity(Gravity.CENTER);
                        if (promoOffer) {
                            TextView promoTextView1 = new TextView(getContext());
                            promoTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            promoTextView1.setTypeface(promoTextView1.getTypeface(), Typeface.BOLD);
                            promoTextView1.setGravity(Gravity.CENTER);
                            textColor = ResourceUtils.getColor(getContext(), R.color.secondary_text_black);
                            promoTextView1.setTextColor(textColor);
                            promoTextView1.setText(getString(R.string.label_promo));
                            priceLayout.addView(promoTextView1);
                            TextView promoTextView2 = new TextView(getContext());
                            promoTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            promoTextView2.setTypeface(promoTextView2.getTypeface(), Typeface.BOLD);
                            promoTextView2.setGravity(Gravity.CENTER);
                            textColor = ResourceUtils.getColor(getContext(), R.color.secondary_text_black);
                            promoTextView2.setTextColor(textColor);
                            promoTextView2.setText(pricingPhase.getFormattedPrice());
                            priceLayout.addView(promoTextView2);
                            if (basePhase != null) {
                                TextView priceTextView = new TextView(getContext());
                                textColor = ResourceUtils.getColor(getContext(), R.color.secondary_text_black);
                                priceTextView.setTextColor(textColor);
                                priceTextView.setText(getString(R.string.label_price_before, basePhase.getFormattedPrice()));
                                priceTextView.setGravity(Gravity.CENTER);
                                priceLayout.addView(priceTextView);
                            }
                        } else {
                            TextView priceTextView = new TextView(getContext());
                            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            priceTextView.setTypeface(priceTextView.getTypeface(), Typeface.BOLD);
                            priceTextView.setGravity(Gravity.CENTER);
                            textColor = ResourceUtils.getColor(getContext(), R.color.secondary_text_black);
                            priceTextView.setTextColor(textColor);
                            priceTextView.setText(pricingPhase.getFormattedPrice());
                            priceLayout.addView(priceTextView);
                        }
                        RelativeLayout.LayoutParams priceLayoutLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
                        priceLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        priceLayout.setLayoutParams(priceLayoutLayoutParams);

                        tableRowLayout.addView(priceLayout);
                        LinearLayout monthlyPriceLayout = new LinearLayout(getContext());
                        monthlyPriceLayout.setOrientation(LinearLayout.VERTICAL);
                        monthlyPriceLayout.setGravity(Gravity.CENTER);
                        // Per-month prices are worked out asynchronously and added to
                        // monthlyPriceLayout as they arrive, so in a promo row the two labels
                        // appear in arrival order. For 6 months at 29_940_000 micros the label
                        // reads the symbol followed by 4.99.
                        if (promoOffer) {
                            getPriceAsync(pricingPhase.getPriceAmountMicros(), months, pricingPhase.getPriceCurrencyCode()).subscribe(price -> addPriceLabel(months, pricingPhase, monthlyPriceLayout, (String) price), error -> ((Throwable) error).printStackTrace());
                            if (basePhase != null) {
                                getPriceAsync(basePhase.getPriceAmountMicros(), months, basePhase.getPriceCurrencyCode()).subscribe(price -> addPriceBeforeLabel(months, basePhase, monthlyPriceLayout, (String) price), error -> ((Throwable) error).printStackTrace());
                            }
                        } else {
                            getPriceAsync(pricingPhase.getPriceAmountMicros(), months, pricingPhase.getPriceCurrencyCode()).subscribe(price -> addMonthlyPriceLabel(months, pricingPhase, monthlyPriceLayout, (String) price), error -> ((Throwable) error).printStackTrace());
                        }

                        RelativeLayout.LayoutParams monthlyPriceLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
                        monthlyPriceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        monthlyPriceLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        int rightMargin = ResourceUtils.dpToPx(10f, getContext());
                        monthlyPriceLayoutParams.setMarginEnd(rightMargin);
                        monthlyPriceLayout.setLayoutParams(monthlyPriceLayoutParams);

                        tableRowLayout.addView(monthlyPriceLayout);
                        try {
                            tableRowLayout.requestLayout();
                            binding.purchaseTable.addView(tableRowLayout);

                            // The banner calls getTrialLabel on the same billing period that gave
                            // the months column, and that call also sets currentSliderImage for
                            // one- and four-week periods.
                            String freeTrialString = pricingPhase.getBillingPeriod();
                            if (!Utils.isEmpty(freeTrialString)) {
                                boolean hasFreeTrial = offerTags.contains("freetrial");
                                if (hasFreeTrial) {
                                    freeTrialString = getString(R.string.label_include_free_trial, getTrialLabel(pricingPhase.getBillingPeriod()));

                                    TextView freeTrialTextView = new TextView(getContext());
                                    freeTrialTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    freeTrialTextView.setTypeface(freeTrialTextView.getTypeface(), Typeface.BOLD);
                                    textColor = ResourceUtils.getColor(getContext(), R.color.secondary_text_black);
                                    freeTrialTextView.setTextColor(textColor);
                                    int secondaryColor = ResourceUtils.getColor(getContext(), R.color.text_highlight_light);
                                    freeTrialTextView.setBackgroundColor(secondaryColor);
                                    freeTrialTextView.setGravity(Gravity.CENTER);
                                    freeTrialTextView.setAllCaps(true);
                                    freeTrialTextView.setText(freeTrialString);
                                    binding.purchaseTable.addView(freeTrialTextView);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the purchase with the offer shown in the tapped row, which for a promo row is the
     * promo offer, not the base offer.
     */
    private void onOfferClick(ProductDetails skuDetails, ProductDetails.SubscriptionOfferDetails offer, View view) {
        startPurchase(skuDetails, offer.getOfferToken());
    }

    /**
     * Remembers the product for the analytics in onPurchaseVerified, launches the billing flow
     * with the account id from application state, then logs that the purchase started. Nothing
     * happens while the fragment is detached.
     */
    public void startPurchase(ProductDetails skuDetails, String offerIdToken){
        if (isFragmentActive()) {
            String accountId = GaydarApp.getAccountId();
            selectedSubscription = skuDetails;
            getBillingManager().launchPurchaseFlow(skuDetails, offerIdToken, accountId);
            // Log
            Analytics.logPurchaseStarted(skuDetails, offerIdToken);
        }
    }

    /**
     * True only when the host activity exists, is neither finishing nor destroyed, and the
     * fragment is added and not detached; callers check it before showing dialogs, building views
     * or starting activities.
     */
    public boolean isFragmentActive(){
        return getActivity() != null
                && !getActivity().isFinishing()
                && !getActivity().isDestroyed()
                && !isDetached()
                && isAdded();
    }

    /**
     * Adds the bold promo per-month price. For a 1-month offer the store's formatted price is
     * shown as it is, since the per-month value equals the full price; otherwise the string
     * computed by getPriceAsync is shown.
     */
    private void addPriceLabel(int months, ProductDetails.PricingPhase pricingPhase, LinearLayout priceLayout, String price) {
        TextView promoTextView2 = new TextView(getContext());
        promoTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        promoTextView2.setGravity(Gravity.CENTER);
        promoTextView2.setTypeface(promoTextView2.getTypeface(), Typeface.BOLD);
        int textColor = ResourceUtils.getColor(getContext(), R.color.secondary_text_black);
        promoTextView2.setTextColor(textColor);
        if (months == 1) {
            promoTextView2.setText(pricingPhase.getFormattedPrice());
        } else {
            promoTextView2.setText(price);
        }
        priceLayout.addView(promoTextView2);
    }

    /**
     * Adds the base offer's per-month price inside the price-before string, using the store's
     * formatted price when the offer is for 1 month.
     */
    private void addPriceBeforeLabel(int months, ProductDetails.PricingPhase pricingPhase, LinearLayout priceLayout, String price) {
        TextView promoTextView2 = new TextView(getContext());
        promoTextView2.setGravity(Gravity.CENTER);
        int textColor = ResourceUtils.getColor(getContext(), R.color.secondary_text_black);
        promoTextView2.setTextColor(textColor);
        if (months == 1) {
            promoTextView2.setText(getString(R.string.label_price_before, pricingPhase.getFormattedPrice()));
        } else {
            promoTextView2.setText(getString(R.string.label_price_before, price));
        }
        priceLayout.addView(promoTextView2);
    }

    /**
     * Per-month label for a non-promo row, with the same choice: the store's price for 1 month,
     * the computed price otherwise.
     */
    private void addMonthlyPriceLabel(int months, ProductDetails.PricingPhase pricingPhase, LinearLayout monthlyPriceLayout, String price) {
        TextView promoTextView2 = new TextView(getContext());
        promoTextView2.setGravity(Gravity.CENTER);
        promoTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        promoTextView2.setTypeface(promoTextView2.getTypeface(), Typeface.BOLD);
        int textColor = ResourceUtils.getColor(getContext(), R.color.secondary_text_black);
        promoTextView2.setTextColor(textColor);
        if (months == 1) {
            promoTextView2.setText(pricingPhase.getFormattedPrice());
        } else {
            promoTextView2.setText(price);
        }
        monthlyPriceLayout.addView(promoTextView2);
    }

    /**
     * Inflates the binding, then starts loading through onSubscriptionsLoaded. The binding has to
     * be set first, because with cached products runOnUiThread builds the rows right away on this
     * thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MembershipFragmentBinding.inflate(inflater, container, false);
        RelativeLayout binding1 = binding.getRoot();

        onSubscriptionsLoaded();

        return binding1;
    }
    /**
     * Stops the slider timer; onResume starts a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSliderTask();
    }
    /**
     * Starts a new slider timer only when none is running (field null or disposed) and VIP is
     * active.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sliderTimer == null) {
            if (isSliderEnabled()){
                startSliderTask();
            }
        } else {
            if (sliderTimer.isDisposed()){
                if (isSliderEnabled()){
                    startSliderTask();
                }
            }
        }
    }
    /**
     * After onPause the field is already null, so this stop has nothing left to dispose.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopSliderTask();

    }
    /**
     * Posts the screen-closed event, releases billing, stops the slider, disposes the presenter
     * and drops every reference the fragment holds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        GaydarApp.getEventBus().post(new AnalyticsEvents.PurchaseScreenClosedEvent());

        getBillingManager().destroy();
        stopSliderTask();
        if (presenter != null) {
            presenter.dispose();
        }
        binding = null;
        presenter = null;
        billingManager = null;
        sliderImages = null;
        selectedSubscription = null;
        sliderTimer = null;
    }

    /**
     * The fragment can outlive its view, so the binding is dropped here; several later callbacks
     * check binding for null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void attachPresenter(Object presenter) {
        // The argument must be a SubscriptionCallback, otherwise the cast throws
        // ClassCastException.
        setPresenter((SubscriptionCallback) presenter);
    }

    /**
     * Creates a SubscriptionPresenter for this fragment on first use when none was attached;
     * onDestroy disposes and clears it.
     */
    public SubscriptionCallback getPresenter(){
        if (presenter == null){
            presenter = new SubscriptionPresenter(this);
        }
        return presenter;
    }

}
