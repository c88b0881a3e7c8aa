/*
 * Collects a polio booth record and saves it to the local database through App.mDBHandler. The
 * planning-unit spinner is filled from the taluk code in preferences, and picking a unit refills
 * the booth-number spinner. Each camera tap goes through get_camera to onActivityResult, which
 * stores the photo as base64 text along with the last-known location from preferences. Submit
 * checks the selections, pincode and first photo, then add_data builds an AddDataModel, inserts
 * it, marks the booth, and hands control back to a fresh MapActivity_PI. Network state decides
 * which preference keys supply the asset coordinates, both in latlngDisp and in add_data.
 */
package com.melbenix.poliobooth;

import android.Manifest;
import android.app.AlertDialog;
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

public class UploadActivity_PI extends AppCompatActivity
{
    Spinner sp_planning, sp_boothno, sp_boothloc;
    EditText streetet, localityet, cityet, landmarkeet, pincodeet, remarket;
    ImageView image1, image2;
    /**
     * Request code passed to requestPermissions in checkCameraPermission so that the camera
     * permission result can be told apart from other requests.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_CAMERA = 98;
    Button submit;

    /**
     * Coordinates read from preferences when each photo is taken, plus the pincode, which is set
     * only once validatepincode has accepted it.
     */
    private String str_image1_lat, str_image1_lng, str_image2_lat, str_image2_lng, str_pincode;
    /**
     * Connectivity handles that onCreate, latlngDisp and add_data each refresh, so the wifi or
     * mobile check in add_data reflects the state at submit time.
     */
    ConnectivityManager Manager;
    NetworkInfo wifi, data;
    /**
     * Spinner contents, each with the "Select" sentinel inserted at index 0 ahead of the database
     * rows.
     */
    List<String> planning_list = new ArrayList<>(),
            boothno_list = new ArrayList<>();
    String str_planning, str_boothno, str_boothloc, talukCode, currentversion;
    LinearLayout lin_planning_unit, lin_booth_no, lin_booth_loc, linstreet, linlocality, lincity, linlandmark;
    TextView latlng;

    /**
     * One model instance that add_data fills with every field before the insert.
     */
    AddDataModel addmodel = new AddDataModel();

    //Camera Variables
    String sphoto1, sphoto2 = "";
    /**
     * Read once in init from the "last_location" preference; get_camera refuses to open the camera
     * while it is null.
     */
    private String loc1;
    /**
     * str_image1_date starts as null and str_image2_date as an empty string; each is overwritten
     * only when the matching photo result arrives.
     */
    private String str_image1_date, str_image2_date = "";
    TextView tvph1x, tvph1y, tvphdatetime, tvph2x, tvph2y, tvph2datetime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_pi);

        Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // init must run before get_planningUnit because it looks up sp_planning, which
        // get_planningUnit fills.
        init();

        talukCode = App.getPref().getString("t_code");
        get_planningUnit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-read on every resume so that later booth-number lookups use the taluk code currently
        // in preferences.
        talukCode = App.getPref().getString("t_code");
    }

    private void init()
    {
        latlng = findViewById(R.id.tvposndmarker);
        latlngDisp();

        lin_planning_unit = findViewById(R.id.linplanning);
        lin_booth_no = findViewById(R.id.linbooth_no);
        lin_booth_loc = findViewById(R.id.linboothloc);
        linstreet = findViewById(R.id.linstreet);
        linlocality = findViewById(R.id.linlocality);
        lincity = findViewById(R.id.lincity);
        linlandmark = findViewById(R.id.linlandmark);

        sp_planning = findViewById(R.id.sp_planning);
        sp_boothno = findViewById(R.id.sp_boothno);
        sp_boothloc = findViewById(R.id.sp_boothloc);

        streetet = findViewById(R.id.edit_street);
        localityet = findViewById(R.id.edit_locality);
        cityet = findViewById(R.id.edit_city);
        landmarkeet = findViewById(R.id.edit_landmark);
        pincodeet = findViewById(R.id.edit_pincode);
        remarket = findViewById(R.id.edit_remrk);


        tvph1x = findViewById(R.id.ph1x);
        tvph1y = findViewById(R.id.ph1y);
        tvphdatetime = findViewById(R.id.phdatatime);

        tvph2x = findViewById(R.id.ph2x);
        tvph2y = findViewById(R.id.ph2y);
        tvph2datetime = findViewById(R.id.ph2datatime);

        image1 = findViewById(R.id.imageViewpi1);
        image2 = findViewById(R.id.imageViewpi2);

        submit = findViewById(R.id.btsubmit);

        // Captured only here, so a location saved to preferences after this point does not unblock
        // get_camera until the activity is created again.
        loc1 = App.getPref().getString("last_location");

        sp_planning.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Index 0 holds the "Select" sentinel; any real unit reloads the booth list for
                // that unit and the current taluk code. The new adapter replaces the old one, so
                // the booth spinner returns to its own "Select" entry.
                if (!sp_planning.getSelectedItem().toString().equals("Select"))
                {
                    str_planning = sp_planning.getSelectedItem().toString();

                    Log.d("resss", str_planning);

                    boothno_list = App.mDBHandler.get_boothno_pi(str_planning, talukCode);
                    boothno_list.add(0, "Select");

                    ArrayAdapter<String> dataAdapter_boothno = new ArrayAdapter<String>(UploadActivity_PI.this, android.R.layout.simple_list_item_1, boothno_list);
                    dataAdapter_boothno.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    sp_boothno.setAdapter(dataAdapter_boothno);
                }
                else
                {
                    // Keeps the sentinel so submit rejects the form; the booth list loaded for the
                    // previous unit stays in place.
                    str_planning = "Select";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        sp_boothno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Same sentinel rule as the planning spinner; submit treats "Select" as no booth
                // chosen.
                if (!sp_boothno.getSelectedItem().toString().equals("Select"))
                {
                    str_boothno = sp_boothno.getSelectedItem().toString();

                    Log.d("resss", str_boothno);

                }
                else
                {
                    str_boothno = "Select";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

        sp_boothloc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Booth location is trimmed and accepted as is, with no sentinel check, and
                // add_data stores it unchanged.
                str_boothloc = sp_boothloc.getSelectedItem().toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: planning unit, booth number, pincode format, pincode
                // presence, first photo. Only the first failure is reported.
                if (str_planning.equals("Select") || str_planning.equals(""))
                {
                    alert_message_out("Please Select proper Planning Unit.");
                }
                else if (str_boothno.equals("Select") || str_boothno.equals(""))
                {
                    alert_message_out("Please Select proper Booth Number.");
                }
                else
                {
                    // A non-empty pincode that fails the pattern shows a toast and returns at
                    // once. An empty one falls through to the alert below.
                    if (!pincodeet.getText().toString().equals(""))
                    {
                        if (!validatepincode(pincodeet.getText().toString()))
                        {
                            Toast.makeText(getApplicationContext(), "Please Enter proper pincode", Toast.LENGTH_LONG).show();
                            return;
                        }
                        else
                        {
                            str_pincode = pincodeet.getText().toString();
                        }
                    }

                    if (pincodeet.getText().toString().equals(""))
                    {
                        alert_message_out("Please Enter proper Pincode.");
                    }
                    else if (sphoto1==null||sphoto1.equals(""))
                    {
                        alert_message_out("Please Capture First Photo.");
                    }
                    else
                    {
                        add_data();
                        // Cleared so a second tap cannot submit the same first photo again without
                        // a new capture.
                        sphoto1 = "";
                    }
                }
            }
        });

        image1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each image view passes its own request code, which onActivityResult uses to
                // decide which photo slot to fill.
                get_camera(Constants.CAMERA_REQUEST_CODE1);
            }
        });

        image2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                get_camera(Constants.CAMERA_REQUEST_CODE2);
            }
        });
    }

    private void add_data()
    {
        // Normalises a missing photo to an empty string so the model never gets null image text.
        if (sphoto1 == null || sphoto1.equals(""))
        {
            sphoto1 = "";
        }
        if (sphoto2 == null || sphoto2.equals(""))
        {
            sphoto2 = "";
        }
        Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        addmodel.setPlanning_unit_pi(str_planning);
        addmodel.setBooth_no_pi(str_boothno);
        addmodel.setBooth_lacation_pi(str_boothloc);
        addmodel.setStreet(streetet.getText().toString().trim());
        addmodel.setLocality(localityet.getText().toString().trim());
        addmodel.setTownvil(cityet.getText().toString().trim());
        addmodel.setLandmark(landmarkeet.getText().toString().trim());
        addmodel.setPincode(str_pincode);
        addmodel.setRemarks(remarket.getText().toString().trim());

        addmodel.setImage1(sphoto1);
        addmodel.setImage2(sphoto2);

        addmodel.setImage1_lat(str_image1_lat);
        addmodel.setImage1_lng(str_image1_lng);
        addmodel.setImage1_datetime(str_image1_date);

        addmodel.setImage2_lat(str_image2_lat);
        addmodel.setImage2_lng(str_image2_lng);
        addmodel.setImage2_datetime(str_image2_date);

        // Online, the asset position comes from the p_lat and p_lng keys; offline, it comes from
        // mark_lat and mark_lng. latlngDisp makes the same choice, so the saved values match what
        // was on screen.
        if (wifi.isConnected() || (data != null && data.isConnected()))
        {
            addmodel.setAsset_lat(App.getPref().getString("p_lat"));
            addmodel.setAsset_lng(App.getPref().getString("p_lng"));
        }
        else
        {
            addmodel.setAsset_lat(String.valueOf(App.getPref().getString("mark_lat")));
            addmodel.setAsset_lng(String.valueOf(App.getPref().getString("mark_lng")));
        }

        // The GPS position always comes from the btn_lat and btn_lng keys, whatever the network
        // state.
        addmodel.setGps_lat(App.getPref().getString("btn_lat"));
        addmodel.setGps_lng(App.getPref().getString("btn_lng"));

        addmodel.setPhone_id(getMacAddr());
        addmodel.setStatus("1");

        // The record is inserted first, then the booth is marked through update_status_pi using
        // the booth number just stored in the model.
        App.mDBHandler.insert_pidata_master(addmodel);
        App.mDBHandler.update_status_pi(addmodel.getBooth_no_pi());

        Toast.makeText(this, "Inserted Successfully", Toast.LENGTH_LONG).show();
        // Resets the spinners and clears the text fields after a save. The fields are cleared even
        // though the activity finishes a few lines later.
        sp_planning.setSelection(0);
        sp_boothno.setSelection(0);
        sp_boothloc.setSelection(0);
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


        // Closes any running map screen through its static instance before starting a new one, so
        // only one map activity stays on the back stack.
        if (MapActivity_PI.instance != null)
        {
            MapActivity_PI.instance.finish();
        }

        Intent i1 = new Intent(UploadActivity_PI.this, MapActivity_PI.class);
        finish();
        startActivity(i1);
    }

    /**
     * Accepts exactly six digits, whole string only, with the first digit 5 and the second from 6
     * to 9. For example, "560001" passes, "500001" fails on its second digit and "56001" fails on
     * length.
     */
    public boolean validatepincode(String pincode)
    {
        final Pattern pincodePattern = Pattern.compile("[5][6-9]\\d{4}");
        return pincodePattern.matcher(pincode).matches();
    }

    /**
     * Shows a modal message. Its OK button has no action beyond dismissing the dialog.
     */
    public void alert_message_out(String output)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UploadActivity_PI.this);
        alertDialogBuilder.setMessage(output);
        alertDialogBuilder.setPositiveButton("ok",
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void get_camera(int request_code)
    {
        // When the camera permission is missing, this only asks for it and does not open the
        // camera, so the user has to tap the image again after granting it.
        if (ActivityCompat.checkSelfPermission(UploadActivity_PI.this, android.Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED)
        {
            checkCameraPermission();
        }
        else if (loc1 == null)
        {
            Toast.makeText(UploadActivity_PI.this, "Please wait..Your gps is not available", Toast.LENGTH_LONG).show();
        }
        else
        {
            // The capture intent has no output URI, so the result carries only the small bitmap in
            // the "data" extra that onActivityResult reads.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, request_code);
        }
    }

    private void latlngDisp()
    {
        Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Shows both the GPS and the asset coordinates in one text line, using the same online or
        // offline key choice as add_data.
        if (wifi.isConnected() || (data != null && data.isConnected()))
        {
            latlng.setText("GPS LatLong(" + App.getPref().getString("btn_lat") + "," + App.getPref().getString("btn_lng")
                    + ")," + "Asset latlong(" + App.getPref().getString("p_lat") + "," + App.getPref().getString("p_lng") + ")");
        }
        else
        {
            latlng.setText("GPS LatLong(" + App.getPref().getString("btn_lat") + "," + App.getPref().getString("btn_lng")
                    + ")," + "Asset latlong(" + App.getPref().getString("mark_lat") + "," + App.getPref().getString("mark_lng") + ")");
        }
    }

    /**
     * Looks up the interface named wlan0, ignoring case. If no interface has that name, or if the
     * lookup throws, the fixed default in address is returned. An empty string is returned when
     * wlan0 has no hardware address.
     */
    public static String getMacAddr()
    {
        String address = "02:00:00:00:00:00";
        try
        {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all)
            {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null)
                {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes)
                {
                    // Each byte becomes two uppercase hex digits and a colon. Formatting a Byte
                    // treats it as unsigned, so bytes 0x1A and 0xAB give "1A:AB:", and the
                    // trailing colon is removed below to give "1A:AB".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0)
                {
                    res1.deleteCharAt(res1.length() - 1);

                }
                address = res1.toString();
                break;
            }
        }
        catch (Exception e)
        {

        }
        return address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_CANCELED is handled here.
        if (resultCode != RESULT_CANCELED)
        {
            // The request codes passed by the image1 and image2 click handlers.
            if (requestCode == Constants.CAMERA_REQUEST_CODE1)
            {
                // The thumbnail bitmap sent back by the camera app for an image-capture intent
                // that has no output URI.
                Bitmap photo1 = (Bitmap) data.getExtras().get("data");
                // Photo 1 always takes the last-known position and time from preferences and shows
                // them in its three text views.
                str_image1_lat = App.getPref().getString("last_location_lat");
                tvph1x.setText(str_image1_lat);
                str_image1_lng = App.getPref().getString("last_location_lng");
                tvph1y.setText(str_image1_lng);
                str_image1_date = App.getPref().getString("last_location_date");
                tvphdatetime.setText(str_image1_date);

                Log.d("crop lat lng", str_image1_lat + "----" + str_image1_lng + "----" + str_image1_date);

                try
                {
                    //convert bitmap to string
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Log.d("bytecount", String.valueOf(photo1.getByteCount()));
                    // The bitmap is compressed to JPEG at quality 75 and then base64-encoded. With
                    // Base64.DEFAULT the text contains line breaks, and this string is what
                    // add_data stores as image1.
                    photo1.compress(Bitmap.CompressFormat.JPEG, 75, baos);

                    sphoto1 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    Log.d("PHOTOOOOO", sphoto1);

                    image1.setImageBitmap(photo1);

                }
                catch (NullPointerException e)
                {
                    Toast.makeText(UploadActivity_PI.this, "null", Toast.LENGTH_LONG).show();
                }
                catch (OutOfMemoryError e)
                {
                    Toast.makeText(UploadActivity_PI.this, "out of memory", Toast.LENGTH_LONG).show();
                }
            }
            // A separate if rather than else-if; the two request codes lead to different branches,
            // so only one block runs for a given result.
            if (requestCode == Constants.CAMERA_REQUEST_CODE2)
            {
                Bitmap photo2 = (Bitmap) data.getExtras().get("data");

                // Photo 2 records its location only when fine or coarse location permission is
                // granted. Otherwise its coordinate and date fields keep their earlier values.
                if (ActivityCompat.checkSelfPermission(UploadActivity_PI.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(UploadActivity_PI.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    str_image2_lat = App.getPref().getString("last_location_lat");
                    tvph2x.setText(str_image2_lat);
                    str_image2_lng = App.getPref().getString("last_location_lng");
                    tvph2y.setText(str_image2_lng);
                    str_image2_date = App.getPref().getString("last_location_date");
                    tvph2datetime.setText(str_image2_date);

                    Log.d("crop lat lng", str_image2_lat + "----" + str_image2_lng + "----" + str_image2_date);
                }

                try
                {
                    //convert bitmap to string
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Same JPEG quality-75 and base64 encoding as photo 1, stored in sphoto2.
                    photo2.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    sphoto2 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    image2.setImageBitmap(photo2);

                }
                catch (NullPointerException e)
                {
                    Toast.makeText(UploadActivity_PI.this, "null", Toast.LENGTH_LONG).show();
                }
                catch (OutOfMemoryError e)
                {
                    Toast.makeText(UploadActivity_PI.this, "out of memory", Toast.LENGTH_LONG).show();
                }

            }
        }

    }

    // Requests the camera permission, again after the user has once said no
    private void checkCameraPermission()
    {
        if (ContextCompat.checkSelfPermission(UploadActivity_PI.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // Both branches make the same request with the same code; no separate rationale is
            // shown before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(UploadActivity_PI.this, android.Manifest.permission.CAMERA))
            {
                ActivityCompat.requestPermissions(UploadActivity_PI.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_ACCESS_CAMERA);
            }
            else
            {
                ActivityCompat.requestPermissions(UploadActivity_PI.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_ACCESS_CAMERA);
            }
        }
    }

    private void get_planningUnit()
    {
        // Loads the planning units for the current taluk code and puts the "Select" sentinel
        // first. Setting the adapter starts the chain that the sp_planning listener continues.
        planning_list = App.mDBHandler.get_planningunit_pi(talukCode);
        planning_list.add(0, "Select");

        Log.d("DISTRICT", String.valueOf(planning_list));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, planning_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        sp_planning.setAdapter(dataAdapter);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_view, menu);
        // The first menu item's title becomes "V-" followed by the version name, for example
        // "V-1.2" for version name "1.2".
        menu.getItem(0).setTitle("V-" + getVersion());
        return true;
    }

    private String getVersion()
    {
        // Reads versionName from this app's own package info and keeps a copy in currentversion
        // before returning it.
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try
        {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }
        currentversion = pInfo.versionName;
        return currentversion;
    }

}
