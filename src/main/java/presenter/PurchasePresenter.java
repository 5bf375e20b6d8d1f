package presenter;

import com.android.billingclient.api.Purchase;

import base.BasePresenter;
import billing.PurchaseData;

/**
 * Server side of a micro-payment (in-app) purchase: verification of the receipt and the feature
 * list it changes.
 */
public interface PurchasePresenter extends BasePresenter {

    /** GET features?onlySelected=false, stored through ContextData.saveFeatures. */
    void getFeatures();

    /** POST api/android/Calbedex with the receipt; the answer goes to PurchaseView.onPurchaseVerified. */
    void verifyCalbeDex(PurchaseData purchaseData, Purchase purchase);
}
