package app.calbedex;

import vg.a_2;

public class CalbedexPresenterImpl implements CalbedexPresenter {
    private CalbedexView view;
    private a_2 disposables;

    public CalbedexPresenterImpl(CalbedexView view) {
        this.view = view;
        // The presenter registers with the view before disposables is assigned, so the field is
        // still null during attachPresenter.
        view.attachPresenter(this);
        this.disposables = new a_2();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // The call is skipped when disposables is unset or already disposed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.d();
        }
    }
}
