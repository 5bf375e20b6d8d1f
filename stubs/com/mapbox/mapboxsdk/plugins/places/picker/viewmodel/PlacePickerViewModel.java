// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service can't be reached here. The picker's view model:
// reverseGeocode answers, on getResults(), the place at the point (LocalGeocoder: one place
// centred there and named by its coordinates), set on the main looper.
package com.mapbox.mapboxsdk.plugins.places.picker.viewmodel;

import android.app.Application;
import android.os.Looper;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.plugins.places.common.LocalGeocoder;
import com.mapbox.mapboxsdk.plugins.places.picker.model.PlacePickerOptions;

public class PlacePickerViewModel extends AndroidViewModel {
    private final MutableLiveData<CarmenFeature> results = new MutableLiveData<>();

    public PlacePickerViewModel(Application application) {
        super(application);
    }

    public void reverseGeocode(Point point, String accessToken, PlacePickerOptions options) {
        // The token and options are ignored, and the answer is set at once. The plugin sends a
        // reverse-geocoding request and sets results when the response arrives.
        CarmenFeature place = point == null ? null : LocalGeocoder.placeAt(point.latitude(), point.longitude());
        if (Looper.myLooper() == Looper.getMainLooper()) results.setValue(place);
        else results.postValue(place);
    }

    public MutableLiveData<CarmenFeature> getResults() {
        return results;
    }
}
