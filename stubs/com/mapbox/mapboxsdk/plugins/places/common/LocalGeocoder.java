// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service and map can't be had here.
// Not an SDK class: the stand-in's geocoder, used by the picker and the autocomplete view model.
// It answers a query typed as "lat,lon" (decimal degrees, optional spaces and signs, latitude
// -90..90, longitude -180..180) with that place: one CarmenFeature centred there and named by its
// coordinates ("51.5074, -0.1278"). A name alone, or anything else, finds nothing.
package com.mapbox.mapboxsdk.plugins.places.common;

import com.google.gson.JsonObject;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalGeocoder {
    private static final Pattern LAT_LON = Pattern.compile("^\\s*([-+]?\\d{1,3}(?:\\.\\d+)?)\\s*,\\s*([-+]?\\d{1,3}(?:\\.\\d+)?)\\s*$");

    private LocalGeocoder() {}

    /** The place a "lat,lon" query names, or null. */
    public static CarmenFeature find(CharSequence query) {
        if (query == null) return null;
        Matcher m = LAT_LON.matcher(query);
        if (!m.matches()) return null;
        // The first number is read as latitude, whereas a Mapbox geocoding query of two
        // coordinates is read longitude first.
        double lat = Double.parseDouble(m.group(1));
        double lon = Double.parseDouble(m.group(2));
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) return null;
        return placeAt(lat, lon);
    }

    /** A place at these coordinates, named by them. */
    public static CarmenFeature placeAt(double lat, double lon) {
        Point point = Point.fromLngLat(lon, lat);
        String name = String.format(Locale.US, "%.4f, %.4f", lat, lon);
        return CarmenFeature.builder()
                .id("coordinate." + name.replace(" ", ""))
                .geometry(point)
                .rawCenter(new double[]{lon, lat})
                .text(name)
                .placeName(name)
                .placeType(Collections.singletonList("coordinate"))
                .properties(new JsonObject())
                .build();
    }

    /** The geocoding answer for a query: that place, or no features. */
    public static GeocodingResponse geocode(CharSequence query) {
        CarmenFeature found = find(query);
        List<CarmenFeature> features = new ArrayList<>();
        if (found != null) features.add(found);
        String q = query == null ? "" : query.toString().trim();
        return GeocodingResponse.builder()
                .query(Arrays.asList(q.split("\\s*,\\s*")))
                .features(features)
                .attribution("")
                .build();
    }
}
