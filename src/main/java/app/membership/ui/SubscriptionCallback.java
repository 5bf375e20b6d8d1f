/*
 * Presenter operations for verifying a purchase, fetching features, membership info and packages,
 * and disposing requests.
 */
package app.membership.ui;

import base.BasePresenter;

import com.android.billingclient.api.Purchase;

public interface SubscriptionCallback extends BasePresenter {

  void checkPurchase(Purchase purchase);

  void getFeatures();

  void getMembershipInfo();

  void getSubscriptionPackages();

  void dispose();
}
