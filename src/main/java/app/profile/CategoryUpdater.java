/*
 * Presenter contract for changing profile category values, with save result and error callbacks
 * and subscribe/stop lifecycle.
 */
package app.profile;

import base.BasePresenter;

public interface CategoryUpdater extends BasePresenter
{
    public void updateMultiCat(int catID, Integer... values);

    void updateSingleCat(int catID, int catItemID);

    void getProfileDetails(String userId);

    void onSaveResult(int catID, String displayText);

    void onSaveError(int catID, String errorMessage);

    void subscribe();

    void stop();
}
