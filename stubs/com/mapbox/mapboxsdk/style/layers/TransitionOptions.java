// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). How long style changes take.
package com.mapbox.mapboxsdk.style.layers;

/**
 * Keeps the values without getters, unlike the SDK class.
 */
public class TransitionOptions {
    private final long duration;
    private final long delay;
    private final boolean enablePlacementTransitions;

    public TransitionOptions(long duration, long delay, boolean enablePlacementTransitions) {
        this.duration = duration;
        this.delay = delay;
        this.enablePlacementTransitions = enablePlacementTransitions;
    }
}
