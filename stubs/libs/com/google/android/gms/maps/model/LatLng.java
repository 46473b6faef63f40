// Stand-in for play-services-maps' LatLng (com.google.android.gms.maps.model), not the real
// library: the registry serves no build of it. Only what the app's Places callers use.
package com.google.android.gms.maps.model;

import java.io.Serializable;

/** A point in degrees. */
public final class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
