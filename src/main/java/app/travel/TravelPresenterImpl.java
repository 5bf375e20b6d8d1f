package app.travel;

import vg.a_2;

public class TravelPresenterImpl implements TravelPresenter {

    private TravelView view;
    private a_2 disposables;

    public TravelPresenterImpl(TravelView view) {
        this.view = view;
        // The view is given this presenter during construction, before any other call reaches it.
        view.attachPresenter(this);
        disposables = new a_2();
    }

    @Override
    public void detach() {

    }
}
