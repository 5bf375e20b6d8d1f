/*
 * Fetches the user's subscriptions off the main thread and reports them to the view on the main
 * thread. The constructor registers itself with the view. onStart triggers a load, and onStop
 * clears the pending request's disposable so results stop arriving once the screen stops.
 */
package app.subscription.ui;

import androidx.annotation.NonNull;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.models.GSubscription;
import co.uk.rennelia.gaydar.models.GSubscriptionsHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import common.RetryWithDelay;

public class SubscriptionPresenterImpl implements SubscriptionPresenter {

    private SubscriptionView view;
    /**
     * Holds each request's disposable. Using clear rather than dispose keeps the container usable
     * for the next onStart.
     */
    private CompositeDisposable disposables;

    public SubscriptionPresenterImpl(SubscriptionView view) {
        this.view = view;
        this.view.setPresenter(this);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onStop() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    /**
     * Every subscription with an upgrade processed and no downgrade processed is sent to the view,
     * which merges them. If none qualifies, the default state is shown. A null or empty response
     * changes nothing.
     */
    public void handleSubscriptions(GSubscriptionsHTTP subs) {
        if (subs != null && !Utils.isEmptyValue(subs.getSubscriptions())) {
            boolean isSubSet = false;
            for (final GSubscription subscription : subs.getSubscriptions()) {
                if (subscription.isUpgradeProcessed() && !subscription.isDowngradeProcessed()) {
                    view.showSubscription(subscription);
                    isSubSet = true;
                }
            }

            if (!isSubSet) {
                view.showDefault();
            }
        }
    }

    public void loadSubscriptions() {

        Observable<GSubscriptionsHTTP> subscriptions = GaydarApp.getSearchApi().getSubscriptions();
        // A null observable from the API skips the load entirely.
        if (subscriptions != null) {
            // Network work runs on the io scheduler and results arrive on the main thread.
            // Failures pass through the RetryWithDelay policy before reaching onError, which only
            // logs them.
            subscriptions.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<GSubscriptionsHTTP>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Registering the disposable here is what lets onStop cancel this
                            // request.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(@NonNull GSubscriptionsHTTP response) {
                            handleSubscriptions(response);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    @Override
    public void onStart() {
        loadSubscriptions();
    }
}
