/*
 * Presenter for the travel view: building one registers it with that view through attachPresenter.
 */
package app.travel;

import io.reactivex.disposables.CompositeDisposable;

public class TravelPresenterImpl implements TravelPresenter {

    private TravelView view;
    private CompositeDisposable disposables;

    public TravelPresenterImpl(TravelView view) {
        this.view = view;
        view.attachPresenter(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void destroy() {

    }
}
