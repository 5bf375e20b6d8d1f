/*
 * Builds a screen in code from three layered views: a map, a marker image fixed at its centre, and
 * an OK button along the bottom edge. Moving the map changes the camera target under the marker,
 * and that target is the place chosen. Once the map is ready it gets its style and then the
 * starting camera from the options. A tap on OK stores the camera in selectedPosition and asks the
 * view model to reverse-geocode its target. The view model's observer passes the answer and the
 * stored camera to the target fragment. The fragment forwards its lifecycle calls to the MapView.
 */
package app.picker;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.places.picker.model.PlacePickerOptions;
import com.mapbox.mapboxsdk.plugins.places.picker.viewmodel.PlacePickerViewModel;

/**
 * Travel place picker: a map opened at the options' starting camera position with a pin fixed at
 * its centre. Choosing the place reverse-geocodes the centre and hands the nearest place (or null
 * when none could be found) together with the camera position to the listener.
 */
public class PlacePickerFragment extends Fragment {

    /**
     * Style URL loaded in onMapReady; the starting camera is applied only after this style has
     * finished loading.
     */
    private static final String MAP_STYLE = "mapbox://styles/mapbox/streets-v11";

    /**
     * Implemented by the fragment given to newInstance, which is stored as this fragment's target
     * fragment, so the implementor must be a Fragment.
     */
    public interface OnPlaceSelectedListener {
        void onPlaceSelected(CarmenFeature carmenFeature, CameraPosition cameraPosition);
    }

    /**
     * Set by newInstance and held only in this field. It may be null: onMapReady then leaves the
     * camera where the style puts it.
     */
    private PlacePickerOptions options;

    private MapView mapView;
    /**
     * Null until onMapReady runs and again after onDestroyView; selectPlace does nothing while it
     * is null.
     */
    private MapboxMap mapboxMap;
    private PlacePickerViewModel viewModel;
    /**
     * Non-null only between a tap on OK and the view model's answer; this is how the observer
     * tells an answer it asked for from any other emission.
     */
    private CameraPosition selectedPosition;

    /**
     * The token goes into the arguments bundle, where selectPlace reads it with requireArguments.
     * A listener that is not a Fragment fails the cast with a ClassCastException.
     */
    public static PlacePickerFragment newInstance(String accessToken, PlacePickerOptions options,
                                                  OnPlaceSelectedListener listener) {
        PlacePickerFragment fragment = new PlacePickerFragment();
        Bundle args = new Bundle();
        args.putString("accessToken", accessToken);
        fragment.setArguments(args);
        fragment.options = options;
        // The listener is the fragment that opened the picker; the fragment manager finds it again
        // when either is recreated.
        fragment.setTargetFragment((Fragment) listener, 0);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are stacked in the order they are added: the map at the bottom, the marker above
        // it and the button on top.
        FrameLayout root = new FrameLayout(inflater.getContext());

        mapView = new MapView(inflater.getContext());
        // MapView must get onCreate with the saved state before any other lifecycle call is
        // forwarded to it.
        mapView.onCreate(savedInstanceState);
        root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView pin = new ImageView(inflater.getContext());
        pin.setImageResource(android.R.drawable.ic_menu_mylocation);
        // Gravity.CENTER puts the marker's centre on the map view's centre, the point the camera
        // target is drawn at.
        root.addView(pin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button select = new Button(inflater.getContext());
        select.setText(android.R.string.ok);
        select.setOnClickListener(v -> selectPlace());
        root.addView(select, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        mapView.getMapAsync(this::onMapReady);
        // The view model is scoped to this fragment. Its results are observed with the view's
        // lifecycle owner, so the observer goes away in onDestroyView.
        viewModel = new ViewModelProvider(this).get(PlacePickerViewModel.class);
        viewModel.getResults().observe(getViewLifecycleOwner(), place -> {
            // LiveData hands its last value to a new observer, so a result can arrive with no
            // request pending; the null check drops it. The position is cleared before delivery so
            // that a second emission cannot deliver the same selection twice.
            if (selectedPosition != null) {
                CameraPosition position = selectedPosition;
                selectedPosition = null;
                deliver(place, position);
            }
        });
        return root;
    }

    private void onMapReady(@NonNull MapboxMap map) {
        mapboxMap = map;
        // moveCamera runs in the style-loaded callback. Moving the camera before the style is in
        // place would not take effect in the same way.
        map.setStyle(MAP_STYLE, style -> {
            if (options != null && options.statingCameraPosition() != null) {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(options.statingCameraPosition()));
            }
        });
    }

    /**
     * Nothing happens until the map is ready. The places view model reverse-geocodes the centre
     * and answers on its results (a null place when none could be found).
     */
    private void selectPlace() {
        // No request is made without a ready map or a listener to receive the answer.
        if (mapboxMap == null || getTargetFragment() == null) {
            return;
        }
        final CameraPosition position = mapboxMap.getCameraPosition();
        // Point.fromLngLat takes longitude first, the reverse of the order used by the camera
        // target's LatLng.
        Point center = Point.fromLngLat(position.target.getLongitude(), position.target.getLatitude());
        // The position is stored before the request is sent, so an answer that comes back quickly
        // still finds it.
        selectedPosition = position;
        viewModel.reverseGeocode(center, requireArguments().getString("accessToken"), options);
    }

    private void deliver(CarmenFeature place, CameraPosition position) {
        // Once the fragment is detached, a late answer is dropped instead of being sent to the
        // listener.
        if (getTargetFragment() != null && isAdded()) {
            ((OnPlaceSelectedListener) getTargetFragment()).onPlaceSelected(place, position);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // On the way down the MapView is paused before super; on the way up it is resumed after
        // super.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // onSaveInstanceState can run after onDestroyView, for example while the fragment sits on
        // the back stack, and by then mapView is null.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        // Both fields are cleared, so a late tap or map callback finds no map instead of a
        // destroyed one.
        mapView.onDestroy();
        mapView = null;
        mapboxMap = null;
        super.onDestroyView();
    }
}
