/*
 * Requests activation of a gift by feature id and passes an activated result on to the view. The
 * constructor registers itself with the view. activateMireZa runs the request on the IO scheduler
 * and delivers results on the main thread, with errors passing through RetryWithDelay first. Each
 * subscription goes into a CompositeDisposable, which dispose() clears.
 */
package app.mireza;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.models.ActivateGiftHTTP;

import common.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class MireZaPresenterImpl implements MireZaPresenter {

    private MireZaView view;

    private CompositeDisposable disposables;

    public MireZaPresenterImpl(MireZaView view) {
        this.view = view;
        view.bindPresenter(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void activateMireZa(int featureId) {
        Timber.d("activateMireZa: %s", featureId);
        Observable<ActivateGiftHTTP> observable = GaydarApp.getSearchApi().activateGift(featureId);
        // When the API returns no observable, no request is made and the view hears nothing.
        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<ActivateGiftHTTP>() {
                                   @Override
                                   public void onSubscribe(Disposable d) {
                                       // Tracking the subscription here lets dispose() cancel the
                                       // request, including any retry still pending.
                                       if (d != null && disposables != null) {
                                           disposables.add(d);
                                       }
                                   }

                                   @Override
                                   public void onNext(ActivateGiftHTTP gift) {
                                       onGiftActivated(gift);
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       e.printStackTrace();
                                   }

                                   @Override
                                   public void onComplete() {

                                   }
                               }
                    );
        }
    }

    @Override
    public void dispose() {
        // clear() disposes the tracked subscriptions but leaves the composite usable, so
        // activateMireZa can still be called afterwards.
        disposables.clear();
    }

    public void onGiftActivated(ActivateGiftHTTP gift) {
        // Null results and results not marked activated are dropped silently, so the view only
        // ever receives activated gifts.
        if (gift != null && gift.isActivated()) {
            view.showMireZa(gift.getSchedule(), gift.getTexts(), gift.getFeatureId());
        }
    }
}
