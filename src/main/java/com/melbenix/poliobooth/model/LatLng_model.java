package com.melbenix.poliobooth.model;

/**
 * UTM easting and northing of one point, in metres, as the sync screens send them.
 */
public class LatLng_model {
    private double easting, northing;

    public double getEasting() {
        return easting;
    }

    public void setEasting(double easting) {
        this.easting = easting;
    }

    public double getNorthing() {
        return northing;
    }

    public void setNorthing(double northing) {
        this.northing = northing;
    }
}
