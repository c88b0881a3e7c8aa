/*
 * Records a site survey entry for the taluk code saved in preferences and stores it in the local
 * database. Three spinners cascade: the taluk code loads the planning units, each pick reloads the
 * next list through App.mDBHandler, and the site location pick fills the address field. Up to two
 * camera captures become Base64 JPEG strings, each tagged with the last location and time saved in
 * preferences. On submit, the checks run in order, then the form, the coordinates chosen by
 * network state and the wlan0 hardware address go into an AddDataModel. The model is inserted, the
 * site's status is updated, and MapActivity_RI is started again.
 */
package com.melbenix.poliobooth;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melbenix.poliobooth.constants.Constants;
import com.melbenix.poliobooth.model.AddDataModel;

import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class UploadActivity_RI extends AppCompatActivity {

    EditText siteadd, streetet, localityet, landmarkeet, pincodeet, cityet, remarket;
    TextView tvph1x, tvph1y, tvph2x, tvph2y, tvphdatetime, tvph2datetime;
    ImageView image1, image2;
    Button submit;
    LinearLayout lin_planning_unit, lin_sub_center, lin_booth_no, lin_site_loc, linstreet, linlocality, lincity, linlandmark, lin_siteadd;
    /**
     * These are static, so they belong to the class and keep their last values across instances of
     * this activity. The spinner listeners set them, and the submit check and add_data read them.
     */
    static String str_planning, str_subcenter, str_siteloc, add;
    String str_pincode;
    /**
     * Only sphoto2 starts as ""; sphoto1 starts null. Both later hold Base64 JPEG text set in
     * onActivityResult.
     */
    String sphoto1, sphoto2 = "";
    List<String> planning_list = new ArrayList<String>();
    List<String> subcenter_list = new ArrayList<String>();
    List<String> siteloc_list = new ArrayList<String>();

    AddDataModel addmodel = new AddDataModel();
    TextView latlng;
    /**
     * Request code passed with the camera permission request in checkCameraPermission.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_CAMERA = 98;

    private String loc1;
    /**
     * Only str_image2_date is given ""; the other five start null and keep that value until a
     * matching photo result sets them, so a model saved without a photo carries null for that
     * photo's coordinates.
     */
    private String str_image1_lat, str_image1_lng, str_image1_date, str_image2_lat, str_image2_lng, str_image2_date = "";
    ConnectivityManager Manager;
    NetworkInfo wifi, data;
    Spinner sp_planning, sp_subcenter, sp_siteloc;
    /**
     * Filters the planning, sub-center and site lookups; it is read from the "t_code" preference
     * in onCreate and onResume.
     */
    String talukCode;
    String currentversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_ri);
        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // init must run before get_planningUnit, because it looks up sp_planning, which
        // get_planningUnit gives an adapter.
        init();
        talukCode = App.getPref().getString("t_code");

        // Runs after talukCode is read, because the planning query is filtered by it.
        get_planningUnit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only later sub-center and site lookups see a changed code; the planning list built in
        // onCreate stays as loaded.
        talukCode = App.getPref().getString("t_code");

    }


    private void init() {

        latlng = findViewById(R.id.tvposndmarker);
        // Must follow the lookup of latlng, since latlngDisp writes into that view.
        latlngDisp();

        lin_planning_unit = findViewById(R.id.linplanning);
        lin_sub_center = findViewById(R.id.linsubcenter);
        lin_booth_no = findViewById(R.id.linbooth_no);
        lin_site_loc = findViewById(R.id.linsiteloc);
        linstreet = findViewById(R.id.linstreet);
        linlocality = findViewById(R.id.linlocality);
        lincity = findViewById(R.id.lincity);
        linlandmark = findViewById(R.id.linlandmark);
        lin_siteadd = findViewById(R.id.linsiteadd);


        sp_planning =  findViewById(R.id.sp_planning);
        sp_subcenter =  findViewById(R.id.sp_subcenter);
        sp_siteloc =  findViewById(R.id.sp_siteloc);


        streetet = findViewById(R.id.edit_street);
        localityet = findViewById(R.id.edit_locality);
        cityet = findViewById(R.id.edit_city);
        landmarkeet = findViewById(R.id.edit_landmark);
        pincodeet = findViewById(R.id.edit_pincode);
        remarket = findViewById(R.id.edit_remrk);
        siteadd = findViewById(R.id.edit_siteadd);

        tvph1x = findViewById(R.id.ph1x);
        tvph1y = findViewById(R.id.ph1y);
        tvphdatetime = findViewById(R.id.phdatatime);
        tvph2x = findViewById(R.id.ph2x);
        tvph2y = findViewById(R.id.ph2y);
        tvph2datetime = findViewById(R.id.ph2datatime);
        image1 = findViewById(R.id.imageViewri1);
        image2 = findViewById(R.id.imageViewri2);
        submit = findViewById(R.id.btsubmit);

        // Read only here; get_camera refuses to open the camera while this is null, so a location
        // saved after init is not seen by this screen.
        loc1 = App.getPref().getString("last_location_ri");

        sp_planning.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                str_planning = sp_planning.getSelectedItem().toString();
                Log.d("resss", str_planning);

                // The returned list is changed by the add below, so it must be modifiable. Picking
                // the "Select" entry also runs this query, with "Select" as the planning unit.
                subcenter_list = App.mDBHandler.get_subcenter_ri(str_planning,talukCode);
                Log.d("ac_no", str_planning);
                // Index 0 is a placeholder, not a real entry; the submit check rejects it by its
                // text.
                subcenter_list.add(0, "Select");
                ArrayAdapter<String> dataAdapter_boothno = new ArrayAdapter<String>(UploadActivity_RI.this,
                        android.R.layout.simple_spinner_item, subcenter_list);
                dataAdapter_boothno
                        .setDropDownViewResource(android.R.layout.simple_list_item_1);

                sp_subcenter.setAdapter(dataAdapter_boothno);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sp_subcenter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                str_subcenter = sp_subcenter.getSelectedItem().toString();
                Log.d("resss", str_subcenter);

                // The site list depends on both the current planning unit and the sub-center, so a
                // new planning pick changes what this query returns.
                siteloc_list = App.mDBHandler.get_siteloc_ri(str_planning,str_subcenter,talukCode);
                Log.d("ac_no", str_subcenter);
                siteloc_list.add(0, "Select");
                ArrayAdapter<String> dataAdapter_boothno = new ArrayAdapter<String>(UploadActivity_RI.this,
                        android.R.layout.simple_spinner_item, siteloc_list);
                dataAdapter_boothno
                        .setDropDownViewResource(android.R.layout.simple_list_item_1);

                sp_siteloc.setAdapter(dataAdapter_boothno);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_siteloc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only this pick is trimmed before its lookup.
                str_siteloc = sp_siteloc.getSelectedItem().toString().trim();
                Log.d("resss", str_siteloc);
                // The looked-up address is kept in add and also shown in siteadd. add_data stores
                // add, not the text in siteadd, so edits to that field are not saved.
                add = App.mDBHandler.get_address(str_siteloc,str_planning,str_subcenter);
                Log.d("ac_no", str_siteloc);

                siteadd.setText(add);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checks run in order: planning, sub-center, site, pincode format, pincode
                // present, first photo. The second photo is optional.
                if (str_planning.equals("Select")) {


                    alert_message_out("Please Select proper Planning Unit.");

                } else if (str_subcenter.equals("Select")) {


                    alert_message_out("Please Select proper Sub Center.");

                } else if (str_siteloc.equals("Select")) {


                    alert_message_out("Please Select proper Site Location.");

                } else {

                    // A non-empty pincode is checked first. For example "560001" passes and is
                    // copied to str_pincode, while "400001" fails at its first digit, shows a
                    // toast and returns before any dialog.
                    if (!pincodeet.getText().toString().equals("")) {


                        if (!validatepincode(pincodeet.getText().toString())) {


                            Toast.makeText(getApplicationContext(), "Please Enter proper pincode", Toast.LENGTH_LONG).show();

                            return;

                        } else {
                            str_pincode = pincodeet.getText().toString();
                        }
                    }


                    // An empty field reaches this point because the block above is skipped when
                    // the text is "".
                    if (pincodeet.getText().toString().equals("")) {


                        alert_message_out("Please Enter proper Pincode.");
                    } else if (sphoto1 == null || sphoto1.equals("")) {

                        alert_message_out("Please Capture First Photo.");

                    }
                    else {
                        add_data();

                        // Cleared after saving so the next entry needs a new first photo; sphoto2
                        // is not cleared here.
                        sphoto1 = "";
                    }

                }
            }
        });
        // The image views act as capture buttons; the request code tells onActivityResult which
        // slot to fill.
        image1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                get_camera(Constants.CAMERA_REQUEST_CODE3);

            }
        });
        image2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                get_camera(Constants.CAMERA_REQUEST_CODE4);

            }
        });


    }


    private void add_data() {
        // A missing photo is stored as "" rather than null.
        if (sphoto1 == null || sphoto1.equals("")) {
            sphoto1 = "";
        }
        if (sphoto2 == null || sphoto2.equals("")) {
            sphoto2 = "";
        }

        // Network state is read again at submit time, since it may have changed after onCreate.
        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        addmodel.setPlanning_unit_ri(str_planning);
        addmodel.setSub_center_name(str_subcenter);
        addmodel.setSite_location(str_siteloc);
        addmodel.setSite_address(add);
        addmodel.setStreet_ri(streetet.getText().toString().trim());
        addmodel.setLocality_ri(localityet.getText().toString().trim());
        addmodel.setTownvil_ri(cityet.getText().toString().trim());
        addmodel.setLandmark_ri(landmarkeet.getText().toString().trim());
        addmodel.setPincode_ri(str_pincode);
        addmodel.setRemarks_ri(remarket.getText().toString().trim());
        addmodel.setImage1_ri(sphoto1);
        addmodel.setImage2_ri(sphoto2);
        addmodel.setImage1_lat_ri(str_image1_lat);
        addmodel.setImage1_lng_ri(str_image1_lng);
        addmodel.setImage1_datetime_ri(str_image1_date);
        addmodel.setImage2_lat_ri(str_image2_lat);
        addmodel.setImage2_lng_ri(str_image2_lng);
        addmodel.setImage2_datetime_ri(str_image2_date);

        // Offline: use the marker position; online: use the picked position
        if (!wifi.isConnected() && (data == null || !data.isConnected())) {

            // String.valueOf turns a missing preference into the text "null", while the online
            // branch below passes null through.
            addmodel.setAsset_lat_ri(String.valueOf(App.getPref().getString("mark_lat_ri")));
            addmodel.setAsset_lng_ri(String.valueOf(App.getPref().getString("mark_lng_ri")));
        } else {
            addmodel.setAsset_lat_ri(App.getPref().getString("p_lat_ri"));
            addmodel.setAsset_lng_ri(App.getPref().getString("p_lng_ri"));
        }
        // The GPS pair always comes from the btn_*_ri keys, whatever the network state.
        addmodel.setGps_lat_ri(App.getPref().getString("btn_lat_ri"));
        addmodel.setGps_lng_ri(App.getPref().getString("btn_lng_ri"));

        // Phone id comes from getMacAddr, and the status is always "1" for a new row.
        addmodel.setPhone_id_ri(getMacAddr());
        addmodel.setStatus_ri("1");


        // Insert first, then update the status row keyed by the site location name chosen in the
        // third spinner.
        App.mDBHandler.insert_ridata_master(addmodel);

       App.mDBHandler.update_status_ri(addmodel.getSite_location());
        Toast.makeText(UploadActivity_RI.this, "Inserted Successfully", Toast.LENGTH_LONG).show();

        // Position 0 is the "Select" placeholder in each spinner, so this returns the form to its
        // unpicked state.
        sp_planning.setSelection(0);
        sp_subcenter.setSelection(0);
        sp_siteloc.setSelection(0);
        streetet.setText("");
        localityet.setText("");
        cityet.setText("");
        pincodeet.setText("");
        landmarkeet.setText("");
        remarket.setText("");
        tvph1x.setText("");
        tvph1y.setText("");
        tvphdatetime.setText("");
        tvph2x.setText("");
        tvph2y.setText("");
        tvph2datetime.setText("");

        // MapActivity_RI.instance is a static reference. Finishing it and then starting a fresh
        // MapActivity_RI while this screen finishes leaves one new map screen in place of the old
        // one.
        if (MapActivity_RI.instance != null) {
            MapActivity_RI.instance.finish();
        }
        Intent in = new Intent(UploadActivity_RI.this,MapActivity_RI.class);
        finish();
        startActivity(in);


    }

    // Accepts six-digit pincodes starting with 56 to 59
    public boolean validatepincode(String pincode) {


        // The pattern is compiled on every call. matches() needs the whole string to fit, so
        // "5912345" (seven digits) fails and "591234" passes.
        Pattern pincodePattern = Pattern.compile("[5][6-9]\\d{4}");

        return pincodePattern.matcher(pincode).matches();

    }

    public void alert_message_out(String output) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UploadActivity_RI.this);

        alertDialogBuilder.setMessage(output);

        // The single button has an empty handler; tapping it only closes the dialog.
        alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(
                    DialogInterface arg0, int arg1) {

            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();


    }


    private void get_camera(int request_code) {

        // If the camera permission is missing, this only asks for it and does not open the camera;
        // the user must tap the image again after granting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            checkCameraPermission();

        }else{
            // Capture is blocked until a last location was saved when init ran, so each photo can
            // be tagged with coordinates.
            if(loc1==null)
            {
                Toast.makeText(UploadActivity_RI.this, "Please wait..Your gps is not available", Toast.LENGTH_LONG).show();
            }else {


                // No output file is given, so the camera app returns only a small bitmap in the
                // "data" extra, which onActivityResult reads.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, request_code);

            }
        }
    }

    private void latlngDisp() {
        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        // Uses the same key choice as add_data: marker keys when offline, picked keys when online.
        // The GPS pair is shown in both cases, and a missing key appears as "null" in the text.
        if (!wifi.isConnected() && (data == null || !data.isConnected())) {

            latlng.setText("GPS LatLong(" + App.getPref().getString("btn_lat_ri") + "," + App.getPref().getString("btn_lng_ri") + ")" + "," + "Asset latlong(" + App.getPref().getString("mark_lat_ri") + "," + App.getPref().getString("mark_lng_ri") + ")");

        } else {
            latlng.setText("GPS LatLong(" + App.getPref().getString("btn_lat_ri") + "," + App.getPref().getString("btn_lng_ri") + ")" + "," + "Asset latlong(" + App.getPref().getString("p_lat_ri") + "," + App.getPref().getString("p_lng_ri") + ")");
        }
    }

    // Hardware address of wlan0, or a placeholder address when it cannot be found
    public static String getMacAddr() {

        // Returned when no wlan0 interface is found or when listing the interfaces throws.
        String macAddress = "02:00:00:00:00:00";
        try {

            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Every interface except wlan0 is skipped, so at most one address is ever built.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // A wlan0 with no hardware address gives "", not the placeholder.
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, with negative bytes
                    // printed unsigned. For example, bytes 0x1A and 0xFF give "1A:FF:".
                    res1.append(String.format("%02X:", b));
                }

                // Drops the trailing colon, so "1A:FF:" becomes "1A:FF". The guard covers a
                // zero-length array, which leaves the builder empty.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CAMERA_REQUEST_CODE3 and 4 match the first and second image views in get_camera.
        if (resultCode != RESULT_CANCELED) {
            // Runs for any result that was not canceled, then picks the slot by request code.
            if (requestCode == Constants.CAMERA_REQUEST_CODE3) {

                Bitmap photo1 = (Bitmap) data.getExtras().get("data");


                // The coordinates and time come from the latest location preferences when the
                // result arrives, not from the image itself.
                str_image1_lat = App.getPref().getString("last_location_lat_ri");
                tvph1x.setText(str_image1_lat);
                str_image1_lng = App.getPref().getString("last_location_lng_ri");
                tvph1y.setText(str_image1_lng);
                str_image1_date = App.getPref().getString("last_location_date_ri");
                tvphdatetime.setText(str_image1_date);

                Log.d("crop lat lng", str_image1_lat + "----" + str_image1_lng + "----" + str_image1_date);
                try {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Log.d("bytecount", String.valueOf(photo1.getByteCount()));
                    // Quality 75 JPEG, then Base64.DEFAULT, which breaks the text into lines. The
                    // resulting string is what add_data stores.
                    photo1.compress(Bitmap.CompressFormat.JPEG, 75, baos);

                    sphoto1 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    Log.d("PHOTOOOOO", sphoto1);
                    image1.setImageBitmap(photo1);

                } catch (NullPointerException e) {

                    Toast.makeText(UploadActivity_RI.this, "null", Toast.LENGTH_LONG).show();

                } catch (OutOfMemoryError e) {
                    Toast.makeText(UploadActivity_RI.this, "out of memory", Toast.LENGTH_LONG).show();
                }
            }
            if (requestCode == Constants.CAMERA_REQUEST_CODE4) {

                Bitmap photo2 = (Bitmap) data.getExtras().get("data");

                // Unlike photo 1, the second photo's location is recorded only when fine or coarse
                // location is granted. Otherwise str_image2_* keep their earlier values.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    str_image2_lat = App.getPref().getString("last_location_lat_ri");
                    tvph2x.setText(str_image2_lat);
                    str_image2_lng = App.getPref().getString("last_location_lng_ri");
                    tvph2y.setText(str_image2_lng);
                    str_image2_date = App.getPref().getString("last_location_date_ri");
                    tvph2datetime.setText(str_image2_date);
                    Log.d("crop lat lng", str_image2_lat + "----" + str_image2_lng + "----" + str_image2_date);
                }

                try {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo2.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    // Encoded the same way as photo 1, so both image fields in the model share one
                    // format.
                    sphoto2 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    image2.setImageBitmap(photo2);

                } catch (NullPointerException e) {
                    Toast.makeText(UploadActivity_RI.this, "null", Toast.LENGTH_LONG).show();

                } catch (OutOfMemoryError e) {
                    Toast.makeText(UploadActivity_RI.this, "out of memory", Toast.LENGTH_LONG).show();
                }
            }
        }

    }


    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // The permission is requested again after the user has once said no.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Both branches make the same request, so the rationale result does not change
                // what happens here.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_ACCESS_CAMERA);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_ACCESS_CAMERA);
            }
        }
    }

    private void get_planningUnit() {

        // The list is filtered by the taluk code read in onCreate; the "Select" placeholder is
        // then added at index 0 so that no real unit is preselected.
        planning_list = App.mDBHandler.get_planningunit_ri(talukCode);
        planning_list.add(0, "Select");
        Log.d("DISTRICT", String.valueOf(planning_list));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, planning_list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_list_item_1);

        sp_planning.setAdapter(dataAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view, menu);
        // The first menu item shows "V-" followed by the version name, for example "V-1.2".
        menu.getItem(0).setTitle("V-" + getVersion());
        return true;
    }

    private String getVersion() {

        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;
        try {
            // Flags 0 ask only for the basic package info, which includes versionName.
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // The version name is also kept in currentversion as well as being returned.
        currentversion = pInfo.versionName;
        return currentversion;
    }
}
