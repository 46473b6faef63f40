/*
 * A stateless helper: requestSingleUpdate picks a provider and registers an anonymous listener for
 * one fix. It turns the Location it gets into a GPSCoordinates holding only latitude and
 * longitude, then calls the caller's LocationCallback.
 */
package app.fenvofen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks the system for one position fix and hands it to the callback on the main thread. The
 * network provider is used when it is on (faster), GPS otherwise. Location permission must
 * already be granted.
 */
public class SingleShotLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    /**
     * The lint check is silenced because granting the permission is left to callers.
     */
    @SuppressLint("MissingPermission")
    public static void requestSingleUpdate(Context context, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.GPS_PROVIDER;
        // GPS is chosen whenever the network provider is off, without checking whether GPS itself
        // is on.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }

        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Altitude, accuracy and the time of the fix are dropped.
                callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
            }

            // Only the fix itself is used; provider status and enable or disable events are
            // ignored.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    public static class GPSCoordinates {
        public double latitude;
        public double longitude;

        public GPSCoordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            // Prints as "(lat, lng)", for example "(48.8686, 2.332)".
            return "(" + latitude + ", " + longitude + ")";
        }
    }
}
