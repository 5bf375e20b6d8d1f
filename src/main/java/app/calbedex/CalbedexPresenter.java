package app.calbedex;

import app.base.BasePresenter;

/**
 * Adds nothing to BasePresenter; it is the type the calbedex fragment and its presenter pass
 * to each other.
 */
public interface CalbedexPresenter extends BasePresenter {
}
