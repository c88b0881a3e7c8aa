// Stand-in for Google Maps' Marker (Google Play services).
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private String title;
    private final boolean draggable;
    private final BitmapDescriptorFactory.BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        draggable = options.draggable;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** The drawable resource of the marker's icon, or 0 for the default pin. */
    public int getIconResource() {
        return icon == null ? 0 : icon.resourceId;
    }
}
