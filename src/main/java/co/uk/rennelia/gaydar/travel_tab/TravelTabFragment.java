/*
 * Runs the travel tab screen: a search field whose text goes to a view model for geocoding, lists
 * of past, starred and live results, and the hand-off to a map picker and then a grid fragment for
 * the chosen place. Typing calls updateSearchResults, and the view model's LiveData feeds
 * onGeocodingResponse and onSearchHistoryLoaded; both paths end in updateHeader, which sets the
 * shared header text. Picking a live result opens the picker fragment, whose onPlaceSelected
 * callback goes through goToSelectedPlace, as a history or starred tap does directly; that method
 * saves history, stores the travel location and adds the grid to R.id.container. Views must be
 * bound in onCreateView before setupListeners and onViewCreated run, and the view model exists
 * only from onActivityCreated onward.
 */
package co.uk.rennelia.gaydar.travel_tab;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.grid.GridFragment;
import co.uk.rennelia.gaydar.grid.GridPresenter;
import co.uk.rennelia.gaydar.utils.FragmentNavigator;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import co.uk.rennelia.gaydar.utils.Utils;

import logging.Logger;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.ResultView;
import com.mapbox.mapboxsdk.plugins.places.picker.model.PlacePickerOptions;

import history.SearchHistoryRepository;

import java.util.List;

import entity.HistoryEntry;

import viewmodel.TravelViewModel;

import analytics.Analytics;

import scroll.ScrollHelper;

import placepicker.PlacePickerFragment;

/**
 * The fragment is its own click listener, text watcher, scroll listener and picker listener, so
 * all those callbacks share the fields below.
 */
public class TravelTabFragment extends Fragment implements TravelView,
        PlacePickerFragment.PlacePickerListener, View.OnClickListener,
        TextWatcher, ViewTreeObserver.OnScrollChangedListener {

    private TravelPresenter presenter;
    /**
     * Created with the fragment and reused for every chosen place; onDestroy nulls it, so
     * showGridForPlace recreates it when needed.
     */
    private GridFragment gridFragment = new GridFragment();
    /**
     * Replaced by a new instance on each openPlacePicker call and null until the first one;
     * showPlacePicker passes whatever it holds at the time.
     */
    private PlacePickerFragment placePickerFragment;
    private TravelViewModel travelViewModel;
    /**
     * Built in onCreateView and read by applyPlaceOptions, the view model factory and
     * onSearchHistoryLoaded, so all of those must run after onCreateView.
     */
    private PlaceOptions placeOptions;
    /**
     * Captured from Mapbox in onCreateView and handed to the view model in onActivityCreated when
     * non-null.
     */
    private String accessToken;
    /**
     * Holds the last cap read from placeOptions.g() in onSearchHistoryLoaded; stays null when no
     * cap was read.
     */
    private Integer historyLimit;
    private View rootView;

    /**
     * True while the clear button is armed: a first tap arms it, and a second tap before the 2000
     * ms reset clears the history.
     */
    private boolean isClearDestinationsPressed = false;
    /**
     * Forwarded to the grid by setVipUser and checked in onResume.
     */
    private boolean vipUser = false; // Default to false

    /**
     * These fields are filled by TravelTabFragment_ViewBinding through ButterKnife.bind in
     * onCreateView and are nulled again in onDestroy.
     */
    @BindView(R.id.iv_search_bar_back)
    protected ImageView iv_search_bar_back;

    @BindView(R.id.edt_search)
    protected EditText searchEditText;

    @BindView(R.id.tv_travel_location)
    protected TextView tv_travel_location;

    @BindView(R.id.iv_search_bar_clear)
    protected ImageView clearButton;

    @BindView(R.id.search_header)
    protected View travel_search_header;

    @BindView(R.id.tv_history_header)
    protected TextView tvTravelSearchHeader;

    @BindView(R.id.btn_clear_destinations)
    protected Button clearDestinationsButton;

    @BindView(R.id.tv_no_destinations)
    protected TextView tvNoDestinations;

    @BindView(R.id.rl_search_results)
    protected RelativeLayout rlTravelSearchResults;

    /**
     * Each ResultView exposes a mutable results list that this class edits directly and then calls
     * d() on.
     */
    @BindView(R.id.rv_search_history)
    protected ResultView searchHistoryView;

    @BindView(R.id.sv_search_results)
    protected ScrollView resultScrollView;

    @BindView(R.id.view_offline_search)
    protected View offlineResultView;

    @BindView(R.id.rv_search_results)
    protected ResultView searchResultView;

    @BindView(R.id.rv_starred_results)
    protected ResultView starredView;


    /**
     * History taps skip the map picker and go straight to the grid, as starred taps do; the active
     * check drops a late click that arrives after the fragment has left its host.
     */
    private void onSearchHistoryItemSelected(CarmenFeature feature) {
        if (isFragmentActive()) {
            goToSelectedPlace(feature);
        }
    }

    /**
     * Search results first open the map picker on the point from feature.c(); the grid follows
     * only after the picker reports a place.
     */
    private void onSearchResultSelected(CarmenFeature feature) {
        if (isFragmentActive()) {
            openPlacePicker(feature.c());
        }
    }

    private void onStarredItemSelected(CarmenFeature feature) {
        if (isFragmentActive()) {
            goToSelectedPlace(feature);
        }
    }

    /**
     * Run by the delayed post from toggleClearDestinations; the null checks matter because the
     * 2000 ms post can fire after onDestroy has nulled the views.
     */
    private void resetClearDestinations() {
        isClearDestinationsPressed = false;
        if (clearDestinationsButton != null) {
            clearDestinationsButton.setBackground(ResourceUtils.getDrawable(h1(), R.drawable.ic_clear_destinations));
        }
        if (tvTravelSearchHeader != null) {
            tvTravelSearchHeader.setText(R.string.search_history_text);
            tvTravelSearchHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        }
    }

    /**
     * Observer for the view model's geocoding LiveData; a null value is treated as a failed
     * request.
     */
    private void onGeocodingResponse(GeocodingResponse response) {
        if (response != null) {
            showSearchResults(response);
        } else {
            Logger.log("Response is null, likely due to no internet connection.");
            showOfflineMessage();
        }
    }

    /**
     * The picker fragment is removed first; a non-null feature then goes through
     * goToSelectedPlace, which adds the grid in the picker's place.
     */
    @Override
    public void onPlaceSelected(CarmenFeature feature, CameraPosition position) {
        showPlacePicker();
        if (feature != null) {
            goToSelectedPlace(feature);
        } else {
            Logger.log("onFragmentPlaceSelected: NULL");
        }
    }

    /**
     * All five conditions must hold: h1() is non-null, not finishing and not destroyed, and this
     * fragment is added and not detached.
     */
    public boolean isFragmentActive() {
        return (h1() != null && !h1().isFinishing() && !h1().isDestroyed())
                && !isDetached() && isAdded();
    }

    /**
     * Needs the bound views, so it is valid only after ButterKnife.bind. It leaves the screen in
     * search mode, with the header shown and the back icon hidden.
     */
    public void setupListeners() {
        searchHistoryView.setOnItemClickListener(this::onSearchHistoryItemSelected);
        searchResultView.setOnItemClickListener(this::onSearchResultSelected);
        starredView.setOnItemClickListener(this::onStarredItemSelected);

        iv_search_bar_back.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearDestinationsButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);

        // The clear icon uses INVISIBLE rather than GONE, so the icon keeps its space in the
        // layout when the field is empty.
        clearButton.setVisibility((searchEditText.getText().toString().length() > 0) ? View.VISIBLE : View.INVISIBLE);
        setLocationMode(false);
        setSearchHeaderVisible(false);
    }

    /**
     * Clearing the text also fires onTextChanged, which runs updateSearchResults with an empty
     * query and empties the live results.
     */
    public void clearSearch() {
        searchEditText.getText().clear();
        clearButton.setVisibility((searchEditText.getText().toString().length() > 0) ? View.VISIBLE : View.INVISIBLE);
        updateHeader();
    }

    /**
     * Used on back from the grid: restores search mode, then removes the grid fragment with the
     * top slide animations.
     */
    public void showGridFragment() {
        setSearchHeaderVisible(false);
        setLocationMode(false);
        FragmentNavigator.removeFragment(
                h1().getSupportFragmentManager(),
                gridFragment,
                R.anim.slide_in_top, R.anim.slide_out_top);
    }
    
    /**
     * Removes whatever placePickerFragment holds, which is the instance most recently created by
     * openPlacePicker.
     */
    public void showPlacePicker() {
        setSearchHeaderVisible(false);
        FragmentNavigator.removeFragment(
                h1().getSupportFragmentManager(),
                placePickerFragment,
                R.anim.slide_in_top, R.anim.slide_out_top
        );
    }

    /**
     * hideKeyboard is given h1(), so this must run while the fragment is attached.
     */
    public void hideSearch() {
        clearSearch();
        searchEditText.clearFocus();
        Utils.hideKeyboard(h1());
    }

    /**
     * Two-tap confirmation: the first tap swaps the icon and header text and arms the flag. A
     * second tap while armed deletes all history through the repository for the view model's
     * history source. The flag is cleared only by resetClearDestinations, which the delayed post
     * runs 2000 ms after arming.
     */
    public void toggleClearDestinations() {
        if (isClearDestinationsPressed) {
            // If clear mode is active, clear destinations and revert the UI
            SearchHistoryRepository.getInstance(travelViewModel.getHistorySource()).clearAll();
            if (clearDestinationsButton != null) {
                clearDestinationsButton.setBackground(ResourceUtils.getDrawable(h1(), R.drawable.ic_clear_destinations));
            }
            if (tvTravelSearchHeader != null) {
                tvTravelSearchHeader.setText(R.string.search_history_text);
                tvTravelSearchHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            }
        } else {
            // If clear mode is not active, enable it and set a timeout to revert
            isClearDestinationsPressed = true;
            if (clearDestinationsButton != null) {
                clearDestinationsButton.setBackground(ResourceUtils.getDrawable(h1(), R.drawable.ic_close_circle));
            }
            if (tvTravelSearchHeader != null) {
                tvTravelSearchHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                tvTravelSearchHeader.setText(R.string.search_history_sub_text);
            }

            // Revert back after 2 seconds
            new Handler().postDelayed(this::resetClearDestinations, 2000);
        }
    }



    /**
     * Every keystroke sends the query to the view model, and results come back later through
     * onGeocodingResponse, so only the empty-query case is handled here.
     */
    public void updateSearchResults(CharSequence query) {
        // Request data from ViewModel based on query input
        travelViewModel.onQueryChanged(query);

        rlTravelSearchResults.setVisibility(View.VISIBLE);

        // An empty query, for example after clearSearch, empties the live list, so updateHeader
        // falls back to the history header.
        if (query.length() <= 0) {
            // Clear search results when query is empty
            searchResultView.getResultsList().clear();

            // Hide search results when query is empty; the history list remains intact.
            searchResultView.setVisibility(searchResultView.getResultsList().isEmpty() ? View.GONE : View.VISIBLE);
            searchResultView.d();

            // Update header when search field is empty.
            updateHeader();
        }
    }

    /**
     * When feature.k() has more than three comma parts, the third-from-last part is used: "A, B,
     * C, D" splits into four parts, index 1 gives " B", and trimming gives "B". With three or
     * fewer parts, or no k(), it uses feature.p() if non-null; otherwise the name stays empty.
     */
    public String getPlaceName(CarmenFeature feature) {
        String placeName = "";

        if (feature.k() != null && !feature.k().isEmpty()) {
            String[] placeNameArray = feature.k().split(",");

            if (placeNameArray.length > 3) {
                placeName = placeNameArray[placeNameArray.length - 3];
            } else if (feature.p() != null) {
                placeName = feature.p();
            }
        } else if (feature.p() != null) {
            placeName = feature.p();
        }
        return placeName != null ? placeName.trim() : null; // Trim whitespace
    }


    /**
     * Reuses or recreates the grid and puts the derived place name in the location label. It then
     * switches the bar to location mode with the back icon, logs an analytics event and adds the
     * grid over R.id.container.
     */
    public void showGridForPlace(CarmenFeature selectedCarmenFeature) {
        if (gridFragment == null) {
            gridFragment = new GridFragment();
        }
        gridFragment.setGridType(4);
        // setRetainInstance keeps this same grid instance across configuration changes.
        gridFragment.setRetainInstance(true);
        new GridPresenter(gridFragment); // Register corresponding presenter

        String placeName = getPlaceName(selectedCarmenFeature);

        tv_travel_location.setText(getString(R.string.grid_destination_label, placeName));
        setLocationMode(true);
        setSearchHeaderVisible(true);

        Analytics.logEvent("action_travel_new_location", "type_travel");

        FragmentNavigator.addFragment(
                h1().getSupportFragmentManager(),
                gridFragment,
                R.id.container,
                R.anim.slide_in_bottom, R.anim.slide_out_bottom
        );
    }

    /**
     * A null point does nothing. Otherwise the search is cleared and the keyboard hidden before
     * the picker is added, with a CameraPosition built from the point's latitude and longitude and
     * 16.0.
     */
    public void openPlacePicker(Point selectedPoint) {
        if (selectedPoint != null) {
            setSearchHeaderVisible(true);
            hideSearch();

            CameraPosition initialPosition = new CameraPosition.Builder()
                    .d(new LatLng(selectedPoint.latitude(), selectedPoint.longitude()))
                    .f(16.0)
                    .b();

            PlacePickerOptions options = PlacePickerOptions.a()
                    .c(initialPosition)
                    .a();

            // The picker gets this fragment as its listener, so its choice comes back through
            // onPlaceSelected.
            placePickerFragment = PlacePickerFragment.newInstance(
                    Mapbox.getAccessToken(),
                    options,
                    this
            );
            placePickerFragment.setRetainInstance(true);

            FragmentNavigator.addFragment(
                    h1().getSupportFragmentManager(),
                    placePickerFragment,
                    R.id.container,
                    R.anim.slide_in_bottom, R.anim.slide_out_bottom
            );

        }
    }

    /**
     * A feature without a point only refreshes the header. Otherwise it is saved to history, its
     * coordinates become the app-wide travel location, and the grid is shown for it.
     */
    public void goToSelectedPlace(CarmenFeature selectedCarmenFeature) {
        if (selectedCarmenFeature != null) {
            updateHeader();

            Point point = selectedCarmenFeature.c();
            if (point != null) {
                travelViewModel.saveToHistory(selectedCarmenFeature);
                String formattedPlaceName = String.format("Place: %s", selectedCarmenFeature.toJson());

                Location location = new Location("");
                location.setLatitude(point.latitude());
                location.setLongitude(point.longitude());

                GaydarApp.setTravelLocation(location);
                showGridForPlace(selectedCarmenFeature);
                Logger.log("goToSelectedPlaceGrid: %s - lat: %s - lng: %s", formattedPlaceName, point.latitude(), point.longitude());
            }
        }
    }


    public boolean isVipUser() {
        return vipUser;
    }

    /**
     * Returns false when back was handled here, and true otherwise, including when h1() is null.
     * Handled cases are checked in order: the grid in the container, then the picker, then a
     * non-empty search field.
     */
    public boolean handleBackPress() {
        if (h1()!= null) {
            if (h1().getSupportFragmentManager().findFragmentById(R.id.container) instanceof GridFragment) {
                showGridFragment();
            } else if (h1().getSupportFragmentManager().findFragmentById(R.id.container) instanceof PlacePickerFragment) {
                showPlacePicker();
            } else if (searchEditText.getText().toString().length() > 0) {
                hideSearch();
            } else {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Forwards the flag to the current grid, if any; after onDestroy the grid is null and only the
     * field changes.
     */
    public void setVipUser(boolean vipUser) {
        this.vipUser = vipUser;
        if (gridFragment != null) {
            gridFragment.setVipUser(vipUser);
        }
    }


    @Override
    public void setPresenter(TravelPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The view model is created here, after onCreateView has built placeOptions, because its
     * factory takes them; observeViewModel uses getViewLifecycleOwner, which needs the view to
     * exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        travelViewModel = ViewModelProviders.of(this, new TravelViewModel.Factory(h1().getApplication(), placeOptions)).get(TravelViewModel.class);

        if (accessToken != null) {
            travelViewModel.setAccessToken(accessToken);
        }
        // Starred places are read only here, once per call of this method.
        loadStarredPlaces();
        observeViewModel();
    }

    /**
     * Dispatches by view id. The back icon closes the grid if the grid occupies R.id.container;
     * otherwise it removes the picker.
     */
    @Override
    public void onClick(View view){
        if(view.getId() == R.id.iv_search_bar_clear){
            clearSearch();
        } else if(view.getId() == R.id.btn_clear_destinations){
            toggleClearDestinations();
        } else if(view.getId() == R.id.iv_search_bar_back){
            if (h1() != null) {
                if (h1().getSupportFragmentManager().findFragmentById(R.id.container) instanceof GridFragment) {
                    showGridFragment();
                } else {
                    showPlacePicker();
                }
            }
        }
    }


    /**
     * Views are bound before setupListeners because it uses them, and placeOptions is built here
     * so that onViewCreated and onActivityCreated can use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_travel_tab, container, false);


        ButterKnife.bind(this, rootView);

        accessToken = Mapbox.getAccessToken();

        placeOptions = PlaceOptions.c()
                .e(getString(R.string.default_search_text))
                .g(10)
                .b();

        setupListeners();

        return rootView;
    }


    /**
     * Runs after onDestroyView in the fragment lifecycle, so the scroll listener has already been
     * removed before resultScrollView is nulled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nullify UI components
        iv_search_bar_back = null;
        searchEditText = null;
        tv_travel_location = null;
        clearButton = null;
        travel_search_header = null;
        tvTravelSearchHeader = null;
        clearDestinationsButton = null;
        tvNoDestinations = null;
        rlTravelSearchResults = null;
        searchHistoryView = null;
        resultScrollView = null;
        offlineResultView = null;
        searchResultView = null;
        starredView = null;

        // Nullify fragments
        gridFragment = null;
        placePickerFragment = null;

        // Nullify ViewModel
        travelViewModel = null;

        // Nullify other objects
        placeOptions = null;
        accessToken = null;
        historyLimit = null;
        rootView = null;
    }


    /**
     * Removes the scroll listener added in onViewCreated before the view tree goes away.
     */
    @Override
    public void onDestroyView() {
        if (resultScrollView != null) {
            resultScrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
        }
        super.onDestroyView();
    }

    /**
     * The grid's onResume is called again from here only for VIP users, and only when the grid is
     * the fragment in R.id.container.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (h1() != null && isVipUser()) {
            Logger.log("onResume");
            if (h1().getSupportFragmentManager().findFragmentById(R.id.container) instanceof GridFragment) {
                gridFragment.onResume();
            }
        }
    }

    /**
     * Scroll events at the very top (scrollY 0) are ignored; any other offset is passed to
     * ScrollHelper.
     */
    @Override
    public void onScrollChanged() {
        if (resultScrollView != null && resultScrollView.getScrollY() != 0) {
            ScrollHelper.handleScroll(resultScrollView);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Each text change, including programmatic ones from clearSearch, runs the query update and
     * toggles the clear icon.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        updateSearchResults(charSequence);
        clearButton.setVisibility((charSequence.length() > 0) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * applyPlaceOptions needs rootView and placeOptions from onCreateView; the scroll listener
     * added here is removed in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultScrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        applyPlaceOptions();
    }

    /*
        Show a toast and display the offline message view if the previous network request
        failed to retrieve data from the API.
     */
    public void showOfflineMessage() {
        // Always hide search results on offline error
        searchResultView.setVisibility(View.GONE);

        // A repeated failure while the offline view is already shown gives a toast instead;
        // showSearchResults hides the view again on the next non-null response.
        if (offlineResultView.getVisibility() == View.VISIBLE) {
            // Already displayed: just show a toast
            Toast.makeText(rootView.getContext(), getString(R.string.travel_offline_text), Toast.LENGTH_LONG).show();
        } else {
            // Show offline UI
            offlineResultView.setVisibility(View.VISIBLE);
        }
    }


    /*
    Apply the customizable variables to the corresponding views and layouts that are a part of the
    search UI and activity if a PlaceOptions object is provided.
    */
    public void applyPlaceOptions() {
        // Does nothing unless both exist, which holds only between onCreateView and onDestroy. The
        // status bar step casts rootView's context to Activity, so the view must be inflated with
        // an Activity context.
        if (placeOptions != null && rootView != null) {
            rootView.setBackgroundColor(placeOptions.a());
            View searchBar = rootView.findViewById(R.id.search_bar);
            if (searchBar != null) {
                searchBar.setBackgroundColor(placeOptions.m());
            }

            // Set status bar color for Android Lollipop and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((Activity) rootView.getContext()).getWindow().setStatusBarColor(placeOptions.l());
            }

            // Apply hint text or default value
            String hintText = (placeOptions.f() == null) ? getString(R.string.search_hint) : placeOptions.f();
            searchEditText.setHint(hintText);
        }
    }

    /**
     * Both observers are bound to the view's lifecycle owner, so they stop delivering once the
     * view is destroyed.
     */
    public void observeViewModel() {
        travelViewModel.geocodingResults.observe(getViewLifecycleOwner(), this::onGeocodingResponse);
        SearchHistoryRepository.getInstance(travelViewModel.getHistorySource()).getAll().observe(getViewLifecycleOwner(), this::onSearchHistoryLoaded);
    }

    /**
     * Passing true hides the header view and shows the back icon; false does the reverse. It is
     * paired with setLocationMode when switching between searching and a chosen place.
     */
    public void setSearchHeaderVisible(boolean visible){
        if (visible) {
            travel_search_header.setVisibility(View.GONE);
            iv_search_bar_back.setVisibility(View.VISIBLE);
        }else{
            travel_search_header.setVisibility(View.VISIBLE);
            iv_search_bar_back.setVisibility(View.GONE);
        }
    }


    /**
     * Passing true swaps the edit field for the location label set by showGridForPlace; false
     * shows the search field again.
     */
    public void setLocationMode(boolean selectedLocation){
        if (selectedLocation) {
            searchEditText.setVisibility(View.GONE);
            tv_travel_location.setVisibility(View.VISIBLE);
        }else{
            searchEditText.setVisibility(View.VISIBLE);
            tv_travel_location.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the starred list without clearing it first.
     */
    public void loadStarredPlaces() {
        List<CarmenFeature> starredPlaces = travelViewModel.getStarredPlaces();
        starredView.getResultsList().addAll(starredPlaces);
}

  /**
   * Live results take priority: if any exist, the header shows the results title; otherwise it
   * shows the history title, and the empty-state text appears only when history is also empty.
   */
  public void updateHeader() {
        if (!searchResultView.getResultsList().isEmpty()) {
            tvTravelSearchHeader.setText(R.string.search_results_text);
            tvTravelSearchHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        } else {
            tvNoDestinations.setVisibility(searchHistoryView.getResultsList().isEmpty() ? View.VISIBLE : View.GONE);
            tvTravelSearchHeader.setText(R.string.search_history_text);
            tvTravelSearchHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        }
}

    /**
     * Replaces the history list, capped at placeOptions.g() entries when that is set: a cap of 10
     * with 15 entries keeps the first 10, and with 3 entries keeps all 3. A null list leaves the
     * list empty. placeOptions must already be set, as it is from onCreateView.
     */
    public void onSearchHistoryLoaded(List<HistoryEntry> historyItems) {
        // Clear the history list before adding new data to avoid duplicates.
        searchHistoryView.getResultsList().clear();

        if (historyItems != null) {
            // Add at most the number of entries set as a limit in placeOptions, if any.
            if (placeOptions.g() != null) {
                historyLimit = placeOptions.g();
                for (int i = 0; i < historyLimit && i < historyItems.size(); i++) {
                    searchHistoryView.getResultsList().add(historyItems.get(i).getFeature());
                }
            } else {
                // Add all the entries to the history list if no limit is set.
                for (HistoryEntry entry : historyItems) {
                    searchHistoryView.getResultsList().add(entry.getFeature());
                }
            }
        }

        // Update the adapter to notify changes.
        searchHistoryView.d();


        // Control visibility based on the history list state
        searchHistoryView.setVisibility(searchHistoryView.getResultsList().isEmpty() ? View.GONE : View.VISIBLE);
        tvNoDestinations.setVisibility(searchHistoryView.getResultsList().isEmpty() ? View.VISIBLE : View.GONE);
        // With no history the clear button is hidden, so clearing cannot be armed on an empty
        // list.
        clearDestinationsButton.setVisibility(searchHistoryView.getResultsList().isEmpty() ? View.GONE : View.VISIBLE);

        // Ensure visibility of the overall layout.
        rlTravelSearchResults.setVisibility(View.VISIBLE);

        // Update header visibility
        updateHeader();

    }


    /**
     * Replaces the live list with results.b(); when that is empty, the list is hidden and the
     * empty-state text is shown.
     */
    public void showSearchResults(GeocodingResponse results) {
        // Clear previous results before adding new data to avoid duplicates.
        searchResultView.getResultsList().clear();

        // Add the results to the search results list.
        searchResultView.getResultsList().addAll(results.b());

        // Control visibility based on results state
        searchResultView.setVisibility(searchResultView.getResultsList().isEmpty() ? View.GONE : View.VISIBLE);

        // Notify the adapter of data changes.
        searchResultView.d();

        tvNoDestinations.setVisibility(searchResultView.getResultsList().isEmpty() ? View.VISIBLE : View.GONE);

        updateHeader();

        // Any non-null response, even an empty one, hides the offline view.
        if (offlineResultView.getVisibility() == View.VISIBLE) {
            offlineResultView.setVisibility(View.GONE);
        }
    }
}
