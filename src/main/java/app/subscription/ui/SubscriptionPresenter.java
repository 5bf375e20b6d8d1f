package app.subscription.ui;

import base.BasePresenter;

/**
 * Presenter contract for the subscription screen; the fragment starts and stops it with itself.
 */
public interface SubscriptionPresenter extends BasePresenter {
    void onStart();

    void onStop();
}
