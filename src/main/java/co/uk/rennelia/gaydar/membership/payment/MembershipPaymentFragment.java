/*
 * Runs the membership purchase screen: it loads subscription products, renders them as a tappable
 * price table plus a full-cost list, auto-rotates a feature carousel and drives the purchase flow.
 * Billing callbacks (onBillingReady, onSkuDetailsLoaded, onPurchasesUpdated) feed
 * loadSubscriptions, loadSkus and the show* builders, and product details are cached app-wide so a
 * reopened screen can render without a new query. A row tap goes through purchaseSku to the
 * billing helper, new subscription purchases are passed to the presenter for verification, and
 * onPurchaseResult shows a success or failure dialog and records the outcome in SessionManager.
 * Almost every UI entry point first checks isFragmentActive, so callbacks arriving after the
 * screen has gone change no views.
 */
package co.uk.rennelia.gaydar.membership.payment;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.MembershipInfo;
import co.uk.rennelia.gaydar.utils.AppEvents;
import co.uk.rennelia.gaydar.utils.BillingUtils;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.Utils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import adapters.CarouselAdapter;
import billing.BillingHelper;
import helpers.Analytics;
import helpers.SessionManager;
import logging.Logger;
import ui.BaseView;

/**
 * A simple {@link Fragment} subclass.
 */
public class MembershipPaymentFragment extends Fragment implements MembershipView, BillingHelper.Listener, BaseView {

    /**
     * Views bound by ButterKnife in onCreateView; they stay null until then and are set back to
     * null in onDestroy.
     */
    @BindView(R.id.tv_manage_subscription) protected TextView tv_manage_subscription;
    @BindView(R.id.tv_subscription_terms) protected TextView tv_subscription_terms;
    @BindView(R.id.membership_viewpager) protected ViewPager membership_viewpager;
    @BindView(R.id.membership_indicators) protected TabLayout membership_indicators;
    @BindView(R.id.tv_restore_purchases) protected TextView tv_restore_purchases;
    @BindView(R.id.purchase_table_progress) protected ProgressBar purchase_table_progress;
    @BindView(R.id.tv_membership_info) protected TextView tv_membership_info;
    @BindView(R.id.ll_purchase_table) protected LinearLayout ll_purchase_table;
    @BindView(R.id.ll_full_costs) protected LinearLayout ll_full_costs;

    /**
     * Created lazily by getPresenter when nothing was injected through setPresenter.
     */
    private MembershipPresenter presenter;
    /**
     * Set in onCreateView and lazily by getBillingHelper; destroyed and released in onDestroy.
     */
    private BillingHelper billingHelper;
    /**
     * Only one auto-advance task is kept; setupCarousel cancels the previous one before scheduling
     * a replacement.
     */
    private AdvanceCarouselTask carouselTask = null;
    /**
     * Drawable ids shown by the carousel; AdvanceCarouselTask reads its size to know when to wrap
     * back to the first page.
     */
    private List<Integer> carouselImageIds = null;
    /**
     * Image for the second carousel slot; trialPeriodLabel may switch it to the 28-day image,
     * which only takes effect when setupCarousel runs again.
     */
    private int trialIconRes = R.drawable.membership_carousel_trial_wings_7d;
    /**
     * Subscription product ids taken from the cached packages; onPurchasesUpdated and
     * onPurchaseResult only act on purchases whose id is in this list.
     */
    private List<String> subscriptionSkus = new ArrayList<>();
    /**
     * Remembered by purchaseSku so that onPurchaseResult reports completion to analytics only for
     * the product the user actually picked.
     */
    private SkuDetails selectedSku = null;

    /**
     * Timer job that flips the carousel to the next page; it runs on the Timer's background
     * thread, so the page change is posted to the UI thread.
     */
    private class AdvanceCarouselTask extends TimerTask {
        @Override
        public void run() {
            // Skips the tick once the activity is gone, because getActivity() would be null or
            // finishing.
            if (isFragmentActive()) {
                getActivity().runOnUiThread(this::advanceCarousel);
            }
        }

        /**
         * Runs on the UI thread; the null check covers ticks that land after onDestroy has cleared
         * the view pager.
         */
        private void advanceCarousel() {
            if (membership_viewpager != null) {
                // With the 12 images set up in setupCarousel, pages 0 to 10 step forward by one
                // and page 11 wraps to 0.
                if (membership_viewpager.getCurrentItem() < carouselImageIds.size() - 1) {
                    membership_viewpager.setCurrentItem(membership_viewpager.getCurrentItem() + 1);
                } else {
                    membership_viewpager.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * Click handler for a purchase table row; the clicked view is not used, only the SkuDetails
     * captured when the row was built.
     */
    private void onSkuRowClicked(SkuDetails sku, View view) {
        purchaseSku(sku);
    }

    @Override
    public void onErrorReported(String dialog_message, int errorState) {
    }

    public static MembershipPaymentFragment newInstance() {
        return new MembershipPaymentFragment();
    }

    /**
     * Sorts in place, longest subscription first, because compareByMonths subtracts the first
     * item's months from the second's. For example, P1M, P1Y and P3M become P1Y, P3M, P1M. A null
     * list is left alone.
     */
    public void sortSkusByDuration(List<SkuDetails> skuDetails) {
        if (skuDetails != null) {
            Collections.sort(skuDetails, (obj1, obj2) -> compareByMonths(obj1, obj2));
        }
    }

    /**
     * Unknown periods map to 0 months, so they sort after every known period.
     */
    private int compareByMonths(SkuDetails obj1, SkuDetails obj2) {
        return monthsForPeriod(obj2.getSubscriptionPeriod()) - monthsForPeriod(obj1.getSubscriptionPeriod());
    }

    /**
     * Shows a welcome or trial banner only when the new-membership config flag is on. A non-trial
     * member gets the welcome text, which includes the user name when logged in. A trial member
     * gets the trial text. With the flag off the banner is hidden.
     */
    @Override
    public void showMembershipInfo(MembershipInfo membership) {
        if (membership != null) {
            if (!membership.isTrial() && GaydarApp.getAppConfig().isNewMembershipEnabled()) {
                if (GaydarApp.isLoggedIn()) {
                    tv_membership_info.setVisibility(View.VISIBLE);
                    tv_membership_info.setText(getString(R.string.new_membership_logged_in_welcome, GaydarApp.getUserName()));
                } else {
                    tv_membership_info.setVisibility(View.VISIBLE);
                    tv_membership_info.setText(R.string.new_membership_logged_out_welcome);
                }
            } else if(membership.isTrial() && GaydarApp.getAppConfig().isNewMembershipEnabled()){
                tv_membership_info.setVisibility(View.VISIBLE);
                tv_membership_info.setText(R.string.new_membership_trial);
            } else {
                tv_membership_info.setVisibility(View.GONE);
            }
        } else {
            // Without membership info nothing is shown yet; the presenter is asked to load it
            // instead.
            getPresenter().getMembershipInfo();
        }
    }

    /**
     * True only while the host activity exists and is neither finishing nor destroyed and the
     * fragment is still added. Callers use it before touching views, starting activities or
     * showing dialogs.
     */
    public boolean isFragmentActive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    /**
     * Called by BillingHelper once the billing client is connected; only then can product details
     * be queried.
     */
    @Override
    public void onBillingReady() {
        Logger.debug("onBillingClientSetupFinished!");
        loadSubscriptions();
    }

    /**
     * Returns the installed version name, or null if the package manager cannot find this package.
     * buildSupportEmailBody uses it for the support email.
     */
    public String getAppVersionName(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            e.printStackTrace();
        }
        return info != null ? info.versionName : null;
    }

    /**
     * Posts a purchase-check event so other screens can refresh, releases the billing connection
     * and stops the carousel task. Every view and field is then cleared so nothing keeps the
     * destroyed views alive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GaydarApp.getEventBus().post(new AppEvents.PurchaseCheckEvent());
        // getBillingHelper is used rather than the field, so a helper is created and destroyed
        // even if the field was never set.
        getBillingHelper().destroy();
        if (carouselTask != null) {
            carouselTask.cancel();
            carouselTask = null;
        }
        presenter = null;
        membership_viewpager = null;
        membership_indicators = null;
        tv_restore_purchases = null;
        tv_membership_info = null;
        purchase_table_progress = null;
        ll_purchase_table = null;
        ll_full_costs = null;
        tv_manage_subscription = null;
        tv_subscription_terms = null;
        billingHelper = null;
        carouselImageIds = null;
        subscriptionSkus = null;
        selectedSku = null;
    }

    /**
     * Lazily builds the helper with this fragment as its listener; callers can rely on a non-null
     * result.
     */
    public BillingHelper getBillingHelper() {
        if (billingHelper == null) {
            billingHelper = new BillingHelper(getActivity(), this);
        }
        return billingHelper;
    }

    /**
     * Product details arrive here from querySkuDetails. They are sorted longest-first, stored
     * app-wide so loadSkus can reuse them later, and then rendered into both lists. A null list is
     * logged as NULL, and the render methods then return without drawing.
     */
    @Override
    public void onSkuDetailsLoaded(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        Logger.debug("onSkuDetailsResponse: %s - skuDetailsList: %s", billingResult.toString(), skuDetailsList != null ? Arrays.toString(skuDetailsList.toArray()) : "NULL");
        sortSkusByDuration(skuDetailsList);
        GaydarApp.setSkuDetailsList(skuDetailsList);
        showFullCosts(skuDetailsList);
        showPurchaseTable(skuDetailsList);
    }

    /**
     * Product ids come from the subscription packages cached app-wide. When none are cached the
     * presenter is asked to fetch the packages; otherwise loadSkus renders or queries the
     * products.
     */
    @Override
    public void loadSubscriptions() {
        subscriptionSkus = BillingUtils.getSkuIds(GaydarApp.getSubscriptionPackages());
        if (Utils.isEmpty(subscriptionSkus)) {
            getPresenter().getSubscriptionPackages();
        } else {
            loadSkus();
        }
    }

    /**
     * Prefers the app-wide product details cache. Only an empty cache triggers a billing query for
     * the "subs" product type, whose answer comes back through onSkuDetailsLoaded. It does nothing
     * if the fragment is no longer active.
     */
    public void loadSkus() {
        if (isFragmentActive()) {
            // Refreshes the banner first; a null membership here makes showMembershipInfo ask the
            // presenter to load it.
            showMembershipInfo(GaydarApp.getMembershipInfo());
            List<SkuDetails> skuDetailsList = GaydarApp.getSkuDetailsList();
            if (!Utils.isEmpty(skuDetailsList)) {
                showFullCosts(skuDetailsList);
                showPurchaseTable(skuDetailsList);
            } else {
                getBillingHelper().querySkuDetails("subs", subscriptionSkus, this);
            }
        }
    }

    /**
     * Scans every available locale and returns the first one whose currency formatter uses the
     * given ISO 4217 code, or null if none does. Because it walks the whole locale list, each call
     * can be slow.
     */
    public Locale findLocaleForCurrency(@NonNull String currencyCode) {
        Locale[] locales = NumberFormat.getAvailableLocales();
        for (Locale locale : locales) {
            String currencyCodeFromLocale = NumberFormat.getCurrencyInstance(locale).getCurrency().getCurrencyCode();
            if (currencyCode.equals(currencyCodeFromLocale)) {
                return locale;
            }
        }
        return null;
    }

    /**
     * Turns a price in micros into a per-month string: the micros are divided by one million, then
     * by the number of months, then formatted with two decimals. For example, 59_990_000 micros
     * over 6 months is 59.99 / 6 = 9.998, which prints as 10.00 after the currency symbol for the
     * default locale, such as £10.00 for GBP. The calculation uses float, not exact decimal
     * arithmetic.
     */
    public String formatPrice(long priceMicros, int months, String currencyCode) {
        float priceInUnits = priceMicros / 1_000_000f;
        final float centsPerMonth = priceInUnits / months;
        // The locale found for the currency decides the decimal separator. If
        // findLocaleForCurrency returns null, String.format applies no localization.
        return String.format("%s%s", Currency.getInstance(currencyCode).getSymbol(), String.format(findLocaleForCurrency(currencyCode), "%.2f", centsPerMonth));
    }

    /**
     * Handles purchase updates reported by BillingHelper. Only subscription purchases that differ
     * from the last stored one are passed to the presenter for verification.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Compared by order id, so a purchase that already succeeded is not verified again.
        Purchase lastLocalPurchase = SessionManager.getLastPurchase();
        for (Purchase purchase : purchases) {
            // Skip a purchase whose order id matches the last locally stored purchase
            if (!isDifferentPurchase(purchase, lastLocalPurchase)) {
                continue;
            }
            Logger.debug("onPurchasesUpdated: %s", purchase.c());
            // Only purchases of subscription SKUs are verified
            if (!Utils.isEmpty(subscriptionSkus) && subscriptionSkus.contains(purchase.getSku())) {
                getPresenter().verifyPurchase(purchase);
            }
        }
    }

    /**
     * Reports a verification result. The presenter's feature list is refreshed first, whatever the
     * outcome.
     */
    @Override
    public void onPurchaseResult(Purchase purchase, boolean success) {
        getPresenter().getFeatures();
        if (success) {
            // Subscription
            if (!Utils.isEmpty(subscriptionSkus) && subscriptionSkus.contains(purchase.getSku())) {
                // Analytics completion is only reported when the verified product is the one
                // chosen in purchaseSku during this screen's lifetime.
                if (selectedSku != null && selectedSku.getSku().equals(purchase.getSku())) {
                    Analytics.trackPurchaseCompleted(selectedSku, purchase.getOrderId(), true);
                }
                GaydarApp.getEventBus().post(new AppEvents.PurchaseCheckEvent());
                if (isFragmentActive()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setTitle(getString(R.string.n_membership_purchase_check_completed_title));
                    dialogBuilder.setMessage(getString(R.string.n_membership_purchase_check_completed_message));
                    dialogBuilder.setPositiveButton(
                            R.string.dialog_ok,
                            (dialog, which) -> onPurchaseConfirmed(dialog, which));
                    AlertDialog dialog = dialogBuilder.create();
                    // The user must press OK, which runs onPurchaseConfirmed; a back press or a
                    // touch outside the dialog cannot dismiss it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                // On success the purchase is stored as the last purchase and the failed record is
                // reset to empty strings. The failure branch does the opposite.
                SessionManager.setLastPurchase(purchase.c(), purchase.h());
                SessionManager.setFailedPurchase("", "");
            }
        } else {
            // On failure the user can retry verification (yes), email support with the order
            // details, or dismiss (no). The dialog cannot be cancelled any other way.
            if (isFragmentActive()) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle(getString(R.string.n_membership_purchase_check_title));
                dialogBuilder.setMessage(getString(R.string.n_membership_purchase_check_message, purchase.getOrderId()));
                dialogBuilder.setPositiveButton(R.string.dialog_yes,
                        (dialog, which) -> onRevokeConfirmed(purchase, dialog, which));
                dialogBuilder.setNegativeButton(R.string.dialog_contact_support,
                        (dialog, which) -> onSupportEmailRequested(purchase, dialog, which));
                dialogBuilder.setNeutralButton(R.string.dialog_no,
                        (dialog, which) -> dismissDialogCancel(dialog, which));
                AlertDialog dialog = dialogBuilder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            // These session writes happen even when the fragment is inactive and no dialog was
            // shown.
            SessionManager.setLastPurchase("", "");
            SessionManager.setFailedPurchase(purchase.c(), purchase.h());
        }
    }

    /**
     * Returns true when there is no stored purchase, the stored order id is empty, or the two
     * order ids differ. Any exception during the comparison also counts as different, so an
     * unreadable stored purchase never blocks verification.
     */
    public boolean isDifferentPurchase(Purchase purchase, Purchase lastLocalPurchase) {
        boolean result;
        try {
            result = lastLocalPurchase == null || Utils.isEmpty(lastLocalPurchase.getOrderId()) || !lastLocalPurchase.getOrderId().equals(purchase.getOrderId());
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binding has to come before loadSkus and setupCarousel, because both write to the bound
     * views. The billing helper is created here so it exists before any load runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_membership_payment, container, false);
        ButterKnife.bind(this, view);
        billingHelper = new BillingHelper(getActivity(), this);
        // Renders immediately from the app-wide cache when it is filled. Otherwise it queries
        // billing with the current product ids, which may still be empty until loadSubscriptions
        // fills them.
        loadSkus();
        setupCarousel();
        return view;
    }

    @Override
    public void setPresenter(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Lazily creates the default presenter, bound to this view, when none was injected through
     * setPresenter.
     */
    public MembershipPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MembershipPresenterImpl(this);
        }
        return presenter;
    }

    /**
     * Rebuilds the tappable purchase table from scratch: a header, then one row per product, and
     * after a row with a free trial a banner row. Each row shows the month count on the left, a
     * centred price block and a right-hand per-month price. A row whose b() value is non-empty
     * gets the highlighted background and extra text lines.
     */
    public void showPurchaseTable(List<SkuDetails> subscriptionSkus) {
        if (!isFragmentActive() || subscriptionSkus == null) return;
        // Clearing before adding the header keeps repeated calls from stacking old rows.
        ll_purchase_table.removeAllViews();
        addPurchaseTableHeader();
        for (SkuDetails skuDetails : subscriptionSkus) {
            final int months = monthsForPeriod(skuDetails.getSubscriptionPeriod());
            // This flag picks the row style: a non-empty b() value means the highlighted
            // background, no top, bottom or end padding, and a three-line centre block.
            boolean hasDiscount = !Utils.isEmpty(skuDetails.b());
            RelativeLayout row = new RelativeLayout(getContext());
            int padding = ResourceUtils.dpToPx(15f, getContext());
            if (!hasDiscount) {
                row.setPadding(padding, padding, padding, padding);
                row.setBackgroundResource(R.drawable.purchase_table_background);
            } else {
                row.setPadding(padding, 0, 0, 0);
                row.setBackgroundResource(R.drawable.purchase_table_cell_best_value_element);
            }
            row.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout.LayoutParams) row.getLayoutParams()).setMargins(0, ResourceUtils.dpToPx(3f, getContext()), 0, 0);
            // Each row captures its own SkuDetails, so a tap buys exactly the product that row
            // shows.
            row.setOnClickListener(view -> onSkuRowClicked(skuDetails, view));

            TextView tv_purchase_time = new TextView(getContext());
            tv_purchase_time.setGravity(Gravity.CENTER);
            tv_purchase_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_purchase_time.setTypeface(tv_purchase_time.getTypeface(), Typeface.BOLD);
            tv_purchase_time.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
            // Shows the raw month count from monthsForPeriod, for example 12 for P1Y, or 0 for an
            // unknown period.
            tv_purchase_time.setText(String.valueOf(months));
            RelativeLayout.LayoutParams time_lp = new RelativeLayout.LayoutParams(ResourceUtils.dpToPx(25f, getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
            time_lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            time_lp.addRule(RelativeLayout.CENTER_VERTICAL);
            time_lp.setMarginStart(ResourceUtils.dpToPx(5f, getContext()));
            tv_purchase_time.setLayoutParams(time_lp);
            row.addView(tv_purchase_time);

            LinearLayout duration_header_layout = new LinearLayout(getContext());
            duration_header_layout.setOrientation(LinearLayout.VERTICAL);
            duration_header_layout.setGravity(Gravity.CENTER);
            if (hasDiscount) {
                TextView tv_header_1 = new TextView(getContext());
                tv_header_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv_header_1.setTypeface(tv_header_1.getTypeface(), Typeface.BOLD);
                tv_header_1.setGravity(Gravity.CENTER);
                tv_header_1.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
                tv_header_1.setText(getString(R.string.n_membership_best_value));
                duration_header_layout.addView(tv_header_1);
                TextView tv_header_2 = new TextView(getContext());
                tv_header_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_header_2.setTypeface(tv_header_2.getTypeface(), Typeface.BOLD);
                tv_header_2.setGravity(Gravity.CENTER);
                tv_header_2.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
                tv_header_2.setText(skuDetails.b());
                duration_header_layout.addView(tv_header_2);
                TextView tv_header_3 = new TextView(getContext());
                tv_header_3.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
                tv_header_3.setText(getString(R.string.n_membership_original_price, skuDetails.e()));
                tv_header_3.setGravity(Gravity.CENTER);
                duration_header_layout.addView(tv_header_3);
            } else {
                TextView tv_header_1 = new TextView(getContext());
                tv_header_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_header_1.setTypeface(tv_header_1.getTypeface(), Typeface.BOLD);
                tv_header_1.setGravity(Gravity.CENTER);
                tv_header_1.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
                tv_header_1.setText(skuDetails.e());
                duration_header_layout.addView(tv_header_1);
            }
            RelativeLayout.LayoutParams dvh = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dvh.addRule(RelativeLayout.CENTER_HORIZONTAL);
            duration_header_layout.setLayoutParams(dvh);
            row.addView(duration_header_layout);

            LinearLayout right_price_layout = new LinearLayout(getContext());
            right_price_layout.setOrientation(LinearLayout.VERTICAL);
            right_price_layout.setGravity(Gravity.CENTER);
            if (hasDiscount) {
                TextView tv_header_1 = new TextView(getContext());
                tv_header_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_header_1.setGravity(Gravity.CENTER);
                tv_header_1.setTypeface(tv_header_1.getTypeface(), Typeface.BOLD);
                tv_header_1.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
                // Single-month products show the string value as it comes; longer ones show a
                // per-month price computed by formatPrice from the c() micros value. For example,
                // a 3-month product shows its total divided by 3.
                tv_header_1.setText(months == 1 ? skuDetails.b() : formatPrice(skuDetails.c(), months, skuDetails.getPriceCurrencyCode()));
                right_price_layout.addView(tv_header_1);
                TextView tv_header_2 = new TextView(getContext());
                tv_header_2.setGravity(Gravity.CENTER);
                tv_header_2.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
                // The struck-through style line repeats the pattern: the e() string for one month,
                // otherwise the per-month value of f() micros wrapped in the original-price text.
                tv_header_2.setText(getString(R.string.n_membership_original_price, months == 1 ? skuDetails.e() : formatPrice(skuDetails.f(), months, skuDetails.getPriceCurrencyCode())));
                right_price_layout.addView(tv_header_2);
            } else {
                TextView tv_header_1 = new TextView(getContext());
                tv_header_1.setGravity(Gravity.CENTER);
                tv_header_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_header_1.setTypeface(tv_header_1.getTypeface(), Typeface.BOLD);
                tv_header_1.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
                // Without the highlight, one line shows the e() string for one month, or the
                // per-month value of f() micros for longer periods.
                tv_header_1.setText(months == 1 ? skuDetails.e() : formatPrice(skuDetails.f(), months, skuDetails.getPriceCurrencyCode()));
                right_price_layout.addView(tv_header_1);
            }
            RelativeLayout.LayoutParams rag = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rag.addRule(RelativeLayout.ALIGN_PARENT_END);
            rag.addRule(RelativeLayout.CENTER_VERTICAL);
            // The padding variable is reused here for a 10dp end margin on the price column.
            padding = ResourceUtils.dpToPx(10f, getContext());
            rag.setMarginEnd(padding);
            right_price_layout.setLayoutParams(rag);
            row.addView(right_price_layout);

            row.requestLayout();
            ll_purchase_table.addView(row);

            // Add trial row below
            if (!Utils.isEmpty(skuDetails.getFreeTrialPeriod())) {
                // Besides building the label, this may change trialIconRes for 1-week and 4-week
                // trials.
                String trialPeriod = trialPeriodLabel(skuDetails.getFreeTrialPeriod());
                String trial = getString(R.string.n_membership_trial, trialPeriod);
                TextView tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                tv.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
                tv.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.accent));
                tv.setGravity(Gravity.CENTER);
                tv.setAllCaps(true);
                tv.setText(trial);
                ll_purchase_table.addView(tv);
                // Rebuilding the carousel here makes a changed trialIconRes appear. It also
                // cancels the running carousel task and schedules a new one, once for each trial
                // row.
                setupCarousel();
            }
        }
    }

    /**
     * Rebuilds the plain full-price list: one row per product with a "N month(s)" label on the
     * left and the e() string on the right. The right text has weight 2 against the label's weight
     * 1 and a 130dp end margin.
     */
    public void showFullCosts(List<SkuDetails> subscriptionSkus) {
        if (!isFragmentActive() || subscriptionSkus == null) return;
        // Link movement lets any links in these two text views be tapped.
        tv_manage_subscription.setMovementMethod(LinkMovementMethod.getInstance());
        tv_subscription_terms.setMovementMethod(LinkMovementMethod.getInstance());
        ll_full_costs.removeAllViews();
        addPurchaseTableHeader();
        for (SkuDetails skuDetails : subscriptionSkus) {
            final int months = monthsForPeriod(skuDetails.getSubscriptionPeriod());
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(rowParams);
            int padding = ResourceUtils.dpToPx(130f, getContext());

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.weight = 1.0f;
            TextView tv_time = new TextView(getContext());
            tv_time.setTextColor(ResourceUtils.getColor(getContext(), R.color.accent));
            // Compares the month count to "1" as a string, which is the same as months == 1. For
            // example, 1 gives "1" plus the singular month word, and 12 gives "12" plus the
            // plural.
            String timeString = "1".equals(String.valueOf(months)) ?
                    String.format("%s %s", String.valueOf(months), getString(R.string.n_membership_month)) :
                    String.format("%s %s", String.valueOf(months), getString(R.string.n_membership_months));
            tv_time.setText(timeString);
            tv_time.setLayoutParams(params1);
            row.addView(tv_time);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 2.0f;
            params2.setMarginEnd(padding);
            TextView tv_full_price = new TextView(getContext());
            tv_full_price.setTypeface(tv_full_price.getTypeface(), Typeface.BOLD);
            tv_full_price.setGravity(Gravity.END);
            tv_full_price.setTextColor(ResourceUtils.getColor(getContext(), R.color.main_text));
            tv_full_price.setText(skuDetails.e());
            tv_full_price.setLayoutParams(params2);
            row.addView(tv_full_price);

            ll_full_costs.addView(row);
        }
    }

    /**
     * Appends a header row to the purchase table with three labels placed at the start, centre and
     * end, followed by a 1dp divider. Callers must clear the table first if the header should come
     * before any rows.
     */
    public void addPurchaseTableHeader() {
        RelativeLayout tableHeader = new RelativeLayout(getContext());
        int padding = ResourceUtils.dpToPx(5f, getContext());
        tableHeader.setPadding(padding, padding, padding, padding);
        tableHeader.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        TextView tv_header_1 = new TextView(getContext());
        tv_header_1.setAllCaps(true);
        tv_header_1.setTextColor(ResourceUtils.getColor(getContext(), R.color.colorLabelText));
        tv_header_1.setText(getString(R.string.n_membership_months));
        RelativeLayout.LayoutParams hp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hp1.addRule(RelativeLayout.ALIGN_PARENT_START);
        tv_header_1.setLayoutParams(hp1);
        tableHeader.addView(tv_header_1);

        TextView tv_header_2 = new TextView(getContext());
        tv_header_2.setAllCaps(true);
        tv_header_2.setTextColor(ResourceUtils.getColor(getContext(), R.color.colorLabelText));
        tv_header_2.setText(getString(R.string.n_membership_select_upgrade));
        RelativeLayout.LayoutParams hp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_header_2.setLayoutParams(hp2);
        tableHeader.addView(tv_header_2);

        TextView tv_header_3 = new TextView(getContext());
        tv_header_3.setAllCaps(true);
        tv_header_3.setTextColor(ResourceUtils.getColor(getContext(), R.color.colorLabelText));
        tv_header_3.setText(getString(R.string.n_membership_price_inc_vat));
        RelativeLayout.LayoutParams hp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hp3.addRule(RelativeLayout.ALIGN_PARENT_END);
        tv_header_3.setLayoutParams(hp3);
        tableHeader.addView(tv_header_3);

        int headerDivH = ResourceUtils.dpToPx(1f, getContext());
        ImageView headerDivider = new ImageView(getContext());
        headerDivider.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.colorTableDivider));
        headerDivider.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, headerDivH));
        // Elevation only exists from API 21 onward, so older devices show the header flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tableHeader.setElevation(ResourceUtils.dpToPx(5f, getContext()));
        }
        tableHeader.requestLayout();
        ll_purchase_table.addView(tableHeader);
        ll_purchase_table.addView(headerDivider);
    }

    /**
     * Starts the billing purchase flow for the tapped product, tagged with the account id. The
     * result later arrives through onPurchasesUpdated.
     */
    public void purchaseSku(SkuDetails skuDetails) {
        if (isFragmentActive()) {
            String accountId = GaydarApp.getAccountId();
            // Stored before launching so onPurchaseResult can match the completed purchase against
            // it.
            selectedSku = skuDetails;
            getBillingHelper().launchPurchaseFlow(skuDetails, accountId);
            Analytics.trackPurchaseStarted(skuDetails);
        }
    }

    /**
     * Maps an ISO 8601 subscription period to a month count: P1M is 1, P3M is 3, P6M is 6 and P1Y
     * is 12. Any other period gives 0. The period must not be null, because a string switch on
     * null throws NullPointerException.
     */
    public int monthsForPeriod(String duration) {
        switch (duration) {
            case "P1M":
                return 1;
            case "P3M":
                return 3;
            case "P6M":
                return 6;
            case "P1Y":
                return 12;
            default:
                return 0;
        }
    }

    /**
     * Builds a trial label such as "1-" followed by the week word for P1W or P7D, or "3-" followed
     * by the days word for P3D. Weeks, days and the 4-week cases each have their own text. Only
     * P1W/P7D and P4W/P4W3D also change trialIconRes.
     */
    public String trialPeriodLabel(String period) {
        Logger.debug("getSkuTrialPeriod: %s", period);
        // An unlisted period leaves the label empty, so the trial banner text gets an empty
        // duration.
        String label = "";
        switch (period) {
            case "P1W":
            case "P7D":
                trialIconRes = R.drawable.membership_carousel_trial_wings_7d;
                label = String.format("1-%s", getString(R.string.n_membership_week));
                break;
            case "P2W":
                label = String.format("2-%s", getString(R.string.n_membership_weeks));
                break;
            case "P3W":
                label = String.format("3-%s", getString(R.string.n_membership_weeks));
                break;
            case "P4W":
            case "P4W3D":
                // Four weeks, with or without three extra days, is labelled as one month and shown
                // with the 28-day carousel image.
                trialIconRes = R.drawable.membership_carousel_trial_wings_28d;
                label = String.format("1-%s", getString(R.string.n_membership_month));
                break;
            case "P3D":
                label = String.format("3-%s", getString(R.string.n_membership_days));
                break;
            case "P4D":
                label = String.format("4-%s", getString(R.string.n_membership_days));
                break;
            case "P5D":
                label = String.format("5-%s", getString(R.string.n_membership_days));
                break;
            case "P6D":
                label = String.format("6-%s", getString(R.string.n_membership_days));
                break;
        }
        return label;
    }

    /**
     * Rebuilds the twelve carousel images, with the trial image in the second slot, attaches a new
     * adapter and links the page indicators. It then restarts the auto-advance task: first flip
     * after 4 seconds, then one every 6 seconds.
     */
    public void setupCarousel() {
        carouselImageIds = new ArrayList<>();
        carouselImageIds.add(R.drawable.membership_carousel_unlimited);
        carouselImageIds.add(trialIconRes);

        carouselImageIds.add(R.drawable.membership_carousel_activities);
        carouselImageIds.add(R.drawable.membership_carousel_discover);
        carouselImageIds.add(R.drawable.membership_carousel_folder);
        carouselImageIds.add(R.drawable.membership_carousel_forward_message);
        carouselImageIds.add(R.drawable.membership_carousel_give_points);
        carouselImageIds.add(R.drawable.membership_carousel_invisible);
        carouselImageIds.add(R.drawable.membership_carousel_no_ads);
        carouselImageIds.add(R.drawable.membership_carousel_scroll_preview);
        carouselImageIds.add(R.drawable.membership_carousel_select_age);
        carouselImageIds.add(R.drawable.membership_carousel_see_who_visited_you);

        // A new adapter is built on every call, so a changed trialIconRes shows up at once.
        CarouselAdapter carouselAdapter = new CarouselAdapter(getContext(), carouselImageIds);
        membership_viewpager.setAdapter(carouselAdapter);
        // The second argument, true, lets the indicators follow adapter changes.
        membership_indicators.setupWithViewPager(membership_viewpager, true);
        // Stop the previous auto-advance task so only one keeps running
        if (carouselTask != null) {
            carouselTask.cancel();
        }
        // A new Timer is created on each call; only the previous task is cancelled.
        Timer carouselTimer = new Timer();
        carouselTask = new AdvanceCarouselTask();
        carouselTimer.scheduleAtFixedRate(carouselTask, 4000, 6000);
    }

    /**
     * Negative-button handler of the failure dialog: starts a support email for the failed
     * purchase.
     */
    private void onSupportEmailRequested(Purchase purchase, DialogInterface dialog, int which) {
        sendSupportEmail(purchase);
    }

    /**
     * Builds a mailto URI from the address and subject string resources and the generated body.
     * The subject is percent-encoded with Uri.encode; the body is appended as built.
     */
    public String buildSupportMailto(Purchase purchase) {
        String emailAddress = getActivity().getString(R.string.n_membership_send_feedback_to);
        String emailSubject = getActivity().getString(R.string.n_membership_send_feedback_subject);
        String emailBody = buildSupportEmailBody(purchase);
        String mailto = "mailto:" + emailAddress + "?subject=" +
                Uri.encode(emailSubject) + "&body=" + emailBody;
        return mailto;
    }

    /**
     * Collects the device model, the app version (which may be "null" if it cannot be read), the
     * user id and the purchase's order id, token, time and product id into a plain-text body. The
     * body ends with a ticket description prompt for the user to fill in.
     */
    public String buildSupportEmailBody(Purchase purchase) {
        // The purchase time is a millisecond epoch value turned into a Date.
        Date date = new Date(Long.parseLong(String.valueOf(purchase.getPurchaseTime())));
        // The month prints without a leading zero (pattern M) while the day is always two digits.
        DateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
        String purchaseDate = dateFormat.format(date);
        String deviceVersion = getString(R.string.n_membership_feedback_device_version);
        String appVersion = getString(R.string.n_membership_feedback_app_version);
        String userId = getString(R.string.n_membership_user_id);
        String deviceName = Build.MODEL;
        String appVersionName = getAppVersionName(getActivity());
        String gaydarId = GaydarApp.getUserId();
        String emailBody = "Hello,\n\n" +
                deviceVersion + ": " + deviceName + "\n" +
                appVersion + ": " + appVersionName + "\n" +
                userId + ": " + gaydarId + "\n" +
                "orderId: " + purchase.getOrderId() + "\n" +
                "purchaseToken: " + purchase.getPurchaseToken() + "\n" +
                "purchaseTime: " + purchaseDate + "\n" +
                "productId: " + purchase.getSku() + "\n" +
                "\nTicket Description: ";
        return emailBody;
    }

    /**
     * Opens an email app through ACTION_SENDTO. If no app can handle mailto, it falls back to the
     * help page. It does nothing if the fragment is inactive.
     */
    public void sendSupportEmail(Purchase purchase) {
        if (isFragmentActive()) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(buildSupportMailto(purchase)));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openHelpPage();
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the help page in a browser. If no activity can view the URL, the exception is only
     * logged.
     */
    public void openHelpPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://help.example")));
        } catch (ActivityNotFoundException v) {
            v.printStackTrace();
        }
    }

    /**
     * OK handler of the already-owned dialog; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int N) {
        dialog.dismiss();
    }

    /**
     * OK handler of the success dialog. It posts a membership-updated event and closes the host
     * activity only when the app is in the foreground and the current activity is the membership
     * payment activity.
     */
    private void onPurchaseConfirmed(DialogInterface dialog, int N) {
        dialog.dismiss();
        GaydarApp.getEventBus().post(new AppEvents.MembershipUpdatedEvent());
        if (isFragmentActive() && GaydarApp.isAppInForeground() && GaydarApp.getCurrentActivity() instanceof MembershipPaymentActivity) {
            getActivity().finish();
        }
    }

    /**
     * "Yes" handler of the failure dialog: sends the same purchase back through presenter
     * verification, which reports again through onPurchaseResult.
     */
    private void onRevokeConfirmed(Purchase purchase, DialogInterface dialog, int N) {
        getPresenter().verifyPurchase(purchase);
    }

    /**
     * "No" handler of the failure dialog; it just closes the dialog and leaves the failed-purchase
     * record in place.
     */
    private static void dismissDialogCancel(DialogInterface dialog, int N) {
        dialog.dismiss();
    }

    /**
     * Called when the billing helper reports the product as already owned. It shows a
     * non-cancellable dialog naming the order id; the dialog only closes through OK.
     */
    @Override
    public void onPurchaseAlreadyOwned(Purchase purchase) {
        if (isFragmentActive()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(getString(R.string.n_membership_purchase_owned_title));
            dialogBuilder.setMessage(getString(R.string.n_membership_purchase_owned_message, purchase.getOrderId()));
            dialogBuilder.setPositiveButton(
                    R.string.dialog_ok,
                    (dialog, which) -> dismissDialog(dialog, which));
            AlertDialog dialog = dialogBuilder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
