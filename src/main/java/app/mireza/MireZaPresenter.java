/*
 * Presenter contract: start activation for a feature id, and cancel pending work.
 */
package app.mireza;

import base.BasePresenter;

public interface MireZaPresenter extends BasePresenter {

    void activateMireZa(int featureId);

    void dispose();

}
