package app.mireza;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.models.ActivateGiftHTTP;

import common.RetryWithDelay;

import sg.m_2;
import sg.t_2;

import vg.b_2;

/**
 * Activates a promo gift and shows it on the bound view only when activation succeeded.
 */
public class MireZaPresenterImpl implements MireZaPresenter {

    private MireZaView view;

    private vg.a_2 disposables;

    public MireZaPresenterImpl(MireZaView view) {
        this.view = view;
        // Registers itself with the view before any request can report back.
        view.bindPresenter(this);
        disposables = new vg.a_2();
    }

    @Override
    public void activateMireZa(int featureId) {
        ak.a_2.b("activateMireZa: %s", featureId);
        m_2<ActivateGiftHTTP> observable = GaydarApp.getSearchApi().activateGift(featureId);
        // When activateGift gives null, nothing is requested.
        if (observable != null) {
            observable.subscribeOn(lh.a_2.b())
                    .observeOn(ug.a_2.a())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new t_2<ActivateGiftHTTP>() {
                                   @Override
                                   public void onSubscribe(b_2 d) {
                                       if (d != null && disposables != null) {
                                           disposables.a(d);
                                       }
                                   }

                                   @Override
                                   public void onNext(ActivateGiftHTTP gift) {
                                       onGiftActivated(gift);
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       // Errors are only printed, so the view never hears of a
                                       // failed activation.
                                       e.printStackTrace();
                                   }

                                   @Override
                                   public void onComplete() {

                                   }
                               }
                    );
        }
    }

    public void onGiftActivated(ActivateGiftHTTP gift) {
        // A null response, or one not activated, leaves the view unchanged.
        if (gift != null && gift.isActivated()) {
            view.showMireZa(gift.getSchedule(), gift.getTexts(), gift.getFeatureId());
        }
    }
}
