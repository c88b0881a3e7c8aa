// Stand-in for Google Maps' BitmapDescriptorFactory (Google Play services): a marker icon is the
// drawable resource it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final class BitmapDescriptor {
        final int resourceId;

        BitmapDescriptor(int resourceId) {
            this.resourceId = resourceId;
        }
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
