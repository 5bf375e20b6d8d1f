/*
 * Gives every view contract a chain of default hand-over methods, each passing the presenter to
 * the next until bindPresenter ends it, plus a lookup of the context the view lives in.
 */
package base;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Super-interface of every view contract. A presenter hands itself to its view; the views name
 * that hand-over setPresenter, attachView, attachPresenter or bindPresenter, so each name passes
 * the presenter on to the next and a view overrides the one it uses.
 */
public interface BaseView<P> {

    default void setPresenter(P presenter) {
        attachView(presenter);
    }

    default void attachView(Object presenter) {
        attachPresenter(presenter);
    }

    default void attachPresenter(Object presenter) {
        bindPresenter(presenter);
    }

    /**
     * End of the chain: it does nothing, so a presenter reaches a view only if the view overrides
     * one of the four methods.
     */
    default void bindPresenter(Object presenter) {
    }

    /** The context the view lives in: the fragment's, or the view itself when it is a context. */
    default Context getViewContext() {
        if (this instanceof Fragment) {
            return ((Fragment) this).getContext();
        }
        return this instanceof Context ? (Context) this : null;
    }
}
