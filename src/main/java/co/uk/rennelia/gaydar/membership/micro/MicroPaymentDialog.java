/*
 * Shows one micro-payment product in a dialog, looks up its store price, starts the in-app
 * purchase and reacts to billing and verification callbacks. The MicroPaymentsHTTP product and its
 * type must be set through setProduct and setProductType before the view is created, because
 * onCreateView fills the views from them and then calls loadProductDetails. That method uses
 * details already found by BillingUtils or queries the billing client, whose answer is merged into
 * an app-wide list held by GaydarApp before the price label is refreshed. A buy tap launches the
 * purchase flow, and onPurchasesUpdated hands each new matching purchase to the presenter, whose
 * result arrives in onPurchaseVerified and shows a completed or failed alert. Most UI work is
 * skipped unless isDialogActive reports the fragment is still attached to a live activity.
 */
package co.uk.rennelia.gaydar.membership.micro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import logging.AppLog;

import app.databinding.DialogMicroPaymentsBinding;

import analytics.Analytics;

import presenter.PurchasePresenter;
import presenter.PurchaseView;
import presenter.PurchasePresenterImpl;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import billing.BillingManager;
import billing.PurchaseData;

import callbacks.BillingCallbacks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import events.AnalyticsEvents;
import events.ChatEventBus;
import common.ConversationStream;
import common.ProfileEventBus;
import co.uk.rennelia.gaydar.utils.BillingUtils;

public class MicroPaymentDialog extends DialogFragment implements PurchaseView, BillingManager.BillingListener, BillingCallbacks
{

    /**
     * Stays -1 until setProductType is called; it picks the icon in getProductIcon and the event
     * posted by grantProductReward, and any value not in their switches gives icon 0 and no event.
     */
    private int                     productType = -1;
    /**
     * While null, onCreateView fills no product views and attaches no buy listener, and
     * updatePriceText and onBillingClientSetupFinished do nothing.
     */
    private MicroPaymentsHTTP       product     = null;
    /**
     * Replaced with a fresh one-item list each time loadProductDetails has to query the billing
     * client.
     */
    private List                    skuList     = new ArrayList();
    /**
     * Holds the latest lookup result by product name; the buy button passes this field as it
     * stands, so it is null until a lookup has run.
     */
    private ProductDetails productDetails = null;
    private BillingManager          billingManager;
    /**
     * Last order id sent for verification; onPurchasesUpdated compares against it so repeated
     * updates for the same order reach the presenter once.
     */
    private String                  orderId = "";
    private PurchasePresenter       presenter;
    /**
     * Assigned in onCreateView, so methods that set text on it rely on the view having been
     * created.
     */
    private DialogMicroPaymentsBinding binding;

    private void onCloseClick(View view) {
        Utils.closeDialog(getDialog());
    }

    private void onBuyClick(View v) {
        buyProduct( productDetails);
    }

    private static void onPendingOk(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The reward events are posted before the alert and then this fragment's own dialog are
     * closed.
     */
    private void onPurchaseCompletedOk(DialogInterface dialog, int which) {
        grantProductReward();
        dialog.dismiss();
        Utils.closeDialog(getDialog());
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Verifies the same purchase again; the result comes back through onPurchaseVerified, which
     * shows a new completed or failed alert.
     */
    private void onVerifyAgain(Purchase purchase, DialogInterface dialog, int which) {
        getPresenter().verifyCalbeDex(new PurchaseData(purchase), purchase);
    }

    private void onContactSupport(Purchase purchase, DialogInterface dialog, int which) {
        sendSupportEmail(purchase);
    }

    /**
     * Opens a mail app through ACTION_SENDTO with a mailto URI; when no app can handle it, the
     * help page is opened instead.
     */
    public void sendSupportEmail(Purchase purchase) {
        if(isDialogActive()){
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(buildSupportMailUri(purchase)));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openHelpPage(); // fall back to the help center page
                e.printStackTrace();
            }
        }
    }

    public void setPresenter(PurchasePresenter onboardingPresenter) {
        this.presenter = onboardingPresenter;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        AppLog.log("onProductDetailsResponse: %s - microProductDetailsList: %s", billingResult.toString(), Arrays.toString(productDetailsList.toArray()));
        mergeProductDetails(productDetailsList );
        updatePriceText();
    }

    public void updatePriceText() {
        // Any exception while refreshing the label is only printed, so a failed lookup leaves the
        // previous price text in place.
        try {
            if (isDialogActive() && product != null) {
                productDetails = BillingUtils.findProduct(product.getProductName());
                // The price is shown only for products with a one-time purchase offer; otherwise
                // the label keeps its current text.
                if(!Utils.isEmpty(productDetails) && productDetails.getOneTimePurchaseOfferDetails() != null)
                    binding.paymentPriceText.setText(getString(R.string.micro_price_just, productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(List list) {
        AppLog.log("onPurchasesUpdated.CalbeDex: %s", Arrays.toString(list.toArray()));
        for (Purchase purchase : (List<Purchase>)list) {
            if (!purchase.isAcknowledged() && hasMatchingPurchase(purchase.getProducts())
            && !getOrderId().equals(purchase.getOrderId())) { // skip an order that was already sent for verification
                // Recorded before verification starts so an update that arrives during
                // verification is skipped.
                setOrderId(purchase.getOrderId());
                AppLog.log("onPurchasesUpdatedResult.getPresenter().verifyCalbeDex: %s", purchase.toString());
                getPresenter().verifyCalbeDex(new PurchaseData(purchase), purchase);

                // Acknowledged straight after being sent for verification, without waiting for the
                // verification result.
                getBillingHelper().acknowledgePurchase(purchase.getPurchaseToken());
            }
        }
    }

    /**
     * Uses details already known for this name when they carry a one-time offer; otherwise asks
     * the billing client for the single "inapp" product, and the answer returns through
     * onProductDetailsResponse.
     */
    public void loadProductDetails(String productName) {
        if(isDialogActive()){
            productDetails = BillingUtils.findProduct(productName );
            if(!Utils.isEmpty(productDetails) && productDetails.getOneTimePurchaseOfferDetails() != null) {
                 binding.paymentPriceText.setText(getString(R.string.micro_price_just, productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()));
            }else {
                skuList = new ArrayList<>( );
                skuList.add(productName);
                getBillingHelper().queryProductDetails("inapp", skuList, this);
            }
        }
    }

    /**
     * When the shared list is empty, the new details are copied as they are; otherwise each
     * non-null new entry with a non-empty product id is appended unless an entry with that id
     * exists, so [a, b] merged with [b, c] gives [a, b, c]. The list is written back in every
     * case.
     */
    public void mergeProductDetails(List newDetails) {
        List products = GaydarApp.getFavourites();
        if(Utils.isEmpty(products) && !Utils.isEmpty(newDetails)) {
            products = new ArrayList<>(newDetails);
        }else if(!Utils.isEmpty(newDetails)) {
            for (Object obj : newDetails) {
                if (obj != null && !Utils.isEmpty(((ProductDetails) obj).getProductId())) {
                    boolean exist = false;
                    for (Object object : products) {
                        if (((ProductDetails) object).getProductId().equals(((ProductDetails) obj).getProductId())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) products.add(obj);
                }
            }
        }
        GaydarApp.setFavourites(products);
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setProduct(MicroPaymentsHTTP micropaymentProduct) {
        this.product = micropaymentProduct;
    }

    /**
     * Product events need no handling in this dialog.
     */
    @Override
    public void onProductEvent(String productId, int action) {}

    @Override
    public void setOrderId(String orderId) {

        this.orderId = orderId;
    }

    @Override
    public void onBillingClientSetupFinished() {
        AppLog.log("onBillingClientSetupFinished!");
        if (product != null) loadProductDetails(product.getProductName());
    }

    @Override
    public void onPurchaseVerified(Purchase purchase, boolean success) {
        getPresenter().getFeatures();
        if(success) {
            if(productDetails != null && purchase.getProducts().contains(productDetails.getProductId()))
                Analytics.trackPurchase(productDetails, purchase.getOrderId(), false);

            GaydarApp.getLocationEvents().post(new AnalyticsEvents.PurchaseScreenClosedEvent());

            if(isDialogActive()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.purchase_completed));
                builder.setMessage(getString(R.string.micro_purchase_completed_hint));
                // Pressing OK grants the reward and closes both dialogs through
                // onPurchaseCompletedOk.
                builder.setPositiveButton(R.string.action_ok, (dialog, which) -> onPurchaseCompletedOk(dialog, which));
                Dialog dialog = builder.create();
                // Not cancelable by back press or outside touch, so the user has to pick a button.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }else {
            if(isDialogActive()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.purchase_failed));
                builder.setMessage(getString(R.string.micro_purchase_failed_hint, purchase.getOrderId()));
                // The failed alert offers retrying verification, emailing support with the
                // purchase details, or just closing the alert.
                builder.setPositiveButton(R.string.action_verify_again, (dialog, id) -> onVerifyAgain(purchase, dialog, id));
                builder.setNegativeButton(R.string.action_contact_support, (dialog, id) -> onContactSupport(purchase, dialog, id));
                builder.setNeutralButton(R.string.action_cancel, (d, i) -> onCancelClick(d, i));

                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    @Override
    public void onPurchasePending(Purchase purchase) {

        if(isDialogActive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.purchase_pending));
            builder.setMessage(getString(R.string.micro_purchase_pending_hint, purchase.getOrderId()));
            builder.setPositiveButton(R.string.action_ok, (dialog, id) -> onPendingOk(dialog, id));
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Returns the installed package's versionName, or null when the package lookup fails.
     */
    public String getAppVersion(Context context)
    {
        PackageInfo appPi = null;
        try
        {
            appPi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        String appVersionName = null;
        if(appPi != null)
        {
            appVersionName = appPi.versionName;
        }

        return appVersionName;
    }

    /**
     * Creates the manager on first use; onCreateView also creates one directly, replacing any
     * instance made earlier.
     */
    public BillingManager getBillingHelper(){
        if(billingManager == null)
            billingManager = new BillingManager(getActivity(), this);

        return billingManager;
    }

    public int getProductType() {

        return productType;
    }

    public String getOrderId() {

        return orderId;
    }

    /**
     * Falls back to a new PurchasePresenterImpl when no presenter has been bound.
     */
    public PurchasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PurchasePresenterImpl(this);
        }

        return presenter;
    }

    /**
     * Lengths of 28 to 31 days read as one month, 1 as one day and 7 as one week; any other value,
     * such as 14, returns an empty string.
     */
    public String getDurationText(int durationDays) {
        String prompt = "";
        switch(durationDays){
            case 28:
            case 29:
            case 30:
            case 31:
                prompt = getString(R.string.micro_month, 1);
                break;
            case 1:
                prompt = getString(R.string.micro_day, 1);
                break;
            case 7:
                prompt = getString(R.string.micro_week, 1);
                break;
        }

        return prompt;
    }

    /**
     * Maps five product type codes to drawables; any other code returns 0.
     */
    public int getProductIcon(int productType) {
        int icon = 0;
        switch(productType){
            case 30:
                icon = R.drawable.ic_micro_readreceipts;
                break;
            case 25:
                icon = R.drawable.ic_micro_views;
                break;
            case 17:
                icon = R.drawable.ic_micro_endless;
                break;
            case 24:
                icon = R.drawable.ic_micro_favs;
                break;
            case 31:
                icon = R.drawable.ic_micro_hiddenimages;
                break;
        }

        return icon;
    }

    /**
     * Builds the plain-text mail body: device model, app version, a user field from GaydarApp,
     * then the order id, purchase token, formatted purchase time and product ids, ending with a
     * label after which the user types.
     */
    public String buildSupportBody(Purchase purchase) {
        String body = "";
        // The string round trip yields the same millisecond value returned by getPurchaseTime.
        Date expiryDate = new Date( Long.parseLong(String.valueOf(purchase.getPurchaseTime())));
        // Uses the device's default locale, an unpadded month number and a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateAndTime = sdf.format(expiryDate);
        body += "Hello,\n\n";
        body += getString(R.string.support_device) + ": " + Build.MODEL + "\n";
        body += getString(R.string.support_app_version) + ": " + getAppVersion(getActivity()) + "\n";
        body += getString(R.string.support_profile_name) + ": " + GaydarApp.getUserRegion() + "\n";
        body += "orderId" + ": " + purchase.getOrderId() + "\n";
        body += "purchaseToken" + ": " + purchase.getPurchaseToken() + "\n";
        body += "purchaseTime" + ": " + currentDateAndTime + "\n";
        body += "productId" + ": " + purchase.getProducts() + "\n";
        body += "\n";
        body += "Ticket Description: ";

        return body;
    }

    public String buildSupportMailUri(Purchase purchase) {

        String address = getActivity().getString(R.string.support_email);
        String subject = getActivity().getString(R.string.support_title);
        final String uri;

        // Only the subject is URI-encoded; the body is appended exactly as buildSupportBody
        // returns it.
        uri = "mailto:" + address +
                "?subject=" + Uri.encode(subject) +
                "&body=" + buildSupportBody(purchase);

        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DialogMicroPaymentsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // A transparent window background lets the layout's own shape show, and outside touches
        // don't close the dialog.
        if(getDialog() != null && getDialog().getWindow() != null)
        {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().setCanceledOnTouchOutside(false);
        }

        if(isDialogActive()) {

            // A new billing manager is created on each view creation, with this fragment as its
            // listener.
            billingManager = new BillingManager(getActivity(), this);

            binding.closeImage.setOnClickListener(this::onCloseClick);

            if (product != null) {
                int icon = getProductIcon(getProductType());
                binding.paymentIcon.setImageResource(icon);
                // A popup product with top text gets a larger 35sp title; otherwise the top text
                // is cleared and the title uses 22sp.
                if(product.isShowPopup() && !Utils.isEmpty(product.getTopText()) ){
                    binding.paymentTopText.setText(product.getTopText());
                    binding.paymentTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                }else{
                    binding.paymentTopText.setText("");
                    binding.paymentTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }

                binding.paymentTitleText.setText(product.getTitle());
                binding.paymentDescText.setText(product.getSubtitle());
                // A zero duration means the product is shown as a number of unlocked images
                // instead of a time span.
                if(product.getDurationDays() != 0) {
                    binding.paymentDurationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                    binding.paymentDurationText.setText(getDurationText(product.getDurationDays()));
                }else{
                    binding.paymentDurationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    binding.paymentDurationText.setText(getString(R.string.unlock_num_images, product.getAmountOfItems()));
                }
                loadProductDetails(product.getProductName());

                binding.tryNowButton.setOnClickListener(this::onBuyClick);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isDialogActive())
        {
            if (getDialog() != null && getDialog().getWindow() != null) {

                // Each resume stretches the dialog window to full width with height fitting its
                // content.
                WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getDialog().getWindow().setAttributes( params);
            }
        }
    }

    /**
     * The user id from GaydarApp.getUserStatus is handed to the purchase flow, and tracking
     * happens when the flow is launched, before any purchase result.
     */
    public void buyProduct(ProductDetails productDetails){
        if(isDialogActive()){
            String userId = GaydarApp.getUserStatus();

            getBillingHelper().launchPurchaseFlow(productDetails, userId);

            Analytics.trackSubscription( productDetails);
        }
    }

    /**
     * Checks the given ids against the subscription subset of the app-wide list; an empty subset
     * gives false.
     */
    public boolean hasMatchingPurchase(List<String> productIds) {
        List<ProductDetails> subscriptionList = BillingUtils.filterSubscriptions(GaydarApp.getFavourites());
        return !Utils.isEmpty(subscriptionList) && BillingUtils.containsProducts(subscriptionList, productIds);
    }

    /**
     * True only while the host activity exists, is neither finishing nor destroyed, and this
     * fragment is added and not detached; callers use it before touching resources, the activity
     * or the binding.
     */
    public boolean isDialogActive(){
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()
                && !isDetached() && isAdded();
    }

    @Override
    public void bindPresenter(Object presenter) {

        setPresenter((PurchasePresenter) presenter);
    }

    /**
     * Type 17 posts a profile event, 30 publishes a chat event, and 24 and 25 post a conversation
     * event; other types post nothing.
     */
    public void grantProductReward() {

        switch (productType){
            case 17:
                GaydarApp.getProfileEvents().post(new ProfileEventBus.ProfileEvent());
                break;
            case 30:
                GaydarApp.getChatEventBus().publish(new ChatEventBus.ChatEvent());
            break;
            case 24:
            case 25:
                GaydarApp.getConversationSource().post(new ConversationStream.ConversationEvent());
                break;
        }
    }

    /**
     * Opens a fixed web page with ACTION_VIEW; when no app can show it, only the stack trace is
     * printed.
     */
    public void openHelpPage() { // alternative link to help center page
        String url = "https://help.example";
        try {
            Intent intent = new Intent( Intent.ACTION_VIEW );
            intent.setData(Uri.parse( url ));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
