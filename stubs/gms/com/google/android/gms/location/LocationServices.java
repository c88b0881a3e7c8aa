// Stand-in for Google Play services' LocationServices: the fused location provider is not here, so
// its updates are Android's own LocationManager fixes from the GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            forwarders.put(listener, forwarder);
            // Only the GPS provider and the request's interval are used, on the main looper,
            // whereas the real fused provider chooses its sources by the request's priority.
            locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.getInterval(), 0, forwarder, Looper.getMainLooper());
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = forwarders.remove(listener);
            if (forwarder != null) {
                locationManager(client).removeUpdates(forwarder);
            }
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
