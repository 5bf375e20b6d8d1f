/*
 * Contract the presenter uses to push either a subscription or the default state to the screen.
 */
package app.subscription.ui;

import co.uk.rennelia.gaydar.models.GSubscription;

import base.BaseView;

public interface SubscriptionView extends BaseView<SubscriptionPresenter> {
    void showSubscription(GSubscription subscription);

    void showDefault();
}
