package app.calbedex;

import base.BasePresenter;

/**
 * Adds start and stop to BasePresenter; it is the type the calbedex fragment and its presenter pass
 * to each other.
 */
public interface CalbedexPresenter extends BasePresenter {
    void start();

    void stop();
}
