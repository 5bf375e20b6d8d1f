/*
 * Shows a paged grid of profiles for one section, with a search box and a collapsible filter panel
 * above it. A presenter, created on first use, loads the data. It calls back into this fragment
 * through the ProfileView methods (showList, setSelection, setActive, setItem, setOptions) to fill
 * the list and toggle spinners. gridType, returned by getCount, picks the section behaviour: the
 * empty message, the load-more step and page size, whether the search toolbar shows, and whether
 * ads run. An app-wide profile event bus, subscribed in onCreateView, drives scrolling, reloads,
 * profile updates and delayed removals. Paging keeps separate page counters and offsets for grid
 * mode and search mode, and non-empty search text selects search mode.
 */
package app.grid;

import android.animation.LayoutTransition;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.FragmentGridBinding;
import app.databinding.SearchFilterBinding;
import app.databinding.SearchFiltersBinding;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import app.list.EndlessScrollListener;
import ads.AdsManager;
import analytics.Analytics;
import app.ui.adapter.ProfileGridItem;
import app.ui.adapter.ProgressItem;
import app.ui.adapter.UpgradeItem;
import co.uk.rennelia.gaydar.utils.AppEvents;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import common.ProfileEventBus;
import com.jakewharton.rxbinding3.appcompat.RxSearchView;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.membership.micro.MicroPaymentDialog;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.models.UserFeatures;
import co.uk.rennelia.gaydar.models.UserFilter;
import co.uk.rennelia.gaydar.profile.ProfileActivity;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.android.material.appbar.AppBarLayout;

import com.mikepenz.fastadapter.IItem;

import io.apptik.widget.MultiSlider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.lifecycle.viewmodel.CreationExtras;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.itemanimators.SlideDownAlphaAnimator;

import timber.log.Timber;

import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.functions.Function4;

import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

/**
 * Implements Function4 so the fragment itself can be the FastAdapter click listener; invoke
 * unpacks the four arguments and forwards them to onProfileClick. The swipe-to-refresh listener is
 * onRefresh.
 */
public class GridFragment extends Fragment
        implements ProfileView, SwipeRefreshLayout.OnRefreshListener, Function4 {
    /**
     * Section number returned by getCount and compared with the section carried by bus events.
     * Sections 1 and 4 get search paging and ads, and 2 and 3 use a page size of 100. The
     * no-argument constructor leaves it at 0, which none of the section branches match.
     */
    private int gridType;
    /**
     * Category ids merged from the five multi-select spinners; null or empty means no category
     * filter, which setVisible shows as the plain filter icon.
     */
    private Integer[] selectedCategoryIds;
    private FragmentGridBinding gridBinding;
    private SearchFilterBinding contentBinding;
    private EndlessScrollListener loadMoreListener;
    private GridLayoutManager gridLayoutManager;
    private FastItemAdapter fastAdapter;
    /**
     * Created on first getPresenter call, or supplied through setPresenter/attachPresenter;
     * onDestroy drops it.
     */
    private SearchView2 presenter;
    /**
     * Second sub-adapter, added at order 1, so its single progress item always sits after the
     * profile items.
     */
    private ItemAdapter footerAdapter;
    /**
     * Handle for the profile event bus subscription, stored in onSubscribe and disposed on
     * resubscription or in onDestroy.
     */
    private Disposable disposable;
    private AdsManager gridHelper = null;
    private View filterRootView = null;
    /**
     * Filter values sent with saveSettings under the keys minAge, maxAge, ol and pc; setChecked
     * and resetFilter replace the map rather than edit it.
     */
    private Map filterParams = new HashMap<>();
    /**
     * Page counters step by 3 or 10, and each request offset is counter times 10. The totals
     * record the last offset requested, not a count of items, and -1 means nothing has been
     * requested yet.
     */
    private int gridPage = 0;
    private int gridTotalCount = -1;
    private int searchPage = 0;
    private int searchTotalCount = -1;
    /**
     * Latest search text, fed by the debounced query stream and by the editor action. getTitle
     * instead reads the text field directly.
     */
    private String searchQuery;
    /**
     * True while the filter panel is expanded; toggleSearchVisibility flips it together with the
     * panel views.
     */
    private boolean searchVisible = false;
    private MicroPaymentDialog microPaymentDialog;
    /**
     * Set through setEditable; onLoadMore does nothing while it is true, and showList and
     * setupGrid clear it.
     */
    private boolean loading = false;
    /**
     * One-shot guard so requestMicroPayment asks the presenter at most once per view creation or
     * reload.
     */
    private boolean microPaymentShown = false;
    /**
     * Gates onResume work, the micro-payment request and the upgrade dialog; set only through
     * setVip.
     */
    private boolean vip = false;

    /**
     * Kept so each new VIP toast cancels the one still showing.
     */
    private Toast toast;
    /**
     * Collapsed width of the search view, captured on its first focus and restored by clearSearch
     * after the view was widened to the toolbar width.
     */
    private int searchWidth;

    private SearchFiltersBinding filterViews;

    public GridFragment() {
    }

    /**
     * When the system re-creates a fragment it uses the no-argument constructor, so gridType is
     * then 0 unless setGridType is called.
     */
    public GridFragment(int gridType) {
        this.gridType = gridType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view binding must exist before setupViews, which reaches the search and filter views
        // through it.
        gridBinding =
                FragmentGridBinding.inflate(inflater, container, false);
        final View rootView = gridBinding.getRoot();
        setupViews(inflater);
        // Resetting the guard here lets each new view request the micro-payment page once again.
        GaydarApp.setChatActive(true);
        microPaymentShown = false;

        // Results are observed on the main thread because every handler touches views or the
        // adapter.
        GaydarApp.getProfileEvents().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final Object event) {
                        // Every event is dropped while the fragment is detached or its activity is
                        // finishing or destroyed.
                        if (isFragmentActive()) {
                            if (event instanceof ProfileEventBus.ScrollToTop) {
                                scrollToTop();
                            } else if (event instanceof ProfileEventBus.FilterChanged) {
                                // Re-applies the global filter only once the filter panel has been
                                // bound, since the presenter updates the filter spinners through
                                // setOptions.
                                if (getRootView() != null &&
                                        isFragmentActive()) {
                                    getPresenter().applyFilter(GaydarApp.getUserFilter());
                                }
                            } else if (event instanceof ProfileEventBus.MicroPayment) {
                                requestMicroPayment();
                            } else if (event instanceof ProfileEventBus.VipUpgrade) {
                                if (isVip()) {
                                    Timber.d("onNext: RxGridBus.VipUpgrade");
                                    showVipUpgrade();
                                }
                            } else if (event instanceof ProfileEventBus.Reload) {
                                onReloadRequested();
                            } else if (event instanceof ProfileEventBus.LoadMore) {
                                Timber.d("onNext.RxGridBus.LoadMore");
                                if (loadMoreListener != null) {
                                    loadMoreListener.onLoadMore(getTotalCount());
                                }
                            } else if (event instanceof ProfileEventBus.ScrollToPosition) {
                                ProfileEventBus.ScrollToPosition scrollEvent =
                                        (ProfileEventBus.ScrollToPosition) event;
                                int position = scrollEvent.getPosition();
                                int section = scrollEvent.getSection();
                                // Several grid fragments may share the bus, so only the one whose
                                // section matches the event scrolls.
                                if (isFragmentActive() &&
                                        getCount() == section) {
                                    gridBinding.rvGridFragment.scrollToPosition(position);
                                }
                            } else if (event instanceof ProfileEventBus.UpdateProfile) {
                                ProfileEventBus.UpdateProfile refreshEvent =
                                        (ProfileEventBus.UpdateProfile) event;
                                Profile p = refreshEvent.getProfile();
                                int position = refreshEvent.getPosition();
                                int section = refreshEvent.getSection();
                                // The presenter is told search mode when the search text is
                                // non-empty, the same rule getTotalCount uses.
                                boolean noSearchQuery =
                                        Utils.isEmpty(getTitle());
                                if (section == getCount()) {
                                    getPresenter().updateProfile(p, position, !noSearchQuery);
                                }
                            } else if (event instanceof ProfileEventBus.RemoveProfile) {
                                ProfileEventBus.RemoveProfile removeEvent =
                                        (ProfileEventBus.RemoveProfile) event;
                                Profile p = removeEvent.getProfile();
                                int position = removeEvent.getPosition();
                                int section = removeEvent.getSection();
                                // Section filtering and the 500 ms delay happen in
                                // removeProfileDelayed.
                                removeProfileDelayed(p, position, section);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(final Disposable d) {
                        // Disposing the previous subscription first stops a re-created view from
                        // receiving each event twice.
                        disposeSubscription();
                        disposable = d;
                    }
                });

        // The grid is rebuilt when there is no adapter yet, or when a newly inflated RecyclerView
        // has none while the old fastAdapter survives.
        if (fastAdapter == null || gridBinding.rvGridFragment.getAdapter() == null) {
            setupGrid();
        }
        // Creates the ads manager for sections 1 and 4 only.
        initGridHelper();
        return rootView;
    }

    /**
     * Touching the grid while the search field has focus ends the search. An empty query collapses
     * it and resyncs paging through clearSearch(true), and a typed query only loses focus.
     * Returning false lets the RecyclerView still scroll.
     */
    private boolean onSearchTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (contentBinding.searchView.getFocusedChild() != null) {
                String query = contentBinding.searchView.getQuery().toString();
                if (query.isEmpty()) {
                    clearSearch(true);
                } else {
                    contentBinding.searchView.clearFocus();
                }
            }
        }
        return false;
    }

    /**
     * Losing focus with empty text collapses the search. Gaining focus hides the filter button
     * container and stretches the search view to the full toolbar width.
     */
    private void onSearchFocusChange(View v, boolean hasFocus) {
        Timber.d("searchEditText.onFocusChange.hasFocus: %s", hasFocus);
        if (!hasFocus) {
            String query = contentBinding.searchView.getQuery().toString();
            if (query.isEmpty()) {
                clearSearch(true);
            }
        } else {
            setViewVisibility(contentBinding.filterContainer, View.GONE);
            contentBinding.searchView.setIconified(false);
            // Captured only while still 0, so later focus changes never record the stretched
            // width.
            if (searchWidth == 0) {
                searchWidth = contentBinding.searchView.getMeasuredWidth();
            }
            contentBinding.searchView.getLayoutParams().width =
                    contentBinding.searchToolbar.getMeasuredWidth();
        }
    }

    /**
     * Both search and done submit the typed text, and the presenter is asked to search from offset
     * 0. Both actions return true even when the text is empty, so the editor treats them as
     * handled; other actions return false.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            searchQuery = v.getText().toString();
            Timber.d("onEditorAction.TextView: %s", v.getText().toString());
            if (!Utils.isEmpty(searchQuery)) {
                Timber.d("OnEditorAction: %s", searchQuery);
                Utils.hideKeyboard(getActivity());
                getPresenter().showMessage(true, 0, searchQuery);
                Analytics.trackSearch("type_grid");

            }
            return true;
        }
        return false;
    }

    /**
     * The filter container and the filter button both flip the panel through
     * toggleSearchVisibility.
     */
    private void onBackButtonClick(View v) {
        toggleSearchVisibility();
    }

    private void onSearchButtonClick(View v) {
        toggleSearchVisibility();
    }

    private void onApplyButtonClick(View v) {
        applyFilter();
    }

    private void onResetButtonClick(View v) {
        resetFilter();
    }

    /**
     * Removes the item only if the position is still in range and the item there still holds the
     * same profile id. The list can shift during the 500 ms delay, so this check stops the wrong
     * item from being removed. The presenter's page state is updated before the item is removed.
     */
    private void removeProfileItem(Profile profile, int position, int section) {
        if (fastAdapter != null &&
                profile != null &&
                position < fastAdapter.getItemCount()) {
            Object item = fastAdapter.getItem(position);
            ProfileGridItem proxyItem = item instanceof ProfileGridItem
                    ? (ProfileGridItem) item : null;
            if (proxyItem != null) {
                Profile proxyProfile = proxyItem.getProfile();
                if (proxyProfile != null &&
                        profile.getProfileId() != null &&
                        profile
                                .getProfileId()
                                .equals(proxyProfile.getProfileId())) {
                    boolean hasSearchQuery =
                            !Utils.isEmpty(getTitle());
                    getPresenter().setPageState(position, section, hasSearchQuery);
                    fastAdapter.remove(position);
                    fastAdapter.notifyAdapterItemChanged(position);
                }
            }
        }
    }

    /**
     * Rebuilds the age label from both thumbs. Both thumbs at their limits give the "all" text,
     * equal thumbs such as 25 and 25 give "25" followed by the only-label, and thumbs at 25 and 40
     * give "25 - 40".
     */
    private void onSliderValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
        if (multiSlider.getThumb(0).getValue() == multiSlider.getThumb(0).getMin() &&
                multiSlider.getThumb(1).getValue() == multiSlider.getThumb(1).getMax()) {
            filterViews.ageLabel.setText(getText(R.string.all));
        } else if (multiSlider.getThumb(0).getValue() ==
                multiSlider.getThumb(1).getValue()) {
            filterViews.ageLabel.setText(String.format("%d %s",
                    multiSlider.getThumb(0).getValue(), getString(R.string.lbl_only)));
        } else {
            filterViews.ageLabel.setText(String.format("%d - %d",
                    multiSlider.getThumb(0).getValue(),
                    multiSlider.getThumb(1).getValue()));
        }
    }

    /**
     * Users without the online filter feature cannot keep the box checked. Unchecking it calls
     * this listener again with false, which does nothing.
     */
    private void onOnlineCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!GaydarApp.getUserFeatures().canFilterByOnline() && isChecked) {
            filterViews.onlineNowCheckBox.setChecked(false);
            showVipToast();
        }
    }

    /**
     * Runs from a posted task, so the binding may already be gone; the null checks and the catch
     * keep a late call from crashing.
     */
    private void setRefreshingState(final boolean refreshing) {
        try {
            if (gridBinding != null &&
                    gridBinding.srlGridFragment != null) {
                gridBinding.srlGridFragment.setRefreshing(refreshing);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing before adding keeps at most one progress item in the footer. The item is disabled
     * so it does not respond to clicks.
     */
    private void showFooterLoading(boolean visibility) {
        if (footerAdapter != null) {
            if (visibility) {
                Timber.d("showLoadingCircle: mFooterAdapter.add");
                footerAdapter.clear();
                ProgressItem pi = new ProgressItem();
                pi.setEnabled(false);
                footerAdapter.add(pi);
            } else {
                Timber.d("showLoadingCircle: mFooterAdapter.clear");
                footerAdapter.clear();
            }
        }
    }

    /**
     * Finds the item by id and swaps in the updated profile. The change is announced at index i
     * only when i is inside the adapter's range.
     */
    @Override
    public void setProfileTime(Profile profile, long id, int i) {
        if (isFragmentActive()) {
            if (fastAdapter != null &&
                    fastAdapter.getItemById(id) != null &&
                    fastAdapter.getItemById(id).getFirst() != null &&
                    fastAdapter
                            .getItemById(id)
                            .getFirst() instanceof ProfileGridItem) {
                ((ProfileGridItem) fastAdapter.getItemById(id)
                        .getFirst()).setProfile(profile);
                if (i < fastAdapter.getItemCount()) {
                    fastAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    // Maps between the "created" spinner position and the number of days, in both directions
    public int spinnerToDays(int cr) {
        int cri = 0;
        // Worked values: position 1 gives 1, 2 gives 7 and 3 gives 30; day counts 30 give 3, 7
        // give 2 and 1 gives 1. Any other input, including position 0, returns 0.
        switch (cr) {
            case 30: {
                cri = 3;
                break;
            }
            case 7: {
                cri = 2;
                break;
            }
            case 1: {
                cri = 1;
                break;
            }
            case 2: {
                cri = 7;
                break;
            }
            case 3: {
                cri = 30;
                break;
            }
        }
        return cri;
    }

    /**
     * Non-empty search text selects the search offset; otherwise the grid offset is returned,
     * which is -1 after a reset.
     */
    public int getTotalCount() {
        if (!Utils.isEmpty(getTitle())) {
            return searchTotalCount;
        } else {
            return gridTotalCount;
        }
    }

    /**
     * Chooses the empty-grid text by section; section 5, section 0 and other values give an empty
     * string, as does a detached fragment.
     */
    public String getEmptyMessage() {
        String msg = "";

        if (isFragmentActive()) {
            if (getCount() == 1 || getCount() == 4) {
                msg = getString(R.string.radar_no_results);
            } else if (getCount() == 2) {
                msg = getString(R.string.have_no_favs);
            } else if (getCount() == 3) {
                msg = getString(R.string.none_faved_you);
            } else if (getCount() == 6) {
                msg = getString(R.string.have_no_fendazo);
            } else if (getCount() == 7) {
                msg = getString(R.string.none_winked_you);
            } else if (getCount() == 8) {
                msg = getString(R.string.have_no_views);
            } else if (getCount() == 9) {
                msg = getString(R.string.none_viewed_you);
            }
        }
        return msg;
    }

    /**
     * Returns the filter panel's root, not the fragment root. Many methods treat null here as
     * "filter views not bound yet".
     */
    public View getRootView() {
        return filterRootView;
    }

    /**
     * Builds the ads manager on first use from the two ad views in the binding, so it must not be
     * called after onDestroy cleared the binding unless a manager already exists.
     */
    public AdsManager getGridHelper() {
        if (gridHelper == null) {
            gridHelper =
                    new AdsManager(getActivity(),
                            gridBinding.gridAdView,
                            gridBinding.gridAltAdView);
        }
        return gridHelper;
    }

    /**
     * The presenter is constructed with this fragment as its view, so the first call also links
     * the two.
     */
    public SearchView2 getPresenter() {
        if (presenter == null) {
            presenter = new ProfileGridPresenter(this);
        }
        return presenter;
    }

    /**
     * The argument is the filter-is-default flag passed by setChecked. The plain icon and text
     * colour appear only when the filter is default and no categories are selected; otherwise the
     * accent colour marks an active filter.
     */
    @Override
    public void setVisible(boolean visibility) {
        Timber.d("updateFilterMenuState: %s", visibility);
        if (isFragmentActive()) {
            if (visibility) {
                if (selectedCategoryIds == null ||
                        selectedCategoryIds.length == 0) {
                    contentBinding.filterButton.setImageResource(R.drawable.ic_filter);
                    contentBinding.filterByText.setTextColor(ResourceUtils.getColor(getContext(), R.color.text_color_primary_light));
                } else {
                    contentBinding.filterButton.setImageResource(R.drawable.ic_filter_on);
                    contentBinding.filterByText.setTextColor(ResourceUtils.getColor(getContext(), R.color.accent));
                }
            } else {
                contentBinding.filterButton.setImageResource(R.drawable.ic_filter_on);
                contentBinding.filterByText.setTextColor(ResourceUtils.getColor(getContext(), R.color.accent));
            }
        }
    }

    /**
     * Rebuilds the adapter, layout manager and load-more listener from scratch and resets both
     * page counters and offsets. If the fragment is not active only the loading flag is cleared,
     * and the old adapter stays in place.
     */
    public void setupGrid() {
        setEditable(false);
        if (isFragmentActive()) {
            if (getActivity() != null &&
                    getActivity().getWindow() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager
                        .LayoutParams
                        .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            // Offsets of -1 let the first load-more request any positive offset.
            gridPage = 0;
            gridTotalCount = -1;
            searchPage = 0;
            searchTotalCount = -1;

            gridBinding.srlGridFragment.setColorSchemeResources(R.color.accent,
                    R.color.orange_500,
                    R.color.red_500,
                    R.color.purple_500,
                    R.color.green_500);

            gridBinding.srlGridFragment.setOnRefreshListener(this);

            // The main item adapter sits at order 0, and the footer is added after it below.
            fastAdapter =
                    new FastItemAdapter();
            fastAdapter.setHasStableIds(false);
            // Profile clicks go to this fragment's invoke method.
            fastAdapter.setOnClickListener(this);
            // Binds the click hook to the upgrade view of UpgradeItem holders and defers to the
            // default binding for other holders; those clicks are only logged.
            fastAdapter.addEventHook(new ClickEventHook() {
                @Override
                public View onBind(RecyclerView.ViewHolder viewHolder) {
                    if (viewHolder instanceof UpgradeItem.UpgradeViewHolder) {
                        return ((UpgradeItem.UpgradeViewHolder) viewHolder)
                                .upgradeView;
                    }
                    return super.onBind(viewHolder);
                }

                @Override
                public void onClick(View v, int pos, FastAdapter adapter, IItem item) {
                    onClickItem(v, pos, adapter, (UpgradeItem) item);
                }

                public void onClickItem(View v, int pos, FastAdapter adapter, UpgradeItem item) {
                    Timber.d("onClick.on: %s", v.getClass().getName());
                }
            });
            gridLayoutManager =
                    new GridLayoutManager(getActivity(), 3);
            // Upgrade and progress items span all 3 columns and profiles take one. A position past
            // the adapter's count, or an empty slot, gets 3 and 1 respectively.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(final int position) {
                    if (fastAdapter != null && fastAdapter.getItemCount() > position) {
                        if (fastAdapter.getItem(position) != null) {
                            int viewType = fastAdapter.getItemViewType(position);
                            if (viewType == R.id.fastadapter_grid_upgrade_item_id) {
                                return 3;
                            } else if (viewType == R.id.grid_progress_item_id) {
                                return 3;
                            } else {
                                return 1;
                            }
                        } else {
                            return 1;
                        }
                    } else {
                        return 3;
                    }
                }
            });
            // Touching the grid can dismiss the search box; see onSearchTouch.
            gridBinding.rvGridFragment
                    .setOnTouchListener(this::onSearchTouch);
            gridBinding.rvGridFragment
                    .setItemAnimator(new SlideDownAlphaAnimator());
            gridBinding.rvGridFragment.setHasFixedSize(true);
            gridBinding.rvGridFragment.setLayoutManager(gridLayoutManager);
            footerAdapter = ItemAdapter.items();
            fastAdapter.addAdapter(1, footerAdapter);
            // Removing the old listener before replacing it keeps repeated rebuilds from stacking
            // load-more listeners.
            gridBinding.rvGridFragment.removeAllViews();
            gridBinding.rvGridFragment.removeOnScrollListener(loadMoreListener);
            // Page size handed to EndlessScrollListener, 30 items normally and 100 for sections 2
            // and 3, matching the offset step used below.
            int googlePageSize = 30;
            if (getCount() == 2 ||
                    getCount() == 3) {
                googlePageSize = 100;
            }
            // The totalItemsCount argument is ignored. The next offset comes from the page
            // counters for the section and mode, and a request is made only when that offset is
            // beyond the last recorded one, so the same page is never requested twice.
            loadMoreListener =
                    new EndlessScrollListener(gridLayoutManager, googlePageSize,
                            footerAdapter) {
                        @Override
                        public void onLoadMore(int totalItemsCount) {
                            Timber.d("onLoadMore: %s", GridFragment.this.getTotalCount());
                            if (!GridFragment.this.isLoading()) {
                                if (GridFragment.this.getCount() == 1 || GridFragment.this.getCount() == 4) {
                                    final String title = getTitle();
                                    boolean hasSearchQuery =
                                            !Utils.isEmpty(title);
                                    Timber.d("onLoadMore: mGridSearchCurrentPage: %s - mGridCurrentPage: %s",
                                            searchPage,
                                            gridPage);
                                    // Example, grid mode: gridPage goes from 0 to 3, so nextPage
                                    // is 30; the next call gives 60. In search mode, searchPage
                                    // advances the same way on its own.
                                    int nextPage;
                                    if (hasSearchQuery) {
                                        //This is search tab
                                        searchPage += 3;
                                        nextPage = searchPage * 10;
                                    } else {
                                        //This is grid tab
                                        gridPage += 3;
                                        nextPage = gridPage * 10;
                                    }
                                    boolean refreshEnabled =
                                            getPresenter()
                                                    .isRefreshEnabled(hasSearchQuery);
                                    boolean canUpdate =
                                            getPresenter().canUpdate(hasSearchQuery);
                                    Timber.d("onLoadMore.mGridPageLoaded: %s - nextPage: %s",
                                            GridFragment.this.getTotalCount(),
                                            nextPage);
                                    // A request proceeds only when the presenter reports refresh
                                    // enabled or no update possible. The new offset is recorded
                                    // before the call, so a second scroll event for the same page
                                    // is rejected.
                                    if (refreshEnabled || !canUpdate) {
                                        if (nextPage > GridFragment.this.getTotalCount()) {
                                            setTotalCount(nextPage);
                                            if (hasSearchQuery) {
                                                Timber.d("OnEditorAction: %s", title);
                                                getPresenter().showMessage(true, nextPage, title);
                                            } else if (Utils.isEmpty(title)) {
                                                Timber.d("onLoadMore.nextPage: %s", nextPage);
                                                getPresenter().saveSettings(GridFragment.this.getCount(), true,
                                                        nextPage, title, filterParams,
                                                        selectedCategoryIds);
                                            }
                                        }
                                    }
                                } else if (GridFragment.this.getCount() == 2 ||
                                        GridFragment.this.getCount() == 3) {
                                    // Sections 2 and 3 step 10 pages at a time: gridPage goes from
                                    // 0 to 10, so nextPage is 100, matching their page size of
                                    // 100.
                                    gridPage += 10;
                                    int nextPage = gridPage * 10;
                                    if (nextPage > GridFragment.this.getTotalCount()) {
                                        setTotalCount(nextPage);
                                        getPresenter().updateFilter(true,
                                                nextPage, false);
                                    }
                                } else if (GridFragment.this.getCount() == 6 ||
                                        GridFragment.this.getCount() == 7) {
                                    // Sections 6 and 7 step 3 pages, so the offset grows by 30
                                    // each time, and the presenter's updateVisibility call fetches
                                    // the next slice.
                                    gridPage += 3;
                                    int nextPage = gridPage * 10;
                                    if (nextPage > GridFragment.this.getTotalCount()) {
                                        setTotalCount(nextPage);
                                        getPresenter().updateVisibility(true,
                                                nextPage, false);
                                    }
                                } else if (GridFragment.this.getCount() == 8 ||
                                        GridFragment.this.getCount() == 9) {
                                    // Sections 8 and 9 use the same 30-offset step and the same
                                    // presenter call as 6 and 7.
                                    gridPage += 3;
                                    int nextPage = gridPage * 10;
                                    if (nextPage > GridFragment.this.getTotalCount()) {
                                        setTotalCount(nextPage);
                                        getPresenter().updateVisibility(true,
                                                nextPage, false);
                                    }
                                }
                            }
                        }
                    };
            // The listener is attached before the adapter is set.
            gridBinding.rvGridFragment.addOnScrollListener(loadMoreListener);
            gridBinding.rvGridFragment.setAdapter(fastAdapter);

            // Section 1 shows the search toolbar and a draggable app bar, while the other listed
            // sections hide both and disable dragging. Section 4 matches neither branch, so it
            // keeps the state setupViews left.
            if (1 == getCount()) {
                setViewVisibility(contentBinding.searchToolbar, View.VISIBLE);
                setViewVisibility(contentBinding.appBar, View.VISIBLE);
                setupAppBarBehavior(true);
            } else if (5 == getCount() || 6 == getCount() ||
                    7 == getCount() || 8 == getCount()
                    || 9 == getCount() || 2 == getCount() ||
                    3 == getCount()) {
                setViewVisibility(contentBinding.searchToolbar, View.GONE);
                setViewVisibility(contentBinding.appBar, View.GONE);
                setupAppBarBehavior(false);
            }
        }
    }

    /**
     * Must run after the binding is inflated. It hides the filter panel and loads the global
     * filter into the widgets. It then starts the debounced query stream, wires the search and
     * filter buttons, and finally lets the presenter apply the same filter.
     */
    public void setupViews(LayoutInflater inflater) {
        contentBinding = gridBinding.inclFilterSearchBar;
        filterViews = contentBinding.filterView;
        filterRootView = filterViews.getRoot();
        setViewVisibility(filterRootView, View.GONE);
        setupAppBarBehavior(true);
        UserFilter uf = GaydarApp.getUserFilter();
        bindFilter(uf);
        subscribeSearchQuery(contentBinding.searchView);
        contentBinding.searchView.setOnQueryTextFocusChangeListener(this::onSearchFocusChange);
        // The EditText inside the SearchView is reached by id so the keyboard's search and done
        // actions can be caught.
        EditText searchText = contentBinding.searchView.findViewById(R.id.search_src_text);
        searchText.setOnEditorActionListener(this::onSearchEditorAction);
        contentBinding.filterButton.setOnClickListener(this::onSearchButtonClick);
        contentBinding.filterContainer.setOnClickListener(this::onBackButtonClick);
        contentBinding.applyText.setOnClickListener(this::onApplyButtonClick);
        contentBinding.clearText.setOnClickListener(this::onResetButtonClick);
        getPresenter().applyFilter(uf);
    }

    /**
     * Reads every filter widget into selectedCategoryIds and filterParams on each call. Only when
     * isChecked is true does it store the result as the global filter and update the filter icon,
     * and it optionally sends analytics. Missing age thumbs fall back to 18 and 99.
     */
    @Override
    public void setChecked(boolean isChecked, boolean track) {
        final Integer[] lmt = filterViews.likeToMeetSpinner.getSelectedItemIds();
        final Integer[] lf = filterViews.lookingForSpinner.getSelectedItemIds();
        final Integer[] inbed = filterViews.inBedroomSpinner.getSelectedItemIds();
        final Integer[] tribes = filterViews.tribesSpinner.getSelectedItemIds();
        final Integer[] interest = filterViews.interestsSpinner.getSelectedItemIds();

        selectedCategoryIds =
                Utils.mergeArrays(lmt, lf, inbed, tribes, interest);

        UserFeatures feats = GaydarApp.getUserFeatures();
        int minAge;
        if (filterViews.ageSlider.getThumb(0) != null) {
            minAge = filterViews.ageSlider.getThumb(0).getValue();
        } else {
            minAge = 18;
        }
        int maxAge;
        if (filterViews.ageSlider.getThumb(1) != null) {
            maxAge = filterViews.ageSlider.getThumb(1).getValue();
        } else {
            maxAge = 99;
        }
        // Online-only is 1 only when the user has the feature and the box is checked, whatever the
        // box shows otherwise.
        int onlineNow = 0;
        if (feats.canFilterByOnline()) {
            if (filterViews.onlineNowCheckBox.isChecked()) {
                onlineNow = 1;
            }
        }
        // Converts the created-spinner position to days; for example position 2 becomes 7.
        int pc = spinnerToDays(filterViews.createdSpinner.getSelectedItemPosition());
        // A fresh map each call, so earlier holders of the old map keep the previous values.
        filterParams = new HashMap<>();
        filterParams.put("minAge", minAge);
        filterParams.put("maxAge", maxAge);
        filterParams.put("ol", onlineNow);
        filterParams.put("pc", pc);

        if (isChecked) {
            if (track) {
                trackFilter(pc, onlineNow, minAge, maxAge, lmt.length != 0,
                        lf.length != 0, inbed.length != 0,
                        tribes.length != 0, interest.length != 0);
            }
            // The global filter is built with the presenter's current profile list alongside the
            // age, online and created values.
            List profiles = getPresenter().getProfiles();
            UserFilter uf = new UserFilter(minAge, maxAge, onlineNow, pc, profiles);
            GaydarApp.setUserFilter(uf, true);
            setVisible(uf.isDefault());
        }
    }

    /**
     * Records the typed text in searchQuery without starting a search. Debouncing by 200 ms and
     * dropping repeats means fast typing updates the field once per pause. The debounce emits on
     * RxJava's computation scheduler by default, so observeOn brings results back to the main
     * thread.
     */
    public void subscribeSearchQuery(SearchView searchView) {
        RxSearchView
                .queryTextChanges(searchView)
                .debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof String) {
                            searchQuery = (String) o;
                            Timber.d("GridSearchView.onNext: %s", searchQuery);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * The mode switch for the whole fragment: non-empty text means search mode for paging, offsets
     * and presenter calls. It returns an empty string when the inner text field cannot be found.
     */
    @Override
    public String getTitle() {
        EditText edQuery = contentBinding.searchView.findViewById(R.id.search_src_text);
        if (edQuery != null && edQuery.getText() != null) {
            return edQuery.getText().toString();
        } else {
            return "";
        }
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The search counts as expanded whenever the SearchView is not iconified.
     */
    public boolean isSearchExpanded() {
        return !contentBinding.searchView.isIconified();
    }

    /**
     * Ids 0 to 4 select the five category spinners in order. When the user lacks the category
     * feature, the spinner is deactivated and emptied and the supplied items are ignored. Nothing
     * happens before the filter panel is bound or for other ids.
     */
    @Override
    public void setOptions(int spinnerId, String[] items, boolean[] selection, Integer[] ids) {
        UserFeatures feats = GaydarApp.getUserFeatures();
        if (getRootView() != null) {
            switch (spinnerId) {
                case 0: {
                    if (feats.canFilterByCats()) {
                        filterViews.likeToMeetSpinner.setActive(true);
                        filterViews.likeToMeetSpinner.setItems(items, selection, ids);
                    } else {
                        filterViews.likeToMeetSpinner.setActive(false);
                        filterViews.likeToMeetSpinner.clearItems();
                    }
                    break;
                }
                case 1: {
                    if (feats.canFilterByCats()) {
                        filterViews.lookingForSpinner.setActive(true);
                        filterViews.lookingForSpinner.setItems(items, selection, ids);
                    } else {
                        filterViews.lookingForSpinner.setActive(false);
                        filterViews.lookingForSpinner.clearItems();
                    }
                    break;
                }
                case 2: {
                    if (feats.canFilterByCats()) {
                        filterViews.inBedroomSpinner.setActive(true);
                        filterViews.inBedroomSpinner.setItems(items, selection, ids);
                    } else {
                        filterViews.inBedroomSpinner.setActive(false);
                        filterViews.inBedroomSpinner.clearItems();
                    }
                    break;
                }
                case 3: {
                    if (feats.canFilterByCats()) {
                        filterViews.tribesSpinner.setActive(true);
                        filterViews.tribesSpinner.setItems(items, selection, ids);
                    } else {
                        filterViews.tribesSpinner.setActive(false);
                        filterViews.tribesSpinner.clearItems();
                    }
                    break;
                }
                case 4: {
                    if (feats.canFilterByCats()) {
                        filterViews.interestsSpinner.setActive(true);
                        filterViews.interestsSpinner.setItems(items, selection, ids);
                    } else {
                        filterViews.interestsSpinner.setActive(false);
                        filterViews.interestsSpinner.clearItems();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Asks the presenter for page 17 once while the guard is clear, and only for VIP users.
     */
    public void requestMicroPayment() {
        if (!microPaymentShown) {
            if (isVip()) {
                getPresenter().showPage(17);
                microPaymentShown = true;
            }
        }
    }

    /**
     * Handles only events for this section. The 500 ms delay runs on the calling thread's looper,
     * which is the main thread for bus events, and removeProfileItem checks the profile id again
     * when it runs.
     */
    public void removeProfileDelayed(Profile profile, int position, int section) {
        if (isFragmentActive() && section == gridType) {
            new Handler().postDelayed(() -> removeProfileItem(profile, position, section), 500);
        }
    }

    /**
     * A non-load-more call toggles the swipe spinner, and a load-more call toggles the footer
     * progress item. Both are posted to the view's queue so they run on the main thread after the
     * current frame work.
     */
    @Override
    public void setSelection(boolean selected, boolean loadMore) {
        try {
            if (!loadMore) {
                if (gridBinding != null && gridBinding.srlGridFragment != null) {
                    gridBinding.srlGridFragment.post(() -> {
                        setRefreshingState(selected);
                    });
                }
            } else {
                gridBinding.rvGridFragment.post(() -> {
                    showFooterLoading(selected);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset sequence: clear the micro-payment guard, rebuild the grid, clear the search with a
     * full paging reset, send the refresh requests and mark the presenter as loading.
     * resetLoadMore then detaches the scroll listener until showList with clear attaches it again.
     */
    public void onReloadRequested() {
        microPaymentShown = false;
        setupGrid();
        clearSearch(false);
        requestGridRefresh();
        getPresenter().setLoading(true, false);
        resetLoadMore();
    }

    /**
     * Empties both the inner text field and the SearchView query, restores the filter button and
     * the saved width, collapses the view and hides the keyboard. With refreshGrid it only resyncs
     * gridPage; otherwise it resets offsets, counters and the scroll listener. In both cases the
     * presenter then clears its data.
     */
    public void clearSearch(boolean refreshGrid) {
        searchQuery = "";
        EditText searchText = contentBinding.searchView.findViewById(R.id.search_src_text);
        searchText.setText("");
        contentBinding.searchView.setQuery("", false);
        setViewVisibility(contentBinding.filterContainer, View.VISIBLE);
        contentBinding.searchView.getLayoutParams().width = searchWidth;
        contentBinding.searchView.setIconified(true);
        contentBinding.searchView.clearFocus();
        Utils.hideKeyboard(getActivity());

        if (refreshGrid) {
            syncGridPage();
        } else {
            reset();
        }
        getPresenter().clearAll();
    }

    /**
     * Only the page counters are zeroed; the recorded offsets stay until setTotalCount or reset
     * changes them.
     */
    public void resetPageCounters() {
        gridPage = 0;
        searchPage = 0;
    }

    /**
     * Reads the mobile network's country code, upper-cases it and hands it to the presenter's
     * showTitle. Nothing happens when the telephony service or its code is unavailable.
     */
    @Override
    public void refresh() {
        if (isFragmentActive()) {
            final TelephonyManager tm = (TelephonyManager)
                    getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (tm.getNetworkCountryIso() != null) {
                    final String countryCode = tm.getNetworkCountryIso().toUpperCase();
                    Timber.d("getAvailableMicroPayments.countryCode: %s", countryCode);
                    getPresenter().showTitle(countryCode);
                }
            }
        }
    }

    /**
     * Detaches and resets the load-more listener; showList with clear attaches it again for the
     * next data set.
     */
    public void resetLoadMore() {
        if (loadMoreListener != null) {
            gridBinding.rvGridFragment
                    .removeOnScrollListener(loadMoreListener);
            loadMoreListener.reset();
        }
    }

    /**
     * Always stops the swipe spinner. An empty result swaps the grid for the empty view with the
     * section's message, and a non-empty one swaps them back.
     */
    @Override
    public void setActive(boolean active) {
        if (isFragmentActive()) {
            gridBinding.srlGridFragment.setRefreshing(false);
            Timber.d("showEmptyView: %s", active);
            if (active) {
                setViewVisibility(gridBinding.rlEmptyView, View.VISIBLE);
                setViewVisibility(gridBinding.rvGridFragment, View.GONE);
                gridBinding.tvEmptyView.setText(getEmptyMessage());
            } else {
                setViewVisibility(gridBinding.rlEmptyView, View.GONE);
                setViewVisibility(gridBinding.rvGridFragment, View.VISIBLE);
                gridBinding.tvEmptyView.setText("");
            }
        }
    }

    /**
     * Called from clearSearch after the text is emptied, so the grid offset is used. For example,
     * an offset of 60 gives page 6, and -1 gives 0 because integer division truncates toward zero.
     */
    public void syncGridPage() {
        // Sets gridPage from the recorded total of the current mode. That total is an offset, so
        // it is converted back to a page number.
        gridPage = getTotalCount() / 10;
    }

    /**
     * Each boolean says whether that category spinner had any selection, as computed in
     * setChecked.
     */
    public void trackFilter(int pc, int online,
                            int minAge, int maxAge,
                            boolean isLikes, boolean isLooking,
                            boolean isDoing, boolean isTribes, boolean cInterest) {
        Analytics.trackFilter(pc, online, minAge, maxAge,
                isLikes, isLooking, isDoing, isTribes, cInterest);
    }

    /**
     * Builds the grid if needed. When clear is set it empties the adapter and reattaches the
     * load-more listener that resetLoadMore removed. Unless silent, the presenter's refreshing
     * state is set. The new items are always appended and the loading flag cleared.
     */
    @Override
    public void showList(List dUsers,
                         boolean clear, boolean refresh, boolean silent) {
        if (isFragmentActive()) {
            if (fastAdapter == null) {
                setupGrid();
            }

            if (clear && fastAdapter.getItemCount() > 0) {
                fastAdapter.getAdapterItems().clear();
                fastAdapter.clear();
                Timber.d("addGridItems: cleared");
            }

            if (clear) {
                gridBinding.rvGridFragment
                        .addOnScrollListener(loadMoreListener);
            }

            Timber.d("addGridItems");

            if (!silent) {
                getPresenter().setRefreshing(refresh);
            } else {
                Timber.d("addGridItems: SilentRefresh!!");
            }
            fastAdapter.add(dUsers);
            fastAdapter.notifyAdapterDataSetChanged();
            setEditable(false);
        }
    }

    /**
     * Sections 2 and 3 are tracked as favourites, 1 as grid and 4 as travel; other sections send
     * nothing.
     */
    public void trackProfileView(int section) {
        if (2 == section ||
                3 == section) {
            Analytics.trackEvent("action_profile_view",
                    "type_favourites");
        } else if (1 == section) {
            Analytics.trackEvent("action_profile_view",
                    "type_grid");
        } else if (4 == section) {
            Analytics.trackEvent("action_profile_view",
                    "type_travel");
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    /**
     * FastAdapter's click callback passes (view, adapter, item, position); the casts restore those
     * types, and the result says whether the click was consumed.
     */
    @Override
    public Object invoke(Object v, Object adapter, Object item, Object position) {
        return onProfileClick((View) v, (IAdapter) adapter, (IItem) item, (Integer) position);
    }

    /**
     * For a profile item, it stores the presenter's profile list for this section in the
     * application class and opens the profile screen. The screen receives the id, name, grid
     * position and section, the same kind of position and section that incoming bus events are
     * matched against. Any ProfileGridItem consumes the click, even one without a profile; other
     * items return false.
     */
    public Boolean onProfileClick(View v, IAdapter adapter, IItem item, Integer position) {
        if (item != null && isFragmentActive()) {
            if (item instanceof ProfileGridItem) {
                ProfileGridItem p = (ProfileGridItem) item;
                if (p.getProfile() != null) {
                    boolean hasSearchQuery = !Utils.isEmpty(getTitle());
                    trackProfileView(getCount());
                    GaydarApp.setNearbyUsers(getPresenter().loadProfiles(getCount(), hasSearchQuery));
                    final Intent userProfileAct = new Intent(getActivity(), ProfileActivity.class);
                    userProfileAct.putExtra("userId", p.getProfile().getProfileId());
                    userProfileAct.putExtra("userName", p.getProfile().getProfileName());
                    userProfileAct.putExtra("gridPosition", position);
                    userProfileAct.putExtra("gridSection", getCount());
                    // These flags bring an existing profile activity to the front, or clear the
                    // activities above it, instead of always stacking a new one.
                    userProfileAct.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(userProfileAct);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the search or grid offset using the same text rule as getTotalCount, so a call made
     * while typing changes the search offset.
     */
    public void setTotalCount(int gridSearchTotalCount) {
        if (!Utils.isEmpty(getTitle())) {
            this.searchTotalCount = gridSearchTotalCount;
        } else {
            this.gridTotalCount = gridSearchTotalCount;
        }
    }

    /**
     * Sets the current mode's offset back to -1, zeroes both counters and detaches the load-more
     * listener.
     */
    @Override
    public void reset() {
        Timber.d("resetPageCount");
        setTotalCount(-1);
        resetPageCounters();
        resetLoadMore();
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setGridHelper(AdsManager gridHelper) {
        this.gridHelper = gridHelper;
    }

    /**
     * VIP only. When product 17 is available it shows the micro-payment dialog, unless one is
     * already showing; otherwise it opens the membership payment screen.
     */
    public void showVipUpgrade() {
        if (isVip()) {
            MicroPaymentsHTTP micropayment = GaydarApp.getMicroPayment(17);
            if (micropayment != null) {
                if (microPaymentDialog == null ||
                        microPaymentDialog.getDialog() == null ||
                        !microPaymentDialog.getDialog().isShowing()) {
                    microPaymentDialog = new MicroPaymentDialog();
                    microPaymentDialog.setProductType(17);
                    microPaymentDialog.setProduct(micropayment);
                    microPaymentDialog.show(getParentFragmentManager(),
                            "MicroPaymentDialog");
                }
            } else {
                startMembership();
            }
        }
    }

    public void setPresenter(SearchView2 presenter) {
        this.presenter = presenter;
    }

    public void startMembership() {
        Intent payment = new Intent(getActivity(),
                MembershipPaymentActivity.class);
        payment.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(payment);
    }

    public void setGridType(int gridType) {
        this.gridType = gridType;
    }

    /**
     * Appends the item to the main list and refreshes the whole adapter.
     */
    @Override
    public void setItem(IItem upgrade, boolean scrollToTop) {
        if (fastAdapter != null) {
            Timber.d("addGridUpgradeItem");
            fastAdapter.add(upgrade);
            fastAdapter.notifyAdapterDataSetChanged();
        }
    }

    /**
     * A swipe refresh asks for offset 0 with the current query, filter values and categories; the
     * page counters are left as they are.
     */
    @Override
    public void onRefresh() {
        getPresenter().saveSettings(getCount(), false,
                0, searchQuery, filterParams, selectedCategoryIds);
    }

    public void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Loads a filter into the widgets. The created-days value becomes a spinner position, so 7
     * days selects position 2. The online box is checked only when the user has that feature, so
     * binding never triggers the VIP toast.
     */
    public void bindFilter(UserFilter uf) {
        filterViews.createdSpinner.setSelection(spinnerToDays(uf.getPc()));
        filterViews.ageLabel.setText(getText(R.string.all));
        filterViews.ageSlider
                .setOnThumbValueChangeListener(this::onSliderValueChanged);
        UserFeatures feats = GaydarApp.getUserFeatures();
        filterViews.ageSlider.getThumb(0).setValue(uf.getMinAge());
        filterViews.ageSlider.getThumb(1).setValue(uf.getMaxAge());
        if (feats.canFilterByOnline()) {
            filterViews.onlineNowCheckBox.setChecked((uf.getOl() == 1));
        } else {
            filterViews.onlineNowCheckBox.setChecked(false);
        }
        filterViews.onlineNowCheckBox
                .setOnCheckedChangeListener(this::onOnlineCheckedChanged);
        // The presenter receives the created spinner first, followed by the five category
        // spinners.
        getPresenter()
                .setSpinners(new Spinner[]{filterViews.createdSpinner,
                        filterViews.likeToMeetSpinner,
                        filterViews.lookingForSpinner,
                        filterViews.inBedroomSpinner,
                        filterViews.tribesSpinner,
                        filterViews.interestsSpinner});
        // All category choices start unselected; the presenter's setOptions calls fill them in
        // later.
        filterViews.likeToMeetSpinner.setTrueOrFalseAll(false);
        filterViews.lookingForSpinner.setTrueOrFalseAll(false);
        filterViews.inBedroomSpinner.setTrueOrFalseAll(false);
        filterViews.tribesSpinner.setTrueOrFalseAll(false);
        filterViews.interestsSpinner.setTrueOrFalseAll(false);
    }

    /**
     * Replaces any existing ads manager, and only for sections 1 and 4.
     */
    public void initGridHelper() {
        if (getCount() == 1 || getCount() == 4) {
            setGridHelper(new AdsManager(getActivity(),
                    gridBinding.gridAdView,
                    gridBinding.gridAltAdView));
        }
    }

    /**
     * Clears the image cache and destroys the ads manager for sections 1 and 4. It then drops
     * every view and adapter reference and disposes the bus subscription.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
        if (getActivity() != null) {
            ImageLoader.get(getActivity()).clearMemory();
        }
        if (getCount() == 1 || getCount() == 4) {
            getGridHelper().destroy();
        }
        presenter = null;
        gridBinding = null;
        filterViews = null;
        contentBinding = null;
        filterRootView = null;
        loadMoreListener = null;
        gridLayoutManager = null;
        fastAdapter = null;
        filterParams = null;
        selectedCategoryIds = null;
        footerAdapter = null;
        toast = null;
        gridHelper = null;
        disposeSubscription();
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause");
        // Stops the swipe spinner so it is not left running when the fragment returns.
        gridBinding.srlGridFragment.setRefreshing(false);
    }

    /**
     * Runs only for VIP users on an active fragment. It registers the activity and chat state,
     * resumes the presenter and, for sections 1 and 4, the ads. It then sends the refresh requests
     * and updates the country title.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentActive() && isVip()) {
            Timber.d("onResume");

            GaydarApp.setCurrentActivity(getActivity());
            GaydarApp.setChatActive(true);
            onGridResumed();
            getPresenter().resume();
            if (getCount() == 1 || getCount() == 4) {
                getGridHelper().resume();
                getGridHelper().load();
            }
            requestGridRefresh();
            refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop");
        onStopCleanup();
        if (getCount() == 1 || getCount() == 4) {
            getGridHelper().stop();
        }
        // The presenter is stopped in every section, while the ads manager is stopped only where
        // it exists.
        getPresenter().stop();
    }

    /**
     * Shows the VIP-only message, cancelling any earlier toast first so messages do not queue up.
     */
    public void showVipToast() {
        if (isFragmentActive()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast
                    .makeText(getContext(), R.string.vip_only, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Same sequence as onReloadRequested, except that it keeps the micro-payment guard and passes
     * true as the presenter's second loading flag.
     */
    public void refreshGrid() {
        setupGrid();
        clearSearch(false);
        requestGridRefresh();
        getPresenter().setLoading(true, true);
        resetLoadMore();
    }

    public void onStopCleanup() {

    }

    /**
     * Expanding the panel shows the apply and clear actions and hides the search view; collapsing
     * does the reverse. Nothing happens before the filter panel is bound.
     */
    public void toggleSearchVisibility() {
        if (getRootView() != null) {
            if (!searchVisible) {
                searchVisible = true;
                setViewVisibility(contentBinding.filterActions, View.VISIBLE);
                setViewVisibility(contentBinding.searchView, View.GONE);
                ResourceUtils.expand(getRootView());
            } else {
                searchVisible = false;
                setViewVisibility(contentBinding.filterActions, View.GONE);
                setViewVisibility(contentBinding.searchView, View.VISIBLE);
                ResourceUtils.collapse(getRootView());
            }
        }
    }

    /**
     * Sends both a refresh request and an update request on the location event bus; other
     * listeners react to them.
     */
    public void requestGridRefresh() {
        GaydarApp.getLocationEvents().send(new AppEvents.RefreshRequest());
        GaydarApp.getLocationEvents().send(new AppEvents.UpdateRequest());
    }

    /**
     * setChecked must run first so filterParams and selectedCategoryIds hold the widget values
     * before saveSettings requests offset 0; then the panel collapses.
     */
    public void applyFilter() {
        setChecked(true, true);
        getPresenter()
                .saveSettings(getCount(), false, 0,
                        searchQuery, filterParams, selectedCategoryIds);
        Timber.d("applyFilter: %s %s", filterParams.toString(),
                Arrays.toString(selectedCategoryIds));
        toggleSearchVisibility();
    }

    /**
     * Smoothly scrolls back to the first item, but only while the fragment is attached.
     */
    public void scrollToTop() {
        if (isFragmentActive() && isAdded() && !isDetached()) {
            gridBinding.rvGridFragment.smoothScrollToPosition(0);
        }
    }

    /**
     * Returns the section number, not an item count.
     */
    @Override
    public int getCount() {
        return gridType;
    }

    /**
     * The argument sets the loading flag that onLoadMore checks.
     */
    @Override
    public void setEditable(boolean loading) {
        this.loading = loading;
    }

    public void onGridResumed() {
    }

    /**
     * Clears the filter values and categories and stores a default global filter, then requests
     * offset 0 with no filter keys. It rebinds the widgets to a default filter carrying the
     * presenter's category profiles, when any exist, and collapses the panel.
     */
    public void resetFilter() {
        filterParams = new HashMap<>();
        selectedCategoryIds = new Integer[]{};
        GaydarApp.setUserFilter(new UserFilter(), true);
        getPresenter()
                .saveSettings(getCount(), false, 0, searchQuery,
                        filterParams, selectedCategoryIds);
        UserFilter filter = new UserFilter();
        if (!Utils.isEmpty(getPresenter().getProfiles())) {
            filter.setFilterCategories(getPresenter().getProfiles());
        }
        bindFilter(filter);
        toggleSearchVisibility();
    }

    /**
     * The guard used before nearly every view or adapter access. It requires an attached fragment
     * whose activity is neither finishing nor destroyed.
     */
    public boolean isFragmentActive() {
        return getActivity() != null &&
                !getActivity().isFinishing() &&
                !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    /**
     * The object must be a SearchView2, or the cast throws.
     */
    @Override
    public void attachPresenter(Object object) {
        setPresenter((SearchView2) object);
    }

    /**
     * The reference is cleared after disposal, so repeated calls are harmless.
     */
    public void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            Timber.d("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Collapses the app bar without animation and gives the search view a 2000 ms layout
     * transition. It then installs a new AppBarLayout behaviour whose drag callback allows
     * dragging only when enabled is true.
     */
    public void setupAppBarBehavior(boolean enabled) {
        contentBinding.appBar.setExpanded(false, false);
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(2000);
        contentBinding.searchView.setLayoutTransition(transition);
        contentBinding.searchToolbar.clearFocus();
        contentBinding.appBar.clearFocus();
        // The cast requires the app bar to sit inside a CoordinatorLayout. When it has no layout
        // params, new match-parent by wrap-content params carry the behaviour.
        final CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) contentBinding.appBar.getLayoutParams();
        AppBarLayout.Behavior appBarLayoutBehavior
                = new AppBarLayout.Behavior();
        appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return enabled;
            }
        });
        if (params != null) {
            params.setBehavior(appBarLayoutBehavior);
        } else {
            final CoordinatorLayout.LayoutParams lparams =
                    new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            lparams.setBehavior(appBarLayoutBehavior);
            contentBinding.appBar.setLayoutParams(lparams);
        }
        // Both branches return false, so touches on the app bar always pass on to its normal
        // handling.
        contentBinding.appBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (enabled) {
                    return false;
                } else {
                    return false;
                }
            }
        });
    }
}
