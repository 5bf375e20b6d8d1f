/*
 * Contract that a profile list screen implements; no implementation is shown. It covers counting
 * and titling the list, refreshing and resetting it, toggling selection, editability and
 * visibility, and loading per-site filter options.
 */
package app.grid;

import co.uk.rennelia.gaydar.models.Profile;

import com.mikepenz.fastadapter.IItem;

import java.util.List;

import base.BaseView;

public interface ProfileView extends BaseView {
    int getCount();
    String getTitle();
    void setProfileTime(Profile parent, long time, int site);
    void refresh();
    void reset();
    void setActive(boolean mHasActiveNetworkConnection);
    void setChecked(boolean checked, boolean inclusive);
    void setEditable(boolean editable);
    void setItem(IItem profile, boolean refresh);
    void setSelection(boolean editable, boolean reset);
    void setVisible(boolean active);
    void onRefresh();
    void setOptions(int site, String[] options, boolean[] selection, Integer[] selectedValues);
    /**
     * The distinct list is raw, so element types are not checked; the append and reset flags
     * decide how it combines with rows already shown.
     */
    void showList(List distinct, boolean append, boolean reset, boolean active);

}
