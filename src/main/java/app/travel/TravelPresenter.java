package app.travel;

import app.base.BasePresenter;

/**
 * Presenter contract for the travel screen. It adds nothing beyond BasePresenter.
 */
public interface TravelPresenter extends BasePresenter {
}
