package app.subscription.ui;

import base.BasePresenter;

/**
 * Presenter contract for the subscription screen; it adds nothing to BasePresenter.
 */
public interface SubscriptionPresenter extends BasePresenter {
}
