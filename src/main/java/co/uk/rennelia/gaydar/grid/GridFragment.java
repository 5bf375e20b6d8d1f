package co.uk.rennelia.gaydar.grid;

import ac.h_2;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.grid.adapters.GridItem;
import co.uk.rennelia.gaydar.grid.adapters.GridUpgradeItem;
import co.uk.rennelia.gaydar.grid.adapters.ProgressItem;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.membership.micro.MicroPaymentDialog;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.FilterCategoryItems;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.models.UserFeatures;
import co.uk.rennelia.gaydar.models.UserFilter;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.RxAppBus;
import co.uk.rennelia.gaydar.utils.RxGridBus;
import co.uk.rennelia.gaydar.utils.SearchEvents;
import co.uk.rennelia.gaydar.utils.Utils;
import co.uk.rennelia.gaydar.utils.views.MultiSpinner;

import com.facebook.login.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.intentsoftware.addapptr.AATKit;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;

import io.apptik.widget.MultiSlider;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tracking.AdsManager;
import tracking.Analytics;

import ub.g_2;

/**
 * Acts as its own click listener for the four filter controls wired in setupFilterView and as the
 * swipe-refresh listener set in setupGrid.
 */
public class GridFragment extends Fragment implements GridViewContract, SwipeRefreshLayout.j_2, h_2, View.OnClickListener {

    /**
     * Chooses behaviour across the class: types 1 and 4 get ads and browse/search paging, 2 and 3
     * use the favourites loader with 100-item pages, 6 to 9 use the section loader, and type 1
     * alone shows the search app bar.
     */
    private int gridType;
    private AdsManager adsManager = null;
    /**
     * Original width of the search view, taken on its first focus gain and restored by
     * resetSearch; 0 means it hasn't been taken yet.
     */
    private int searchViewWidth;
    private FilterViewHolder filterViewHolder = null;
    private View filterView = null;
    /**
     * Holds minAge, maxAge, ol and pc after applyFilters; clearFilter swaps in an empty map and
     * onDestroy sets it to null.
     */
    private Map<String, Integer> filterParams = new HashMap<>();
    /**
     * Category ids from all five multi-spinners, concatenated by applyFilters and sent with every
     * loadGrid call.
     */
    private Integer[] selectedFilterIds;
    /**
     * Page counters in units of ten items; the browse and section branches of the scroll listener
     * add 3 per request, the favourites branch adds 10.
     */
    private int gridPage = 0;
    /**
     * Offset last requested while browsing, or -1 after setupGrid or resetPageCount; searchCount
     * does the same for search results, and getCurrentPage picks between the two.
     */
    private int browseCount = -1;
    private int searchPage = 0;
    private int searchCount = -1;
    /**
     * Set by the debounced query stream and by the search key, and cleared by resetSearch; it is
     * passed to loadGrid, while paging reads the live text through getSearchQuery instead.
     */
    private String searchQuery;
    private boolean filterActionsVisible = false;
    /**
     * Built by setupGrid; null until then and after onDestroy, which several methods check before
     * touching it.
     */
    private wb.a_2 gridAdapter;
    /**
     * Added to gridAdapter in setupGrid; showFooterLoading keeps at most one progress item in it.
     */
    private vb.a_2<ProgressItem> footerAdapter;
    /**
     * Replaced by each setupGrid; its f override holds the load-more logic, which the LoadMore bus
     * event also reaches.
     */
    private d3.a_2 endlessScrollListener;
    /**
     * While true, the endless scroll listener requests nothing; addGridItems and setupGrid set it
     * back to false.
     */
    private boolean loadingMore = false;
    /**
     * Subscription to the grid bus from onCreateView, disposed before each new subscription and in
     * onDestroy.
     */
    private Disposable disposable;
    /**
     * Makes requestUpgradeItems ask the presenter only once; onCreateView and onRefreshGrid clear
     * it.
     */
    private boolean upgradeRequested = false;
    /**
     * Kept so showFilterToast can cancel the previous toast before showing a new one.
     */
    private Toast toast;
    private MicroPaymentDialog microPaymentDialog;
    /**
     * Set from outside through setVipUser; gates the upgrade item, the upgrade dialog and the
     * VipUpgrade bus event.
     */
    private boolean vipUser = false;
    private GridLayoutManager gridLayoutManager;
    private GridPresenterContract presenter;
    /**
     * These views are bound by ButterKnife.bind in onCreateView and set to null in onDestroy, so
     * code that may run after destruction checks them for null.
     */
    @BindView(2131362902) protected RecyclerView mRecyclerView;
    @BindView(2131362537) protected TextView tv_empty_view;
    @BindView(2131363013) protected RelativeLayout rl_EmptyView;
    @BindView(2131363134) protected TextView tv_filter_clear;
    @BindView(2131363132) protected TextView tv_filter_apply;
    @BindView(2131362230) protected SearchView appbar_searchView;
    @BindView(2131362312) protected ImageButton ib_filter;
    @BindView(2131363017) protected TextView tv_filter_by;
    @BindView(2131362510) protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(2131362668) protected FrameLayout fl_filter_container;
    @BindView(2131362477) protected LinearLayout ll_filter;
    @BindView(2131363078) protected LinearLayout rl_filter_actions;
    @BindView(2131362667) protected AppBarLayout appBarLayout;
    @BindView(2131363008) protected Toolbar search_appbar;
    @BindView(2131363241) protected PublisherAdView mPublisherAdView;
    @BindView(2131365830) protected FrameLayout mAltAdsView;

    /**
     * With this constructor gridType stays 0 until setGridType is called, and the filter holder is
     * created up front.
     */
    public GridFragment() {
        filterViewHolder = new FilterViewHolder();
    }

    /**
     * Leaves filterViewHolder null; getFilterViewHolder creates it on first use.
     */
    public GridFragment(int gridType) {
        this.gridType = gridType;
    }

    /**
     * On a touch-down anywhere on the grid while the search view holds focus, an empty query
     * resets the search and the list paging, and a non-empty one only drops focus. Returning false
     * leaves the touch to the RecyclerView's own handling, so scrolling still works.
     */
    private boolean onSearchTouch(View view, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (appbar_searchView != null && appbar_searchView.getFocusedChild() != null) {
                if (appbar_searchView.getQuery().toString().isEmpty()) {
                    resetSearch(true);
                } else {
                    appbar_searchView.clearFocus();
                }
            }
        }
        return false;
    }

    /**
     * Same focus handling as onSearchTouch for touches on single items; returning false does not
     * consume the event.
     */
    private boolean onItemTouch(View view, MotionEvent event, IAdapter adapter, g_2 item, int position) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (appbar_searchView != null && appbar_searchView.getFocusedChild() != null) {
                if (appbar_searchView.getQuery().toString().isEmpty()) {
                    resetSearch(true);
                } else {
                    appbar_searchView.clearFocus();
                }
            }
        }
        return false;
    }

    /**
     * Losing focus with an empty query resets the search. Gaining focus hides the filter bar,
     * expands the view and widens it to the toolbar's measured width, saving the narrow width
     * first so resetSearch can put it back.
     */
    private void onSearchFocusChange(View view, boolean hasFocus) {
        cg.a_2.b("searchEditText.onFocusChange.hasFocus: %s", hasFocus);
        if (!hasFocus) {
            if (appbar_searchView.getQuery().toString().isEmpty()) {
                resetSearch(true);
            }
        } else {

            setViewVisibility(ll_filter, View.GONE);

            appbar_searchView.setIconified(false);

            // Taken only while still 0, so a later focus gain never records the widened width as
            // the original.
            if (searchViewWidth == 0) {
                searchViewWidth = appbar_searchView.getMeasuredWidth();
            }

            // Uses the toolbar's last measured width, so the search view spans the toolbar while
            // focused.
            appbar_searchView.getLayoutParams().width = search_appbar.getMeasuredWidth();
        }
    }

    /**
     * The search and done keys start a search from offset 0 when the text isn't empty, and are
     * consumed either way by returning true; other actions return false and keep their default
     * handling.
     */
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            // The text is stored even when empty, overwriting the debounced value.
            searchQuery = textView.getText().toString();
            cg.a_2.b("onEditorAction.TextView: %s", textView.getText().toString());
            if (!Utils.isEmpty(searchQuery)) {
                cg.a_2.b("OnEditorAction: %s", searchQuery);
                Utils.hideKeyboard(getActivity());
                getPresenter().searchProfiles(true, 0, searchQuery);
                Analytics.trackSearch("type_grid");
            }
            return true;
        }
        return false;
    }

    /**
     * Runs 500 ms after a remove event, so it re-checks that the item now at position still holds
     * a profile with the same user id before removing anything. The presenter's list is changed
     * first, then the adapter, so both drop the same position.
     */
    private void removeGridProfile(Profile profile, int position, int gridType) {
        if (gridAdapter == null || profile == null || position >= gridAdapter.t0()) {
            return;
        }

        GridItem gridItem1 = ((GridItem) gridAdapter.s0(position));

        if (gridItem1 == null) {
            return;
        }

        final Profile profile1 = gridItem1.getProfile();

        if (profile1 != null) {
            if (profile.getUserId() != null && profile.getUserId().equals(profile1.getUserId())) {
                final boolean isSearching = !Utils.isEmpty(getSearchQuery());
                getPresenter().removeProfile(position, gridType, isSearching);
                gridAdapter.y0(position);
                gridAdapter.notifyItemRemoved(position);
            }
        }
    }

    /**
     * Rebuilds the age label on every thumb move. Both values at the slider's min and max give the
     * full-range string resource; equal values give one age plus a suffix string, e.g. 30 and 30
     * give "30 " followed by the suffix; anything else gives a range such as "25 - 40".
     */
    private void onAgeRangeChanged(MultiSlider slider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
        if (slider.j(0).h() == slider.getMin() && slider.j(1).h() == slider.getMax()) {
            getFilterViewHolder().tv_min_max_age.setText(getText(2131886180));
        } else if (slider.j(0).h() == slider.j(1).h()) {
            getFilterViewHolder().tv_min_max_age.setText(String.format("%d %s", slider.j(0).h(), getString(2131886667)));
        } else {
            getFilterViewHolder().tv_min_max_age.setText(String.format("%d - %d", slider.j(0).h(), slider.j(1).h()));
        }
    }

    /**
     * Without the online-filter feature the box can't stay checked: a check is undone and the
     * filter toast is shown. Unchecking fires this listener again with false, which changes
     * nothing.
     */
    private void onOnlineNowChanged(CompoundButton compoundButton, boolean isChecked) {
        if (GaydarApp.getUserFeatures().hasOnlineFilter()) return;

        if (isChecked) {
            getFilterViewHolder().cb_online_now.setChecked(false);
            showFilterToast();
        }
    }

    /**
     * Puts the new profile on the GridItem found for itemId and redraws just that position;
     * nothing happens when the fragment is inactive or the entry isn't a GridItem.
     */
    @Override
    public void updateGridItem(Profile profile, long itemId, int position) {
        if (isFragmentActive()) {
            if (gridAdapter != null && gridAdapter.z(itemId) != null && gridAdapter.z(itemId).a != null
                    && gridAdapter.z(itemId).a instanceof GridItem) {
                ((GridItem) gridAdapter.z(itemId).a).setProfile(profile);
                if (position < gridAdapter.t0()) {
                    gridAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    public boolean isVipUser() {
        return vipUser;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Reads every filter widget into filterParams and selectedFilterIds, using empty arrays and
     * ages 18 to 99 for any widget that isn't bound. Only when resetList is true does it save the
     * filter and refresh the filter icon, and it logs the choice only if trackAnalytics is also
     * true.
     */
    @Override
    public void applyFilters(boolean resetList, boolean trackAnalytics) {
        Integer[] likeToMeet = new Integer[]{};
        if (getFilterViewHolder().ms_like_to_meet != null) {
            likeToMeet = getFilterViewHolder().ms_like_to_meet.getSelectedItemIds();
        }

        Integer[] lookingFor = new Integer[]{};
        if (getFilterViewHolder().ms_looking_for != null) {
            lookingFor = getFilterViewHolder().ms_looking_for.getSelectedItemIds();
        }

        Integer[] inBedroom = new Integer[]{};
        if (getFilterViewHolder().ms_in_bedroom != null) {
            inBedroom = getFilterViewHolder().ms_in_bedroom.getSelectedItemIds();
        }

        Integer[] tribes = new Integer[]{};
        if (getFilterViewHolder().ms_tribes != null) {
            tribes = getFilterViewHolder().ms_tribes.getSelectedItemIds();
        }

        Integer[] interests = new Integer[]{};
        if (getFilterViewHolder().ms_interests != null) {
            interests = getFilterViewHolder().ms_interests.getSelectedItemIds();
        }

        // Order is like-to-meet, looking-for, in-bedroom, tribes, interests, the same order as
        // filter indices 0 to 4 in updateFilterItems.
        selectedFilterIds = Utils.concat(likeToMeet, lookingFor, inBedroom, tribes, interests);

        UserFeatures userFeatures = GaydarApp.getUserFeatures();

        // Each default is replaced only when the slider returns a value for j(0) or j(1).
        int minAge = 18, maxAge = 99;
        if (getFilterViewHolder().ms_age != null) {

            minAge = 18;
            if (getFilterViewHolder().ms_age.j(0) != null) {
                minAge = getFilterViewHolder().ms_age.j(0).h();
            }

            maxAge = 99;
            if (getFilterViewHolder().ms_age.j(1) != null) {
                maxAge = getFilterViewHolder().ms_age.j(1).h();
            }
        }

        int onlineNow;
        // Without the online-filter feature ol is always 0, even if the box were checked.
        if (!userFeatures.hasOnlineFilter() || getFilterViewHolder().cb_online_now == null) {
            onlineNow = 0;
        } else {
            onlineNow = getFilterViewHolder().cb_online_now.isChecked() ? 1 : 0;
        }

        int postedWithin = 0;
        if (getFilterViewHolder().sp_created != null) {
            postedWithin = getFilterViewHolder().sp_created.getSelectedItemPosition();
        }
        // Turns the spinner position into a day count, e.g. position 2 becomes 7 and position 3
        // becomes 30; an unbound spinner keeps 0.
        postedWithin = mapCreatedPosition(postedWithin);

        filterParams = new HashMap<>();
        filterParams.put("minAge", minAge);
        filterParams.put("maxAge", maxAge);
        filterParams.put("ol", onlineNow);
        // pc holds the day count, not the spinner position.
        filterParams.put("pc", postedWithin);

        if (resetList) {
            // Track filter applied
            if (trackAnalytics) {
                trackFilterApplied(postedWithin, onlineNow, minAge, maxAge, likeToMeet.length != 0, lookingFor.length != 0, inBedroom.length != 0, tribes.length != 0, interests.length != 0);
            }

            // Category state is taken from the presenter, not from the spinners read above.
            final List<FilterCategoryItems> takeActiveFilterCategories = getPresenter().getActiveFilterCategories();

            // The saved filter stores the day count; applyFilterToViews maps it back to a spinner
            // position.
            UserFilter vipFilter = new UserFilter(minAge, maxAge, onlineNow, postedWithin, takeActiveFilterCategories);
            GaydarApp.saveUserFilter(vipFilter, true);
            // isActive alone doesn't decide the icon; updateFilterMenuState also checks
            // selectedFilterIds.
            updateFilterMenuState(vipFilter.isActive());
        }
    }

    /**
     * False when the search view isn't bound.
     */
    public boolean isSearchExpanded() {
        return appbar_searchView != null && !appbar_searchView.L();
    }

    /**
     * Item click: opens ProfileActivity with the presenter's profile list for this grid type
     * (search or browse list, chosen by whether the search box has text), the tapped position and
     * the grid type. Returns true for any GridItem, even one without a profile, and false for
     * other items or an inactive fragment. CLEAR_TOP with SINGLE_TOP reuses a ProfileActivity
     * already in the task instead of stacking a new one.
     */
    @Override
    public boolean E(View view, IAdapter adapter, g_2 item, int position) {
        if (item == null || !isFragmentActive()) return false;
        if (!(item instanceof GridItem)) return false;

        GridItem profile = (GridItem) item;
        if (profile.getProfile() != null) {

            boolean isSearching = !Utils.isEmpty(getSearchQuery());

            trackProfileView(getGridType());

            startActivity(new Intent(getActivity(), ProfileActivity.class)
                    .putExtra("userId", profile.getProfile().getUserId())
                    .putExtra("userName", profile.getProfile().getUserName())
                    .putExtra("gridProfiles", (Serializable) getPresenter().getGridProfiles(getGridType(), isSearching))
                    .putExtra("gridPosition", position)
                    .putExtra("gridSection", getGridType())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        return true;
    }

    /**
     * True only while the fragment is attached to a running activity; callbacks that touch views,
     * resources or the activity return early when it's false.
     */
    public boolean isFragmentActive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    /**
     * Asks for the upgrade item, payment type 17, at most once until upgradeRequested is cleared,
     * and only for users flagged by setVipUser.
     */
    public void requestUpgradeItems() {
        if (!upgradeRequested && isVipUser()) {
            getPresenter().loadUpgradeItem(17);
            upgradeRequested = true;
        }
    }

    /**
     * Ignores removals for other grid types and defers the removal by 500 ms; removeGridProfile
     * checks the position again when it runs.
     */
    public void scheduleProfileUpdate(final Profile profile, final int position, final int gridType) {
        if (!isFragmentActive()) return;
        if (gridType != getGridType()) return;
        // A no-argument Handler posts to the looper of the calling thread, here the thread the bus
        // observer runs on.
        new Handler().postDelayed(() -> GridFragment.this.removeGridProfile(profile, position, gridType), 500);
    }

    /**
     * Clears the query in both the text field and the SearchView, shows the filter bar, restores
     * the saved width and collapses the view. resetList true keeps browse paging going from the
     * last browse offset through resetGridPage; false clears the counts through resetPageCount.
     * The presenter's search state is cleared in both cases.
     */
    public void resetSearch(boolean resetList) {
        if (appbar_searchView != null) {
            // setQuery with false below submits nothing, so clearing starts no search.
            searchQuery = "";
            ((EditText) appbar_searchView.findViewById(R.id.search_src_text)).setText("");
            appbar_searchView.setQuery("", false);
            setViewVisibility(ll_filter, View.VISIBLE);
            appbar_searchView.getLayoutParams().width = searchViewWidth;
            appbar_searchView.setIconified(true);
            appbar_searchView.clearFocus();
        }

        // Runs even when the search view isn't bound.
        Utils.hideKeyboard(getActivity());

        if (resetList) {
            resetGridPage();
        } else {
            resetPageCount();
        }
        getPresenter().clearSearch();
    }

    public void resetPageCounts() {
        gridPage = 0;
        searchPage = 0;
    }

    /**
     * The first icon and colour are used only when isActive is true and selectedFilterIds is null
     * or empty; an inactive filter, or any selected category id, falls through to the second icon
     * and colour.
     */
    @Override
    public void updateFilterMenuState(boolean isActive) {
        cg.a_2.b("updateFilterMenuState: %s", isActive);
        if (!isFragmentActive()) return;
        if (isActive) {
            if (selectedFilterIds == null || selectedFilterIds.length == 0) {
                ib_filter.setImageResource(2131231062);
                tv_filter_by.setTextColor(ResourceUtils.getColor(getContext(), 2131100602));
                return;
            }
        }
        ib_filter.setImageResource(2131231063);
        tv_filter_by.setTextColor(ResourceUtils.getColor(getContext(), 2131099673));
    }

    /**
     * Passes the endless listener to the RecyclerView's d1 and calls its g(); the listener object
     * is kept, and addGridItems hands it back to the RecyclerView through l on a refresh.
     */
    public void clearScrollListener() {
        if (endlessScrollListener != null) {
            if (mRecyclerView != null) {
                mRecyclerView.d1(endlessScrollListener);
            }
            endlessScrollListener.g();
        }
    }

    /**
     * Continues browse paging from the last requested offset: with browseCount 60, gridPage
     * becomes 6, so the next load-more asks for (6 + 3) * 10 = 90. It is called after the query is
     * cleared, so getCurrentPage returns browseCount, and -1 yields 0.
     */
    public void resetGridPage() {
        gridPage = getCurrentPage() / 10;
    }

    /**
     * Builds the grid first when no adapter exists. A refresh empties the adapter before adding
     * and hands the endless listener back to the RecyclerView, which the refresh paths had passed
     * through clearScrollListener. Silent refreshes skip onGridItemsLoaded. Clearing the loading
     * flag last lets the next load-more through.
     */
    @Override
    public void addGridItems(List<g_2> items, boolean isRefreshing, boolean isCacheLoaded, boolean isSilentRefresh) {
        if (!isFragmentActive()) return;

        if (gridAdapter == null) {
            setupGrid();
        }

        // Refreshing an empty adapter skips the clear and adds directly.
        if (isRefreshing && gridAdapter.t0() > 0) {
            gridAdapter.u0().clear();
            gridAdapter.r0();
            cg.a_2.b("addGridItems: cleared");
        }

        if (isRefreshing) {
            mRecyclerView.l(endlessScrollListener);
        }

        cg.a_2.b("addGridItems");
        if (!isSilentRefresh) getPresenter().onGridItemsLoaded(isCacheLoaded);
        else cg.a_2.b("addGridItems: SilentRefresh!!");
        gridAdapter.p0(items);
        gridAdapter.notifyDataSetChanged();
        setLoading(false);
    }

    /**
     * Each boolean is true when that category had at least one selected id.
     */
    public void trackFilterApplied(int postedWithin, int onlineNow, int minAge, int maxAge, boolean likeToMeet, boolean lookingFor, boolean inBedroom, boolean tribes, boolean interest) {
        Analytics.trackFilterApplied(postedWithin, onlineNow, minAge, maxAge, likeToMeet, lookingFor, inBedroom, tribes, interest);
    }

    /**
     * Only for users flagged by setVipUser. Uses the stored micro payment for type 17 when there
     * is one, without opening a second dialog over one already showing; otherwise opens the
     * membership payment screen.
     */
    public void showVipUpgradeDialog() {
        if (!isVipUser()) return;

        MicroPaymentsHTTP microPayment = GaydarApp.getMicroPayment(17);
        if (microPayment != null) {

            if (microPaymentDialog != null && microPaymentDialog.getDialog() != null && microPaymentDialog.getDialog().isShowing())
                return;

            microPaymentDialog = new MicroPaymentDialog();
            microPaymentDialog.setPaymentType(17);
            microPaymentDialog.setMicroPayment(microPayment);
            microPaymentDialog.show(getParentFragmentManager(), "MicroPaymentDialog");
        } else {
            openMembershipPayment();
        }
    }

    /**
     * Types 2 and 3 log as favourites, 1 as grid and 4 as travel; any other type logs nothing.
     */
    public void trackProfileView(int sectionType) {
        if (2 == sectionType || 3 == sectionType) {
            Analytics.trackEvent("action_profile_view", "type_favourites");
        } else if (1 == sectionType) {
            Analytics.trackEvent("action_profile_view", "type_grid");
        } else if (4 == sectionType) {
            Analytics.trackEvent("action_profile_view", "type_travel");
        }
    }

    /**
     * Same flags as the profile launch, so a payment activity already in the task is reused.
     */
    public void openMembershipPayment() {
        startActivity(new Intent(getActivity(), MembershipPaymentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * Stores into searchCount or browseCount by the live text of the search box, not by the
     * searchQuery field, which lags behind by the debounce.
     */
    public void setPageCount(int nextPage) {
        if (!Utils.isEmpty(getSearchQuery())) {
            searchCount = nextPage;
        } else {
            browseCount = nextPage;
        }
    }

    public void setVipUser(boolean isVipUser) {
        vipUser = isVipUser;
    }

    public void setAdsManager(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    /**
     * Fills one of the five multi-spinners, indices 0 to 4 in the order like-to-meet, looking-for,
     * in-bedroom, tribes, interests; other indices are ignored. Without the category-filter
     * feature the spinner is made inactive and emptied instead. Does nothing until setupFilterView
     * has set the filter view.
     */
    @Override
    public void updateFilterItems(int filterIndex, String[] items, boolean[] selectedItems, Integer[] lookupIds) {
        final UserFeatures features = GaydarApp.getUserFeatures();

        if (getFilterViewHolder() == null || getFilterView() == null) return;
        switch (filterIndex) {
            case 0: {
                if (!features.hasCategoryFilters()) {
                    getFilterViewHolder().ms_like_to_meet.setActive(false);
                    getFilterViewHolder().ms_like_to_meet.clearItems();
                } else {
                    getFilterViewHolder().ms_like_to_meet.setActive(true);
                    getFilterViewHolder().ms_like_to_meet.setItems(items, selectedItems, lookupIds);
                }
            }
            break;
            case 1: {
                if (!features.hasCategoryFilters()) {
                    getFilterViewHolder().ms_looking_for.setActive(false);
                    getFilterViewHolder().ms_looking_for.clearItems();
                } else {
                    getFilterViewHolder().ms_looking_for.setActive(true);
                    getFilterViewHolder().ms_looking_for.setItems(items, selectedItems, lookupIds);
                }
            }
            break;
            case 2: {
                if (!features.hasCategoryFilters()) {
                    getFilterViewHolder().ms_in_bedroom.setActive(false);
                    getFilterViewHolder().ms_in_bedroom.clearItems();
                } else {
                    getFilterViewHolder().ms_in_bedroom.setActive(true);
                    getFilterViewHolder().ms_in_bedroom.setItems(items, selectedItems, lookupIds);
                }
            }
            break;
            case 3: {
                if (!features.hasCategoryFilters()) {
                    getFilterViewHolder().ms_tribes.setActive(false);
                    getFilterViewHolder().ms_tribes.clearItems();
                } else {
                    getFilterViewHolder().ms_tribes.setActive(true);
                    getFilterViewHolder().ms_tribes.setItems(items, selectedItems, lookupIds);
                }
            }
            break;
            case 4: {
                if (!features.hasCategoryFilters()) {
                    getFilterViewHolder().ms_interests.setActive(false);
                    getFilterViewHolder().ms_interests.clearItems();
                } else {
                    getFilterViewHolder().ms_interests.setActive(true);
                    getFilterViewHolder().ms_interests.setItems(items, selectedItems, lookupIds);
                }
            }
            break;
        }
    }

    @Override
    public void setPresenter(GridPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoading(boolean isLoading) {
        loadingMore = isLoading;
    }

    public void setGridType(int gridType) {
        this.gridType = gridType;
    }

    public void setViewVisibility(View view, int viewVisibility) {
        if (view != null) {
            view.setVisibility(viewVisibility);
        }
    }

    /**
     * Posts the change to the RecyclerView's message queue so it runs on the UI thread;
     * refreshFooter picks the footer progress item over the swipe indicator. Nothing is posted
     * when the RecyclerView isn't bound.
     */
    @Override
    public void onRefreshState(boolean isRefreshing, boolean refreshFooter) {
        if (mRecyclerView != null) {
            if (!refreshFooter) mRecyclerView.post(() -> setRefreshingState(isRefreshing));
            else mRecyclerView.post(() -> showFooterLoading(isRefreshing));
        }
    }

    /**
     * Copies a saved UserFilter into the widgets: the stored day count maps back to a spinner
     * position (7 gives 2, 30 gives 3), the age label starts at the full-range string, and the
     * online box is checked only when the feature exists and onlineNow is 1.
     */
    @SuppressLint("DefaultLocale")
    public void applyFilterToViews(UserFilter userFilter) {
        getFilterViewHolder().sp_created.setSelection(mapCreatedPosition(userFilter.getPostedWithin()));

        getFilterViewHolder().tv_min_max_age.setText(getText(2131886180));
        getFilterViewHolder().ms_age.setOnThumbValueChangeListener((multiSlider, thumb, thumbIndex, value) -> onAgeRangeChanged(multiSlider, thumb, thumbIndex, value));

        UserFeatures userFeatures = GaydarApp.getUserFeatures();

        getFilterViewHolder().ms_age.j(0).q(userFilter.getMinAge());
        getFilterViewHolder().ms_age.j(1).q(userFilter.getMaxAge());

        if (!userFeatures.hasOnlineFilter()) {
            getFilterViewHolder().cb_online_now.setChecked(false);
        } else {
            getFilterViewHolder().cb_online_now.setChecked(userFilter.getOnlineNow() == 1);
        }

        // Attached after the initial state is set, so on the first call restoring a checked box
        // doesn't run onOnlineNowChanged.
        getFilterViewHolder().cb_online_now.setOnCheckedChangeListener((compoundButton, isChecked) -> onOnlineNowChanged(compoundButton, isChecked));

        // All the interest etc filter categories
        getPresenter().bindFilterViews(getFilterViewHolder().sp_created, getFilterViewHolder().ms_like_to_meet, getFilterViewHolder().ms_looking_for, getFilterViewHolder().ms_in_bedroom,
                getFilterViewHolder().ms_tribes, getFilterViewHolder().ms_interests);

        // Runs after bindFilterViews, so it applies to whatever items the presenter bound into the
        // spinners.
        getFilterViewHolder().ms_like_to_meet.setTrueOrFalseAll(false);
        getFilterViewHolder().ms_looking_for.setTrueOrFalseAll(false);
        getFilterViewHolder().ms_in_bedroom.setTrueOrFalseAll(false);
        getFilterViewHolder().ms_tribes.setTrueOrFalseAll(false);
        getFilterViewHolder().ms_interests.setTrueOrFalseAll(false);
    }

    /**
     * Only types 1 and 4 get ads; onResume, onStop and onDestroy check the same two types before
     * touching getAdsManager.
     */
    public void initAds() {
        if (getGridType() == 1 || getGridType() == 4) {
            setAdsManager(new AdsManager(getActivity(), mPublisherAdView, mAltAdsView));
        }
    }

    /**
     * Sends the network country code in upper case, e.g. "gb" becomes "GB"; nothing is loaded
     * without a telephony service.
     */
    @Override
    public void loadMicroPayments() {
        if (!isFragmentActive()) return;
        final TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getNetworkCountryIso() != null) {
            String countryCode = telephonyManager.getNetworkCountryIso().toUpperCase();
            cg.a_2.b("getAvailableMicroPayments.countryCode: %s", countryCode);
            getPresenter().loadMicroPayments(countryCode);
        }
    }

    /**
     * Cancelling the previous toast keeps repeated checks from queuing several long toasts.
     */
    public void showFilterToast() {
        if (!isFragmentActive()) return;
        if (toast != null) toast.cancel();
        toast = Toast.makeText(getContext(), 2131887150, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Stops the swipe indicator in both cases, then shows either the empty view with the message
     * for this grid type or the grid.
     */
    @Override
    public void showEmptyView(boolean showEmpty) {
        if (!isFragmentActive()) return;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        cg.a_2.b("showEmptyView: %s", showEmpty);

        if (showEmpty) {
            setViewVisibility(rl_EmptyView, View.VISIBLE);
            setViewVisibility(mRecyclerView, View.GONE);
            tv_empty_view.setText(getEmptyMessage());
        } else {
            setViewVisibility(rl_EmptyView, View.GONE);
            setViewVisibility(mRecyclerView, View.VISIBLE);
            tv_empty_view.setText("");
        }
    }

    /**
     * Like onRefreshGrid but calls refreshGrid(true, true) and leaves upgradeRequested as it is.
     * setupGrid builds a fresh adapter and listener, resetSearch(false) clears the counts, and
     * clearScrollListener runs after the presenter call; addGridItems hands the listener back when
     * the refreshed items arrive.
     */
    public void refreshFromStart() {
        setupGrid();
        resetSearch(false);
        postRefreshEvents();
        getPresenter().refreshGrid(true, true);
        clearScrollListener();
    }

    /**
     * Opening hides the search view and shows the Apply/Clear row while expanding the panel;
     * closing reverses all three.
     */
    public void toggleFilterPanel() {
        if (getFilterView() == null) return;
        if (!filterActionsVisible) {
            filterActionsVisible = true;
            setViewVisibility(rl_filter_actions, View.VISIBLE);
            setViewVisibility(appbar_searchView, View.GONE);
            ResourceUtils.expand(getFilterView());
        } else {
            this.filterActionsVisible = false;
            setViewVisibility(rl_filter_actions, View.GONE);
            setViewVisibility(appbar_searchView, View.VISIBLE);
            ResourceUtils.collapse(getFilterView());
        }
    }

    public void postRefreshEvents() {
        GaydarApp.getAppBus().send(new RxAppBus.GridRefreshed());
        GaydarApp.getAppBus().send(new RxAppBus.GridShown());
    }

    /**
     * applyFilters must run first because it rebuilds filterParams and selectedFilterIds, which
     * the loadGrid call reads. The load starts again at offset 0, and the toggle then closes the
     * open panel.
     */
    public void applyFilter() {
        applyFilters(true, true);

        getPresenter().loadGrid(getGridType(), false, 0, searchQuery, filterParams, selectedFilterIds);

        cg.a_2.b("applyFilter: %s %s", filterParams.toString(), Arrays.toString(selectedFilterIds));

        toggleFilterPanel();
    }

    public void scrollToTop() {
        if (!isFragmentActive()) return;
        if (!isAdded() || isDetached()) return;
        if (mRecyclerView != null) {
            mRecyclerView.u1(0);
        }
    }

    /**
     * Empties the in-memory filters and saves a default UserFilter before reloading from offset 0.
     * The widgets are then reset from another default UserFilter that carries the presenter's
     * active categories, if any, and the panel is toggled.
     */
    public void clearFilter() {
        filterParams = new HashMap<>();
        selectedFilterIds = new Integer[]{};

        GaydarApp.saveUserFilter(new UserFilter(), true);
        getPresenter().loadGrid(getGridType(), false, 0, searchQuery, filterParams, selectedFilterIds);

        UserFilter userFilter = new UserFilter();
        if (!Utils.isEmpty(getPresenter().getActiveFilterCategories())) {
            userFilter.setFilterCategories(getPresenter().getActiveFilterCategories());
        }

        applyFilterToViews(userFilter);
        toggleFilterPanel();
    }

    /**
     * Sets the field to null after disposing, so a second call does nothing.
     */
    public void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            cg.a_2.b("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * The ids are those bound to tv_filter_apply, tv_filter_clear, ib_filter and ll_filter; the
     * filter button and the filter bar both toggle the panel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131363132:
                applyFilter();
                break;
            case 2131363134:
                clearFilter();
                break;
            case 2131362312:
            case 2131362477:
                toggleFilterPanel();
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // ButterKnife.bind must run before setupFilterView, which uses fl_filter_container, the
        // search view and the filter controls bound here.
        final View mView = inflater.inflate(2131558513, container, false);

        ButterKnife.bind(this, mView);

        setupFilterView(inflater);

        GaydarApp.setGridVisible(true);

        upgradeRequested = false;

        // An earlier subscription is disposed before subscribing again, so a recreated view
        // doesn't get each bus event twice.
        disposeSubscription();

        GaydarApp.getGridBus()
                .toObservable()
                .subscribeOn(je.a_2.b())
                .observeOn(de.a_2.a())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(final Disposable d) {
                        // Kept so disposeSubscription can end this subscription.
                        disposable = d;
                    }

                    @Override
                    public void onNext(final Object itemObject) {
                        // Events reaching a detached or finishing fragment are dropped.
                        if (!isFragmentActive()) return;
                        if (itemObject instanceof RxGridBus.ScrollToTop) {

                            scrollToTop();

                        } else if (itemObject instanceof RxGridBus.RefreshFilter) {

                            // Reloads the filter categories from the saved filter, but only once
                            // the filter view exists.
                            if (getFilterViewHolder() == null || getFilterView() == null) return;
                            if (!isFragmentActive()) return;
                            getPresenter().loadFilterCategories(GaydarApp.getUserFilter());

                        } else if (itemObject instanceof RxGridBus.LoadUpgradeItem) {

                            requestUpgradeItems();

                        } else if (itemObject instanceof RxGridBus.VipUpgrade) {

                            if (isVipUser()) {
                                cg.a_2.b("onNext: RxGridBus.VipUpgrade");
                                showVipUpgradeDialog();
                            }

                        } else if (itemObject instanceof RxGridBus.Refresh) {

                            onRefreshGrid();

                        } else if (itemObject instanceof RxGridBus.LoadMore) {

                            // Runs the endless listener's load-more logic as if the list had
                            // reached the bottom; that override does not read its page argument.
                            cg.a_2.b("onNext.RxGridBus.LoadMore");
                            if (endlessScrollListener != null) {
                                endlessScrollListener.f(getCurrentPage());
                            }

                        } else if (itemObject instanceof RxGridBus.SetGridPosition) {

                            // Acts only when the event's grid type matches this fragment's.
                            RxGridBus.SetGridPosition setGridPosition = (RxGridBus.SetGridPosition) itemObject;
                            int gridPosition = setGridPosition.getPosition();
                            int gridType = setGridPosition.getGridType();
                            if (!isFragmentActive()) return;
                            if (getGridType() == gridType) {
                                if (mRecyclerView != null) {
                                    mRecyclerView.m1(gridPosition);
                                }
                            }

                        } else if (itemObject instanceof RxGridBus.UpdateProfile) {

                            // Handled by the presenter only for this grid type; the search flag
                            // comes from the live search-box text.
                            RxGridBus.UpdateProfile updateProfile = (RxGridBus.UpdateProfile) itemObject;
                            Profile profile = updateProfile.getProfile();
                            int gridPosition = updateProfile.getPosition();
                            int gridType = updateProfile.getGridType();
                            boolean isSearching = !Utils.isEmpty(getSearchQuery());
                            if (gridType == getGridType()) {
                                getPresenter().updateProfile(profile, gridPosition, isSearching);
                            }

                        } else if (itemObject instanceof RxGridBus.RemoveProfile) {

                            // The grid-type check and the 500 ms delay happen in
                            // scheduleProfileUpdate.
                            RxGridBus.RemoveProfile removeProfile = (RxGridBus.RemoveProfile) itemObject;
                            Profile profile = removeProfile.getProfile();
                            int gridPosition = removeProfile.getPosition();
                            int gridType = removeProfile.getGridType();
                            scheduleProfileUpdate(profile, gridPosition, gridType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError an Rx stream delivers nothing more, so bus events stop
                        // reaching this fragment until onCreateView subscribes again.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Do nothing
                    }
                });

        if (gridAdapter == null) setupGrid();

        initAds();

        return mView;
    }

    /**
     * Clears the image loader, destroys the ads for types 1 and 4, drops every view, adapter and
     * presenter reference, and disposes the bus subscription last. Methods called afterwards meet
     * null fields, and the lazy getters build fresh objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cg.a_2.b("onDestroy");

        if (getActivity() != null) {
            ImageLoader.getInstance(getActivity()).clear();
        }

        if (getGridType() == 1 || getGridType() == 4) {
            // getAdsManager builds one first if none exists, so destroy always has an object to
            // call.
            getAdsManager().destroy();
        }

        rl_EmptyView = null;
        tv_empty_view = null;
        swipeRefreshLayout = null;
        mRecyclerView = null;
        appBarLayout = null;
        search_appbar = null;
        tv_filter_apply = null;
        ll_filter = null;
        ib_filter = null;
        tv_filter_by = null;
        appbar_searchView = null;
        rl_filter_actions = null;
        fl_filter_container = null;
        tv_filter_clear = null;
        filterViewHolder = null;
        filterView = null;
        endlessScrollListener = null;
        gridLayoutManager = null;
        gridAdapter = null;
        presenter = null;
        filterParams = null;
        selectedFilterIds = null;
        footerAdapter = null;
        toast = null;
        adsManager = null;
        mPublisherAdView = null;
        mAltAdsView = null;

        disposeSubscription();
    }

    /**
     * Stops the swipe indicator so it isn't left spinning, and pauses AATKit for the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        cg.a_2.b("onPause");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        AATKit.onActivityPause(getActivity());
    }

    /**
     * Everything below, ads and micro-payment loading included, runs only while the fragment is
     * active.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFragmentActive()) return;
        cg.a_2.b("onResume");
        GaydarApp.setCurrentActivity(getActivity());
        GaydarApp.setGridVisible(true);

        onResumeHook();

        getPresenter().onResume();

        // Ads are resumed and loaded again on every resume, but only for types 1 and 4.
        if (getGridType() == 1 || getGridType() == 4) {
            getAdsManager().resume();
            getAdsManager().loadAds();
        }

        AATKit.onActivityResume(getActivity());

        postRefreshEvents();

        // Micro payments are reloaded on every resume, keyed by the network country.
        loadMicroPayments();
    }

    /**
     * Runs the empty onStopCleanup hook, stops ads for types 1 and 4, then lets the presenter
     * stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        cg.a_2.b("onStop");
        onStopCleanup();

        if (getGridType() == 1 || getGridType() == 4) {
            getAdsManager().stop();
        }

        getPresenter().onStop();
    }

    /**
     * Full refresh: allows the upgrade item to be requested again, rebuilds the adapter and
     * counters in setupGrid, clears the search without moving to the browse offset, asks the
     * presenter for refreshGrid(true, false), and calls clearScrollListener, leaving addGridItems
     * to hand the listener back with the refreshed items.
     */
    @Override
    public void onRefreshGrid() {
        upgradeRequested = false;

        setupGrid();

        resetSearch(false);

        postRefreshEvents();

        getPresenter().refreshGrid(true, false);

        clearScrollListener();
    }

    /**
     * Reads the live text of the search field rather than the searchQuery field, and returns an
     * empty string when the search view or its text is missing; paging and the search-state flags
     * all use this.
     */
    @Override
    public String getSearchQuery() {
        if (appbar_searchView != null) {
            EditText et = appbar_searchView.findViewById(R.id.search_src_text);
            if (et != null && et.getText() != null) {
                return et.getText().toString();
            }
        }
        return "";
    }

    /**
     * Animates the search view's layout changes, such as its width swap, over 2000 ms, and
     * replaces the app bar's behaviour with one whose drag callback returns isScrollable. The
     * touch listener returns false either way, so it never consumes touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setAppBarScrollable(final boolean isScrollable) {
        if (appBarLayout != null && appbar_searchView != null) {
            appBarLayout.n(false, false);

            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(2000);
            appbar_searchView.setLayoutTransition(layoutTransition);

            search_appbar.clearFocus();
            appBarLayout.clearFocus();

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return isScrollable;
                }
            });
            // Set on the app bar's CoordinatorLayout params, so it replaces whichever behaviour
            // was there.
            layoutParams.setBehavior(behavior);

            appBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (isScrollable) {
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Offset last requested for the list the search box currently selects; -1 means nothing
     * requested since setupGrid or resetPageCount.
     */
    public int getCurrentPage() {
        if (!Utils.isEmpty(getSearchQuery())) {
            return searchCount;
        } else {
            return browseCount;
        }
    }

    /**
     * Types 1 and 4 share one message; 5 and any type not listed get an empty string.
     */
    public String getEmptyMessage() {
        if (!isFragmentActive()) return "";
        if (getGridType() == 1 || getGridType() == 4) {
            return getString(2131886993);
        } else if (getGridType() == 2) {
            return getString(2131886496);
        } else if (getGridType() == 3) {
            return getString(2131886931);
        } else if (getGridType() == 6) {
            return getString(2131886498);
        } else if (getGridType() == 7) {
            return getString(2131886933);
        } else if (getGridType() == 8) {
            return getString(2131886497);
        } else if (getGridType() == 9) {
            return getString(2131886932);
        }
        return "";
    }

    /**
     * Null until setupFilterView runs and again after onDestroy; several methods use that null as
     * their cue to do nothing.
     */
    public View getFilterView() {
        return filterView;
    }

    /**
     * Reloads from offset 0 with the filters as they stand, without reading the widgets again.
     */
    @Override
    public void onFilterRefresh() {
        getPresenter().loadGrid(getGridType(), false, 0, searchQuery, filterParams, selectedFilterIds);
    }

    /**
     * Ignored when the grid isn't built yet.
     */
    @Override
    public void addUpgradeItem(g_2 upgradeItem, boolean isCachedItem) {
        if (gridAdapter != null) {
            cg.a_2.b("addGridUpgradeItem");
            gridAdapter.q0(upgradeItem);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Never returns null; a holder created after onDestroy has no bound widgets, so its fields are
     * null.
     */
    public GridFragment.FilterViewHolder getFilterViewHolder() {
        if (filterViewHolder == null) {
            filterViewHolder = new GridFragment.FilterViewHolder();
        }
        return filterViewHolder;
    }

    /**
     * Created on demand when initAds hasn't set one.
     */
    public AdsManager getAdsManager() {
        if (adsManager == null) {
            adsManager = new AdsManager(getActivity(), mPublisherAdView, mAltAdsView);
        }
        return adsManager;
    }

    /**
     * Created on demand, so after onDestroy sets presenter to null a later call makes a new
     * GridPresenter bound to this fragment.
     */
    public GridPresenterContract getPresenter() {
        if (presenter == null) {
            presenter = new GridPresenter(this);
        }
        return presenter;
    }

    /**
     * Builds a fresh grid: resets the loading flag and all four page counters, creates the
     * adapter, the three-column layout with its span rules, the footer adapter and a new endless
     * listener, then sets up the app bar for the grid type. Everything after the first line is
     * skipped when the fragment isn't active.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupGrid() {
        setLoading(false);
        if (!isFragmentActive()) return;

        // Keeps the soft keyboard hidden while the grid is shown.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        gridPage = 0;
        browseCount = -1;
        searchPage = 0;
        searchCount = -1;

        // Scheme colors for animation
        swipeRefreshLayout.setColorSchemeResources(2131099673, 2131100484, 2131100550, 2131100533, 2131099970);

        swipeRefreshLayout.setOnRefreshListener(this);

        // A new adapter each time, so items from the previous grid go with the old one.
        gridAdapter = new wb.a_2<>();
        gridAdapter.setHasStableIds(false);
        gridAdapter.n0(false);
        gridAdapter.f0(this);

        // The upgrade item's click hook returns the item's whole view for GridUpgradeItem holders
        // and only logs the clicked view's class.
        gridAdapter.c0(new ac.a_2<GridUpgradeItem>() {
            @Override
            public View a(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof GridUpgradeItem.ViewHolder) {
                    return ((GridUpgradeItem.ViewHolder) viewHolder).itemView;
                }
                return super.a(viewHolder);
            }

            @Override
            public void c(View clickedView, int position, FastAdapter fastAdapter, GridUpgradeItem item) {
                cg.a_2.b("onClick.on: %s", clickedView.getClass().getName());
            }
        });

        // Three columns: rows of the two view types checked below fill all three, other grid items
        // take one, and positions at or past gridAdapter.t0() also take three.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (gridAdapter != null) {
                    if (gridAdapter.t0() > position) {
                        if (gridAdapter.s0(position) != null) {
                            int typeItem = gridAdapter.getItemViewType(position);
                            if (typeItem == 2131362237 || typeItem == 2131362292) {
                                return 3;
                            } else {
                                return 1;
                            }
                        }
                        return 1;
                    }
                }
                return 3;
            }
        });

        // Touches on the list and on each item go through the same search-focus handling.
        mRecyclerView.setOnTouchListener((view, motionEvent) -> onSearchTouch(view, motionEvent));

        gridAdapter.j0((view, motionEvent, itemAdapter, item, position) -> onItemTouch(view, motionEvent, itemAdapter, item, position));

        mRecyclerView.setItemAnimator(new kc.c_2());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        footerAdapter = vb.a_2.I();

        gridAdapter.l(1, footerAdapter);

        mRecyclerView.removeAllViews();

        // The previous listener goes to d1 before the new one is built, the same call
        // clearScrollListener makes.
        mRecyclerView.d1(endlessScrollListener);

        // Larger page size for the favourites grids
        int pageSize = (getGridType() == 2 || getGridType() == 3) ? 100 : 30;
        // Favourites use 100-item pages and every other type 30; the size and the footer adapter
        // go to the listener's constructor.
        endlessScrollListener = new d3.a_2(gridLayoutManager, pageSize, footerAdapter) {
            @Override
            public void f(int page) {
                // This will be called when scroll position reaches the bottom
                cg.a_2.b("onLoadMore: %s", GridFragment.this.getCurrentPage());
                // If we are not loading more already
                if (!isLoadingMore()) {

                    // Browse and search compute the offset from searchPage or gridPage, chosen by
                    // whether the search box has text; e.g. with searchPage 3 a search asks for
                    // offset 60.
                    if (getGridType() == 1 || getGridType() == 4) {
                        // BROWSE
                        String query = getSearchQuery();

                        // Comes from the live text, so typing without pressing search already
                        // switches paging to the search counters.
                        boolean searchQueryCheck = !Utils.isEmpty(query);
                        cg.a_2.b("onLoadMore: mGridSearchCurrentPage: %s - mGridCurrentPage: %s", searchPage, gridPage);

                        // The counter moves only after the checks below pass, so a call that
                        // returns early leaves it. For example, the first browse call gives
                        // nextPage 30 and takes gridPage from 0 to 3.
                        final int nextPage = ((searchQueryCheck) ? searchPage + 3 : gridPage + 3) * 10;

                        boolean isGridSearchLoaded = getPresenter().isPageLoaded(searchQueryCheck);
                        boolean isGridSearchHasItems = getPresenter().hasItems(searchQueryCheck);
                        cg.a_2.b("onLoadMore.mGridPageLoaded: %s - nextPage: %s", GridFragment.this.getCurrentPage(), nextPage);
                        // While the current list has items but the presenter doesn't report its
                        // page as loaded, no new request is sent.
                        if (!isGridSearchLoaded && isGridSearchHasItems) {
                            return;
                        }
                        // An offset at or below the one already requested is never asked for
                        // twice; after resetGridPage set gridPage 6 from browseCount 60, the next
                        // offset is 90, above 60, so it goes out.
                        if (nextPage <= GridFragment.this.getCurrentPage()) {
                            return;
                        }

                        // Recorded before the request goes out, so a repeat call with the same
                        // offset is stopped by the check above.
                        setPageCount(nextPage);
                        if (searchQueryCheck) searchPage += 3; else gridPage += 3;

                        if (searchQueryCheck) {
                            cg.a_2.b("OnEditorAction: %s", query);
                            getPresenter().searchProfiles(true, nextPage, query);
                        } else {
                            if (Utils.isEmpty(query)) {
                                cg.a_2.b("onLoadMore.nextPage: %s", nextPage);
                                getPresenter().loadGrid(getGridType(), true, nextPage, query, filterParams, selectedFilterIds);
                            }
                        }

                    } else if (getGridType() == 3 || getGridType() == 2) {
                        // FAVOURITES
                        gridPage += 10;

                        // The counter has already moved by 10, so it moves even when the check
                        // below returns; the first call gives gridPage 10 and offset 100, one
                        // favourites page.
                        final int nextPage = gridPage * 10;
                        if (nextPage <= GridFragment.this.getCurrentPage()) {
                            return;
                        }
                        setPageCount(nextPage);
                        getPresenter().loadFavourites(true, nextPage, false);

                    } else if (getGridType() == 6 || getGridType() == 7 || getGridType() == 8 || getGridType() == 9) {
                        // Section grids add 3 before the check, giving offsets 30, 60, 90 on
                        // successive calls.
                        gridPage += 3;

                        final int nextPage = gridPage * 10;
                        if (nextPage <= GridFragment.this.getCurrentPage()) {
                            return;
                        }
                        setPageCount(nextPage);
                        getPresenter().loadSectionGrid(true, nextPage, false);
                    }
                }
            }
        };

        mRecyclerView.l(endlessScrollListener);
        mRecyclerView.setAdapter(gridAdapter);

        // Type 1 shows the search app bar and lets the app bar be dragged; the listed types hide
        // both and fix it; type 4 and other types leave the visibility as it was.
        if (1 == getGridType()) {
            setViewVisibility(search_appbar, View.VISIBLE);
            setViewVisibility(appBarLayout, View.VISIBLE);
            setAppBarScrollable(true);
        } else if (5 == getGridType()
                || 6 == getGridType()
                || 7 == getGridType()
                || 8 == getGridType()
                || 9 == getGridType()
                || 2 == getGridType()
                || 3 == getGridType()) {
            setViewVisibility(search_appbar, View.GONE);
            setViewVisibility(appBarLayout, View.GONE);
            setAppBarScrollable(false);
        }
    }

    /**
     * With a non-null root, inflate attaches the layout and returns the root, so filterView is
     * fl_filter_container itself, hidden until toggleFilterPanel expands it. The holder is bound
     * to it, the saved filter is copied into the widgets, the search listeners and click handlers
     * are set, and the presenter is asked for the filter categories last, once the spinners exist.
     */
    @SuppressLint("DefaultLocale")
    public void setupFilterView(LayoutInflater inflater) {
        filterView = inflater.inflate(2131558717, fl_filter_container);
        setViewVisibility(filterView, View.GONE);

        ButterKnife.bind(getFilterViewHolder(), filterView);

        setAppBarScrollable(true);

        final UserFilter userFilter = GaydarApp.getUserFilter();

        applyFilterToViews(userFilter);

        setupSearchDebounce(appbar_searchView);

        appbar_searchView.setOnQueryTextFocusChangeListener((view, isFocused) -> onSearchFocusChange(view, isFocused));
        ((EditText) appbar_searchView.findViewById(R.id.search_src_text)).setOnEditorActionListener((textView, actionId, event) -> onSearchEditorAction(textView, actionId, event));
        ib_filter.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
        tv_filter_clear.setOnClickListener(this);
        tv_filter_apply.setOnClickListener(this);

        getPresenter().loadFilterCategories(userFilter);
    }

    /**
     * setPageCount(-1) resets only the count the search box currently selects; the other count
     * keeps its value. Both page counters go to 0 and clearScrollListener runs.
     */
    @Override
    public void resetPageCount() {
        cg.a_2.b("resetPageCount");
        setPageCount(-1);
        resetPageCounts();
        clearScrollListener();
    }

    @Override
    public int getGridType() {
        return gridType;
    }

    /**
     * Updates searchQuery once the text has been still for 200 ms, skipping repeats of the same
     * value; it never starts a search itself, which happens on the search key.
     */
    public void setupSearchDebounce(SearchView searchView) {
        SearchEvents.queryTextChanges(searchView).debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(je.a_2.b())
                .observeOn(de.a_2.a())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(final Disposable d) {
                        // Do nothing
                    }

                    @Override
                    public void onNext(final Object itemObject) {
                        if (itemObject instanceof String) {
                            String newQuery = (String) itemObject;
                            searchQuery = newQuery;
                            cg.a_2.b("GridSearchView.onNext: %s", newQuery);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Do nothing
                    }
                });
    }

    /**
     * Empty hook called from onStop before the ads stop.
     */
    public void onStopCleanup() {
    }

    /**
     * Empty hook called from onResume while the fragment is active.
     */
    public void onResumeHook() {
    }

    // Maps between the "created" spinner position and the posted-within value, in both directions
    public int mapCreatedPosition(int value) {
        // Spinner positions 1, 2, 3 map to 1, 7, 30 days, and day counts 7 and 30 map back to 2
        // and 3; 1 maps to itself both ways, and 0 or any other value gives 0.
        int thirtyDays = 30;
        if (value != 0) {
            if (value == 1) {
                return 1;
            }
            if (value == 2) {
                return 7;
            }
            if (value == 3) {
                return thirtyDays;
            }
            if (value == 7) {
                return 2;
            }
            if (value == 30) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Nothing happens after onDestroy has set the layout to null.
     */
    private void setRefreshingState(boolean isRefreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Clears before adding, so at most one progress item is shown; false just empties the footer.
     */
    private void showFooterLoading(boolean isRefreshing) {
        if (footerAdapter != null) {
            if (isRefreshing) {
                cg.a_2.b("showLoadingCircle: mFooterAdapter.add");
                footerAdapter.clear();
                footerAdapter.d(new ProgressItem().D(false));
            } else {
                cg.a_2.b("showLoadingCircle: mFooterAdapter.clear");
                footerAdapter.clear();
            }
        }
    }

    /**
     * Holds the filter panel's widgets, bound by ButterKnife.bind in setupFilterView; the fields
     * stay null until then.
     */
    protected class FilterViewHolder {

        @BindView(2131362614)
        protected Spinner sp_created;
        @BindView(2131362613)
        protected MultiSlider ms_age;
        @BindView(2131363177)
        protected TextView tv_min_max_age;
        @BindView(2131362022)
        protected CheckBox cb_online_now;
        @BindView(2131362618)
        protected MultiSpinner ms_looking_for;
        @BindView(2131362617)
        protected MultiSpinner ms_like_to_meet;
        @BindView(2131362616)
        protected MultiSpinner ms_interests;
        @BindView(2131362619)
        protected MultiSpinner ms_tribes;
        @BindView(2131362615)
        protected MultiSpinner ms_in_bedroom;

    }
}
