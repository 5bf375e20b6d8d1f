/*
 * Runs the travel search screen. Typed text goes to the Mapbox autocomplete view model, whose
 * geocoding responses fill the search-result list, while the stored search history fills the
 * recent-places list. Picking a history or favourite item saves it, sets the secondary location
 * and shows a grid for that place in fl_mapGridFrame; picking a search result first opens a place
 * picker, whose choice returns through onPlaceSelected. Back, from the toolbar arrow or
 * onBackPressed, closes the grid, then the picker, then the query. The lifecycle order matters:
 * onCreateView sets binding and placeOptions, onViewCreated applies the options, and
 * onActivityCreated creates the view model and starts observing.
 */
package app.travel;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import analytics.Analytics;
import co.uk.rennelia.gaydar.utils.ResourceUtils;
import common.FragmentNavigator;
import app.databinding.TravelTabBinding;
import app.grid.GridFragment;
import app.grid.ProfileGridPresenter;
import logging.AppLog;
import app.picker.PlacePickerFragment;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.DataRepository;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.data.entity.SearchHistoryEntity;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.viewmodel.PlaceAutocompleteViewModel;
import com.mapbox.mapboxsdk.plugins.places.picker.model.PlacePickerOptions;

import java.util.List;

import com.mapbox.mapboxsdk.plugins.places.common.utils.KeyboardUtils;

public class TravelSearchFragment extends Fragment implements TravelView, PlacePickerFragment.OnPlaceSelectedListener, View.OnClickListener, TextWatcher, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Set through attachPresenter when a TravelPresenterImpl is built for this view, and cleared
     * in onDestroy.
     */
    private TravelPresenter presenter;
    /**
     * Created in onCreateView and nulled only in onDestroy; almost every method reads it, so they
     * must run while it is set.
     */
    private TravelTabBinding binding;

    /**
     * Grid for the selected place, reused across selections; showTravelLocation recreates it only
     * after onDestroy has nulled it.
     */
    private GridFragment mapFragment = new GridFragment();
    /**
     * Rebuilt around mapFragment on each showTravelLocation call; this class only ever writes it.
     */
    private ProfileGridPresenter travelMapFragmentHolder;
    /**
     * Latest place picker; each showPlacePicker replaces it and hidePickerFragment removes it from
     * the frame.
     */
    private PlacePickerFragment pickerFragment;

    /**
     * Null until onActivityCreated, because its factory needs placeOptions from onCreateView.
     */
    private PlaceAutocompleteViewModel viewModel;
    /**
     * Built in onCreateView with a hint and a history cap of 10; read by the view model factory,
     * showPlaces and applyPlaceOptions.
     */
    private PlaceOptions placeOptions;
    /**
     * Read in onCreateView; the view model builds its geocoding request only when this is
     * non-null.
     */
    private String accessToken;
    /**
     * Holds the last history cap that showPlaces applied.
     */
    private Integer resultLimit;

    private View rootView;
    private Toast offlineToast;

    /**
     * True from the first tap on the clear-history button until resetDeleteHint runs; while true,
     * a tap deletes the history.
     */
    private boolean deleteArmed = false;
    /**
     * Sent to the grid as its VIP flag, and gates the forwarding of resume to the grid.
     */
    private boolean mapEnabled = false;
    /**
     * Main-thread handler for the delayed hint reset; onDestroy clears its callbacks before
     * nulling binding, so no pending reset runs after that.
     */
    private final Handler deleteHintHandler = new Handler(Looper.getMainLooper());

    /**
     * History rows go straight to the grid; the isFragmentActive check drops clicks that arrive
     * while detached or while the activity is finishing.
     */
    private void onSearchItemClick(CarmenFeature item) {
        if (isFragmentActive()) {
            goToSelectedPlace(item);
        }
    }

    /**
     * Geocoding results open the place picker at the feature's centre rather than going to the
     * grid directly.
     */
    private void onNearbyItemClick(CarmenFeature item) {
        if (isFragmentActive()) {
            showPlacePicker(item.center());
        }
    }

    /**
     * Favourite rows behave like history rows and go straight to the grid.
     */
    private void onRecentItemClick(CarmenFeature item) {
        if (isFragmentActive()) {
            goToSelectedPlace(item);
        }
    }

    /**
     * Undoes the armed state set by onDestinationsClearClicked; it runs 2000 ms after the first
     * tap, so a tap after that only arms again.
     */
    private void resetDeleteHint() {
        deleteArmed = false;
        binding.travelSearchHeader.clearButton.setBackground(ResourceUtils.getDrawable(
                getActivity(),
                R.drawable.rect_info_bg));
        binding.travelSearchHeader.headerText.setText(R.string.recent_places);
        binding.travelSearchHeader.headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
    }

    /**
     * A null response is treated as no connection: the offline view or a toast is shown, and the
     * results list is left as it was.
     */
    private void handleGeocodingResponse(GeocodingResponse response) {
        if (response != null) {
            showGeocodingResults(response);
        } else {
            AppLog.debug("Response is null, likely due to no internet connection.");
            showOfflineMessage();
        }
    }

    /**
     * Appends the favourites without clearing the list first, so every call adds them again; the
     * only caller here is onActivityCreated.
     */
    public void loadRecentPlaces() {
        List<CarmenFeature> recentPlaces = viewModel.getFavoritePlaces();
        binding.travelResults.favoriteResultView.getResultsList().addAll(recentPlaces);
    }

    /**
     * Search results take priority in the header. With any result the title reads search results;
     * otherwise it reads recent places, and the empty-state text appears only when the history
     * list is empty too.
     */
    public void updateTitle() {
        if (!binding.travelResults.searchResultView.getResultsList().isEmpty()) {
            binding.travelSearchHeader.headerText.setText(R.string.search_results);
            binding.travelSearchHeader.headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        } else {
            binding.noDestinationsText.setVisibility((!binding.travelResults.searchHistoryResultsView.getResultsList().isEmpty()) ? View.GONE : View.VISIBLE);
            binding.travelSearchHeader.headerText.setText(R.string.recent_places);
            binding.travelSearchHeader.headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        }
    }

    /**
     * The history list is cleared first. A null list leaves it empty and shows the empty view.
     * When placeOptions.historyCount() is non-null it caps the count: a cap of 10 with 25 places shows the
     * first 10, and with 4 places shows all 4.
     */
    public void showPlaces(List<SearchHistoryEntity> placesList) {
        binding.travelResults.searchHistoryResultsView.getResultsList().clear();

        if (placesList != null) {
            if (placeOptions.historyCount() != null) {
                resultLimit = placeOptions.historyCount();
                for (int i = 0; i < resultLimit && i < placesList.size(); i++) {
                    binding.travelResults.searchHistoryResultsView.getResultsList().add(placesList.get(i).getCarmenFeature());
                }
            } else {
                for (SearchHistoryEntity place : placesList) {
                    binding.travelResults.searchHistoryResultsView.getResultsList().add(place.getCarmenFeature());
                }
            }
        }
        // Visibility follows the rebuilt list: empty history hides the list and the clear button
        // and shows the no-destinations text, and a non-empty list does the reverse.
        binding.travelResults.searchHistoryResultsView.notifyDataSetChanged();
        binding.travelResults.searchHistoryResultsView.setVisibility((binding.travelResults.searchHistoryResultsView.getResultsList().isEmpty()) ? View.GONE : View.VISIBLE);
        binding.noDestinationsText.setVisibility((!binding.travelResults.searchHistoryResultsView.getResultsList().isEmpty()) ? View.GONE : View.VISIBLE);
        binding.travelSearchHeader.clearButton.setVisibility((!binding.travelResults.searchHistoryResultsView.getResultsList().isEmpty()) ? View.VISIBLE : View.GONE);
        // The results layout is shown on every call, even when the history is empty.
        binding.travelSearchResultsLayout.setVisibility(View.VISIBLE);

        // Runs last because the title reads both the search and the history lists.
        updateTitle();
    }

    /**
     * Replaces the search results with the response's features; an empty response hides the list
     * and shows the no-destinations text.
     */
    public void showGeocodingResults(GeocodingResponse response) {
        binding.travelResults.searchResultView.getResultsList().clear();
        binding.travelResults.searchResultView.getResultsList().addAll(response.features());
        binding.travelResults.searchResultView.setVisibility((binding.travelResults.searchResultView.getResultsList().isEmpty()) ? View.GONE : View.VISIBLE);
        binding.travelResults.searchResultView.notifyDataSetChanged();
        binding.noDestinationsText.setVisibility(!binding.travelResults.searchResultView.getResultsList().isEmpty() ? View.GONE : View.VISIBLE);

        updateTitle();

        // Hiding the offline view means the next null response shows that view again rather than a
        // toast.
        if (binding.travelResults.offlineResultView.getVisibility() == View.VISIBLE) {
            binding.travelResults.offlineResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlaceSelected(CarmenFeature carmenFeature, CameraPosition cameraPosition) {
        // The picker is removed even when no feature was chosen.
        hidePickerFragment();
        if (carmenFeature != null) {
            goToSelectedPlace(carmenFeature);
        } else {
            AppLog.debug("onFragmentPlaceSelected: NULL");
        }
    }

    /**
     * Edits are handled only in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Routes the three result lists to their item handlers and sends the back, clear-text and
     * clear-history buttons to onClick; called from onCreateView, before the view model exists.
     */
    public void setupListeners() {
        binding.travelResults.searchHistoryResultsView.setOnItemClickListener(this::onSearchItemClick);
        binding.travelResults.searchResultView.setOnItemClickListener(this::onNearbyItemClick);
        binding.travelResults.favoriteResultView.setOnItemClickListener(this::onRecentItemClick);
        binding.travelSearchBar.ivSearchBarBack.setOnClickListener(this);
        binding.travelSearchBar.buttonTravelSearchClear.setOnClickListener(this);
        binding.travelSearchHeader.clearButton.setOnClickListener(this);

        binding.travelSearchBar.edittextSearch.addTextChangedListener(this);

        // INVISIBLE rather than GONE keeps the button's space in the bar when the field is empty.
        binding.travelSearchBar.buttonTravelSearchClear.setVisibility(binding.travelSearchBar.edittextSearch.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);

        // The screen starts in search mode: search box shown, background shown, back arrow hidden.
        setSearchFieldVisible(false);
        setMapControlsVisible(false);
    }

    /**
     * Clearing the Editable fires the text watcher, so filterQuery runs with empty text and
     * empties the search results before updateTitle.
     */
    public void clearSearchText() {
        binding.travelSearchBar.edittextSearch.getText().clear();
        binding.travelSearchBar.buttonTravelSearchClear.setVisibility(binding.travelSearchBar.edittextSearch.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        updateTitle();
    }

    /**
     * Returns to search mode and only hides the grid, so it stays added; showTravelLocation then
     * reloads it instead of adding it again.
     */
    public void hideMapFragment() {
        setMapControlsVisible(false);
        setSearchFieldVisible(false);

        FragmentNavigator.hideFragment(getActivity().getSupportFragmentManager(), mapFragment, R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    /**
     * Unlike the grid, the picker is removed; search-box visibility is left as it is.
     */
    public void hidePickerFragment() {
        setMapControlsVisible(false);
        FragmentNavigator.removeFragment(getActivity().getSupportFragmentManager(), pickerFragment, R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
    }

    public void clearSearchAndHideKeyboard() {
        clearSearchText();
        // Focus is cleared before the keyboard is hidden, so the field does not keep input focus
        // afterwards.
        binding.travelSearchBar.edittextSearch.clearFocus();
        Utils.hideKeyboard(getActivity());
    }

    /**
     * Two-tap delete. The first tap arms the button, turns it red and shows the two-tap hint; a
     * tap while armed deletes all search history and restores the normal header.
     */
    public void onDestinationsClearClicked() {
        if (!deleteArmed) {
            deleteArmed = true;
            binding.travelSearchHeader.clearButton.setBackground(ResourceUtils.getDrawable(
                    getActivity(),
                    R.drawable.red_rect_info_bg));
            binding.travelSearchHeader.headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            binding.travelSearchHeader.headerText.setText(R.string.msg_two_taps_delete);

            // deleteArmed is cleared only by this reset, so until it runs every further tap takes
            // the delete branch.
            deleteHintHandler.postDelayed(() -> resetDeleteHint(), 2000);
            return;
        }
        // Deletion goes through the repository singleton for the view model's database, the same
        // source observeViewModel watches to refresh the history list.
        DataRepository.getInstance(viewModel.getDatabase()).deleteAllHistory();
        binding.travelSearchHeader.clearButton.setBackground(ResourceUtils.getDrawable(
                getActivity(),
                R.drawable.rect_info_bg));
        binding.travelSearchHeader.headerText.setText(R.string.recent_places);
        binding.travelSearchHeader.headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
    }

    /**
     * With more than 3 comma-separated segments in placeName(), the third from last is used. For
     * example, "A, B, C, D, E" gives "C". Otherwise text() is used, and "" is returned when neither applies.
     * The result is trimmed.
     */
    public String getShortPlaceName(CarmenFeature feature) {
        String placeName = "";

        if (feature.placeName() == null || feature.placeName().isEmpty()) {
            if (feature.text() != null) {
                placeName = feature.text();
            }
        } else {
            // With exactly three segments, such as "X, Y, Z", the length check fails and text() is
            // used.
            String[] segments = feature.placeName().split(",");
            if (segments.length > 3) {
                placeName = segments[segments.length - 3];
            } else if (feature.text() != null) {
                placeName = feature.text();
            }
        }

        if (placeName != null)
            placeName = placeName.trim();

        return placeName;
    }

    /**
     * Switches to map mode for the feature: the bar shows the short place name in place of the
     * search box, an analytics event is logged, and the grid is shown in fl_mapGridFrame.
     */
    public void showTravelLocation(CarmenFeature feature) {
        // The field is nulled only in onDestroy, so this branch covers a call made after it.
        if (mapFragment == null) {
            mapFragment = new GridFragment();
        }

        this.mapFragment.setGridType(4);
        // Keeps the grid instance across configuration changes of its host activity.
        this.mapFragment.setRetainInstance(true);

        // A new presenter wraps the grid on every call.
        this.travelMapFragmentHolder = new ProfileGridPresenter(this.mapFragment);

        String smallerCityName = getShortPlaceName(feature);

        binding.travelSearchBar.tvTravelLocation.setText(getString(R.string.guys_in_travel_location, smallerCityName));

        setSearchFieldVisible(true);
        setMapControlsVisible(true);

        Analytics.logEvent("action_travel_new_location", "type_travel");

        // A grid added for an earlier place is only shown again: it loads the new place here.
        if (mapFragment.isAdded()) {
            mapFragment.onReloadRequested();
        }
        FragmentNavigator.showFragment(
                getActivity().getSupportFragmentManager(),
                mapFragment,
                R.id.fl_mapGridFrame,
                R.anim.slide_out_left,
                R.anim.slide_out_right);
    }

    /**
     * A null point does nothing. Otherwise the screen enters map mode, clears the query and
     * keyboard, and shows a fresh picker centred on the point at zoom 16; this fragment is the
     * listener, so the choice returns through onPlaceSelected.
     */
    public void showPlacePicker(Point point) {
        if (point != null) {
            setMapControlsVisible(true);
            clearSearchAndHideKeyboard();

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(point.latitude(), point.longitude()))
                    .zoom(16)
                    .build();

            PlacePickerOptions options = PlacePickerOptions.builder()
                    .statingCameraPosition(cameraPosition)
                    .build();

            pickerFragment = PlacePickerFragment.newInstance(Mapbox.getAccessToken(), options, this);
            pickerFragment.setRetainInstance(true);

            FragmentNavigator.showFragment(
                    getActivity().getSupportFragmentManager(),
                    pickerFragment,
                    R.id.fl_mapGridFrame,
                    R.anim.slide_out_left,
                    R.anim.slide_out_right);
        }
    }

    /**
     * Acts only when both the feature and its centre are non-null: the feature is saved through
     * the view model, the app's secondary location is set to the centre, and the grid is shown.
     */
    public void goToSelectedPlace(CarmenFeature feature) {
        if (feature != null) {
            // Runs before the centre is checked, so a feature with no centre still refreshes the
            // title.
            updateTitle();
            final Point point = feature.center();
            if (point != null) {
                viewModel.saveCarmenFeatureToDatabase(feature);

                String placeName = String.format("Place: %s", feature.toJson());

                Location centerMap = new Location("");
                centerMap.setLatitude(point.latitude());
                centerMap.setLongitude(point.longitude());

                GaydarApp.setSecondaryLocation(centerMap);

                showTravelLocation(feature);

                AppLog.debug("goToSelectedPlaceGrid: %s - lat: %s - lng: %s", placeName, point.latitude(), point.longitude());
            }
        }
    }

    public boolean isMapEnabled() {
        return mapEnabled;
    }

    /**
     * Runs after onCreateView, so placeOptions is ready for the factory; the provider is scoped to
     * this fragment, so it returns the same view model across configuration changes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(
                this,
                new PlaceAutocompleteViewModel.Factory(
                        getActivity().getApplication(),
                        placeOptions))
                .get(PlaceAutocompleteViewModel.class);

        if (accessToken != null)
            viewModel.buildGeocodingRequest(accessToken);
        // Favourites load before the observers start; history and geocoding results then arrive
        // through observeViewModel.
        loadRecentPlaces();
        observeViewModel();
    }

    /**
     * Dispatches by view id. For the back arrow, a grid in fl_mapGridFrame is hidden, and any
     * other case goes to hidePickerFragment.
     */
    @Override
    public void onClick(View inView) {
        if (inView.getId() == R.id.button_travel_search_clear) {
            clearSearchText();
        } else if (inView.getId() == R.id.button_travel_destinations_clear) {
            onDestinationsClearClicked();
        } else if (inView.getId() == R.id.iv_search_bar_back) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            if (activity.getSupportFragmentManager().findFragmentById(R.id.fl_mapGridFrame) instanceof GridFragment) {
                hideMapFragment();
            } else {
                hidePickerFragment();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = TravelTabBinding.inflate(inflater, container, false);
        this.rootView = binding.getRoot();

        // Both values are set here because onViewCreated and onActivityCreated read them later.
        accessToken = Mapbox.getAccessToken();
        // The history cap of 10 is the limit showPlaces applies to the recent list.
        placeOptions = PlaceOptions.builder().hint(getString(R.string.lets_explore_around)).historyCount(10).build();

        setupListeners();

        return rootView;
    }

    /**
     * Cancels the pending hint reset first, then drops every reference the fragment holds; binding
     * and viewModel are null from here on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteHintHandler.removeCallbacksAndMessages(null);
        presenter = null;
        binding = null;
        mapFragment = null;
        travelMapFragmentHolder = null;
        pickerFragment = null;
        viewModel = null;
        placeOptions = null;
        accessToken = null;
        resultLimit = null;
        rootView = null;
        offlineToast = null;
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the scroll listener is removed while binding is still set.
        binding.travelResults.scrollViewResults.getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDestroyView();
    }

    /**
     * Forwards resume to the grid only while map mode is enabled and a grid occupies
     * fl_mapGridFrame; with no activity there is no fragment manager to ask.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }
        if (isMapEnabled()) {
            AppLog.debug("onResume");
            if (getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_mapGridFrame) instanceof GridFragment) {
                mapFragment.onResume();
            }
        }
    }

    /**
     * Hides the keyboard whenever the results scroll is away from the top. Failures are reported
     * to Crashlytics and swallowed, so a scroll callback cannot crash the screen.
     */
    @Override
    public void onScrollChanged() {
        try {
            if (binding != null && binding.travelResults.scrollViewResults.getScrollY() != 0) {
                KeyboardUtils.hideKeyboard(binding.travelResults.scrollViewResults);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each edit, including clearing to empty, is sent as a query, and the clear button is shown
     * only while text is present.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        filterQuery(charSequence);
        binding.travelSearchBar.buttonTravelSearchClear.setVisibility((charSequence.length() > 0) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * applyPlaceOptions needs the rootView and placeOptions set in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.travelResults.searchResultView.getViewTreeObserver().addOnScrollChangedListener(this);

        applyPlaceOptions();
    }

    /**
     * Every change goes to the view model. On empty text the old search results are cleared at
     * once, so the header falls back to recent places without waiting for a response.
     */
    public void filterQuery(CharSequence charSequence) {
        viewModel.onQueryChange(charSequence);
        binding.travelSearchResultsLayout.setVisibility(View.VISIBLE);
        if (charSequence.length() <= 0) {
            binding.travelResults.searchResultView.getResultsList().clear();
            binding.travelResults.searchResultView.setVisibility((binding.travelResults.searchResultView.getResultsList().isEmpty()) ? View.GONE : View.VISIBLE);
            binding.travelResults.searchResultView.notifyDataSetChanged();
            updateTitle();
        }
    }

    /**
     * Closes one level per press: grid, then picker, then a non-empty query. It returns true only
     * when nothing was left to close, and false when there is no activity.
     */
    public boolean onBackPressed() {
        boolean gotBack = false;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity.getSupportFragmentManager().findFragmentById(R.id.fl_mapGridFrame) instanceof GridFragment) {
                hideMapFragment();
            } else if (activity.getSupportFragmentManager().findFragmentById(R.id.fl_mapGridFrame) instanceof PlacePickerFragment) {
                hidePickerFragment();
            } else if (binding.travelSearchBar.edittextSearch.getText().toString().length() > 0) {
                clearSearchAndHideKeyboard();
            } else {
                gotBack = true;
            }
        }

        return gotBack;
    }

    /**
     * The flag is stored whether or not a grid exists; only a grid present at call time receives
     * it, and showTravelLocation does not pass it to a grid it creates.
     */
    public void setMapEnabled(boolean mapEnabled) {
        this.mapEnabled = mapEnabled;
        if (mapFragment != null) {
            mapFragment.setVip(mapEnabled);
        }
    }

    public void setPresenter(TravelPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The first offline response shows the inline offline view; while that view is still visible,
     * each later one shows a long toast instead.
     */
    public void showOfflineMessage() {
        binding.travelResults.searchResultView.setVisibility(View.GONE);

        if (binding.travelResults.offlineResultView.getVisibility() == View.VISIBLE) {
            Toast.makeText(rootView.getContext(), getString(R.string.mapbox_snackbar_offline_message), Toast.LENGTH_LONG).show();
        } else {
            binding.travelResults.offlineResultView.setVisibility(View.VISIBLE);
        }
    }

    public void applyPlaceOptions() {
        // Does nothing before onCreateView has set both fields.
        if (placeOptions != null && rootView != null) {
            // Set background color
            rootView.setBackgroundColor(placeOptions.backgroundColor());

            // Set toolbar color
            View toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(placeOptions.toolbarColor());
            }

            // Update status bar color to match
            Activity activity = (Activity) rootView.getContext();
            activity.getWindow().setStatusBarColor(placeOptions.statusbarColor());

            // Set the search hint
            String hint = placeOptions.hint() == null ? getString(R.string.mapbox_plugins_autocomplete_search_hint) : placeOptions.hint();
            binding.travelSearchBar.edittextSearch.setHint(hint);
        }
    }

    /**
     * Both observers are tied to the view lifecycle, so they stop when the view is destroyed;
     * responses go to handleGeocodingResponse and history changes to showPlaces.
     */
    public void observeViewModel() {
        viewModel.geocodingLiveData.observe(getViewLifecycleOwner(), geocodingResponse -> handleGeocodingResponse((GeocodingResponse) geocodingResponse));

        DataRepository.getInstance(viewModel.getDatabase()).getSearchHistory().observe(getViewLifecycleOwner(), placeEntities -> showPlaces((List<SearchHistoryEntity>) placeEntities));
    }

    /**
     * True only while the fragment is added and not detached, and its activity exists and is
     * neither finishing nor destroyed.
     */
    public boolean isFragmentActive() {
        return getActivity() != null
                && !getActivity().isFinishing()
                && !getActivity().isDestroyed()
                && !isDetached()
                && isAdded();
    }

    /**
     * The cast throws ClassCastException for anything that is not a TravelPresenter.
     */
    @Override
    public void attachPresenter(Object object) {
        setPresenter((TravelPresenter) object);
    }

    /**
     * Map mode hides the travel background and shows the back arrow; search mode does the reverse.
     */
    public void setMapControlsVisible(boolean visible) {
        if (visible) {
            binding.travelBackground.setVisibility(View.GONE);
            binding.travelSearchBar.ivSearchBarBack.setVisibility(View.VISIBLE);
        } else {
            binding.travelBackground.setVisibility(View.VISIBLE);
            binding.travelSearchBar.ivSearchBarBack.setVisibility(View.GONE);
        }
    }

    /**
     * True swaps the search box for the travel-location label; false brings the search box back.
     */
    public void setSearchFieldVisible(boolean visible) {
        if (visible) {
            binding.travelSearchBar.edittextSearch.setVisibility(View.GONE);
            binding.travelSearchBar.tvTravelLocation.setVisibility(View.VISIBLE);
        } else {
            binding.travelSearchBar.edittextSearch.setVisibility(View.VISIBLE);
            binding.travelSearchBar.tvTravelLocation.setVisibility(View.GONE);
        }
    }
}
