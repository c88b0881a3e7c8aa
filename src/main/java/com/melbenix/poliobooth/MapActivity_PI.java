/*
 * Lets a user choose a map position for an asset and then open the upload screen for it, once a
 * current location fix and the chosen position both fall inside a fixed latitude/longitude box.
 * Once the map is ready and location permission is held, a Play services client connects and
 * streams location fixes into the static mLastLocation and the lat/lng fields. How the position is
 * chosen depends on connectivity. Online, a tap or drag on the map sets plat/plng. Offline, the
 * MARK ASSET button copies the last fix into marklat/marklng. In all these fields a value of 0
 * means "not set". The collection button checks these fields in order before starting
 * UploadActivity_PI, and values are also copied into App preferences for other screens.
 */
package com.melbenix.poliobooth;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melbenix.poliobooth.model.AddDataModel;

import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own map, connection and location-update callback, so the map fragment and
 * GoogleApiClient both call back into this instance.
 */
public class MapActivity_PI extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code for the fine-location prompt; onRequestPermissionsResult handles only this
     * code, and results for the other two codes fall through its switch with no action.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_WIFI_STATE = 98;
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 97;
    MapFragment mapFragment;
    Button viewpoints;
    TextView lat_lng, project_name;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * lat/lng hold the latest fix, plat/plng the online map marker, marklat/marklng the offline
     * marker, and btclicklat/btclicklng the fix taken when collection is pressed.
     */
    double lng, lat, plat, plng, marklat, marklng, btclicklat, btclicklng;
    GoogleMap mGoogleMap;
    /**
     * Static, so the last fix is shared by every instance of this screen and outlives it.
     */
    static Location mLastLocation;
    String currentDateandTime, talukCode, gps_date;

    /**
     * Static reference to the most recently created instance of this screen.
     */
    public static Activity instance;

    LocationManager locationManager;
    Dialog dialog;
    ConnectivityManager Manager;
    NetworkInfo wifi, data;

    String currentversion, latestversion;
    Double curver, latver;
    LatLngBounds Bounds;

    /**
     * Runs its steps in order: connectivity prompt, version read, permission and GPS checks, then
     * the asynchronous map request; everything that needs the map waits for onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_pi);
        // Shows the enable-internet dialog when neither Wi-Fi nor mobile data is connected; the
        // screen still loads behind it.
        checkINT_STATUS();
        getCurrentVersion();
        instance = this;

        // Zero marks each marker position as unset; collection and markasset test for exactly 0.
        plng = 0;
        plat = 0;
        marklng = 0;
        marklat = 0;

        // The taluk code read here is passed on as the "tcode" extra when the online upload path
        // starts.
        talukCode = App.getPref().getString("t_code");

        project_name = findViewById(R.id.sproject_name);
        lat_lng = findViewById(R.id.tvlatlong);

        viewpoints = findViewById(R.id.btviewpoints);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // From Android M on, permissions are asked for at runtime; below M they were granted at
        // install, so only the GPS provider needs checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
            checkPhonePermissions();
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGPSDisabledAlertToUser();

            }
        }

        // getMapAsync returns at once and later calls onMapReady, where mGoogleMap is assigned.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Adds a marker for every saved point without clearing the map first, so pressing it twice
        // stacks duplicate markers on the same spots.
        viewpoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each point's lat/lng strings are parsed with Double.valueOf, so a non-numeric
                // stored value throws NumberFormatException.
                List<AddDataModel> display_model = App.mDBHandler.get_pi_points();
                if (display_model.size() != 0) {

                    for (int i = 0; i < display_model.size(); i++) {


                        Double lt = Double.valueOf(display_model.get(i).getAsset_lat());
                        Double lg = Double.valueOf(display_model.get(i).getAsset_lng());

                        LatLng ll = new LatLng(lt, lg);
                        MarkerOptions maop = new MarkerOptions();
                        maop.position(ll);
                        maop.draggable(false);
                        maop.icon(BitmapDescriptorFactory.fromResource(R.mipmap.gpoint));
                        mGoogleMap.addMarker(maop);

                    }
                } else {
                    Toast.makeText(MapActivity_PI.this, "No points collected to show on the map", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Inflates the menu and sets the title of the item at index 1 to "V-" plus the versionName, so
     * the menu resource needs at least two items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_latlng, menu);
        menu.getItem(1).setTitle("V-" + getVersion());
        return true;
    }

    /**
     * Only action_map is handled here; any other item goes to the superclass and its result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_map:

                // Switches between normal and hybrid; any other current type, such as satellite,
                // goes back to normal.
                int mapType = mGoogleMap.getMapType();
                if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }


                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Paired with onResume: updates stop while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        // stop location updates when Activity is no longer active
        if (mGoogleApiClient != null) {
            // onResume asks for them again when the screen comes back.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * On the first resume the client is still null or still connecting, so updates start from the
     * real onConnected callback instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Location updates stopped in onPause are asked for again once the client is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            onConnected(null);
        }
    }

    /**
     * Called once the map exists, and again each time the GPS dialog's Settings button calls
     * getMapAsync; each call builds and connects a new client when permission is held.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The camera starts at this fixed point at zoom 5 until the first fix arrives and
        // onLocationChanged moves it.
        LatLng startPosition = new LatLng(15, 75);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPosition, 5));

        // Without the permission no client is built here; onRequestPermissionsResult builds it
        // when the user grants access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            }
        } else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }
        // Taps set the online marker; while offline a tap only shows a toast and the map stays
        // unchanged.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Turning off the map toolbar keeps the marker tap from offering the Maps shortcut
                // buttons.
                mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // data can be null on devices without a mobile radio, so it is checked before use;
                // wifi is used directly.
                if (wifi.isConnected() || (data != null && data.isConnected())) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.draggable(true);
                    markerOptions.title(latLng.latitude + " : " + latLng.longitude);
                    // clear() removes every marker, including saved points and any offline mark,
                    // so only one tapped marker is on the map at a time.
                    mGoogleMap.clear();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                    mGoogleMap.addMarker(markerOptions);

                    // Rounds to at most 7 decimals with half-even rounding and US symbols so the
                    // text always uses '.' and parses back; for example 12.971598765 formats as
                    // "12.9715988", and 15.5 stays "15.5".
                    DecimalFormat df = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.US));
                    String dx = df.format(latLng.latitude);
                    plat = Double.valueOf(dx);
                    Log.d("PLATT", String.valueOf(plat));

                    DecimalFormat df1 = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.US));
                    String dx1 = df1.format(latLng.longitude);
                    plng = Double.valueOf(dx1);

                    // The rounded tap position is stored in preferences here, and again where a
                    // drag of the marker ends.
                    App.getPref().put("p_lat", String.valueOf(plat));
                    App.getPref().put("p_lng", String.valueOf(plng));

                    // Registered again on every tap, replacing the previous listener; the listener
                    // applies to whichever marker is dragged.
                    mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                        @Override
                        public void onMarkerDragStart(Marker marker) {


                            // Drag start and drag updates refresh plat/plng and the title, but
                            // only drag end writes the position to preferences.
                            LatLng latlng = marker.getPosition();

                            DecimalFormat df = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.US));
                            String dx = df.format(latlng.latitude);
                            plat = Double.valueOf(dx);


                            DecimalFormat df1 = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.US));
                            String dx1 = df1.format(latlng.longitude);
                            plng = Double.valueOf(dx1);

                            Log.d("PLATT", String.valueOf(plng));

                            marker.setTitle(latlng.latitude + " : " + latlng.longitude);
                        }

                        // Called on each drag update, so plat/plng follow the marker while it
                        // moves.
                        @Override
                        public void onMarkerDrag(Marker marker) {
                            LatLng latlng = marker.getPosition();

                            DecimalFormat df = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.US));
                            String dx = df.format(latlng.latitude);
                            plat = Double.valueOf(dx);

                            DecimalFormat df1 = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.US));
                            String dx1 = df1.format(latlng.longitude);
                            plng = Double.valueOf(dx1);


                            marker.setTitle(latlng.latitude + " : " + latlng.longitude);


                        }

                        // Final position after the drag; rounded the same way as a tap before it
                        // is stored.
                        @Override
                        public void onMarkerDragEnd(Marker marker) {
                            LatLng latlng = marker.getPosition();

                            DecimalFormat df = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.US));
                            String dx = df.format(latlng.latitude);
                            plat = Double.valueOf(dx);

                            DecimalFormat df1 = new DecimalFormat("#.#######", DecimalFormatSymbols.getInstance(Locale.US));
                            String dx1 = df1.format(latlng.longitude);
                            plng = Double.valueOf(dx1);
                            App.getPref().put("p_lat", String.valueOf(plat));
                            App.getPref().put("p_lng", String.valueOf(plng));
                            marker.setTitle(latlng.latitude + " : " + latlng.longitude);
                        }
                    });

                } else {
                    // Offline, the tap is ignored and the user is sent to the MARK ASSET flow,
                    // which uses the GPS fix instead.
                    Toast.makeText(MapActivity_PI.this, "INTERNET DISABLED..Please Click on MARK ASSET Button..", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Called by the client after connect() succeeds, and directly from onResume with a null
     * bundle; a fresh request is built on each call.
     */
    @Override
    public void onConnected(Bundle bundle) {

        // Asks for a fix about every 1000 ms at balanced power priority, so fixes may come from
        // network sources as well as GPS.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // requestLocationUpdates requires the fine-location permission, so the permission is
        // checked again here.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        }

    }

    /**
     * Suspension and failure are ignored: no retry happens and updates simply stop arriving.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Each fix updates the fields, the preferences, the camera and the status text, in that order.
     */
    @Override
    public void onLocationChanged(Location location) {

        // Stored in the static field before the null check, so a null fix also clears the last
        // known location.
        mLastLocation = location;

        if (mLastLocation != null) {

            lat = location.getLatitude();
            lng = location.getLongitude();

            // Location time is epoch milliseconds, formatted in the device's default time zone;
            // for example 0 ms in UTC shows as "1970-01-01 00:00:00".
            long gpstime = location.getTime();
            Date date = new Date(gpstime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            currentDateandTime = sdf.format(date);

            LatLng latLng = new LatLng(lat, lng);

            // Stores the whole Location's toString plus separate latitude, longitude and time
            // strings under fixed keys.
            App.getPref().put("last_location", String.valueOf(mLastLocation));
            App.getPref().put("last_location_lat", String.valueOf(mLastLocation.getLatitude()));
            App.getPref().put("last_location_lng", String.valueOf(mLastLocation.getLongitude()));
            App.getPref().put("last_location_date", String.valueOf(currentDateandTime));

            // Every fix recenters the camera and zooms to 15, so manual panning or zooming is
            // undone by the next update.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            // The status line shows latitude, longitude, fix time and the wlan0 hardware address
            // from getMacAddr.
            lat_lng.setText(lat + " , " + lng + "     " + currentDateandTime + "      " + getMacAddr());
        } else {
            Toast.makeText(getApplicationContext(), "Location is null", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The dialog is not cancelable, so the user must choose Settings or Cancel.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MapActivity_PI.this);
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                                // Requests the map again so onMapReady runs after the settings
                                // screen, rebuilding the client and listeners.
                                mapFragment.getMapAsync(MapActivity_PI.this);


                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * connect() is asynchronous; results come to onConnected or onConnectionFailed on this
     * activity.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    /**
     * Returns true only when fine location is already granted; in that case it also checks the GPS
     * provider, and otherwise it starts the system prompt and returns false.
     */
    public boolean checkLocationPermission() {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Both branches make the same request; no explanation is shown even when the rationale
            // flag is set.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            // With permission already held, a disabled GPS provider still triggers the settings
            // dialog.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGPSDisabledAlertToUser();

            }
            result = true;
        }
        return result;

    }

    /**
     * Handles the answer to the fine-location prompt; an empty result array means the request was
     * cancelled and counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, start the location related work
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // After a grant, GPS is checked, the client is built if onMapReady could
                        // not build it, and the my-location layer is enabled.
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            showGPSDisabledAlertToUser();

                        }
                        // The null check prevents building a second client when one already
                        // exists.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        // Uses mGoogleMap, so this relies on onMapReady having run before the user
                        // answers the prompt.
                        mGoogleMap.setMyLocationEnabled(true);
                    }


                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Reads the hardware address of the interface named "wlan0" as upper-case hex pairs separated
     * by colons.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Every other interface is skipped, matched without regard to case.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                // A null address for wlan0 gives an empty string rather than the fixed default
                // below.
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // For a byte argument the formatter prints the unsigned value, so -1 becomes
                    // "FF"; bytes {0x0A, 0x1B} build "0A:1B:".
                    res1.append(String.format("%02X:", b));
                }

                // Removes the trailing colon, turning "0A:1B:" into "0A:1B"; an empty address
                // array stays empty.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        // Returned when there is no wlan0 interface or any exception is thrown while reading.
        return "02:00:00:00:00:00";
    }

    /**
     * Runs the checks in a fixed order: a fix exists, the fix is nonzero and inside the box, then
     * the online or offline marker is set and inside the box. Each failed check shows its own
     * toast and stops.
     */
    public void collection(View v) {
        if (mLastLocation == null) {
            Toast.makeText(this, "Please wait your current location is not available....", Toast.LENGTH_LONG).show();
            return;
        }
        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        btclicklat = mLastLocation.getLatitude();
        btclicklng = mLastLocation.getLongitude();


        // The fix at the moment of pressing is stored before any check, so it is saved even when
        // the upload screen does not open.
        App.getPref().put("btn_lat", String.valueOf(btclicklat));
        App.getPref().put("btn_lng", String.valueOf(btclicklng));
        Log.d("btgps", String.valueOf(btclicklat));
        Log.d("btgps", String.valueOf(btclicklng));
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // approximate bounding box of Karnataka
        LatLng sw = new LatLng(11.58, 74.08);
        // The box is corner-based: a point is inside when its latitude is between 11.58 and 18.48
        // and its longitude between 74.08 and 78.59.
        LatLng ne = new LatLng(18.48, 78.59);
        Bounds = new LatLngBounds(sw, ne);
        // lat/lng come from the last onLocationChanged call, not from mLastLocation read above.
        LatLng lat_lng = new LatLng(lat, lng);
        LatLng plat_plng = new LatLng(plat, plng);
        LatLng marklat_lng = new LatLng(marklat, marklng);

        // Formats the fix time day-first, unlike the year-first format in onLocationChanged.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        gps_date = formatter.format(mLastLocation.getTime());


        // Either coordinate being exactly 0 counts as no fix yet.
        if (!(lat == 0 || lng == 0)) {
            // Example: a fix at 12.97, 77.59 passes, but one at 19.0, 77.59 fails on latitude and
            // gets the "not properly set" toast.
            if (Bounds.contains(lat_lng)) {
                // Connectivity at press time decides which marker is checked: online uses the
                // tapped marker plat/plng, offline uses marklat/marklng from markasset.
                if (wifi.isConnected() || (data != null && data.isConnected())) {

                    // Online path: the tapped or dragged marker must be set and inside the same
                    // box.
                    if (!(plat == 0 || plng == 0)) {
                        // Example: a marker at 19.0, 76.0 is above the box's north edge and gets
                        // the boundary toast.
                        if (Bounds.contains(plat_plng)) {


                            // Only the online path passes the taluk code as the "tcode" extra.
                            Bundle extras = new Bundle();
                            extras.putString("tcode", talukCode);
                            Intent nextForm = new Intent(MapActivity_PI.this, UploadActivity_PI.class);

                            nextForm.putExtras(extras);
                            Log.d("tcodeeeeeeeeee", talukCode);
                            startActivity(nextForm);
                        } else {
                            Toast.makeText(this, "You have set marker out of Karnataka boundary" + "....Please set a proper marker location on map......", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Please set a marker location to be captured on Map ....", Toast.LENGTH_LONG).show();
                    }
                } else {

                    // Offline path: the position recorded by markasset must be set and inside the
                    // box; the upload screen opens with no extras.
                    if (!(marklat == 0 || marklng == 0)) {
                        if (Bounds.contains(marklat_lng)) {
                            // The offline upload intent carries no extras.
                            Intent uploadIntent = new Intent(MapActivity_PI.this, UploadActivity_PI.class);
                            startActivity(uploadIntent);
                        } else {
                            Toast.makeText(this, "You have set marker out of Karnataka boundary" + "....Please set a proper marker location on map......", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Please click on MARK ASSET Button ....", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(this, "Please wait your current location is not properly set....", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Please wait your current location is not available....", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Opens the sync screen only when Wi-Fi or mobile data is connected; otherwise it only shows a
     * toast.
     */
    public void sync(View v) {
        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifi.isConnected() || (data != null && data.isConnected())) {
            Intent in = new Intent(MapActivity_PI.this, SyncActivity_PI.class);
            startActivity(in);
        } else {
            Toast.makeText(this, "Please Enable your internet to Synchronize data....", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the list screen only when the database reports a nonzero record count.
     */
    public void data_view(View v) {

        int syncCount = App.mDBHandler.get_sync_count_pi();
        if (syncCount == 0) {
            Toast.makeText(this, "There are no records collected to display ....", Toast.LENGTH_LONG).show();
        } else {
            Intent in = new Intent(MapActivity_PI.this, ViewActivity_PI.class);
            startActivity(in);
        }
    }


    /**
     * Unlike the view-points button, clears the map first, so the saved points are redrawn without
     * duplicates and any placed marker is removed.
     */
    public void display() {
        List<AddDataModel> list_latlng = App.mDBHandler.get_pi_points();
        // Clearing happens even when the list is empty, which leaves a blank map.
        mGoogleMap.clear();
        if (list_latlng.size() != 0) {

            for (int i = 0; i < list_latlng.size(); i++) {
                Double lt = Double.valueOf(list_latlng.get(i).getAsset_lat());
                Double lg = Double.valueOf(list_latlng.get(i).getAsset_lng());

                LatLng ll = new LatLng(lt, lg);
                MarkerOptions maop = new MarkerOptions();
                maop.position(ll);
                maop.draggable(false);
                maop.icon(BitmapDescriptorFactory.fromResource(R.mipmap.gpoint));
                mGoogleMap.addMarker(maop);

            }
        }
    }

    /**
     * Each permission is requested only when it is missing and no rationale should be shown; when
     * the rationale flag is true, nothing is requested.
     */
    private void checkPhonePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The two requests use separate request codes, and onRequestPermissionsResult does not
            // act on either.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_WIFI_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_WIFI_STATE},
                        MY_PERMISSIONS_REQUEST_ACCESS_WIFI_STATE);
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        }
    }

    /**
     * Reads versionName and parses it as a double, so it works only for a versionName with a
     * single dot, such as "1.5" giving 1.5.
     */
    private void getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentversion = pInfo.versionName;
        // Double.parseDouble throws NumberFormatException for a name such as "1.2.3".
        curver = Double.parseDouble(currentversion);

    }

    /**
     * Uses local variables named like the fields, so this check leaves the fields Manager, wifi
     * and data untouched.
     */
    private void checkINT_STATUS() {
        ConnectivityManager Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (!(wifi.isConnected() || (data != null && data.isConnected()))) {
            showEnableInternetAlert();
        }
    }

    /**
     * Built with the framework dialog class and the Material light alert theme rather than the
     * support-library builder used for the GPS dialog.
     */
    private void showEnableInternetAlert() {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        alertDialogBuilder.setTitle("INTERNET DISABLED!");
        alertDialogBuilder.setMessage("Do you want to enable your internet..??")
                .setCancelable(false)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel resets the online marker to unset before closing.
                                MapActivity_PI.this.plng = 0;
                                MapActivity_PI.this.plat = 0;

                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("ENABLE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the general settings screen rather than a network-specific
                                // page.
                                Intent callInternetSettingIntent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(callInternetSettingIntent);

                            }
                        }
                );
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Same package lookup as getCurrentVersion but returns the name unparsed, for the menu title.
     */
    private String getVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentversion = pInfo.versionName;
        return currentversion;
    }

    /**
     * Online, this only tells the user what to do next; offline, it records the current fix as the
     * asset position.
     */
    public void markasset(View v) {
        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi.isConnected() || (data != null && data.isConnected())) {
            // A nonzero tapped marker means the map step is done, so the user is sent to the
            // collection button.
            if (plat != 0 && plng != 0) {
                Toast.makeText(MapActivity_PI.this, "Please click on Locate & Collect Button....", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MapActivity_PI.this, "Please click on map to mark asset ....", Toast.LENGTH_LONG).show();
            }
        } else {
            // Offline, the asset is marked at the last location fix, once there is one.
            if (mLastLocation == null) {
                Toast.makeText(this, "Please wait your current location is not available....", Toast.LENGTH_LONG).show();
                return;
            }
            // The raw fix is used here without the 7-decimal rounding applied to tapped markers.
            marklat = mLastLocation.getLatitude();
            marklng = mLastLocation.getLongitude();

            App.getPref().put("mark_lat", String.valueOf(marklat));
            App.getPref().put("mark_lng", String.valueOf(marklng));

            LatLng latLng = new LatLng(marklat, marklng);
            Log.d("marklat", String.valueOf(marklat));
            Log.d("marklng", String.valueOf(marklng));
            // Adds a default marker without clearing the map, so repeated presses offline leave
            // several markers even though only the last position is kept.
            mGoogleMap.addMarker(new MarkerOptions().position(latLng));


        }

    }

    /**
     * Resets all four marker fields to the unset value 0 and clears the map; the positions already
     * written to preferences are kept.
     */
    public void clearpoints(View v) {
        plng = 0;
        plat = 0;
        marklng = 0;
        marklat = 0;
        mGoogleMap.clear();
    }
}
