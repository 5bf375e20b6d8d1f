// Small working replacement for Locus (com.birjuvachhani.locus, a location helper), used because no
// registry here serves that library. One answer of Locus: a location, or the error that kept it away.
package com.birjuvachhani.locus;

import android.location.Location;

public final class LocusResult {
    private final Location location;
    private final Throwable error;

    LocusResult(Location location, Throwable error) {
        this.location = location;
        this.error = error;
    }

    public Location getLocation() { return location; }

    @Override
    public String toString() {
        return "LocusResult(location=" + location + ", error=" + error + ")";
    }
}
