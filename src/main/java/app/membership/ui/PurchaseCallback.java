/*
 * View-side callbacks the subscription presenter calls with purchase verification results,
 * package-load notices and membership info.
 */
package app.membership.ui;

import base.BaseView;

import co.uk.rennelia.gaydar.models.MembershipInfo;

import com.android.billingclient.api.Purchase;

public interface PurchaseCallback extends BaseView {

  void onPurchaseVerified(Purchase sku, boolean result);

  void onSubscriptionsLoaded();

  void onMembershipInfo(MembershipInfo membershipInfo);

}
