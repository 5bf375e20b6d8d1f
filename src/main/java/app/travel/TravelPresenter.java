package app.travel;

import base.BasePresenter;

/**
 * Presenter contract for the travel screen; its owner releases it through destroy().
 */
public interface TravelPresenter extends BasePresenter {

    void destroy();
}
