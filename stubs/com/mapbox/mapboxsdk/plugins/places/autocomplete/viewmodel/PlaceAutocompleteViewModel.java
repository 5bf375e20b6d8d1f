// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service can't be reached here. The autocomplete view model: onQueryChange
// geocodes the query with LocalGeocoder (a "lat,lon" query comes back as that place, a name finds
// nothing) and sets the answer on geocodingLiveData; an empty query sets nothing. Chosen places go
// to the search history (SearchHistoryDatabase); the favourite places are the injected ones.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.viewmodel;

import android.app.Application;
import android.os.Looper;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.DataRepository;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.data.SearchHistoryDatabase;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.data.entity.SearchHistoryEntity;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;
import com.mapbox.mapboxsdk.plugins.places.common.LocalGeocoder;
import java.util.ArrayList;
import java.util.List;

public class PlaceAutocompleteViewModel extends AndroidViewModel {
    public final MutableLiveData<GeocodingResponse> geocodingLiveData = new MutableLiveData<>();
    private final PlaceOptions placeOptions;
    private String accessToken;

    public PlaceAutocompleteViewModel(Application application, PlaceOptions placeOptions) {
        super(application);
        this.placeOptions = placeOptions;
    }

    /**
     * The token is only stored and never read. The plugin builds its geocoding request here from
     * the token and placeOptions.
     */
    public void buildGeocodingRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    public void onQueryChange(CharSequence sequence) {
        String query = sequence == null ? "" : sequence.toString().trim();
        if (query.isEmpty()) return;
        // The answer is computed locally and set before this method returns. The plugin instead
        // sends a geocoding request and sets geocodingLiveData when the response arrives.
        GeocodingResponse response = LocalGeocoder.geocode(query);
        if (Looper.myLooper() == Looper.getMainLooper()) geocodingLiveData.setValue(response);
        else geocodingLiveData.postValue(response);
    }

    public List<CarmenFeature> getFavoritePlaces() {
        List<CarmenFeature> out = new ArrayList<>();
        if (placeOptions != null) {
            for (String json : placeOptions.injectedPlaces()) out.add(CarmenFeature.fromJson(json));
        }
        return out;
    }

    public SearchHistoryDatabase getDatabase() {
        return SearchHistoryDatabase.getInstance(getApplication());
    }

    public void saveCarmenFeatureToDatabase(CarmenFeature carmenFeature) {
        String id = carmenFeature.id() != null ? carmenFeature.id() : carmenFeature.placeName();
        DataRepository.getInstance(getDatabase()).addSearchHistoryEntity(new SearchHistoryEntity(id, carmenFeature));
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;
        private final PlaceOptions placeOptions;

        public Factory(Application application, PlaceOptions placeOptions) {
            this.application = application;
            this.placeOptions = placeOptions;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new PlaceAutocompleteViewModel(application, placeOptions);
        }
    }
}
