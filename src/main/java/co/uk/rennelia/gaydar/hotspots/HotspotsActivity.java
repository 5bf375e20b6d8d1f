/*
 * Shows hotspots as markers on a Mapbox map and lets the user suggest a new one. onCreate sets up
 * the views, starts the MapView and asks the presenter for hotspots. showStudentHotspots turns
 * each hotspot into a GeoJSON point feature carrying a name and a selected flag, and loadFeatures
 * adds the source and layers to the map style. An InfoWindowTask then draws one callout bitmap per
 * name and registers it as a style image under that name. Tapping a marker toggles its selected
 * flag, and the callout layer shows only selected features; the add button leads through a picker
 * to the suggest dialog, whose send button validates the fields and hands them to the presenter.
 */
package co.uk.rennelia.gaydar.hotspots;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.databinding.HotspotsBinding;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.StudentHotspot;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.BubbleLayout;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.places.picker.model.PlacePickerOptions;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.layers.TransitionOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import info.hoang8f.android.segmented.SegmentedGroup;
import androidx.core.content.res.ResourcesCompat;
import com.mapbox.mapboxsdk.plugins.places.picker.PlacePicker;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.utils.BitmapUtils;
import callbacks.BackHandler;
import presenter.HotspotPresenter;
import presenter.HotspotPresenterImpl;
import presenter.HotspotsView;
import picker.MediaPicker;
import picker.PickerGridConfig;
import picker.PickerListener;
import adapters.PickerAdapter;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static co.uk.rennelia.gaydar.utils.Utils.hideKeyboard;
import static co.uk.rennelia.gaydar.utils.Utils.isEmpty;
import static logging.AppLog.log;

public class HotspotsActivity extends AppCompatActivity implements HotspotsView, BackHandler, MapboxMap.OnMapClickListener, PickerListener {

	/**
	 * Ids that tie the layers to the source: both SymbolLayers read MARKER_SOURCE, and
	 * handleMapTap queries only MARKER_LAYER.
	 */
	private static final String MARKER_LAYER = "marker-layer";
	private static final String CALLOUT_LAYER = "callout-layer-id";
	private static final String MARKER_SOURCE = "marker-source";
	/**
	 * Feature property holding the hotspot title; the callout layer's "{name}" icon token reads
	 * this same key, so each callout image must be registered under the title.
	 */
	private static final String PROPERTY_HOTSPOT_TITLE = "name";
	/**
	 * Boolean feature property that the callout layer filter tests for true; isFeatureSelected
	 * reads it under the same literal.
	 */
	private static final String PROPERTY_SELECTED = "selected";

	/// Data
	@Nullable
	private FeatureCollection featureCollection;

	/**
	 * Features built by showStudentHotspots; each call appends to this list, and the collection is
	 * rebuilt from the whole list.
	 */
	private List hotspotFeatures = new ArrayList<Feature>();
	/**
	 * Holds the last non-empty list passed to showStudentHotspots.
	 */
	private List studentHotspots = new ArrayList<StudentHotspot>();

	/// Views
	private GeoJsonSource markerSource;
	private HotspotsBinding binding;
	private MapView mapView;
	private MapboxMap mapboxMap;
	@Nullable
	private HotspotPresenter presenter;

	@Nullable
	private MediaPicker optionsDialog;

	private AlertDialog suggestDialog;

	private Toast currentToast;

	/// Date pickers
	private Calendar startCalendar;
	private Calendar endCalendar;

	private DatePickerDialog.OnDateSetListener startDateListener;
	private DatePickerDialog.OnDateSetListener endDateListener;

	private boolean isLoaded = false;

	/**
	 * Formats the event start and end calendars into the strings passed to the presenter on send.
	 */
	private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.Z", Locale.getDefault());
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy", Locale.getDefault());

	/**
	 * Values of the current submission; onSuggestSendClick overwrites them and they persist
	 * between dialog openings.
	 */
	private String startDate = "";
	private String endDate = "";
	private String hotspotType = "";
	private String hotspotDetails = "";

	/**
	 * Set when a date picker is shown and cleared by a date being set or by its cancel button, so
	 * touches cannot stack a second picker.
	 */
	private boolean isStartPickerOpen = false;
	private boolean isEndPickerOpen = false;

	/**
	 * Throws if index is outside the collection; returns false only when the collection or its
	 * list is null.
	 */
	public boolean isFeatureSelected(int index) {
		if (featureCollection != null && featureCollection.features() != null && featureCollection.features().get(index) != null) {
			return featureCollection.features().get(index).getBooleanProperty("selected");
		}

		return false;
	}

	/**
	 * A null view or null text counts as empty, as does whatever Utils.isEmpty rejects.
	 */
	public boolean isTextEmpty(TextView textView) {
		return
				textView == null || textView.getText() == null || isEmpty(textView.getText().toString());
	}

	/**
	 * Returns true when the field is missing, so callers negate it to mean "filled"; it also sets
	 * or clears the layout's error. A null editText returns true without showing an error.
	 */
	public boolean validateRequiredField(TextInputEditText editText, TextInputLayout  inputLayout) {
		boolean isEmpty = true;
		if (editText != null) {
			if ((editText.getText() == null || isEmpty(editText.getText().toString()))) {
				inputLayout.setError(getText(R.string.error_field_required));
			} else {
				isEmpty = false;
				inputLayout.setError(null);
			}
		}
		return isEmpty;
	}

	/**
	 * Created on first use; onDestroy disposes it and nulls the field, so a later call would build
	 * a new one.
	 */
	public HotspotPresenter getPresenter() {
		if (presenter == null) {
			presenter = new HotspotPresenterImpl(this);
		}
		return presenter;
	}

	/**
	 * Does nothing when no location is known; otherwise opens the place picker centred there at
	 * zoom 16, with the access token read from a string resource, and the chosen place returns
	 * through onActivityResult.
	 */
	public void launchPlacePicker(Location lastLocation) {
		if (lastLocation != null) {
			Intent intent = new PlacePicker.IntentBuilder()
					.accessToken(getString(R.string.mat))
					.placeOptions(PlacePickerOptions.builder()
							.initialCameraPosition(
									new CameraPosition.Builder()
											.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
											.zoom(16)
											.build()
							)
							.build()
					)
					.build(this);
			startActivityForResult(intent, PLACE_PICKER_REQUEST);
		}
	}

	/**
	 * Request code that onActivityResult matches to recognise the place picker result.
	 */
	private static final int PLACE_PICKER_REQUEST = 3678;

	/**
	 * A successful pick opens the suggest dialog pre-filled with the place's centre and name; a
	 * cancelled pick or null place does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the result is from our Place Picker call to set location on suggestion dialog
		if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
			// Get the geocoding result
			CarmenFeature feature = PlacePicker.getPlace(data);
			if (feature != null) {
				showSuggestHotspotDialog(feature);
			}
		}
	}

	/**
	 * queryRenderedFeatures works in screen pixels, so the tapped LatLng is projected first;
	 * returning true consumes the click.
	 */
	@Override
	public boolean onMapClick(@NonNull LatLng latLng) {
		return handleMapTap(mapboxMap.getProjection().toScreenLocation(latLng));
	}

	/**
	 * Takes the name of the first rendered marker under the tap and toggles every feature in the
	 * collection with that same name, so features with equal names flip together. Selecting one
	 * does not clear others, so several callouts can be open at once. A cluster has no name
	 * property, so nothing matches it, yet the tap is still reported as handled.
	 */
	public boolean handleMapTap(PointF screenPoint) {
		boolean clickReactionForFeatureContainingLayer = false;
		final List<Feature> features = mapboxMap.queryRenderedFeatures(screenPoint, MARKER_LAYER);
		if (!features.isEmpty()) {
			final String selectedHotspotTitle = features.get(0).getStringProperty(PROPERTY_HOTSPOT_TITLE);
			List<Feature> featureList = featureCollection.features();
			if (featureList != null) {
				for (int i = 0; i < featureList.size(); i++) {
					if (!isEmpty(featureList.get(i).getStringProperty(PROPERTY_HOTSPOT_TITLE))) {
						if (featureList.get(i).getStringProperty(PROPERTY_HOTSPOT_TITLE).equals(selectedHotspotTitle)) {
							if (isFeatureSelected(i)) {
								setFeatureSelected(featureList.get(i), false);
							} else {
								selectFeature(i);
							}
						}
					}
				}
			}
			clickReactionForFeatureContainingLayer = true;
		}
		return clickReactionForFeatureContainingLayer;
	}

	/**
	 * Rows are told apart by comparing their text with string resources. Every branch dismisses
	 * the picker, but "use current location" opens the suggest dialog only when a last location
	 * exists, and "select on map" silently does nothing without one.
	 */
	@Override
	public void onPickerItemClick(MediaPicker dialog, Object o, View view, int i) {
		TextView tv = view.findViewById(R.id.text_view);
		if (tv != null && tv.getText() != null) {
			String text = tv.getText().toString();
			if (!isEmpty(text)) {
				if (text.equals(getString(R.string.hint_use_current_location))) {
					// Show suggest location dialog
					if (GaydarApp.getLastLocation() != null) {
						showSuggestHotspotDialog(null);
					}
					dialog.dismiss();
				} else if (text.equals(getString(R.string.hint_select_on_map))) {
					// Show place picker
					Location lastLocation = GaydarApp.getLastLocation();
					launchPlacePicker(lastLocation);
					dialog.dismiss();
				} else if (text.equals(getString(R.string.action_cancel))) {
					dialog.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * Cancels the previous toast so only the newest shows, and skips showing while the activity is
	 * finishing or destroyed.
	 */
	@Override
	public void showToast(int resId) {
		if (isScreenActive()) {
			if (this.currentToast != null)
				this.currentToast.cancel();
			this.currentToast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
			this.currentToast.show();
		}
	}

	/**
	 * Does nothing until addMarkerSource has created the source and features have been loaded;
	 * every call pushes the whole collection again.
	 */
	public void updateMarkerSource() {
		if (markerSource != null && featureCollection != null) {
			// Changing the markerSource data dynamically causes the SymbolLayer to re draw
			// the markers.
			markerSource.setGeoJson(featureCollection);
		}
	}

	/**
	 * Goes through Double.toString so the printed decimal digits are rounded, half up; for example
	 * 51.50735095 with 7 places gives 51.507351.
	 */
	public double roundTo(double value, int places) {
		BigDecimal bd = new BigDecimal(Double.toString(value));
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * Mutates the feature's properties in place; callers pass features taken from
	 * featureCollection, so the change is in the collection that is then re-pushed. A feature with
	 * null properties is left unchanged and nothing is redrawn.
	 */
	public void setFeatureSelected(Feature feature, boolean selected) {
		if (feature.properties() != null) {
			feature.properties().addProperty(PROPERTY_SELECTED, selected);
			updateMarkerSource();
		}
	}

	/**
	 * The map's keys are hotspot names, matching the "{name}" token the callout layer uses as its
	 * icon image.
	 */
	private static void addInfoWindowImages(@NonNull HashMap map, @NonNull Style style) {
		style.addImages(map);
	}


	/**
	 * Measures the view without size limits, lays it out at that natural size and draws it onto a
	 * transparent ARGB_8888 bitmap of exactly that size.
	 */
	private static abstract class ViewSnapshot {
		static Bitmap toBitmap(View view) {
			int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(measureSpec, measureSpec);
			int measuredWidth = view.getMeasuredWidth();
			int measuredHeight = view.getMeasuredHeight();
			view.layout(0, 0, measuredWidth, measuredHeight);
			Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0x00000000);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			return bitmap;
		}
	}

	/**
	 * getStyle defers the registration until the style has loaded; after onDestroy nulls mapboxMap
	 * this is a no-op, so a late InfoWindowTask result is dropped.
	 */
	public void applyInfoWindowImages(HashMap map) {
		if (mapboxMap != null)
			mapboxMap.getStyle(style -> addInfoWindowImages(map, style));
	}

	/**
	 * mapView.onCreate must receive the saved state before getMapAsync; the hotspot request starts
	 * at once, independent of whether the map is ready yet.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = HotspotsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
		setSupportActionBar(binding.toolbar.toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
			binding.toolbar.title.setText(getString(R.string.menu_hotspots));
		}

		mapView = binding.mapView;
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);

		binding.addHotspotButton.setOnClickListener(this::onSuggestClick);

		getPresenter().getStudentHotspots();
	}



	/**
	 * The MapView needs each activity lifecycle callback forwarded to it, in step with the
	 * activity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mapView.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mapView.onStop();
	}



	/**
	 * Lets the MapView store its own state in the same bundle it later receives in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * The click listener is removed before the MapView is destroyed, and the presenter is disposed
	 * before its reference is dropped; the nulled fields make later callbacks such as
	 * applyInfoWindowImages return without touching the map.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapboxMap != null) {
			mapboxMap.removeOnMapClickListener(this);
		}
		mapView.onDestroy();
		binding = null;
		if (presenter != null) {
			presenter.dispose();
		}
		presenter = null;

		mapView = null;
		mapboxMap = null;
		featureCollection = null;
		optionsDialog = null;
		suggestDialog = null;
		startDateListener = null;
		endDateListener = null;

		currentToast = null;

		startCalendar = null;
		endCalendar = null;
	}


	/**
	 * Loads the streets style, then configures it: transitions are set to zero duration so style
	 * changes apply at once, and the camera moves only when a location exists. Map taps are
	 * handled only after the style has loaded, because the click listener is added in that
	 * callback.
	 */
	@Override
	public void onMapReady(@NonNull final MapboxMap mapboxMap) {
		this.mapboxMap = mapboxMap;

		this.mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
					@Override
			        public void onStyleLoaded(@NonNull Style style) {
						style.setTransition(new TransitionOptions(0, 0, false));
						Layer markerLayer = style.getLayer(MARKER_LAYER);
						if (markerLayer != null) {
							markerLayer.setProperties(PropertyFactory.textIgnorePlacement(true),
									PropertyFactory.textAllowOverlap(false),
									PropertyFactory.iconIgnorePlacement(false),
									PropertyFactory.iconAllowOverlap(true));
						}

						// The camera moves only when a last known location is available.
						Location lastLocation = GaydarApp.getLastLocation();
						if (lastLocation != null) {
							CameraPosition position = new CameraPosition.Builder()
									.target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())) // Sets the new camera position
									.zoom(3) // Sets the zoom
									.tilt(20) // Set the camera tilt
									.build(); // Creates a CameraPosition from the builder
							HotspotsActivity.this.mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
						}

						mapboxMap.addOnMapClickListener(HotspotsActivity.this);

			        }
		        }
		);

	}

	/**
	 * Guards dialogs and toasts so none are shown on a finishing or destroyed activity.
	 */
	public boolean isScreenActive() {
		return !isFinishing() && !isDestroyed();
	}

	/**
	 * Order matters: the source must exist before layers that read it, the marker image before the
	 * layer that draws it, and the callout layer is added last so it is drawn above the markers.
	 */
	private void addStyleContent(@NonNull Style style) {
		addMarkerSource(style);
		addMarkerImage(style);
		addMarkerLayer(style);
		addCalloutLayer(style);
	}

	/**
	 * Throws if the collection is null or the position is outside it; the source is pushed twice,
	 * once inside setFeatureSelected and once here.
	 */
	public void selectFeature(int position) {
		if (featureCollection.features() != null) {
			Feature markerFeature = featureCollection.features().get(position);
			setFeatureSelected(markerFeature, true);
			updateMarkerSource();
		}
	}

	/**
	 * Adds the info window layer, filtered on the selected feature property
	 */
	public void addCalloutLayer(@NonNull Style style) {
		// The "{name}" token is replaced by each feature's name, so a callout appears only once
		// InfoWindowTask has registered an image under that name; the y offset of -28 lifts it
		// above the marker.
		style.addLayer(new SymbolLayer(CALLOUT_LAYER, MARKER_SOURCE).withProperties(
				PropertyFactory.iconImage("{name}"),
				PropertyFactory.iconAnchor("bottom"),
				PropertyFactory.iconAllowOverlap(false),
				PropertyFactory.iconOffset(new Float[]{-2f, -28f})
		).withFilter(Expression.eq(
				Expression.get("selected"), Expression.literal(true)
		)));
	}

	/**
	 * Adds a marker image to the map for use as a SymbolLayer icon
	 */
	public void addMarkerImage(@NonNull Style style) {
		// The image id must match the iconImage used in addMarkerLayer.
		style.addImage("gd-single-marker-image",
				BitmapUtils.getBitmapFromDrawable(
						ResourcesCompat.getDrawable(getResources(), R.drawable.ic_hotspot_map_marker, null)
				));
	}

	/**
	 * Adds the GeoJSON source holding the hotspot features
	 */
	public void addMarkerSource(@NonNull Style style) {
		// Points within 50 px are merged into clusters up to zoom 13, one below the source's
		// max zoom, so they split when zoomed in. Clusters are rendered features without a name
		// property.
		GeoJsonOptions geoJsonOptions = new GeoJsonOptions()
				.withCluster(true)
				.withMaxZoom(14)
				.withClusterMaxZoom(13)
				.withClusterRadius(50);

		// The source is built from whatever featureCollection holds now; later changes reach the
		// map only through updateMarkerSource.
		markerSource = new GeoJsonSource(MARKER_SOURCE, featureCollection, geoJsonOptions);

		style.addSource(markerSource);
	}

	/**
	 * Stores the features and adds the source and layers once the map style is available.
	 */
	public void loadFeatures(FeatureCollection features) {
		// If the map is not ready yet, the features are only stored here.
		featureCollection = features;
		if (mapboxMap != null) {
			mapboxMap.getStyle(this::addStyleContent);
		}
	}

	public void addMarkerLayer(@NonNull Style style) {
		// Icons may overlap, so nearby markers are not hidden by collision; the -8 y offset raises
		// the icon slightly.
		style.addLayer(new SymbolLayer(MARKER_LAYER, MARKER_SOURCE).withProperties(
				PropertyFactory.iconImage("gd-single-marker-image"),
				PropertyFactory.iconAllowOverlap(true),
				PropertyFactory.iconIgnorePlacement(false),
				PropertyFactory.iconOffset(new Float[]{0f, -8f})
		));
	}

	/**
	 * Returning true reports the back action as handled.
	 */
	@Override
	public boolean handleBack() {
		onBackPressed();
		return true;
	}

	/**
	 * Opens nothing while either flag is set. The minimum date is the current moment, because
	 * setting year, month and day leaves the time of day as it is, so earlier days cannot be
	 * picked. The dialog cannot be dismissed by back or an outside touch, which forces a path
	 * through the listener or the cancel button, the two places the open flags are cleared.
	 */
	public void showDatePicker(Calendar mCalendar, boolean isPickingStart) {

		log("showDatePicker: isDStartPickerOpened: %s - isDEndPickerOpened: %s", isStartPickerOpen, isEndPickerOpen);

		if (isScreenActive()) {
			if (!isStartPickerOpen && !isEndPickerOpen) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.AppTheme_DialogTheme,
						isPickingStart ? startDateListener : endDateListener,
						mCalendar.get(Calendar.YEAR),
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH));

				Calendar cal = Calendar.getInstance();
				cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				DatePicker datePicker = datePickerDialog.getDatePicker();
				datePicker.setMinDate(cal.getTimeInMillis());

				datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.action_cancel),
						(dialog, which) -> onDatePickerCancel(isPickingStart, dialog, which));
				datePickerDialog.setCancelable(false);
				datePickerDialog.show();
				new Handler().postDelayed(this::hideKeyboardAfterPicker, 100);

				if (isPickingStart) {
					isStartPickerOpen = true;
				} else {
					isEndPickerOpen = true;
				}
			}
		}
	}

	/**
	 * Rows chosen in this picker come back through onPickerItemClick, since this activity is set
	 * as the host.
	 */
	public void showSearchDialog() {
		MediaPicker.Builder builder = MediaPicker.with(this)
				.setAdapter(new PickerAdapter(this))
				.setHost(this)
				.setGridConfig(new PickerGridConfig())
				.setLimit(80)
				.setMultiple(true)
				.setShowCamera(false);
		optionsDialog = builder.build();
		if (optionsDialog != null)
			optionsDialog.show();
	}

	private void onSuggestClick (View view) {
		showSearchDialog();
	}

	private void hideKeyboardAfterStartDate() {
		hideKeyboard(this);
	}

	/**
	 * Returns false so the touch still gets default handling such as focus; the keyboard is hidden
	 * 100 ms later, after focus may have raised it.
	 */
	private boolean onStartDateTouch(final View v, final MotionEvent event) {
		new Handler().postDelayed(this::hideKeyboardAfterStartDate, 100);
		if (!isStartPickerOpen)
			showDatePicker(startCalendar, true);
		return false;
	}

	private void hideKeyboardAfterEndDate() {
		hideKeyboard(this);
	}

	private void hideKeyboardAfterPicker() {
		hideKeyboard(this);
	}

	/**
	 * Done and IME_NULL, the value reported for a hardware enter key, hide the keyboard and
	 * consume the action; any other action passes through.
	 */
	private boolean onSuggestEditorAction(final View dialogView, final TextView v, final int i, final KeyEvent event) {
		if (EditorInfo.IME_ACTION_DONE == i || i == EditorInfo.IME_NULL) {
			hideKeyboard(suggestDialog.getContext(), dialogView);
			return true;
		}
		return false;
	}

	/**
	 * Calendar.HOUR is the 12-hour field, and AM_PM and MILLISECOND are left as they were; these
	 * calendar fields, not the displayed text, become the ISO end date on send. Clearing the flag
	 * lets the picker open again.
	 */
	private void onEndDateSet (TextInputEditText editText, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		endCalendar.set(Calendar.YEAR, year);
		endCalendar.set(Calendar.MONTH, monthOfYear);
		endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		endCalendar.set(Calendar.HOUR, 0);
		endCalendar.set(Calendar.MINUTE, 0);
		endCalendar.set(Calendar.SECOND, 0);
		String mSelectedEndDate = DateUtils.formatDateTime(this, endCalendar.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
		editText.setError(null);
		editText.setText(mSelectedEndDate);

		log("initDatePicker.mSelectedEndDate: %s", mSelectedEndDate);
		isEndPickerOpen = false;
		editText.clearFocus();
	}

	/**
	 * Same touch handling as the start field, but for the end calendar and its flag.
	 */
	private boolean onEndDateTouch(final View v, final MotionEvent event) {
		new Handler().postDelayed(this::hideKeyboardAfterEndDate, 100);
		if (!isEndPickerOpen)
			showDatePicker(endCalendar, false);
		return false;
	}

	/**
	 * The replaced negative button reports BUTTON_NEGATIVE here, which clears only the flag of the
	 * picker being cancelled.
	 */
	private void onDatePickerCancel(boolean isPickingStart, final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE || which == DialogInterface.BUTTON_POSITIVE) {
			if (isPickingStart) {
				isStartPickerOpen = false;
			} else {
				isEndPickerOpen = false;
			}
		}
		hideKeyboardAfterPicker();
	}

	private void onStartDateSet (TextInputEditText editText, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		startCalendar.set(Calendar.YEAR, year);
		startCalendar.set(Calendar.MONTH, monthOfYear);
		startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		startCalendar.set(Calendar.HOUR, 0);
		startCalendar.set(Calendar.MINUTE, 0);
		startCalendar.set(Calendar.SECOND, 0);
		String mSelectedStartDate = DateUtils.formatDateTime(this, startCalendar.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
		editText.setError(null);
		editText.setText(mSelectedStartDate);

		log("initDatePicker.mSelectedStartDate: %s", mSelectedStartDate);
		isStartPickerOpen = false;
		editText.clearFocus();
	}

	/**
	 * A new calendar set to now on each dialog opening; the soft keyboard is suppressed on focus
	 * so a touch opens only the date picker.
	 */
	public void initEndDatePicker(final TextInputEditText editText) {
		endCalendar = Calendar.getInstance();

		endDateListener = (view, year, monthOfYear, dayOfMonth) -> this.onEndDateSet(editText, view, year, monthOfYear, dayOfMonth);

		editText.setShowSoftInputOnFocus(false);
		editText.setOnTouchListener((v, event) -> this.onEndDateTouch(v, event));
	}

	private void onSuggestCancelClick (View view) {
		Utils.dismissDialog(suggestDialog);
	}

	/**
	 * Mirrors initEndDatePicker for the start date field and calendar.
	 */
	public void initStartDatePicker(final TextInputEditText editText) {
		startCalendar = Calendar.getInstance();

		startDateListener = (view, year, monthOfYear, dayOfMonth) -> onStartDateSet(editText, view, year, monthOfYear, dayOfMonth);

		editText.setShowSoftInputOnFocus(false);
		editText.setOnTouchListener((v, event) -> HotspotsActivity.this.onStartDateTouch(v, event));
	}

	/**
	 * A permanent hotspot shows the alt-type choices and hides the dates; an event shows the dates
	 * instead. Any other id leaves visibility unchanged.
	 */
	private static void updateHotspotTypeVisibility(final LinearLayout layout, final LinearLayout layout2, final RadioGroup rg, int checkedId) {
		if (R.id.rb_permanent_hotspot == checkedId) {
			layout.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
		} else if (R.id.rb_event_hotspot == checkedId) {
			layout.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Continues only when the coordinates text and the address are filled. For an event, both
	 * dates are validated before returning so both errors can show at once. If neither event nor
	 * an alt type is checked, hotspotType and the dates keep the previous submission's values. The
	 * dialog closes only after the presenter call.
	 */
	private void onSuggestSendClick(TextView latLongTV, TextInputEditText hotspotAddressET, TextInputLayout hotspotAddress,
			SegmentedGroup typesRG, TextInputEditText startDateET, TextInputLayout startDateTIL,
			TextInputEditText endDateET, TextInputLayout endDateTIL, SegmentedGroup altTypesRG,
			EditText hotspotDetailsET, double lat, double lng, View view) {
		if (!isTextEmpty(latLongTV) && !validateRequiredField(hotspotAddressET, hotspotAddress)) {
			String coordinates = latLongTV.getText().toString();
			String address = hotspotAddressET.getText().toString();
			if (typesRG.getCheckedRadioButtonId() == R.id.rb_event_hotspot) {
				hotspotType = "event";
				boolean startMissing = validateRequiredField(startDateET, startDateTIL);
				boolean endMissing = validateRequiredField(endDateET, endDateTIL);
				if (startMissing || endMissing) {
					return;
				}
				startDate = isoDateFormat.format(startCalendar.getTime());
				endDate = isoDateFormat.format(endCalendar.getTime());
			} else if (altTypesRG.getCheckedRadioButtonId() == R.id.rb_student_hotspot) {
				hotspotType = "student";
				startDate = "";
				endDate = "";
			} else if (altTypesRG.getCheckedRadioButtonId() == R.id.rb_other_hotspot) {
				hotspotType = "other";
				startDate = "";
				endDate = "";
			}
			if (!isTextEmpty(hotspotDetailsET)) {
				hotspotDetails = hotspotDetailsET.getText().toString();
			} else {
				hotspotDetails = "";
			}
			log("suggestNewHotspot: %s - %s - %s - %s - %s - %s", coordinates, address, hotspotType, startDate, endDate, hotspotDetails);
			getPresenter().suggestNewHotspot(lat, lng, address, hotspotType, startDate, endDate, hotspotDetails);
			Utils.dismissDialog(suggestDialog);
		}
	}

	/**
	 * A null feature means "use the last known location", which callers check before calling. The
	 * dialog is shown first and then its views are wired, and each opening resets both date
	 * calendars to now.
	 */
	public void showSuggestHotspotDialog(final  @Nullable CarmenFeature carmenFeature) {
		if (isScreenActive()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View dialogView = getLayoutInflater().inflate(R.layout.view_dialog_suggest_hotspot, null);
			suggestDialog = builder
					.setView(dialogView)
					.create();
			suggestDialog.setCancelable(false);
			suggestDialog.setCanceledOnTouchOutside(false);
			suggestDialog.show();

			Button sendBtn = dialogView.findViewById(R.id.btn_send_hotspot);
			Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);
			TextView latLongTV = dialogView.findViewById(R.id.tv_hotspot_cords);
			final TextInputLayout hotspotAddress = dialogView.findViewById(R.id.til_hotspot_address);
			final TextInputEditText hotspotAddressET = dialogView.findViewById(R.id.et_hotspot_address);
			hotspotAddressET.setImeOptions(EditorInfo.IME_ACTION_DONE);
			hotspotAddressET.setRawInputType(InputType.TYPE_CLASS_TEXT);

			double lat;
			double lng;
			// A place fills in its rounded centre and its place name; otherwise the last location
			// is used with an empty address.
			if (carmenFeature != null && carmenFeature.center() != null) {
				Point latLng = carmenFeature.center();
				if (latLng != null) {
					lat = latLng.latitude();
					lng = latLng.longitude();
				} else {
					lat = 0;
					lng = 0;
				}
				try {
					String displayStr = String.format("%s, %s", roundTo(lat, 7), roundTo(lng, 7));
					latLongTV.setText(displayStr);
				} catch (Exception e) {
					String displayStr = String.format("%s, %s", lat, lng);
					latLongTV.setText(displayStr);
					e.printStackTrace();
				}
				hotspotAddressET.setText(carmenFeature.placeName());
			} else {
				Location lastLocation = GaydarApp.getLastLocation();
				lat = lastLocation.getLatitude();
				lng = lastLocation.getLongitude();

				String displayStr = String.format("%s, %s", lat, lng);
				latLongTV.setText(displayStr);
				hotspotAddressET.setText("");
			}

			// Replaces the text set in either branch with the unrounded pair and no space after
			// the comma; this is the text the send check requires to be non-empty.
			latLongTV.setText(String.format("%s,%s", lat, lng));

			final SegmentedGroup typesRG = (SegmentedGroup) dialogView.findViewById(R.id.rg_hotspot_types);
			final SegmentedGroup altTypesRG = (SegmentedGroup) dialogView.findViewById(R.id.rg_alt_hotspot_types);

			final LinearLayout detailsRB = (LinearLayout) dialogView.findViewById(R.id.ll_hotpost_alt_types);
			final LinearLayout startEndDateLL = (LinearLayout) dialogView.findViewById(R.id.ll_hotspot_start_end_date);

			final TextInputLayout startDateTIL = dialogView.findViewById(R.id.til_hotspot_start_date);
			final TextInputEditText startDateET = dialogView.findViewById(R.id.et_hotspot_start_date);

			final TextInputLayout endDateTIL = dialogView.findViewById(R.id.til_hotspot_end_date);
			final TextInputEditText endDateET = dialogView.findViewById(R.id.et_hotspot_end_date);

			final EditText hotspotDetailsET = dialogView.findViewById(R.id.et_hotspot_more_details);

			hotspotDetailsET.setImeOptions(EditorInfo.IME_ACTION_DONE);
			hotspotDetailsET.setRawInputType(InputType.TYPE_CLASS_TEXT);
			hotspotDetailsET.setOnEditorActionListener((v, actionId, event) -> onSuggestEditorAction(dialogView, v, actionId, event));

			initStartDatePicker(startDateET);
			initEndDatePicker(endDateET);

			// Only the main type group changes visibility; the starting visibility comes from the
			// layout.
			typesRG.setOnCheckedChangeListener((rg, checkedId) -> updateHotspotTypeVisibility(detailsRB, startEndDateLL, rg, checkedId));

			hotspotAddressET.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Clears the required-field error as soon as the address is edited.
					hotspotAddress.setError(null);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			cancelBtn.setOnClickListener(this::onSuggestCancelClick);

			// lat and lng are assigned in branches, so final copies are needed for the lambda to
			// capture them.
			final double finalLat = lat;
			final double finalLng = lng;

			sendBtn.setOnClickListener(v -> onSuggestSendClick(latLongTV, hotspotAddressET, hotspotAddress,
					typesRG, startDateET, startDateTIL, endDateET, endDateTIL, altTypesRG, hotspotDetailsET, finalLat, finalLng, v));

		}
	}

	/**
	 * A null or empty list still rebuilds and reloads the collection from the features already
	 * held. Coordinates go in longitude first, and every new feature starts unselected. The
	 * callout bitmaps are then drawn by an InfoWindowTask.
	 */
	@Override
	public void showStudentHotspots(List hotspots) {

		if (!isEmpty(hotspots)) {
			studentHotspots = hotspots;
			for (StudentHotspot hp : (List<StudentHotspot>)hotspots) {
				Feature hotspot = Feature.fromGeometry(
						Point.fromLngLat(hp.getLongitude(), hp.getLatitude()));
				hotspot.addStringProperty(PROPERTY_HOTSPOT_TITLE, hp.getTitle());
				hotspot.addBooleanProperty(PROPERTY_SELECTED, false);
				this.hotspotFeatures.add(hotspot);
			}
		}

		featureCollection = FeatureCollection.fromFeatures(hotspotFeatures);
		loadFeatures(featureCollection);

		// Generate the info window bitmaps in the background
		new InfoWindowTask(this).execute(featureCollection);
	}

	/**
	 * The exit animation is set after super so it applies to the closing transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
    overridePendingTransition(R.anim.slide_out_left_exit, R.anim.slide_out_right_exit);
	}

	/**
	 * Utility class to generate Bitmaps for Symbol.
	 */
	public static class InfoWindowTask extends AsyncTask<FeatureCollection, Void, HashMap> {
		private final WeakReference<HotspotsActivity> activityRef;
		private final boolean refreshMarkers;
		/**
		 * Keeps each inflated bubble by name; it is only written.
		 */
		private final HashMap<String, View> layoutCache = new HashMap<>();

		InfoWindowTask(HotspotsActivity activity) {
			this(activity, false);
		}

		InfoWindowTask(HotspotsActivity activity, boolean refreshMarkers) {
			this.activityRef = new WeakReference<>(activity);
			this.refreshMarkers = refreshMarkers;
		}

		@Override
		protected HashMap doInBackground(FeatureCollection... params) {
			// If the activity is gone, null is returned and onPostExecute does nothing.
			HotspotsActivity activity = activityRef.get();

			if (activity != null) {
				HashMap<String, Bitmap> imagesMap = new HashMap<>();
				LayoutInflater inflater = LayoutInflater.from(activity);

				FeatureCollection featureCollection = params[0];

				// One bitmap per feature, keyed by name; features with equal names overwrite each
				// other, so the last one wins.
				for (Feature feature : featureCollection.features()) {

					BubbleLayout bubbleLayout = (BubbleLayout)
							inflater.inflate(R.layout.symbol_layer_info_window_layout_callout, null);

					String name = feature.getStringProperty(PROPERTY_HOTSPOT_TITLE);
					TextView titleTextView = bubbleLayout.findViewById(R.id.info_window_title);
					titleTextView.setText(name);

					int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					bubbleLayout.measure(measureSpec, measureSpec);

					float measuredWidth = bubbleLayout.getMeasuredWidth();

					// Centres the arrow under the bubble: a bubble 200 px wide gets an arrow
					// position of 95.
					bubbleLayout.setArrowPosition(measuredWidth / 2 - 5);

					Bitmap bitmap = ViewSnapshot.toBitmap(bubbleLayout);
					imagesMap.put(name, bitmap);
					layoutCache.put(name, bubbleLayout);
				}

				return imagesMap;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(@Nullable HashMap bitmapHashMap) {
			super.onPostExecute(bitmapHashMap);

			HotspotsActivity activity = activityRef.get();
			if (activity != null && bitmapHashMap != null) {
				activity.applyInfoWindowImages(bitmapHashMap);

				if (refreshMarkers) {
					activity.updateMarkerSource();
				}
			}
		}

	}

}
