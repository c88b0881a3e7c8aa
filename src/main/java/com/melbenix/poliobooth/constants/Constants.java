/*
 * Holds shared fixed values: string keys for latitude, longitude, last-location and date values,
 * four integer request codes, a t_code key, and a lookup for the server address.
 */
package com.melbenix.poliobooth.constants;

public class Constants {
    //gps Latitude
    public static final String P_lat ="p_lat";
    //gps Longitude
    public static final String P_lng = "p_lng";
    /**
     * Each key from here to Last_location_date_ri comes as a plain form and an _ri form, whose
     * text is the plain text with "_ri" added, so the two sets of values never collide under one
     * key.
     */
    public static final String P_lat_ri ="p_lat_ri";
    public static final String P_lng_ri = "p_lng_ri";
    public static final String Btn_lat ="btn_lat";
    public static final String Btn_lng = "btn_lng";
    public static final String Btn_lat_ri ="btn_lat_ri";
    public static final String Btn_lng_ri = "btn_lng_ri";
    public static final String Mark_lat ="mark_lat";
    public static final String Mark_lng = "mark_lng";
    public static final String Mark_lat_ri ="mark_lat_ri";
    public static final String Mark_lng_ri = "mark_lng_ri";
    public static final String Last_location = "last_location";
    public static final String Last_location_ri = "last_location_ri";
    public static final String Last_location_lat = "last_location_lat";
    public static final String Last_location_lng = "last_location_lng";
    public static final String Last_location_lat_ri = "last_location_lat_ri";
    public static final String Last_location_lng_ri = "last_location_lng_ri";
    public static final String Last_location_date = "last_location_date";
    public static final String Last_location_date_ri = "last_location_date_ri";
    /**
     * The four codes are distinct (1888, 100, 1001, 1006), so code that compares a returned code
     * can tell which of them it got.
     */
    public static final int CAMERA_REQUEST_CODE1 = 1888;
    public static final int CAMERA_REQUEST_CODE2 = 100;
    public static final int CAMERA_REQUEST_CODE3 = 1001;
    public static final int CAMERA_REQUEST_CODE4 = 1006;
    public static final String tcode="t_code";
    /**
     * The web server's address; the system property poliobooth.server points runs and tests at
     * another one.
     */
    public static String server() {
        // The property is read again on each call and not cached, so setting it before a call
        // takes effect; when it is unset, the built-in default is returned.
        return System.getProperty("poliobooth.server", "http://203.0.113.10:8087");
    }
}
