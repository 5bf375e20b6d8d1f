// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service and map can't be had here. The picker screen, as a plain form
// instead of a map: a field holding "lat,lon" (filled with the starting camera target) and a
// Select button; a place found by LocalGeocoder ends the activity with RESULT_OK and the place
// (PlacePicker.getPlace reads it); anything else shows "No place found". Back cancels.
package com.mapbox.mapboxsdk.plugins.places.picker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.plugins.places.common.LocalGeocoder;
import com.mapbox.mapboxsdk.plugins.places.common.PlaceConstants;
import java.util.Locale;

public class PlacePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView label = new TextView(this);
        label.setText("Place (latitude, longitude)");
        root.addView(label);

        EditText field = new EditText(this);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        Intent in = getIntent();
        // The access token and zoom extras are never read, so nothing is geocoded remotely here.
        if (in != null && in.hasExtra(PlaceConstants.INITIAL_LATITUDE)) {
            field.setText(String.format(Locale.US, "%.6f, %.6f",
                    in.getDoubleExtra(PlaceConstants.INITIAL_LATITUDE, 0), in.getDoubleExtra(PlaceConstants.INITIAL_LONGITUDE, 0)));
        }
        root.addView(field);

        TextView error = new TextView(this);
        root.addView(error);

        Button select = new Button(this);
        select.setText("Select");
        select.setOnClickListener(v -> {
            CarmenFeature place = LocalGeocoder.find(field.getText());
            if (place == null) {
                error.setText("No place found");
                return;
            }
            // Only the place is returned; the plugin's picker also returns the map's camera
            // position.
            setResult(RESULT_OK, new Intent().putExtra(PlaceConstants.RETURNING_CARMEN_FEATURE, place.toJson()));
            finish();
        });
        root.addView(select);
        setContentView(root);
    }
}
