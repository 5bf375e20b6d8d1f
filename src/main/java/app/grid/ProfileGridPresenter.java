/*
 * Loads and presents paged profile tiles for the screen type that view.getCount() reports: a
 * location grid with a text search, two favourites lists, and four fendazo or views lists. Each
 * loader requests one page through the app's API accessors, keeps the returned profiles, and
 * builds adapter items from them into a matching list, so later calls can remove, replace or
 * republish entries by position. Grid and search pages become items through createGridItems and
 * subscribeGridItems. Favourites and fendazo replies carry ids, so loadFavourites and loadFendazo
 * fetch each profile in turn before notifyFavouriteItems hands the items to the view. Every Rx
 * subscription made here joins one CompositeDisposable, which stop clears, destroy disposes and
 * resume replaces.
 */
package app.grid;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import logging.AppLog;
import com.mikepenz.fastadapter.items.AbstractItem;
import app.ui.adapter.ProfileGridItem;
import app.ui.adapter.UpgradeItem;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.models.FavouriteProfiles;
import co.uk.rennelia.gaydar.models.FilterCategoriesHTTP;
import co.uk.rennelia.gaydar.models.FilterCategoryItems;
import co.uk.rennelia.gaydar.models.GCategory;
import co.uk.rennelia.gaydar.models.GOption;
import co.uk.rennelia.gaydar.models.GridProfilesHTTP;
import co.uk.rennelia.gaydar.models.MicroPaymentsHTTP;
import co.uk.rennelia.gaydar.models.Profile;
import co.uk.rennelia.gaydar.models.ProfileHTTP;
import co.uk.rennelia.gaydar.models.UserFilter;
import co.uk.rennelia.gaydar.models.Wink;
import co.uk.rennelia.gaydar.models.FendazoViewsHTTP;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.observables.ConnectableObservable;
import io.reactivex.functions.Function;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import events.AnalyticsEvents;
import common.ChatMessageBus;
import common.RetryWithDelay;

// Screen types: 1 and 4 show the profile grid, 2 and 3 favourites, 6 to 9 fendazo and views.
public class ProfileGridPresenter implements SearchView2
{
    /**
     * gridItems holds the tiles built from gridProfiles. setPageState drops the same position from
     * both lists, so positions must line up. The one exception is a trailing UpgradeItem, which
     * appendUpgradeItem adds to the item list only. The same pairing holds for search, favourites
     * and fendazo.
     */
    private List gridItems = new ArrayList();
    private List gridProfiles = new ArrayList();
    private List searchItems = new ArrayList();
    private List searchProfiles = new ArrayList();

    /**
     * String forms of the profile ids already added to favouriteProfiles; loadFavourites checks it
     * so that an id returned twice, on one page or across pages, yields one tile.
     */
    private List favouriteIds = new ArrayList();
    /**
     * Same role as favouriteIds for winkProfiles. It is filled by loadFendazo and emptied by
     * clearWinkLists.
     */
    private List winkIds = new ArrayList();
    /**
     * Maps a profile id string to the date added from the first Wink seen for that id. loadFendazo
     * writes it while requesting profiles and reads it back when each profile arrives.
     */
    private HashMap winkDates = new HashMap();
    /**
     * Seen dates keyed like winkDates. It is filled only while the screen type is 7 or 9, and its
     * dates are copied onto profiles only for those types.
     */
    private HashMap winkSeenDates = new HashMap();
    /**
     * favouriteItems and favouriteProfiles pair by position for types 2 and 3, as winkItems and
     * winkProfiles do for types 6 to 9. loadFavourites and loadFendazo append to a pair in one
     * step, and the clear methods empty each pair together with its id list.
     */
    private List favouriteItems = new ArrayList();
    private List favouriteProfiles = new ArrayList();
    private List winkItems = new ArrayList();
    private List winkProfiles = new ArrayList();
    /**
     * Category option lists as FilterCategoryItems. applyFilter replaces it from a saved
     * UserFilter, or emitFilterCategories rebuilds it from the server reply, and getProfiles
     * returns it.
     */
    private List filterCategories = new ArrayList();

    /**
     * The hasMore flags come from the last grid or search reply and are returned by
     * isRefreshEnabled. The limitReached flags are returned by canUpdate, and appendUpgradeItem
     * reads both.
     */
    private boolean hasMoreGrid, limitReachedGrid;
    private boolean hasMoreSearch, limitReachedSearch;
    /**
     * Limit text from the last grid or search reply, which may have been parsed from a 4xx error
     * body. appendUpgradeItem adds an upgrade tile for a reached limit only when this text is
     * non-empty.
     */
    private String limitMessageGrid;
    private String limitMessageSearch;

    /**
     * Holds every Rx subscription. resume replaces it, so a stop followed by resume starts with an
     * empty container.
     */
    private CompositeDisposable disposables;
    /**
     * The screen the presenter drives; its getCount result selects the lists and requests for the
     * screen type.
     */
    private ProfileView view;

    /**
     * Reports that a paywall was shown for paymentOption through a Retrofit call that is not added
     * to disposables, so stop and destroy do not cancel it. The view refreshes once the server
     * accepts the report.
     */
    @Override public void showPage(int paymentOption)
    {
        Call showCall = GaydarApp.getMediaApi().paywallShown(paymentOption);
        if (showCall != null)
        {
            showCall.enqueue(new Callback() {

                @Override public void onFailure(Call call, Throwable e)
                {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response)
                {
                    if (response != null)
                    {
                        AppLog.error("sendPaywallShown.onResponse: %s - isSuccessful %s", response.code(), response.isSuccessful());

                        // Any 2xx status counts, 200 and 204 included. Failed statuses, and
                        // failures reported to onFailure, leave the view as it is.
                        if (response.code() == 200 || response.code() == 204 || response.isSuccessful())
                            view.refresh();
                    }
                }
            });
        }
    }

    /**
     * Fetches purchase options for the given grid name and the user's status, retrying through
     * RetryWithDelay. The options are stored on each emission, and the location event bus is told
     * only when the stream completes.
     */
    @Override public void showTitle(String grid)
    {
        Observable<List<MicroPaymentsHTTP>> microPayments = GaydarApp.getSearchApi().getMicroPayments(grid, GaydarApp.getUserStatus());
        if (microPayments != null)
            microPayments.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<List<MicroPaymentsHTTP>>() {

                        @Override public void onSubscribe(Disposable disposable) {

                            disposables.add(disposable);
                        }

                        @Override public void onError(Throwable e)
                        {
                            e.printStackTrace();
                        }

                        // Runs after onNext has stored the options, so MicroPaymentsUpdated
                        // listeners read the new values. An error skips both the storing and the
                        // event.
                        @Override public void onComplete()
                        {
                            GaydarApp.getLocationEvents().post(new AnalyticsEvents.MicroPaymentsUpdated());
                        }

                        // Each emitted list replaces the stored purchase options as a whole.
                        @Override public void onNext(List<MicroPaymentsHTTP> arrayCategories)
                        {
                            GaydarApp.setPurchaseOptions(arrayCategories);
                        }
                    });
    }

    /**
     * The presenter is handed to the view before disposables exists. resume replaces
     * disposables each time it runs.
     */
    public ProfileGridPresenter(ProfileView profileView)
    {
        view = profileView;
        view.setPresenter(this);
        disposables = new CompositeDisposable();
    }

    /**
     * Loads one page of favourites. Type 2 lists the user's own favourites, and any other type
     * lists the profiles that favourited the user. The reply carries profile ids, which
     * loadFavourites resolves into profiles and tiles. Page 0 starts from empty lists, and later
     * pages add to them.
     */
    @Override
    public void updateFilter(final boolean initialised, final int currentPage, final boolean searching)
    {
        Observable<FavouriteProfiles> favourites = null;
        if (view.getCount() == 2)
        {
            favourites = GaydarApp.getMediaApi().getFavourites(100, currentPage);
        }
        else
        {
            favourites = GaydarApp.getMediaApi().getFavouritedMe(100, currentPage);
        }

        if (favourites != null)
        {
            // The second argument is true for every page after the first. loadFavourites sets
            // editing back to false when its fetch completes.
            view.setSelection(initialised, currentPage != 0);
            view.setEditable(true);

            // Clearing before the request makes a page 0 reload drop the old tiles and the
            // duplicate-id record, so ids seen before can be added again.
            if (currentPage == 0)
            {
                clearFavouriteLists();
                view.reset();
            }

            // Errors that retryWhen passes on reach favouritesFallback, which emits one new
            // FavouriteProfiles. onNext then handles a failed request as it handles any reply, and
            // onComplete follows.
            favourites.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable e) -> ProfileGridPresenter.favouritesFallback(e))
                    .subscribe(new Observer<FavouriteProfiles>() {

                        @Override public void onSubscribe(Disposable d) {

                            disposables.add(d);
                        }

                        @Override public void onError(Throwable e)
                        {
                            e.printStackTrace();
                        }

                        @Override public void onComplete()
                        {
                        }

                        @Override public void onNext(FavouriteProfiles favouriteProfiles)
                        {
                            if (favouriteProfiles != null)
                            {
                                if (!Utils.isNullOrEmpty(favouriteProfiles.getProfiles()))
                                    loadFavourites(favouriteProfiles.getProfiles(), searching);
                                else
                                {
                                    // An empty page ends the loading indicator. The empty state is
                                    // shown only when no favourite tile is loaded, so an empty
                                    // later page keeps the earlier tiles visible.
                                    view.setSelection(false, currentPage != 0);

                                    if (Utils.isNullOrEmpty(favouriteItems))
                                        view.setActive(true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Loads one page for the fendazo and views screens: type 6 calls getFendazo, 7 calls
     * getWinkedMe, 8 calls getViews and 9 calls getViewedMe, each with currentPage.
     */
    @Override public void updateVisibility(boolean loading, final int currentPage, final boolean searching)
    {
        // Only types 6 to 9 make a request. Any other type leaves fendazo null, and the method then
        // does nothing.
        Observable<FendazoViewsHTTP> fendazo = null;
        if (view.getCount() == 6)
        {
            fendazo = GaydarApp.getLocationApi().getFendazo(30, currentPage);
        }
        else if (view.getCount() == 7)
        {
            fendazo = GaydarApp.getLocationApi().getWinkedMe(30, currentPage);
        }
        else if (view.getCount() == 8)
        {
            fendazo = GaydarApp.getLocationApi().getViews(30, currentPage);
        }
        else if (view.getCount() == 9)
        {
            fendazo = GaydarApp.getLocationApi().getViewedMe(30, currentPage);
        }

        if (fendazo != null)
        {
            // loading goes in as the first selection argument and a non-zero page as the second.
            // loadFendazo later sets both to false and turns editing off.
            view.setSelection(loading, currentPage != 0);
            view.setEditable(true);

            // Page 0 clears the ids, both date maps, the profiles and the items together, so wink
            // dates from an earlier load cannot be attached to new profiles.
            if (currentPage == 0)
            {
                clearWinkLists();
                view.reset();
            }

            // As in updateFilter, fendazoFallback turns an error that retryWhen passes on into one
            // new FendazoViewsHTTP, which onNext handles as a reply.
            fendazo.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable e) -> ProfileGridPresenter.fendazoFallback(e))
                    .subscribe(new Observer<FendazoViewsHTTP>() {

                        @Override public void onSubscribe(Disposable d) {

                            disposables.add(d);
                        }

                        @Override public void onError(Throwable e)
                        {
                            e.printStackTrace();
                        }

                        @Override public void onComplete()
                        {
                        }

                        @Override public void onNext(FendazoViewsHTTP fendazoViewsHTTP)
                        {
                            if (fendazoViewsHTTP != null)
                            {
                                // Types 6 and 7 read the fendazo list, while types 8 and 9 read the
                                // tracks list. Both feed loadFendazo and the same wink lists.
                                if (view.getCount() == 6 || view.getCount() == 7)
                                {
                                    if (!Utils.isNullOrEmpty(fendazoViewsHTTP.getFendazo()))
                                        loadFendazo(fendazoViewsHTTP.getFendazo(), searching);
                                    else
                                    {
                                        view.setSelection(false, currentPage != 0);

                                        if (Utils.isNullOrEmpty(winkItems))
                                            view.setActive(true);
                                    }
                                }
                                else if (view.getCount() == 8 || view.getCount() == 9)
                                {
                                    if (!Utils.isNullOrEmpty(fendazoViewsHTTP.getTracks()))
                                        loadFendazo(fendazoViewsHTTP.getTracks(), searching);
                                    else
                                    {
                                        view.setSelection(false, currentPage != 0);

                                        if (Utils.isNullOrEmpty(winkItems))
                                            view.setActive(true);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns the limit message stored by the last search reply when searching is true, and
     * otherwise the one from the last grid reply. It is null until a reply has set it.
     */
    public String getLimitMessage(boolean searching)
    {
        return searching ? limitMessageSearch : limitMessageGrid;
    }

    @Override public List loadProfiles(int type, boolean searching)
    {
        // Types 2 and 3 return favourites and types 6 to 9 return fendazo. Every other type falls
        // through to the grid or search list, chosen by searching.
        if (type == 2 || type == 3)
            return favouriteProfiles;

        if (type == 6 || type == 7 || type == 8 || type == 9)
            return winkProfiles;

        return searching ? searchProfiles : gridProfiles;
    }

    /**
     * position must index both lists of the chosen pair; otherwise List.remove(int) throws
     * IndexOutOfBoundsException. Example: on type 1 with five profiles, position 2 removes the
     * third profile and the third tile, leaving four of each.
     */
    @Override public void setPageState(int position, int type, boolean searching)
    {
        if (type == 2 || type == 3)
        {
            favouriteProfiles.remove(position);
            favouriteItems.remove(position);
        }
        else if (type == 6 || type == 7 || type == 8 || type == 9)
        {
            winkProfiles.remove(position);
            winkItems.remove(position);
        }
        else if (searching)
        {
            searchProfiles.remove(position);
            searchItems.remove(position);
        }
        else
        {
            gridProfiles.remove(position);
            gridItems.remove(position);
        }
    }

    /**
     * Returns whether the last search or grid reply said its limit was reached.
     */
    @Override public boolean canUpdate(boolean searching)
    {
        return searching ? limitReachedSearch : limitReachedGrid;
    }

    /**
     * Returns whether the last search or grid reply reported more pages.
     */
    @Override public boolean isRefreshEnabled(boolean searching)
    {
        return searching ? hasMoreSearch : hasMoreGrid;
    }

    /**
     * clear disposes the running requests but keeps the container usable, so subscriptions made
     * afterwards still register.
     */
    @Override public void stop()
    {
        if (disposables != null && !disposables.isDisposed())
            disposables.clear();
    }

    /**
     * Ends every running request for good when the screen that owns the grid is torn down.
     */
    @Override public void destroy()
    {
        // After dispose, any disposable added to this container is disposed at once. Requests
        // started before the next resume are therefore cancelled as soon as they subscribe.
        if (disposables != null)
            disposables.dispose();
    }

    /**
     * Shows cached content first and fetches only when nothing is cached. For the grid types,
     * ready tiles are shown, or tiles are rebuilt from stored profiles, or setLoading asks the
     * view to refresh. Favourites and fendazo show their tiles or reload from page 0.
     */
    @Override public void resume()
    {
        // A fresh container is needed because destroy may have disposed the old one for good, and
        // a disposed container cancels anything added to it.
        disposables = new CompositeDisposable();

        if (view.getCount() == 1 || view.getCount() == 4)
        {
            // An empty view title selects the plain grid lists, and a non-empty title selects the
            // search lists.
            if (Utils.isNullOrEmpty(view.getTitle()))
            {
                if (gridItems != null && !gridItems.isEmpty())
                {
                    AppLog.debug("subscribe: addGridItems %s", gridItems.size());
                    view.showList(gridItems, true, false, false);
                }
                else if (gridProfiles != null && !gridProfiles.isEmpty())
                {
                    // Stored profiles without tiles, such as three profiles and no items, are
                    // rebuilt into three tiles through subscribeGridItems with withClear true.
                    // That empties gridItems first, so the pair lines up again.
                    AppLog.debug("subscribe: createGridItems %s", gridItems.size());
                    subscribeGridItems(createGridItems(gridProfiles), true, false);
                }
                else
                {
                    AppLog.debug("subscribe: refreshGridView");
                    setLoading(true, false);
                }
            }
            else
            {
                if (searchItems != null && !searchItems.isEmpty())
                {
                    AppLog.debug("subscribe: addGridSearchItems %s", searchItems.size());
                    view.showList(searchItems, true, true, false);
                }
                else if (searchProfiles != null && !searchProfiles.isEmpty())
                {
                    AppLog.debug("subscribe: createGridSearchItems %s", searchItems.size());
                    subscribeGridItems(createGridItems(searchProfiles), true, true);
                }
                else
                {
                    AppLog.debug("subscribe: refreshSearchGridView");
                    setLoading(true, false);
                }
            }
        }
        else if (view.getCount() == 2 || view.getCount() == 3)
        {
            // notifyFavouriteItems shows the stored tiles without a new request. The fendazo
            // branch below reuses it for winkItems.
            if (favouriteItems != null && !favouriteItems.isEmpty())
                notifyFavouriteItems(favouriteItems, true, false);
            else
                setLoading(true, false);
        }
        else if (view.getCount() == 6 || view.getCount() == 7 ||
                view.getCount() == 8 || view.getCount() == 9)
        {
            if (winkItems != null && !winkItems.isEmpty())
                notifyFavouriteItems(winkItems, true, false);
            else
                setLoading(true, false);
        }
    }

    /**
     * Hands favItems to the view on the main thread. fromArray with a single list argument emits
     * that list as one item, so onNext receives the caller's own list object.
     */
    public void notifyFavouriteItems(final List favItems, final boolean refresh, final boolean searching)
    {
        Observable.fromArray(favItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {

                    @Override public void onSubscribe(Disposable d) {

                        disposables.add(d);
                    }

                    @Override public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override public void onComplete()
                    {
                    }

                    @Override public void onNext(List arrayList)
                    {
                        AppLog.debug("notifyFavouriteItems.onNext: %s", Utils.isNullOrEmpty(arrayList));

                        // A non-empty list hides the empty state and is passed on together with
                        // refresh and searching. An empty or null list shows the empty state.
                        if (!Utils.isNullOrEmpty(arrayList))
                        {
                            view.setActive(false);
                            view.showList(arrayList, refresh, false, searching);
                        }
                        else view.setActive(true);
                    }
                });
    }

    /**
     * position indexes the grid or search pair as held here; replaceProfile ignores positions past
     * the end.
     */
    @Override public void updateProfile(final Profile profile, final int position, final boolean searching)
    {
        // Only grid and search profiles are replaced in place. For favourites and fendazo, the
        // current list is published again to the profiles cache.
        if (view.getCount() == 1 || view.getCount() == 4)
        {
            if (searching)
            {
                replaceProfile(searchProfiles, searchItems, profile, position);
                AppLog.debug("updateGridProfileAt.GRID-SEARCH: isSearch: %s - size: %s", searching, searchProfiles.size());
            }
            else
            {
                replaceProfile(gridProfiles, gridItems, profile, position);
                AppLog.debug("updateGridProfileAt.GRID: isSearch: %s - size: %s", searching, gridProfiles.size());
            }
        }
        else if (view.getCount() == 6 || view.getCount() == 7 ||
                view.getCount() == 8 || view.getCount() == 9)
        {
            GaydarApp.getChatMessageEvents().post(new ChatMessageBus.ProfilesCacheEvent(winkProfiles, view.getCount()));

            AppLog.debug("updateGridProfileAt.FENDAZO: isSearch: %s - size: %s", searching, winkProfiles.size());
        }
        else if (view.getCount() == 2 || view.getCount() == 3)
        {
            GaydarApp.getChatMessageEvents().post(new ChatMessageBus.ProfilesCacheEvent(favouriteProfiles, view.getCount()));

            AppLog.debug("updateGridProfileAt.FAVS: isSearch: %s - size: %s", searching, favouriteProfiles.size());
        }
    }

    /**
     * Publishes the list that loadProfiles would return for the current type and searching flag,
     * tagged with the screen type, so ProfilesCacheEvent listeners receive the presenter's current
     * profile list.
     */
    @Override public void setRefreshing(boolean searching)
    {
        if (view.getCount() == 2 || view.getCount() == 3)
        {
            GaydarApp.getChatMessageEvents().post(new ChatMessageBus.ProfilesCacheEvent(favouriteProfiles, view.getCount()));

            AppLog.debug("updateGridProfilesCache.FAVS: isSearch: %s - size: %s", searching, favouriteProfiles.size());
        }
        else if (view.getCount() == 6 || view.getCount() == 7 ||
                view.getCount() == 8 || view.getCount() == 9)
        {
            GaydarApp.getChatMessageEvents().post(new ChatMessageBus.ProfilesCacheEvent(winkProfiles, view.getCount()));

            AppLog.debug("updateGridProfilesCache.FENDAZO: isSearch: %s - size: %s", searching, winkProfiles.size());
        }
        else if (searching)
        {
            GaydarApp.getChatMessageEvents().post(new ChatMessageBus.ProfilesCacheEvent(searchProfiles, view.getCount()));

            AppLog.debug("updateGridProfilesCache: isSearch: %s - size: %s", searching, searchProfiles.size());
        }
        else
        {
            GaydarApp.getChatMessageEvents().post(new ChatMessageBus.ProfilesCacheEvent(gridProfiles, view.getCount()));

            AppLog.debug("updateGridProfilesCache: isSearch: %s - size: %s", searching, gridProfiles.size());
        }
    }

    /**
     * Turns profiles into adapter items in list order, emits them as one list and then completes.
     * Example: ids 12 and 7 around an upgrade placeholder give a ProfileGridItem with identifier
     * 12, an UpgradeItem for the current screen type, and a ProfileGridItem with identifier 7.
     */
    private void buildItems(List profileList, ObservableEmitter emitter)
    {
        final List arrayList = new ArrayList();

        try
        {
            if (!Utils.isNullOrEmpty(profileList))
            {
                for (int i = 0, size = profileList.size(); i < size; i++)
                {
                    Profile profile = (Profile) profileList.get(i);
                    if (profile.isUpgradeItem())
                    {
                        arrayList.add(new UpgradeItem(view.getCount()));
                    }
                    else
                    {
                        // The id goes through String.valueOf and Long.parseLong, so an id that
                        // does not parse as a long throws NumberFormatException and fails the
                        // whole list.
                        long profileId = Long.parseLong(String.valueOf(profile.getProfileId()));

                        AbstractItem gridItem = new ProfileGridItem().setProfile(profile);
                        gridItem.setIdentifier(profileId);

                        arrayList.add(gridItem);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // RxJava's create emitter disposes itself after onError, so the check below is false
            // and the partly built list is not emitted.
            if (!emitter.isDisposed())
                emitter.onError(e);
        }

        // A null or empty profileList skips the loop and emits an empty list, which
        // subscribeGridItems shows as the empty state.
        if (!emitter.isDisposed())
        {
            emitter.onNext(arrayList);
            emitter.onComplete();
        }
    }

    /**
     * Resolves favourite ids into profiles one request at a time, in list order. Each new profile
     * is added to favouriteIds, favouriteProfiles and favouriteItems, and the whole item list is
     * shown on completion.
     */
    public void loadFavourites(List favouriteList, final boolean searching)
    {
        // The elements of favouriteList are read as Integer profile ids. replay records the
        // emitted ids for any later subscriber, and nothing is emitted until connect runs below.
        final ConnectableObservable<Integer> obsFavourites = Observable.fromIterable(favouriteList).replay();
        // concatMapDelayError waits for each profile request to finish before starting the next,
        // and holds back any request error until all have run. profileFallback then replaces that
        // error with one new ProfileHTTP, so the observer completes instead of failing and the
        // profiles fetched so far are still shown.
        Observable<ProfileHTTP> valueObs = obsFavourites
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMapDelayError(new Function<Integer, ObservableSource<ProfileHTTP>>() {
                    @Override public ObservableSource<ProfileHTTP> apply(Integer profileId) {

                        return GaydarApp.getMediaApi().getProfileInfo(String.valueOf(profileId));
                    }
                })
                .onErrorResumeNext((Throwable e) -> ProfileGridPresenter.profileFallback(e));

        valueObs.subscribe(new Observer<ProfileHTTP>() {

            @Override public void onSubscribe(Disposable d)
            {
                disposables.add(d);
            }

            // Replies that fail isSuccess or carry no profile add nothing.
            @Override public void onNext(ProfileHTTP profileHTTP)
            {
                if (profileHTTP instanceof ProfileHTTP)
                {
                    if (profileHTTP.isSuccess() && ((ProfileHTTP) profileHTTP).getProfile() != null)
                    {
                        Profile profile = ((ProfileHTTP) profileHTTP).getProfile();

                        String profileId = String.valueOf(((ProfileHTTP) profileHTTP).getProfile().getProfileId());
                        long itemId = Long.parseLong(profileId);

                        // A profile id already in favouriteIds is skipped, so the profile, tile
                        // and id lists grow together and stay aligned by position.
                        if (!favouriteIds.contains(profileId))
                        {
                            favouriteIds.add(profileId);
                            favouriteProfiles.add(profile);

                            AbstractItem gridItem = new ProfileGridItem().setProfile(profile);
                            gridItem.setIdentifier(itemId);

                            favouriteItems.add(gridItem);
                        }
                    }
                }
            }

            // Ends the loading indicator without showing the list. Request failures reach onNext
            // through profileFallback and then onComplete instead.
            @Override public void onError(Throwable e)
            {
                view.setSelection(false, false);
                e.printStackTrace();
            }

            // Shows the full favouriteItems list, not just this page's additions, then ends
            // loading and turns editing off.
            @Override public void onComplete()
            {
                AppLog.debug("onComplete: concatMap.notifyFavouriteItems...");
                notifyFavouriteItems(favouriteItems, true, searching);
                view.setSelection(false, false);
                view.setEditable(false);
            }
        });

        // start emitting once the observer is attached
        obsFavourites.connect();
    }

    /**
     * Works like loadFavourites for Wink entries. It also records each entry's dates so they can
     * be attached to the fetched profile, and builds the tiles in wink mode.
     */
    public void loadFendazo(List winkList, final boolean searching)
    {
        final ConnectableObservable<Wink> obsFendazo = Observable.fromIterable(winkList).replay();
        Observable<ProfileHTTP> valueObs = obsFendazo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMapDelayError(new Function<Wink, ObservableSource<ProfileHTTP>>() {
                    @Override public ObservableSource<ProfileHTTP> apply(Wink wink) {

                        String profileId = String.valueOf(wink.getProfileId());
                        // Only the first date for an id is kept. A later Wink for the same
                        // profile, on this page or a later one, does not overwrite it until
                        // clearWinkLists runs.
                        if (!winkDates.containsKey(profileId))
                            winkDates.put(profileId, wink.getDateAdded());

                        // Seen dates are recorded only for types 7 and 9, so types 6 and 8 leave
                        // winkSeenDates empty.
                        if ((view.getCount() == 7 ||
                                view.getCount() == 9) &&
                                !winkSeenDates.containsKey(profileId))
                            winkSeenDates.put(profileId, wink.getDateSeen());

                        return GaydarApp.getMediaApi().getProfileInfo(String.valueOf(wink.getProfileId()));
                    }
                })
                .onErrorResumeNext((Throwable e) -> ProfileGridPresenter.profileInfoFallback(e));

        valueObs.subscribe(new Observer<ProfileHTTP>() {

            @Override public void onSubscribe(Disposable d)
            {
                disposables.add(d);
            }

            @Override public void onNext(ProfileHTTP profileHTTP)
            {
                if (profileHTTP instanceof ProfileHTTP)
                {
                    if (profileHTTP.isSuccess() && ((ProfileHTTP) profileHTTP).getProfile() != null)
                    {
                        Profile profile = ((ProfileHTTP) profileHTTP).getProfile();

                        String profileId = String.valueOf(((ProfileHTTP) profileHTTP).getProfile().getProfileId());
                        // The wink date is looked up by the profile's id string. The seen date is
                        // copied only for types 7 and 9, and only when a wink date exists for that
                        // id.
                        if (winkDates != null && winkDates.containsKey(profileId))
                        {
                            profile.setWinkDate((String) winkDates.get(profileId));

                            if ((view.getCount() == 7 ||
                                    view.getCount() == 9)
                                    && winkSeenDates != null && winkSeenDates.containsKey(profileId))
                                profile.setWinkSeenDate((String) winkSeenDates.get(profileId));
                        }

                        long itemId = Long.parseLong(profileId);

                        // winkIds keeps one tile per profile id across pages, so winkProfiles and
                        // winkItems keep matching positions.
                        if (!winkIds.contains(profileId))
                        {
                            winkIds.add(profileId);
                            winkProfiles.add(profile);

                            // Unlike grid and favourite tiles, this tile is built in wink mode
                            // with the current screen type.
                            AbstractItem gridItem = new ProfileGridItem().setWinkMode(true, view.getCount()).setProfile(profile);
                            gridItem.setIdentifier(itemId);

                            winkItems.add(gridItem);
                        }
                    }
                }
            }

            @Override public void onError(Throwable e)
            {
                view.setSelection(false, false);
                e.printStackTrace();
            }

            @Override public void onComplete()
            {
                AppLog.debug("onComplete: concatMap.notifyWinkItems...");
                notifyFavouriteItems(winkItems, true, searching);
                view.setSelection(false, false);
                view.setEditable(false);
            }
        });

        // start emitting once the observer is attached
        obsFendazo.connect();
    }

    /**
     * Replaces the profile at itemPosition in each list when the position is in range. The tile is
     * swapped only when the tile already there is a ProfileGridItem for the same profile id;
     * otherwise only the profile list changes. Example: position 3 holding the tile for id 42,
     * with a new profile of id 42, gets a fresh tile and a setProfileTime call with itemId 42 and
     * position 3.
     */
    public void replaceProfile(List profileList, List itemList, Profile profile, int itemPosition)
    {
        if (!Utils.isNullOrEmpty(profileList))
        {
            if (itemPosition < profileList.size())
                profileList.set(itemPosition, profile);
        }

        if (!Utils.isNullOrEmpty(itemList))
        {
            if (itemPosition < itemList.size())
            {
                long itemId = Long.parseLong(String.valueOf(profile.getProfileId()));
                AbstractItem gridItem = new ProfileGridItem().setProfile(profile);
                gridItem.setIdentifier(itemId);

                // An UpgradeItem, or a list whose positions have shifted, fails this check, so a
                // stale position cannot overwrite a different profile's tile.
                if (itemList.get(itemPosition) instanceof ProfileGridItem)
                {
                    Profile match = ((ProfileGridItem) itemList.get(itemPosition)).getProfile();
                    // The ids are compared with equals, so as objects, and a tile with a null
                    // profile is left untouched.
                    if (match != null && match.getProfileId().equals(profile.getProfileId()))
                    {
                        itemList.set(itemPosition, gridItem);
                        view.setProfileTime(profile, itemId, itemPosition);
                    }
                }
            }
        }
    }

    /**
     * Grid types 1 and 4 ask the view to refresh. Favourites and fendazo reload from page 0.
     */
    @Override public void setLoading(boolean initialised, boolean searching)
    {
        if (view.getCount() == 1 || view.getCount() == 4)
        {
            view.onRefresh();
        }
        else if (view.getCount() == 2 || view.getCount() == 3)
        {
            // Favourites and fendazo reload from page 0, which clears their lists first.
            // initialised becomes the first argument of setSelection.
            updateFilter(initialised, 0, searching);
        }
        else if (view.getCount() == 6 || view.getCount() == 7 ||
                view.getCount() == 8 || view.getCount() == 9)
        {
            updateVisibility(initialised, 0, searching);
        }
    }

    /**
     * Runs a text search for query and stores the page in searchProfiles and searchItems, with the
     * same page-0 and empty-reply rules that saveSettings keeps for the grid.
     */
    @Override public void showMessage(final boolean loading, final int currentPage, final String query)
    {
        Observable<GridProfilesHTTP> searchRequest = GaydarApp.getMediaApi().getGridProfiles(30, currentPage, query);

        if (searchRequest != null)
        {
            view.setSelection(loading, currentPage != 0);
            view.setEditable(true);

            // Page 0 only resets the view here. The search lists are emptied later, and only when
            // the reply has profiles.
            if (currentPage == 0)
                view.reset();

            // gridProfilesErrorFallback turns a 4xx error with a non-empty body into a
            // GridProfilesHTTP read from that body, so its limit fields still reach onNext.
            searchRequest.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable e) -> ProfileGridPresenter.gridProfilesErrorFallback(e))
                    .subscribe(new Observer<GridProfilesHTTP>() {

                        @Override public void onSubscribe(Disposable d) {

                            disposables.add(d);
                        }

                        @Override public void onError(Throwable e)
                        {
                            view.setSelection(false, currentPage != 0);
                            view.setEditable(false);

                            view.setActive(true);
                            e.printStackTrace();
                        }

                        @Override public void onComplete()
                        {
                            AppLog.debug("GridSearch.onComplete");
                            view.setSelection(false, currentPage != 0);
                        }

                        @Override public void onNext(GridProfilesHTTP gridProfilesHTTP)
                        {
                            AppLog.debug("onNext");

                            if (gridProfilesHTTP != null)
                            {
                                // Paging and limit state are stored from every non-null reply,
                                // empty or not, before the profiles are handled.
                                hasMoreSearch = gridProfilesHTTP.hasMore();
                                limitReachedSearch = gridProfilesHTTP.isLimitReached();
                                limitMessageSearch = gridProfilesHTTP.getLimitMessage();

                                if (!gridProfilesHTTP.isEmpty())
                                {
                                    if (searchProfiles == null)
                                        searchProfiles = new ArrayList();

                                    if (searchItems == null)
                                        searchItems = new ArrayList();

                                    // Profiles are added at once, but their tiles are added only
                                    // when subscribeGridItems receives the built list on the main
                                    // thread, so the two lists differ in length until then.
                                    if (currentPage == 0)
                                    {
                                        searchProfiles.clear();
                                        searchItems.clear();
                                        searchProfiles.addAll(gridProfilesHTTP.getProfiles());
                                        subscribeGridItems(createGridItems(gridProfilesHTTP.getProfiles()), true, true);

                                        AppLog.debug("onNext.currentPage: %s cleared -> GridSearch.size: %s", currentPage, searchProfiles.size());
                                    }
                                    else
                                    {
                                        // Later pages append, and withClear false makes
                                        // subscribeGridItems add the new tiles after the existing
                                        // ones.
                                        searchProfiles.addAll(gridProfilesHTTP.getProfiles());
                                        subscribeGridItems(createGridItems(gridProfilesHTTP.getProfiles()), false, true);

                                        AppLog.debug("onNext.currentPage: %s GridSearch.size: %s", currentPage, searchProfiles.size());
                                    }
                                }
                                else
                                {
                                    // An empty page may add an upgrade tile at the end of
                                    // searchItems, based on the state just stored. The empty state
                                    // shows when either list is empty or this was page 0.
                                    appendUpgradeItem(true);
                                    if (searchProfiles.isEmpty() || searchItems.isEmpty() || currentPage == 0)
                                        view.setActive(true);
                                }

                                AppLog.debug("GridSearch.onNext.mHasMore: %s - mLimitReached: %s - mLimitMessage: %s", hasMoreGrid, limitReachedGrid, limitMessageGrid);
                            }
                            else if (searchProfiles.isEmpty() || searchItems.isEmpty())
                                view.setActive(true);
                        }
                    });
        }
    }

    /**
     * Loads one page of the location grid around the secondary location for type 4, or the last
     * known location otherwise, sending the filter parameters and category ids when any are given.
     * Inside this method, filterCategories names the Integer varargs, not the field of the same
     * name.
     */
    @Override public void saveSettings(final int itemType, final boolean loading, final int currentPage, final String title, Map parameters, final Integer... filterCategories)
    {
        Observable<GridProfilesHTTP> gridRequest = null;
        Location location = itemType == 4 ?
                GaydarApp.getSecondaryLocation() :
                GaydarApp.getLastLocation();

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Tells the view whether the stored user filter is the default one before the request is
        // made.
        view.setVisible(GaydarApp.getUserFilter().isDefault());

        // Either non-empty parameters or at least one category id selects the filtered request;
        // with neither, the plain request is used.
        if ((parameters != null && !parameters.isEmpty()) ||
                (filterCategories != null && filterCategories.length != 0))
            gridRequest = GaydarApp.getMediaApi().getGridProfiles(latitude, longitude, 500, 30, currentPage, parameters, filterCategories);
        else
            gridRequest = GaydarApp.getMediaApi().getGridProfiles(latitude, longitude, 500, 30, currentPage);

        if (gridRequest != null)
        {
            view.setEditable(true);
            view.setSelection(loading, currentPage != 0);

            // Page 0 resets the view now. gridProfiles and gridItems are cleared only when the
            // reply holds profiles, so an empty first page leaves the old lists in place.
            if (currentPage == 0)
                view.reset();

            gridRequest.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .onErrorResumeNext((Throwable e) -> ProfileGridPresenter.gridProfilesFallback(e))
                    .subscribe(new Observer<GridProfilesHTTP>() {

                        @Override public void onSubscribe(Disposable d) {

                            disposables.add(d);
                        }

                        @Override public void onError(Throwable e)
                        {
                            view.setSelection(false, currentPage != 0);
                            view.setEditable(false);

                            view.setActive(true);
                            e.printStackTrace();
                        }

                        @Override public void onComplete()
                        {
                            view.setSelection(false, currentPage != 0);
                        }

                        @Override public void onNext(GridProfilesHTTP gridProfilesHTTP)
                        {
                            if (gridProfilesHTTP != null)
                            {
                                // Stored from every non-null reply, including one that
                                // gridProfilesFallback parsed from a 4xx error body, so a limit
                                // reply can lead appendUpgradeItem to add a tile.
                                hasMoreGrid = gridProfilesHTTP.hasMore();
                                limitReachedGrid = gridProfilesHTTP.isLimitReached();
                                limitMessageGrid = gridProfilesHTTP.getLimitMessage();

                                if (!gridProfilesHTTP.isEmpty())
                                {
                                    if (gridProfiles == null)
                                        gridProfiles = new ArrayList();

                                    if (gridItems == null)
                                        gridItems = new ArrayList();

                                    // Example: page 0 with 30 profiles replaces both lists.
                                    // gridProfiles holds 30 at once, and gridItems reaches 30 when
                                    // the built tiles arrive, plus an upgrade tile if
                                    // appendUpgradeItem then adds one.
                                    if (currentPage == 0)
                                    {
                                        gridProfiles.clear();
                                        gridItems.clear();
                                        gridProfiles.addAll(gridProfilesHTTP.getProfiles());
                                        subscribeGridItems(createGridItems(gridProfilesHTTP.getProfiles()), true, false);

                                        AppLog.debug("onNext.currentPage: %s cleared -> gridProfiles.size: %s", currentPage, gridProfiles.size());
                                    }
                                    else
                                    {
                                        gridProfiles.addAll(gridProfilesHTTP.getProfiles());
                                        subscribeGridItems(createGridItems(gridProfilesHTTP.getProfiles()), false, false);

                                        AppLog.debug("onNext.currentPage: %s gridProfiles.size: %s", currentPage, gridProfiles.size());
                                    }
                                }
                                else
                                {
                                    // With no profiles in the reply, the only change to the lists
                                    // is a possible upgrade tile after the existing ones.
                                    // appendUpgradeItem adds none to an empty list.
                                    appendUpgradeItem(false);
                                    if (gridProfiles.isEmpty() || gridItems.isEmpty() || currentPage == 0)
                                        view.setActive(true);
                                }
                            }
                            else if (gridProfiles.isEmpty() || gridItems.isEmpty())
                                view.setActive(true);
                        }
                    });
        }
    }

    /**
     * Subscribes to a tile builder from createGridItems on an io thread. On the main thread it
     * stores the built tiles in the search or grid item list, shows them, and then checks for an
     * upgrade tile.
     */
    public void subscribeGridItems(Observable o, final boolean withClear, final boolean isSearch)
    {
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List>() {

                    @Override public void onSubscribe(Disposable d) {

                        disposables.add(d);
                    }

                    @Override public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override public void onComplete()
                    {
                    }

                    @Override public void onNext(final List itemList)
                    {
                        if (itemList != null && !itemList.isEmpty())
                        {
                            // withClear true replaces the stored tiles with this batch, and false
                            // appends it, matching how the caller updated the profile list.
                            if (isSearch)
                            {
                                if (withClear)
                                    searchItems.clear();

                                searchItems.addAll(itemList);
                            }
                            else
                            {
                                if (withClear)
                                    gridItems.clear();

                                gridItems.addAll(itemList);
                            }

                            view.setActive(false);
                            // The view receives only this batch, with withClear telling it whether
                            // to replace or append. appendUpgradeItem runs afterwards, so an
                            // upgrade tile lands after the new tiles.
                            view.showList(itemList, withClear, isSearch, false);
                            appendUpgradeItem(isSearch);
                        }
                        else view.setActive(true);
                    }
                });
    }

    /**
     * Returns a cold Observable: buildItems runs once for each subscription, on the subscriber's
     * scheduler, so nothing is built until subscribeGridItems subscribes. The parameter hides the
     * field of the same name.
     */
    public Observable createGridItems(List gridProfiles)
    {
        return Observable.create(emitter -> buildItems(gridProfiles, emitter));
    }

    /**
     * This acts only for grid types 1 and 4, using the same cache-first order as resume.
     */
    @Override public void clearAll()
    {
        if (view.getCount() == 1 || view.getCount() == 4)
        {
            if (gridItems != null && !gridItems.isEmpty())
            {
                AppLog.debug("subscribe: addGridItems %s", gridItems.size());
                // Unlike resume, the empty state is hidden before the stored tiles are shown
                // again.
                view.setActive(false);
                view.showList(gridItems, true, false, false);
            }
            else if (gridProfiles != null && !gridProfiles.isEmpty())
            {
                AppLog.debug("subscribe: createGridItems %s", gridItems.size());
                subscribeGridItems(createGridItems(gridProfiles), true, false);
            }
            else
            {
                AppLog.debug("subscribe: refreshGridView");
                setLoading(true, false);
            }
        }
    }

    /**
     * Returns the FilterCategoryItems list in filterCategories. It is null after applyFilter has
     * read a UserFilter whose categories were null.
     */
    @Override public List getProfiles()
    {
        return filterCategories;
    }

    /**
     * Adds one UpgradeItem at the end of the grid or search tiles and tells the view. This happens
     * when the user lacks the unlimited grid feature and either no more pages remain and upgrades
     * cannot be hidden, or the limit is reached with a non-empty limit message.
     */
    public void appendUpgradeItem(boolean searching)
    {
        final List myList = searching ? searchItems : gridItems;
        final boolean unlimitedGrid = GaydarApp.getUserFeatures().getUnlimitedGrid();
        final boolean hideUpgrades = GaydarApp.getUserFeatures().canHideUpgrades();

        // Example: unlimited grid false, isRefreshEnabled false and hideUpgrades false meet the
        // first case whatever the limit state. With unlimited grid true, no tile is ever added.
        if (!unlimitedGrid && ((!isRefreshEnabled(searching) && !hideUpgrades) ||
                (canUpdate(searching) && !Utils.isNullOrEmpty(getLimitMessage(searching)))))
        {
            if (myList != null)
            {
                int lastPosition = myList.size() - 1;
                // An empty list, or one whose last tile is already an UpgradeItem, gets nothing.
                // Repeated calls after each page or empty reply therefore never stack two upgrade
                // tiles at the end.
                if (lastPosition != -1 && lastPosition < myList.size() && !(myList.get(lastPosition) instanceof UpgradeItem))
                {
                    myList.add(new UpgradeItem(view.getCount()));
                    // The view gets its own new UpgradeItem rather than the instance stored in the
                    // list.
                    view.setItem(new UpgradeItem(view.getCount()), searching);
                }
            }
        }
    }

    /**
     * Gives every spinner a listener that aligns the selected entry's text to the right and
     * centres it vertically.
     */
    @Override public void setSpinners(Spinner... spinners)
    {
        for (Spinner spinner : spinners)
        {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    try
                    {
                        // The selected view is cast to TextView. If it is not one, a
                        // ClassCastException is thrown, then caught and logged, and selection goes
                        // on. Here the listener's view parameter hides the presenter's view field.
                        if (adapterView != null && adapterView.getSelectedView() != null)
                            ((TextView) adapterView.getSelectedView()).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override public void onNothingSelected(AdapterView<?> adapterView)
                {
                }
            });
        }
    }

    /**
     * Empties the wink id list, both date maps, and the paired profile and tile lists together. A
     * reload from page 0 then starts with no record of ids and no dates from the previous load.
     */
    public void clearWinkLists()
    {
        try
        {
            winkDates.clear();
            winkSeenDates.clear();
            winkIds.clear();
            winkProfiles.clear();
            winkItems.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Empties favouriteIds together with the paired profile and tile lists, so ids from an earlier
     * load are accepted again.
     */
    public void clearFavouriteLists()
    {
        try
        {
            favouriteIds.clear();
            favouriteProfiles.clear();
            favouriteItems.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * With no saved filter, or an empty one, fetches the category options from the server and
     * builds fresh unchecked option lists. Otherwise it shows the saved categories with their
     * saved selections. The two paths end with different setChecked calls.
     */
    @Override public void applyFilter(UserFilter userFilter)
    {
        if (userFilter == null || userFilter.isEmpty())
        {
            Observable<FilterCategoriesHTTP> categories = GaydarApp.getMediaApi().getFilterCategories();

            if (categories != null)
                categories.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(16, 1000L))
                        .subscribe(new Observer<FilterCategoriesHTTP>() {

                            @Override public void onSubscribe(Disposable d) {

                                disposables.add(d);
                            }

                            @Override public void onError(Throwable e)
                            {
                                e.printStackTrace();
                            }

                            @Override public void onComplete()
                            {
                            }

                            @Override public void onNext(FilterCategoriesHTTP myCategories)
                            {
                                // Each reply is converted into a category stream and pushed to the
                                // view. emitFilterCategories also replaces the filterCategories
                                // field while it runs.
                                pushFilterCategories(filterCategoriesOf(myCategories));
                            }
                        });
        }
        else
        {
            // The field is overwritten by the filter's list even when that list is null; in that
            // case no options are set and setChecked is skipped.
            if ((filterCategories = userFilter.getFilterCategories()) != null)
            {
                for (int i = 0; i < filterCategories.size(); i++)
                {
                    FilterCategoryItems categoryItems = (FilterCategoryItems) filterCategories.get(i);
                    if (categoryItems != null)
                    {
                        view.setOptions(categoryItems.getCategoryId(),
                                categoryItems.getNames(), categoryItems.getSelected(),
                                categoryItems.getIds());
                    }
                }

                // Runs after all the saved categories have been handed to the view.
                view.setChecked(false, false);
            }
        }
    }

    /**
     * Returns a cold Observable that runs emitFilterCategories for each subscription, emitting one
     * FilterCategoryItems for each category that has options.
     */
    public Observable filterCategoriesOf(FilterCategoriesHTTP filterCategoriesHTTP)
    {
        return Observable.create(emitter -> emitFilterCategories(filterCategoriesHTTP, emitter));
    }

    /**
     * Builds unchecked option lists from the first five categories of a reply whose status code is
     * 200. Each list is emitted as it is made and recorded in a fresh filterCategories list. Any
     * other status, or a null reply, emits nothing and just completes.
     */
    private void emitFilterCategories(FilterCategoriesHTTP filterCategoriesHTTP, ObservableEmitter emitter)
    {
        try
        {
            if (filterCategoriesHTTP != null && 200 == filterCategoriesHTTP.getStatusCode())
            {
                // The field is given a new list rather than cleared, so a list that getProfiles
                // returned earlier keeps its old contents.
                filterCategories = new ArrayList();
                List<GCategory> categories = filterCategoriesHTTP.getCategories();

                // Indices 0 to 4 are read. A reply with fewer than five categories throws
                // IndexOutOfBoundsException after the earlier ones were emitted, and the catch
                // sends onError. A null entry, or a category without options, is skipped.
                for (int i = 0; i <= 4; i++)
                {
                    if (categories.get(i) != null)
                    {
                        FilterCategoryItems itemCategory = new FilterCategoryItems();
                        GCategory remoteCategory = categories.get(i);
                        itemCategory.setCategoryId(remoteCategory.getId());

                        List<GOption> options = remoteCategory.getOptions();
                        if (options != null && !options.isEmpty())
                        {
                            String[] optionsList = new String[options.size()];
                            boolean[] checked = new boolean[options.size()];
                            Integer[] optionIds = new Integer[options.size()];

                            for (int j = 0; j < options.size(); j++)
                            {
                                optionsList[j] = options.get(j).getDescription();
                                // Every option starts unchecked. Example: options with
                                // descriptions a and b and ids 1 and 2 give names {a, b}, selected
                                // {false, false} and ids {1, 2}.
                                checked[j] = false;
                                optionIds[j] = options.get(j).getId();
                            }

                            itemCategory.setNames(optionsList);
                            itemCategory.setSelected(checked);
                            itemCategory.setIds(optionIds);

                            // A category is added to the field only when it is also emitted, so
                            // filterCategories matches what the view has received.
                            if (!emitter.isDisposed())
                            {
                                filterCategories.add(itemCategory);
                                emitter.onNext(itemCategory);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // As in buildItems, the emitter is disposed once onError runs, so the completion below
            // is skipped after a failure.
            if (!emitter.isDisposed())
                emitter.onError(e);
        }

        if (!emitter.isDisposed())
        {
            emitter.onComplete();
        }
    }

    /**
     * Subscribes on an io thread, so emitFilterCategories runs there, and hands each category to
     * the view's option setter on the main thread. Completion calls setChecked(true, false).
     */
    public void pushFilterCategories(Observable categoriesOf)
    {
        categoriesOf.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FilterCategoryItems>() {

                    @Override public void onSubscribe(Disposable d) {

                        disposables.add(d);
                    }

                    @Override public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override public void onComplete()
                    {
                        view.setChecked(true, false);
                    }

                    @Override public void onNext(FilterCategoryItems itemCategory)
                    {
                        view.setOptions(itemCategory.getCategoryId(),
                                itemCategory.getNames(), itemCategory.getSelected(),
                                itemCategory.getIds());
                    }
                });
    }

    /**
     * Error fallback for the favourites request: it emits one new FavouriteProfiles, so the stream
     * completes normally after a failure.
     */
    private static ObservableSource favouritesFallback(Throwable throwable) {
        return Observable.just(new FavouriteProfiles());
    }

    /**
     * Fallback for grid requests. A 4xx HttpException with a non-empty error body is parsed as a
     * GridProfilesHTTP, so the server's limit fields reach onNext. Other errors, or an empty body,
     * give a new GridProfilesHTTP.
     */
    private static ObservableSource gridProfilesFallback(Throwable throwable) throws IOException {
        GridProfilesHTTP result = new GridProfilesHTTP();
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            // An IOException from reading the body is thrown out of the fallback, and the
            // resulting error goes to the observer's onError.
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                // the error body can be read only once
                String errorBody = exception.response().errorBody() != null ? exception.response().errorBody().string() : null;
                if (errorBody != null && !Utils.isNullOrEmpty(errorBody))
                    result = gson.fromJson(errorBody, GridProfilesHTTP.class);
            }
        }

        return Observable.just(result);
    }

    /**
     * Replaces a failed profile request in loadFavourites with one new ProfileHTTP, so the
     * observer completes and the tiles gathered so far are shown.
     */
    private static ObservableSource profileFallback(Throwable throwable) {
        return Observable.just(new ProfileHTTP());
    }

    /**
     * Same parsing as gridProfilesFallback, used by the search request in showMessage.
     */
    private static ObservableSource gridProfilesErrorFallback(Throwable throwable) throws IOException {
        GridProfilesHTTP result = new GridProfilesHTTP();
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() >= 400 && exception.code() < 500) {
                Gson gson = new Gson();
                // the error body can be read only once
                String errorBody = exception.response().errorBody() != null ? exception.response().errorBody().string() : null;
                if (errorBody != null && !Utils.isNullOrEmpty(errorBody)) {
                    result = gson.fromJson(errorBody, GridProfilesHTTP.class);
                }
            }
        }

        return Observable.just(result);
    }

    /**
     * Error fallback for the fendazo and views requests: it emits one new FendazoViewsHTTP, which
     * onNext handles like any reply.
     */
    private static ObservableSource fendazoFallback(Throwable throwable) {
        return Observable.just(new FendazoViewsHTTP());
    }

    /**
     * Same role as profileFallback, for the profile requests in loadFendazo.
     */
    private static ObservableSource profileInfoFallback(Throwable throwable) {
        return Observable.just(new ProfileHTTP());
    }

}
