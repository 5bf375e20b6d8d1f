/*
 * Presenter whose constructor registers it with the view through attachPresenter; start does
 * nothing, and stop clears the disposable container if it is not yet disposed.
 */
package app.calbedex;

import io.reactivex.disposables.CompositeDisposable;

public class CalbedexPresenterImpl implements CalbedexPresenter {
    private CalbedexView view;
    private CompositeDisposable disposables;

    public CalbedexPresenterImpl(CalbedexView view) {
        this.view = view;
        view.attachPresenter(this);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear keeps the container usable afterwards, unlike dispose.
            disposables.clear();
        }
    }
}
