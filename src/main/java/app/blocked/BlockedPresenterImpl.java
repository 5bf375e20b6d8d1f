/*
 * Fetches the blocked profiles page by page from the media API on an io thread, turns each profile
 * into a BlockedItem row, and delivers the rows to the BlockedView on the main thread. It caches
 * both the raw profiles and the built rows, so subscribe2 can show them again after the view
 * resumes without a network call. Errors are retried and then replaced by a parsed or empty
 * BlockedHTTP. An empty response marks the end of the list for the fragment's load-more check.
 * Unblocking goes through a Retrofit call whose success asks the view to remove the row, after
 * which removeAt drops the same position from both caches.
 */
package app.blocked;

import common.RetryWithDelay;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.BProfile;
import co.uk.rennelia.gaydar.models.BlockedHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.gson.Gson;

import items.BlockedItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.mikepenz.fastadapter.items.BaseItem;

import timber.log.Timber;

public class BlockedPresenterImpl implements BlockedPresenter {
    private BlockedView view;
    private CompositeDisposable disposables;

    /**
     * Rows in display order; together with blockedProfiles it is indexed by adapter position,
     * which removeAt relies on.
     */
    private List blockedItems = new ArrayList<>();
    /**
     * Profiles in the order received; page 0 replaces the contents and later pages append.
     */
    private List blockedProfiles = new ArrayList<BProfile>();
    /**
     * Cleared by each page-0 load and set true by an empty or null response.
     */
    private boolean reachedEnd = false;

    public BlockedPresenterImpl(BlockedView view) {
        this.view = view;
        // This calls back into the view before disposables is assigned, so the view must not start
        // a load from attachPresenter.
        this.view.attachPresenter(this);

        disposables = new CompositeDisposable();
    }

    /**
     * Used as the onErrorResumeNext fallback: a 4xx response with a non-empty body is parsed into
     * a BlockedHTTP and emitted, and any other error emits a new, unfilled BlockedHTTP, so a
     * failed load normally reaches onNext, not onError. An IOException while reading the body, or
     * a Gson parse failure, is thrown instead and ends in onError.
     */
    private static ObservableSource fallbackOnError(Throwable e) throws IOException {
        BlockedHTTP blockedHttp = new BlockedHTTP();

        if (e instanceof HttpException) {
            HttpException error = (HttpException) e;

            // Range check: 404 and 429 are parsed, while 500 and 503 fall through to the unfilled
            // object.
            if (error.code() >= 400 && error.code() < 500) {
                Gson gson = new Gson();

                ResponseBody responseBody = error.response().errorBody();

                if (responseBody != null) {
                    // the body can only be read once
                    String body = responseBody.string();

                    if (!Utils.isEmpty(body)) {
                        blockedHttp = gson.fromJson(body, BlockedHTTP.class);
                    }
                }
            }
        }

        return Observable.just(blockedHttp);
    }

    /**
     * Runs inside Observable.create on the io scheduler: each profile becomes a BlockedItem whose
     * identifier is the profile id parsed as a long; when Utils.isEmpty reports the list empty, an
     * empty list is emitted.
     */
    private static void buildBlockedItems(List profiles, ObservableEmitter e) {
        List items;
        items = new ArrayList<>();

        try {
            if (!Utils.isEmpty(profiles)) {
                int len = profiles.size();

                for (int i = 0; i < len; i++) {
                    BProfile adapter = (BProfile) profiles.get(i);
                    // An id that is not a whole number throws NumberFormatException, which reaches
                    // the catch below.
                    long id = Long.parseLong(String.valueOf(adapter.getProfileId()));

                    BaseItem item = new BlockedItem().setProfile(adapter);
                    item.setIdentifier(id);

                    items.add(item);
                }
            }
        } catch (Exception ex) {
            // After onError the emitter reports itself disposed, so the onNext below is skipped
            // and no partial list is delivered.
            if (!e.isDisposed()) {
                e.onError(ex);
            }
        }

        if (!e.isDisposed()) {
            e.onNext(items);
            e.onComplete();
        }
    }

    @Override
    public void unblockUser2(int adapterPosition, String blockedId) {
        // If the call is null, nothing happens and no message is shown.
        Call call = GaydarApp.getMediaApi().unblockUser(blockedId);

        if (call != null) {
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // Only 200 counts as success; any other status, including other 2xx codes,
                    // shows the unblock failure message and leaves the row in place.
                    if (response.code() == 200) {
                        view.removeBlockedItem(blockedId, adapterPosition);
                    } else {
                        view.showMessage(R.string.unblock_failed);
                        Timber.d("unblockUser.onResponse.code: %s", response.code());
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    t.printStackTrace();
                    // A transport failure shows R.string.block_failed, a different message from
                    // the non-200 case.
                    view.showMessage(R.string.block_failed);
                }
            });
        }
    }

    @Override
    public void dispose() {
        if (disposables != null && !disposables.isDisposed()) {
            // clear, not dispose, ends the current subscriptions but leaves the composite able to
            // take new ones.
            disposables.clear();
        }
    }

    public Observable createBlockedItems(final List blocked) {
        // Nothing runs until subscribeItems subscribes, and the building then happens on the io
        // scheduler.
        return Observable.create(e -> buildBlockedItems(blocked, e));
    }

    public void subscribeItems(Observable blockItemsObservable, final boolean clear) {
        blockItemsObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleItems((List) obj);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that dispose in onStop can cancel a build still running.
                        disposables.add(d);
                    }

                    public void handleItems(List items) {
                        if (items != null && !items.isEmpty()) {
                            // clear is true for page 0 and for subscribe2's rebuild, so the cache
                            // is replaced; for later pages the rows are appended.
                            if (clear) {
                                blockedItems.clear();
                            }
                            blockedItems.addAll(items);

                            view.showEmptyView(false);
                            view.addBlockedItems(items, clear);
                        } else {
                            // An empty result shows the empty view even on a later page.
                            view.showEmptyView(true);
                        }
                    }
                });
    }

    @Override
    public void loadBlockedPage(boolean loadMore, final int page) {
        // The first argument is always 100; page is the value the fragment computes, 0 for a
        // reload and 100, 200 and so on after that. If the API returns null, no loading state
        // changes.
        Observable<BlockedHTTP> loadBlockedObservable = GaydarApp.getMediaApi().getBlockedList(100, page);

        if (loadBlockedObservable != null) {
            //show or hide the loading circle
            view.setLoadingState(loadMore, page != 0);
            view.setLoading(true);

            if (page == 0) {
                // A reload clears the fragment's page counters, detaches its load-more listener,
                // and clears reachedEnd so paging can resume.
                this.view.resetPageCount();
                reachedEnd = false;

            }

            // Order matters: errors pass through RetryWithDelay first, and only what it still
            // emits as an error is replaced by fallbackOnError.
            loadBlockedObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000))
                    .onErrorResumeNext(BlockedPresenterImpl::fallbackOnError)
                    .subscribe(new Observer() {
                        @Override
                        public void onError(Throwable e) {
                            //hide the loading circle
                            view.setLoadingState(false, page != 0);
                            view.setLoading(false);
                            // Reached only when the fallback itself throws; the empty view then
                            // replaces the list even if rows were already shown.
                            view.showEmptyView(true);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            //hide the loading circle
                            view.setLoadingState(false, page != 0);
                        }

                        public void onNext(Object gridHTTP) {
                            if (gridHTTP != null) {
                                if (!((BlockedHTTP) gridHTTP).isEmpty()) {
                                    if (blockedProfiles == null) {
                                        blockedProfiles = new ArrayList<BProfile>();
                                    }
                                    if (blockedItems == null) {
                                        blockedItems = new ArrayList<>();
                                    }

                                    // Page 0 replaces both caches before the rows are built; the
                                    // row cache is cleared again in handleItems.
                                    if (page == 0) {
                                        blockedProfiles.clear();
                                        blockedItems.clear();

                                        blockedProfiles.addAll(((BlockedHTTP) gridHTTP).getProfiles());

                                        subscribeItems(createBlockedItems(((BlockedHTTP) gridHTTP).getProfiles()), true);

                                        Timber.d("onNext.currentPage: %s cleared -> blockedProfiles.size: %s",
                                                page, blockedProfiles.size());
                                    } else {
                                        // Later pages append to the profile cache at once, while
                                        // their rows are appended only when the build finishes.
                                        blockedProfiles.addAll(((BlockedHTTP) gridHTTP).getProfiles());

                                        subscribeItems(createBlockedItems(((BlockedHTTP) gridHTTP).getProfiles()), false);

                                        Timber.d("onNext.currentPage: %s blockedProfiles.size: %s",
                                                page, blockedProfiles.size());
                                    }
                                } else {
                                    // An empty page ends paging; the empty view is shown only when
                                    // a cache is empty or this was the first page, so rows already
                                    // on screen stay for later pages.
                                    reachedEnd = true;

                                    if (blockedProfiles.isEmpty() || blockedItems.isEmpty() || page == 0) {
                                        view.showEmptyView(true);
                                    }
                                }
                            } else {
                                reachedEnd = true;
                                view.showEmptyView(true);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Tracked so that dispose can cancel the request and its retries when
                            // the fragment stops.
                            disposables.add(d);
                        }
                    });
        }
    }

    @Override
    public boolean isEndReached() {
        return this.reachedEnd;
    }

    @Override
    public void subscribe2() {
        // A fresh composite is made on each resume before any new subscription is added.
        this.disposables = new CompositeDisposable();

        // Cached rows are preferred, then a rebuild from cached profiles, and a network load of
        // page 0 only when both caches are empty.
        if (blockedItems != null && !blockedItems.isEmpty()) {
            Timber.d("subscribe: addBlockedItems %s", blockedItems.size());
            this.view.addBlockedItems(blockedItems, true);
        } else if (blockedProfiles != null && !blockedProfiles.isEmpty()) {
            Timber.d("subscribe: createBlockedItems %s", blockedProfiles.size());
            this.subscribeItems(createBlockedItems(blockedProfiles), true);
        } else {
            Timber.d("subscribe: refreshBlockedView");
            this.loadBlockedPage(true, 0);
        }
    }

    public void removeAt(int adapterPosition) {
        // Both caches are indexed by the removed row's position; an index past either list throws
        // IndexOutOfBoundsException, which the fragment's caller swallows.
        blockedProfiles.remove(adapterPosition);
        blockedItems.remove(adapterPosition);
    }
}
