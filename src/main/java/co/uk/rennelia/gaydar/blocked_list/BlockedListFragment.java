/*
 * Shows the user's blocked profiles in a paged, pull-to-refresh list and lets the user unblock
 * entries. onCreateView binds the views, subscribes to the app-wide event stream and builds the
 * list through setupList. Unblock requests from that stream go to the lazily created presenter.
 * The methods this fragment implements for BlockedListView add pages, remove an unblocked row,
 * toggle the empty view and stop spinners. Scroll paging is tracked in pageOffset, nextPage and
 * the loading flag, which setupList, onRefresh and resetPageCount reset; onDestroy drops the view
 * references and the presenter, then disposes the subscription.
 */
package co.uk.rennelia.gaydar.blocked_list;

import ac.ItemClickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.blocked_list.adapters.BlockedItem;
import co.uk.rennelia.gaydar.blocked_list.adapters.FooterItem;
import co.uk.rennelia.gaydar.models.BProfile;
import co.uk.rennelia.gaydar.utils.ProfileEvents;
import co.uk.rennelia.gaydar.utils.Utils;

import cg.Logger;

import d3.EndlessScrollListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kc.ItemAnimator;

import ub.ListItem;

import wb.ItemAdapter;

import vb.FooterAdapter;

import je.Schedulers;

public class BlockedListFragment extends Fragment implements BlockedListView, SwipeRefreshLayout.OnRefreshListener, ItemClickListener {

    @BindView(R.id.rl_EmptyView)
    protected RelativeLayout rl_EmptyView;

    @BindView(R.id.tv_empty_view)
    protected TextView tv_empty_view;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.rv_blocked_list)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.btn_browse_grid)
    protected Button btn_browse_grid;

    private BlockedListPresenter presenter;
    /**
     * Grows by 10 on each load-more, and the offset requested is pageOffset * 10.
     */
    private int pageOffset = 0;
    /**
     * Last offset requested by scrolling; -1 means none yet, so the first computed offset (100)
     * passes the nextPage > getNextPage() check.
     */
    private int nextPage = -1;

    private ItemAdapter adapter;
    private FooterAdapter<FooterItem> footerAdapter;
    private EndlessScrollListener scrollListener;
    private LinearLayoutManager layoutManager;
    /**
     * onLoadMore requests nothing while this is true; addBlockedItems clears it.
     */
    private boolean loading = false;
    private Toast toast;
    /**
     * Subscription to the app event stream, stored in onSubscribe and disposed in onDestroy.
     */
    private Disposable disposable;

    public static BlockedListFragment newInstance() { return new BlockedListFragment(); }

    /**
     * Every view callback checks this because callbacks may arrive after the activity starts
     * finishing or the fragment is removed.
     */
    public boolean isFragmentActive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    public void disposeSubscription() {
        // Setting the field to null after disposing makes repeated calls no-ops.
        if (disposable != null && !disposable.isDisposed()) {
            Logger.log("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    public int getNextPage() { return nextPage; }

    @Override
    public void onItemUnblocked(String profileId, int position) {
        // Posting defers the removal to the RecyclerView's message queue, so it runs on the main
        // thread.
        if (isFragmentActive())
            mRecyclerView.post(() -> removeBlockedItem(profileId, position));
    }

    @Override
    public void showToast(int stringId) {
        if (isAdded()) {
            if (toast != null) { toast.cancel(); }
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                toast = Toast.makeText(getActivity(), stringId, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    @Override
    public void addBlockedItems(List<ListItem> items, boolean clear) {
        if (isFragmentActive()) {
            // Builds the list lazily if a page arrives before setupList has run.
            if (adapter == null) { setupList(); }
            if (clear && adapter.getItemCount() > 0) {
                adapter.getItems().clear();
                adapter.clearItems();
                Logger.log("addBlockedItems: cleared");
            }
            // resetScrollListener detaches the scroll listener, so a clearing load re-attaches it
            // here and load-more resumes.
            if (clear) {
                mRecyclerView.addOnScrollListener(scrollListener);
            }

            // The items are copied into a new list before they are handed to the adapter.
            List<ListItem> blockedItems = new ArrayList<>(items);
            adapter.addItems(blockedItems);
            adapter.notifyAdapterChanged();
            // Clearing the flag lets onLoadMore request the next page.
            setLoading(false);
        }
    }

    public BlockedListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BlockedListPresenterImpl(this);
        }
        return presenter;
    }

    @Override
    public void setPresenter(BlockedListPresenter presenter) { }

    @Override
    public void onRefreshStateChanged(boolean inProgress, boolean inFooter) {
        // When inFooter is false the swipe spinner is stopped; otherwise inProgress shows or hides
        // the footer loading row. Both changes are posted so they run on the main thread.
        if (mRecyclerView != null) {
            if (!inFooter)
                mRecyclerView.post(() -> hideRefreshing());
            else if (footerAdapter != null)
                mRecyclerView.post(() -> updateFooter(inProgress));

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupList() {
        setLoading(false);
        if (isFragmentActive()) {
            if (getActivity() != null && getActivity().getWindow() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            // Resets paging, so the first load-more after a rebuild computes offset 100 again.
            pageOffset = 0;
            nextPage = -1;
            btn_browse_grid.setOnClickListener(v -> onBrowseClick(v));

            swipeRefreshLayout.setColorSchemeResources(R.color.blue_500, R.color.cyan_500,
                    R.color.green_500, R.color.amber_500, R.color.red_500);
            swipeRefreshLayout.setOnRefreshListener(this);

            adapter = new ItemAdapter<ListItem>();
            adapter.setHasStableIds(false);
            adapter.setSelectable(false);
            adapter.setUnblockClickHook(new BlockedItem.UnblockClickHook());
            adapter.setItemClickListener(this);

            layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setItemAnimator(new ItemAnimator());
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(layoutManager);

            footerAdapter = FooterAdapter.create();
            adapter.addAdapter(1, footerAdapter);

            mRecyclerView.removeAllViews();
            // The old listener is detached before a new one replaces the field, so a rebuild never
            // leaves two listeners requesting pages.
            mRecyclerView.removeOnScrollListener(scrollListener);
            scrollListener = new EndlessScrollListener(layoutManager, 100, footerAdapter) {
                @Override
                public void onLoadMore(int current_page) {
                    Logger.log("onLoadMore: %s", getNextPage());

                    // Worked example: the first call raises pageOffset from 0 to 10 and computes
                    // 100; with nextPage at -1 and no page loaded, offset 100 is requested and
                    // nextPage becomes 100. The next call computes 200, and an offset that is not
                    // above the last request is skipped.
                    if (!isLoading()) {
                        pageOffset += 10;
                        // This local shadows the field, which is read through getNextPage() and
                        // written through setNextPage().
                        int nextPage = pageOffset * 10;

                        boolean pageLoaded = getPresenter().isPageLoaded();
                        Logger.log("onLoadMore.mGridPageLoaded: %s - nextPage: %s", getNextPage(), nextPage);

                        if (!pageLoaded && nextPage > getNextPage()) {
                            setNextPage(nextPage);
                            Logger.log("onLoadMore.nextPage: %s", nextPage);
                            getPresenter().loadPage(true, nextPage);
                        }
                    }
                }
            };
            mRecyclerView.addOnScrollListener(scrollListener);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blocked_list, container, false);
        ButterKnife.bind(this, view);

        // Events are subscribed on the io scheduler and delivered on the main thread, so onNext
        // can call the presenter directly.
        GaydarApp.getInstance().getEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(de.Schedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object event) {
                        // Only unblock requests are handled; other event types on the shared
                        // stream are ignored, and so are events that arrive after the fragment
                        // stops being active.
                        if (isFragmentActive() && event instanceof ProfileEvents.UnblockRequestEvent) {
                            ProfileEvents.UnblockRequestEvent requestEvent = (ProfileEvents.UnblockRequestEvent) event;
                            final int position = requestEvent.getPosition();
                            final String profileId = requestEvent.getProfileId();
                            getPresenter().onUnblockRequested(position, profileId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) { e.printStackTrace(); }

                    @Override
                    public void onComplete() { }
                });
        // Builds the list only when none exists yet, so this call and the lazy setup in
        // addBlockedItems don't both build it.
        if (adapter == null) {
            setupList();
        }

        return view;
    }

    private void onBrowseClick(View v) {
        if (isFragmentActive()) {
            Activity activity = getActivity();
            // Finishes the host activity with result code 1, which the activity that started it
            // can read.
            activity.setResult(1);
            activity.finish();
        }
    }

    private void removeBlockedItem(String profileId, int position) {
        try {
            // Returns early on a null adapter, an empty id, or a position past the end, since the
            // list may have changed after the event was posted.
            if (adapter == null || Utils.isNullOrEmpty(profileId) || position >= adapter.getItemCount()) { return; }
            BlockedItem blockedItem = ((BlockedItem) adapter.getItem(position));
            if (blockedItem != null) {
                BProfile profile = blockedItem.getProfile();
                // The profile id at that position must still match, so a stale position never
                // removes a different profile.
                if (profile != null && profileId.equals(String.valueOf(profile.getId()))) {
                    adapter.removeItem(position);
                    adapter.notifyDataSetChanged();
                    getPresenter().onItemRemoved(position);
                    // If the list is now empty, the empty view is shown; otherwise the list stays
                    // visible.
                    if (adapter.getItemCount() <= 0) {
                        showEmptyView(true);
                    }
                    else {
                        showEmptyView(false);
                    }
                }
            }
        }
        catch (Exception ignored) { }
    }

    private void hideRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updateFooter(boolean visible) {
        if (visible) {
            Logger.log("showLoadingCircle: mFooterAdapter.add");
            // Clearing before adding keeps at most one footer row, even if visible is reported
            // twice.
            footerAdapter.clear();
            footerAdapter.add(new FooterItem().setLoading(false));
        }
        else {
            Logger.log("showLoadingCircle: mFooterAdapter.clear");
            footerAdapter.clear();
        }
    }

    @Override
    public void onDestroy() {
        Logger.log("onDestroy");
        super.onDestroy();
        // The view fields are nulled here, so later callbacks must null-check them, as
        // setViewVisibility and the other checks do.
        rl_EmptyView = null;
        tv_empty_view = null;
        swipeRefreshLayout = null;
        btn_browse_grid = null;
        footerAdapter = null;
        toast = null;
        mRecyclerView = null;
        scrollListener = null;
        layoutManager = null;
        adapter = null;
        // With presenter null, a later getPresenter() call builds a fresh one.
        presenter = null;

        // Stops unblock events from reaching this fragment once it is destroyed.
        disposeSubscription();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("onPause");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the host activity as current with the app, then resumes the presenter, which
        // onStop stops again.
        GaydarApp.setCurrentActivity(getActivity());
        getPresenter().resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onStop");
        getPresenter().stop();
    }

    @Override
    public void showEmptyView(boolean show) {
        if (isFragmentActive()) {
            // Showing or hiding the empty view also ends any swipe refresh.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            Logger.log("showEmptyView: %s", show);
            if (show) {
                setViewVisibility(rl_EmptyView, View.VISIBLE);
                setViewVisibility(mRecyclerView, View.GONE);
            } else {
                setViewVisibility(rl_EmptyView, View.GONE);
                setViewVisibility(mRecyclerView, View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // setupList rebuilds the adapter and resets paging before offset 0 is requested;
        // resetScrollListener then detaches the new listener until a clearing addBlockedItems
        // re-attaches it.
        setupList();
        getPresenter().loadPage(true, 0);
        resetScrollListener();
    }

    public boolean isLoading() { return loading; }

    @Override
    public void setLoading(boolean bool) { loading = bool; }

    @Override
    public void resetPageCount() {
        Logger.log("resetPageCount");
        // Goes back to -1 and offset 0, so the next load-more requests offset 100 again.
        setNextPage(-1);
        resetPageOffset();
        resetScrollListener();
    }

    public void resetPageOffset() { pageOffset = 0; }

    public void resetScrollListener() {
        if (scrollListener != null) {
            if (mRecyclerView != null) {
                mRecyclerView.removeOnScrollListener(scrollListener);
            }
            // reset runs even when the RecyclerView is already null.
            scrollListener.reset();
        }
    }

    public void setNextPage(int page) { nextPage = page; }

    /**
     * Null-safe because onDestroy nulls the view fields.
     */
    public void setViewVisibility(View v, int visibility) {
        if (v != null) { v.setVisibility(visibility); }
    }

    @Override
    public boolean onItemClick(View v, com.mikepenz.fastadapter.c_2 fastAdapter, ListItem item, int position) {
        return false;
    }
}
