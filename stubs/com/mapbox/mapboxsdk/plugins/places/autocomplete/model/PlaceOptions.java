// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service can't be reached here. The autocomplete screen's options.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.model;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceOptions {
    private final Integer historyCount;
    private final List<String> injectedPlaces;
    private final int backgroundColor;
    private final int toolbarColor;
    private final int statusbarColor;
    private final String hint;

    private PlaceOptions(Builder b) {
        historyCount = b.historyCount;
        injectedPlaces = Collections.unmodifiableList(new ArrayList<>(b.injectedPlaces));
        backgroundColor = b.backgroundColor;
        toolbarColor = b.toolbarColor;
        statusbarColor = b.statusbarColor;
        hint = b.hint;
    }

    public static Builder builder() { return new Builder(); }

    public Integer historyCount() { return historyCount; }
    /** The injected places, as CarmenFeature JSON. */
    public List<String> injectedPlaces() { return injectedPlaces; }
    public int backgroundColor() { return backgroundColor; }
    public int toolbarColor() { return toolbarColor; }
    public int statusbarColor() { return statusbarColor; }
    public String hint() { return hint; }

    public static final class Builder {
        private Integer historyCount;
        private final List<String> injectedPlaces = new ArrayList<>();
        /**
         * The builder has no setters for these colors or for injected places, so every
         * PlaceOptions keeps these colors and an empty injectedPlaces(). The plugin's builder can
         * set them, adding injected places through addInjectedPlace.
         */
        private int backgroundColor = Color.TRANSPARENT;
        private int toolbarColor = Color.WHITE;
        private int statusbarColor = Color.BLACK;
        private String hint;

        private Builder() {}

        public Builder historyCount(Integer historyCount) { this.historyCount = historyCount; return this; }
        public Builder hint(String hint) { this.hint = hint; return this; }

        public PlaceOptions build() { return new PlaceOptions(this); }
    }
}
