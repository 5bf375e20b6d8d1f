/*
 * Operations for a profile search screen, declared as an extension of BasePresenter. It covers
 * applying and saving filters, loading profiles per site, paging and loading state, spinners,
 * messages and lifecycle calls.
 */
package app.grid;

import android.widget.Spinner;

import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.models.UserFilter;

import java.util.List;
import java.util.Map;

import base.BasePresenter;

public interface SearchView2 extends BasePresenter {

    void applyFilter(UserFilter filters);

    boolean canUpdate(boolean isActive);

    void clearAll();

    List getProfiles();

    boolean isRefreshEnabled(boolean active);

    List loadProfiles(int site, boolean filter);

    /**
     * The trailing Integer varargs may be empty, in which case implementations receive a
     * zero-length array rather than null.
     */
    void saveSettings(int idx, boolean isActive, int length, String title, Map options, Integer... selections);

    void setLoading(boolean loading, boolean more);

    void setPageState(int position, int state, boolean active);

    void setRefreshing(boolean refreshing);

    void setSpinners(Spinner... spinners);

    void showMessage(boolean toast, int position, String message);

    void showPage(int index);

    void showTitle(String title);

    void updateFilter(boolean active, int site, boolean viewAll);

    void updateProfile(Profile profile, int site, boolean viewAll);

    void updateVisibility(boolean isFullscreen, int length, boolean active);

    /**
     * Lifecycle hooks: resume, stop and destroy are meant to follow the host screen's own
     * lifecycle in that order.
     */
    void resume();

    void stop();

    void destroy();
}
