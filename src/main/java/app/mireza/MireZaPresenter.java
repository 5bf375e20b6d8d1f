package app.mireza;

import common.BasePresenter;

/**
 * Requests activation of the gift for the given feature id.
 */
public interface MireZaPresenter extends BasePresenter {

    void activateMireZa(int featureId);

}
