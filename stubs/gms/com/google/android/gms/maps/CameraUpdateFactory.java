// Stand-in for Google Maps' CameraUpdateFactory (Google Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    /** A camera move: a new target, a new zoom, or both; null leaves that part as it is. */
    public static final class CameraUpdate {
        final LatLng target;
        final Float zoom;

        CameraUpdate(LatLng target, Float zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
