/*
 * Shows the user's blocked profiles as a paged, pull-to-refresh list with an empty view, a
 * progress row at the bottom while a further page loads, and an unblock button on each row. It
 * acts as the BlockedView for a lazily created BlockedPresenterImpl. onResume calls subscribe2,
 * which replays cached rows or loads page 0, and the presenter answers through addBlockedItems,
 * showEmptyView and setLoadingState. Unblock taps arrive as UnblockEvent messages on the app's
 * message stream and go to unblockUser2. They come back through removeBlockedItem once the server
 * accepts. The page, requestedPage and loading fields are shared between the scroll listener and
 * the presenter callbacks to gate further-page requests.
 */
package app.blocked;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import events.MessageStream;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.BProfile;
import co.uk.rennelia.gaydar.utils.Utils;

import app.databinding.BlockedFragmentBinding;

import items.BlockedItem;
import app.ui.adapter.ProgressItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function4;

import app.list.EndlessScrollListener;

import com.mikepenz.fastadapter.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.itemanimators.SlideDownAlphaAnimator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class BlockedFragment extends Fragment implements BlockedView, SwipeRefreshLayout.OnRefreshListener, Function4 {

    /**
     * Load-more step counter: each onLoadMore adds 10 and multiplies the sum by 10 to get the
     * value sent to the presenter, so it runs 10, 20, 30 and the requests run 100, 200, 300.
     */
    private int page = 0;
    /**
     * Largest value already sent by onLoadMore; -1 means none, so the first load-more value of 100
     * passes the greater-than check, and a value not above it is never sent.
     */
    private int requestedPage = -1;

    private Toast toast;
    private Disposable disposable;

    private BlockedPresenter presenter;
    /**
     * Holds the scroll listener, not the list adapter; it is replaced on each setupRecyclerView
     * and taken off the RecyclerView while page 0 reloads.
     */
    private EndlessScrollListener adapter;
    private ItemAdapter footerAdapter;
    private LinearLayoutManager layoutManager;
    private BlockedFragmentBinding binding;
    private FastItemAdapter blockedAdapter;

    /**
     * Set true by the presenter when a request starts and back to false by addBlockedItems,
     * setupRecyclerView or a failed request; while true, onLoadMore sends nothing.
     */
    private boolean loading = false;

    public BlockedFragment() {
        // Required empty public constructor
    }

    public static BlockedFragment newInstance() {
        return new BlockedFragment();
    }

    /**
     * Serves as the row click listener registered in setupRecyclerView; returning false reports
     * every row click as not handled.
     */
    @Override
    public Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        return Boolean.FALSE;
    }

    @Override
    public void showMessage(int msgId) {
        if (isAdded()) {
            // Cancelling the previous toast keeps repeated failures from queueing one long toast
            // after another.
            if (toast != null) toast.cancel();
            // Toast.makeText needs a live context, so a finishing or destroyed activity gets no
            // toast.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                toast = Toast.makeText(getActivity(), msgId, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    @Override
    public void setLoadingState(boolean show, boolean isPaging) {
        // For the first page only the pull-to-refresh spinner is touched and show is ignored, so
        // the spinner is hidden even at the start of a load; for later pages, show adds or removes
        // the footer progress row.
        if (!isPaging) {
            binding.rvBlockedFragment.post(this::hideRefreshing);
        } else if (footerAdapter != null) {
            // Posting defers the change to the view's message queue, since this is reached
            // synchronously from onLoadMore inside a RecyclerView scroll callback, where adapter
            // changes are not allowed.
            binding.rvBlockedFragment.post(() -> setFooterLoading(show));
        }
    }

    @Override
    public void addBlockedItems(List items, boolean addAll) {
        if (isViewAttached()) {

            // A view callback can come before the list has been built, so the adapter is created
            // on demand.
            if (blockedAdapter == null) {
                this.setupRecyclerView();
            }

            //if add all clear all
            if (addAll && blockedAdapter.getItemCount() > 0) {
                blockedAdapter.getAdapterItems().clear();
                blockedAdapter.clear();
                Timber.d("addBlockedItems: cleared");
            }

            // Page 0 results arrive with addAll true after loadBlockedPage removed the load-more
            // listener through resetPageCount, so the listener is attached again only once the
            // first page is shown.
            if (addAll) {
                binding.rvBlockedFragment.addOnScrollListener(adapter);
            }

            // The adapter is handed its own list rather than the presenter's cache, which
            // subscribe2 passes in directly.
            ArrayList blockedItems = new ArrayList<>(items);
            blockedAdapter.add(blockedItems);
            blockedAdapter.notifyAdapterDataSetChanged();
            // Clearing the flag lets the next scroll to the end request another page.
            setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        // The adapter and listener are rebuilt and the counters reset before page 0 is requested;
        // the listener removed here comes back in addBlockedItems when the new first page arrives.
        this.setupRecyclerView();
        getPresenter().loadBlockedPage(true, 0);
        removeLoadMoreListener();
    }

    @Override
    public void removeBlockedItem(String blockedProfileId, int index) {
        if (isViewAttached()) {
            // The presenter calls this from a network callback, so the removal is posted to run in
            // order with the list's other queued updates.
            binding.rvBlockedFragment.post(() -> removeUnblockedProfile(blockedProfileId, index));
        }
    }

    @Override
    public void showEmptyView(boolean visible) {
        if (isViewAttached()) {
            // Every load that reports through here stops the pull-to-refresh spinner, whatever the
            // result.
            binding.refreshLayout.setRefreshing(false);

            Timber.d("showEmptyView: %s", visible);

            if (visible) {
                setViewVisible(binding.rlEmptyView, View.VISIBLE);
                setViewVisible(binding.rvBlockedFragment, View.GONE);
            } else {
                setViewVisible(binding.rlEmptyView, View.GONE);
                setViewVisible(binding.rvBlockedFragment, View.VISIBLE);
            }
        }
    }

    public void setViewVisible(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Ends only the message-stream subscription made in onCreateView; presenter requests are
     * disposed separately in onStop.
     */
    public void disposeSubscriptions() {
        if (disposable != null && !disposable.isDisposed()) {
            Timber.d("onDestroy: disposable dispose");
            disposable.dispose();
            disposable = null;
        }
    }

    public int getRequestedPage() {
        return requestedPage;
    }

    /**
     * Created on first use; the presenter's constructor calls back into attachPresenter, and
     * onDestroy drops it so the next call builds one with empty caches.
     */
    public BlockedPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BlockedPresenterImpl(this);
        }
        return this.presenter;
    }

    public void setupRecyclerView() {
        this.setLoading(false);

        if (isViewAttached()) {

            // Keeps the soft keyboard hidden while this list is shown.
            if (getActivity() != null && getActivity().getWindow() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            // The counters return to their start so the new listener's first load-more asks for
            // 100 again.
            this.page = 0;
            this.requestedPage = -1;

            binding.btnBrowseGrid.setOnClickListener(this::onCloseClicked);

            // Configure the refreshing colors
            binding.refreshLayout.setColorSchemeResources(R.color.accent, R.color.orange_500, R.color.red_500, R.color.purple_500, R.color.green_500);
            binding.refreshLayout.setOnRefreshListener(this);

            // Each call builds a new adapter, so any rows shown before are dropped until the
            // presenter adds items again.
            blockedAdapter = new FastItemAdapter();
            blockedAdapter.setHasStableIds(false);
            blockedAdapter.addEventHook(new BlockedItem.UnblockClickHook());
            blockedAdapter.setOnClickListener(this);

            layoutManager = new LinearLayoutManager(getActivity());
            binding.rvBlockedFragment.setItemAnimator(new SlideDownAlphaAnimator());

            binding.rvBlockedFragment.setHasFixedSize(true);

            //add layout manager to rv
            binding.rvBlockedFragment.setLayoutManager(layoutManager);

            //create generic adapter to stick on the bottom
            footerAdapter = ItemAdapter.items();
            // The footer is attached at order 1 so its progress row comes after the blocked rows.
            blockedAdapter.addAdapter(1, footerAdapter);

            binding.rvBlockedFragment.removeAllViews();
            // The previous listener is removed before it is replaced, so the old and new listeners
            // cannot both fire requests.
            binding.rvBlockedFragment.removeOnScrollListener(adapter);

            adapter = new EndlessScrollListener(layoutManager, 100, footerAdapter) {
                @Override
                public void onLoadMore(int currentPage) {
                    Timber.d("onLoadMore: %s", getRequestedPage());

                    if (!isLoading()) {
                        // Worked values: the first call takes page from 0 to 10 and asks for 100,
                        // the second from 10 to 20 and asks for 200, in step with the 100 that
                        // loadBlockedPage passes as the first argument of getBlockedList. page
                        // still advances when the check below sends nothing.
                        page += 10;
                        int nextPage = 10 * page;

                        // Set by the presenter when a response came back empty or null; once true,
                        // no further page is asked for until page 0 is reloaded.
                        boolean reachedEnd = getPresenter().isEndReached();

                        Timber.d("onLoadMore.mGridPageLoaded: %s - nextPage: %s", getRequestedPage(), nextPage);

                        if (!reachedEnd && nextPage > getRequestedPage()) {
                            setRequestedPage(nextPage);

                            Timber.d("onLoadMore.nextPage: %s", nextPage);
                            getPresenter().loadBlockedPage(true, nextPage);
                        }
                    }
                }
            };

            binding.rvBlockedFragment.addOnScrollListener(adapter);
            binding.rvBlockedFragment.setAdapter(blockedAdapter);
        }
    }

    @Override
    public void resetPageCount() {
        Timber.d("resetPageCount");
        // Called by the presenter at the start of every page-0 load, so a reload counts from the
        // first load-more value again and its listener stays detached until the new first page is
        // added.
        this.setRequestedPage(-1);
        this.resetPage();

        removeLoadMoreListener();
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setRequestedPage(int page) {
        this.requestedPage = page;
    }

    public void resetPage() {
        this.page = 0;
    }

    public boolean isViewAttached() {
        // Requires the fragment to be added and not detached, and its activity to be neither
        // finishing nor destroyed.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isDetached() && isAdded();
    }

    private void onCloseClicked(View v) {
        if (isViewAttached()) {
            Activity activity = getActivity();
            // Sets result code 1 for the caller, then closes the hosting activity itself rather
            // than only this fragment.
            activity.setResult(1);
            activity.finish();
        }
    }

    private void removeUnblockedProfile(String blockedProfileId, int index) {
        try {
            // The index comes from the event that started the unblock, so it is checked against
            // the current item count before use.
            if (blockedAdapter != null && !Utils.isEmpty(blockedProfileId) && index < blockedAdapter.getItemCount()) {
                BlockedItem item = (BlockedItem) blockedAdapter.getItem(index);

                if (item != null) {
                    BProfile profile = item.getProfile();

                    // The row at index must still hold the unblocked profile; if the list changed
                    // since the tap, for example after a refresh, nothing is removed.
                    if (profile != null && blockedProfileId.equals(String.valueOf(profile.getProfileId()))) {
                        blockedAdapter.remove(index);
                        blockedAdapter.notifyAdapterDataSetChanged();
                        // Keeps the presenter's cached profiles and items aligned with the rows,
                        // since its lists are indexed by the same position.
                        getPresenter().removeAt(index);

                        // Removing the last row switches to the empty view.
                        if (blockedAdapter.getItemCount() <= 0) {
                            this.showEmptyView(true);
                        } else {
                            this.showEmptyView(false);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void removeLoadMoreListener() {
        if (adapter != null) {
            // Detaching the listener before a page-0 reload keeps a scroll during the reload from
            // starting a further-page request.
            binding.rvBlockedFragment.removeOnScrollListener(adapter);
            adapter.reset();
        }
    }

    private void setFooterLoading(boolean show) {
        if (show) {
            Timber.d("showLoadingCircle: mFooterAdapter.add");
            // Clearing first leaves at most one progress row even if show arrives twice.
            footerAdapter.clear();
            ProgressItem progressItem = new ProgressItem();
            // Disabled so the progress row does not react to clicks.
            progressItem.setEnabled(false);
            footerAdapter.add(progressItem);
        } else {
            Timber.d("showLoadingCircle: mFooterAdapter.clear");
            footerAdapter.clear();
        }
    }

    private void hideRefreshing() {
        binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemViewRoot;
        binding = BlockedFragmentBinding.inflate(inflater, container, false);
        itemViewRoot = binding.getRoot();

        // The Disposable handed to onSubscribe is stored so disposeSubscriptions can end this
        // subscription in onDestroy; messages are delivered on the main thread.
        Observable messageSourceObservable = GaydarApp.getMessageSource().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());// get callback on UI thread

        messageSourceObservable.subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object msg) {
                // Only UnblockEvent messages are acted on, and only while the view is attached;
                // the event's position is passed through so removeUnblockedProfile can find the
                // row later.
                if (isViewAttached() && msg instanceof MessageStream.UnblockEvent) {

                    MessageStream.UnblockEvent streamMessage = (MessageStream.UnblockEvent) msg;

                    int adapterPosition = streamMessage.getPosition();
                    String blockedId = streamMessage.getProfileId();

                    getPresenter().unblockUser2(adapterPosition, blockedId);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });

        // The list is built whenever the newly inflated view has no adapter yet.
        if (blockedAdapter == null || binding.rvBlockedFragment.getAdapter() != blockedAdapter) {
            this.setupRecyclerView();
        }

        return itemViewRoot;
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();

        binding = null;
        footerAdapter = null;
        toast = null;
        // Dropping the presenter means the next getPresenter creates one with empty caches.
        presenter = null;
        adapter = null;
        layoutManager = null;
        blockedAdapter = null;

        this.disposeSubscriptions();
    }


    @Override
    public void onPause() {
        super.onPause();

        Timber.d("onPause");
        // Stops a spinner left running when the fragment leaves the foreground mid-refresh.
        binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        GaydarApp.setCurrentActivity(getActivity());

        // Paired with dispose in onStop: subscribe2 gives the presenter a new CompositeDisposable,
        // then shows cached rows, rebuilds them from cached profiles, or loads page 0, in that
        // order of preference.
        this.getPresenter().subscribe2();
    }

    // Called when the fragment is no longer visible to the user.
    @Override
    public void onStop() {
        super.onStop();

        Timber.d("onStop");

        // Clears the presenter's request subscriptions, so a load still in flight when the
        // fragment stops never reaches the view.
        this.getPresenter().dispose();
    }

    @Override
    public void attachPresenter(Object p) {
        // The cast throws ClassCastException for anything that is not a BlockedPresenter.
        this.onPresenterAttached((BlockedPresenter) p);
    }

    /**
     * Receives the presenter from BlockedPresenterImpl's constructor; the body is empty, so the
     * presenter is reached only through getPresenter.
     */
    public void onPresenterAttached(BlockedPresenter presenter) {

    }
}
