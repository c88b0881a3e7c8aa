/*
 * Collects locally stored RI site records, turns each into a JSON object with projected
 * coordinates, and posts each one to the server's insertRIData endpoint. A tap on the sync button
 * checks the network, then reads the records from App.mDBHandler and builds one JSON array through
 * getResults. It starts one PostClass task per element. Each task's onPostExecute updates the
 * shared success, duplicate and fail counters on the main thread and deletes the local record when
 * the server accepts it. The task that brings the counter total up to totalcount closes the
 * progress dialog, shows the summary and refreshes the pending count.
 */
package com.melbenix.poliobooth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melbenix.poliobooth.constants.Constants;
import com.melbenix.poliobooth.database.SqliteHelper;
import com.melbenix.poliobooth.model.AddDataModel;
import com.melbenix.poliobooth.model.LatLng_model;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncActivity_RI extends AppCompatActivity {
    ImageButton sync;
    TextView nt1;
    String currentversion;

    JSONArray output;
    String talukCode;
    ProgressDialog progress;
    List<AddDataModel> sync_model;
    TextView tv_latlng;
    /**
     * Batch counters shared by every PostClass task of one sync run; sync_data resets them before
     * any task is started, and a batch is finished once success, duplicate and fail add up to
     * totalcount.
     */
    int totalcount;
    int successcount;
    int duplicatecount;
    int failcount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_ri);
        sync = findViewById(R.id.sync);
        nt1 = findViewById(R.id.nt1);

        SetValues();
        tv_latlng = findViewById(R.id.tvpoint);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        // mLastLocation is a static field read from MapActivity_RI, so the label is filled only
        // when that activity has already stored a fix; getTime() is epoch milliseconds, which the
        // formatter accepts as a Long.
        if (MapActivity_RI.mLastLocation != null)
            tv_latlng.setText(MapActivity_RI.mLastLocation.getLatitude() + "," + MapActivity_RI.mLastLocation.getLongitude() + "  " + sdf.format(MapActivity_RI.mLastLocation.getTime()));

        // This taluk code is copied into every record that getResults builds, so it must be read
        // before a sync starts.
        talukCode=App.getPref().getString("t_code");
        Log.d("codhffg",talukCode);
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The internet alert does not block, so the record check and sync below run
                // whether or not a network is connected.
                checkINT_STATUS();
                List<AddDataModel> c= App.mDBHandler.get_ri_points();
                Log.d("loggggggg",String.valueOf(c));
                // An empty table only shows a toast; sync_data reloads the same records itself
                // through getResults.
                if(c.size()!=0){
                    sync_data();
                }else{
                    Toast.makeText(getApplicationContext(),"No records in your local memory...",Toast.LENGTH_LONG).show();
                }

            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the preference so a taluk code changed in another screen is used by the next
        // sync.
        talukCode=App.getPref().getString("t_code");
    }
    /**
     * Offline means Wi-Fi is not connected and mobile data is absent or not connected; the null
     * check covers devices that report no mobile network.
     */
    private void checkINT_STATUS() {
        ConnectivityManager Manager;
        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = Manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo data = Manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (!wifi.isConnected()&&(data==null||!data.isConnected())) {
            showEnableInternetAlert();
        }
    }
    /**
     * Cancel finishes this activity; ENABLE opens the system data roaming settings screen and
     * leaves this activity in place.
     */
    private void showEnableInternetAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        alertDialogBuilder.setTitle("INTERNET DISABLED!");
        alertDialogBuilder.setMessage("Please enable INTERNET")
                .setCancelable(false)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callInternetSettingIntent = new Intent(
                                android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                        startActivity(callInternetSettingIntent);
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
    /**
     * Shows how many RI records are still pending locally; it runs at start and again after a
     * batch completes, so deleted records are no longer counted.
     */
    public void SetValues(){

        if(App.mDBHandler.get_sync_count_ri()==0){

            nt1.setText("0");
        }else{
            nt1.setText(String.valueOf(App.mDBHandler.get_sync_count_ri()));
        }

    }

    /**
     * Builds one JSON object per stored record, in the order get_ri_points returns them, and
     * caches the list in sync_model and the array in output.
     */
    public JSONArray getResults() {
        sync_model = App.mDBHandler.get_ri_points();
        output = new JSONArray();

        for (AddDataModel item : sync_model
                ) {

            JSONObject addHolder = new JSONObject();

            try {

                addHolder.put("taluk_code", talukCode);
                addHolder.put("planningUnit_PHC_CHC",item.getPlanning_unit_ri());
                Log.d("valueeeee",item.getPlanning_unit_ri());
                addHolder.put("subCentre",item.getSub_center_name());
                addHolder.put("sessionSiteLocation",item.getSite_location());
                addHolder.put("sessionSiteAddress",item.getSite_address());
                addHolder.put("street",item.getStreet_ri());
                addHolder.put("locality",item.getLocality_ri());
                addHolder.put("village",item.getTownvil_ri());
                addHolder.put("pincode",item.getPincode_ri());
                addHolder.put("land_mark",item.getLandmark_ri());
                addHolder.put("remarks",item.getRemarks_ri());
                addHolder.put("photo1_timestamp",item.getImage1_datetime_ri());
                addHolder.put("photo2_timestamp",item.getImage2_datetime_ri());

                // A missing coordinate becomes 0.0 and is projected like any other value; a
                // non-numeric string makes parseDouble throw NumberFormatException, which the
                // JSONException handler below does not catch.
                double p1_lat;
                if(item.getImage1_lat_ri()!=null){
                    p1_lat = Double.parseDouble(item.getImage1_lat_ri());
                }else{
                    p1_lat=0.0;
                }

                double p1_lng;
                if(item.getImage1_lng_ri()!=null){
                    p1_lng = Double.parseDouble(item.getImage1_lng_ri());
                }else{
                    p1_lng=0.0;
                }

                // The projected northing goes into the "_lat" key and the easting into the "_lon"
                // key; the same pattern is used for photo 2, the current GPS fix and the asset
                // point.
                LatLng_model p1_model = Deg2UTM(p1_lat,p1_lng);

                addHolder.put("photo1_lat",p1_model.getNorthing());
                addHolder.put("photo1_lon",p1_model.getEasting());


                double p2_lat;
                if(item.getImage2_lat_ri()!=null){
                    p2_lat = Double.parseDouble(item.getImage2_lat_ri());
                }else{
                    p2_lat=0.0;
                }

                double p2_lng;
                if(item.getImage2_lng_ri()!=null){
                    p2_lng = Double.parseDouble(item.getImage2_lng_ri());
                }else{
                    p2_lng=0.0;
                }

                LatLng_model p2_model = Deg2UTM(p2_lat,p2_lng);
                addHolder.put("photo2_lat",p2_model.getNorthing());
                addHolder.put("photo2_lon",p2_model.getEasting());

                double gps_lat;
                if(item.getGps_lat_ri()!=null){
                    gps_lat = Double.parseDouble(item.getGps_lat_ri());
                }else{
                    gps_lat=0.0;
                }

                double gps_lng;
                if(item.getGps_lng_ri()!=null){
                    gps_lng = Double.parseDouble(item.getGps_lng_ri());
                }else{
                    gps_lng=0.0;
                }

                LatLng_model gps_model = Deg2UTM(gps_lat,gps_lng);
                addHolder.put("cur_lat",gps_model.getNorthing());
                addHolder.put("cur_lon",gps_model.getEasting());

                double asset_lat;
                if(item.getAsset_lat_ri()!=null){
                    asset_lat = Double.parseDouble(item.getAsset_lat_ri());
                }else{
                    asset_lat=0.0;
                }

                double asset_lng;
                if(item.getAsset_lng_ri()!=null){
                    asset_lng = Double.parseDouble(item.getAsset_lng_ri());
                }else{
                    asset_lng=0.0;
                }

                LatLng_model asset_model = Deg2UTM(asset_lat,asset_lng);

                addHolder.put("asset_lat",asset_model.getNorthing());
                addHolder.put("asset_lon",asset_model.getEasting());

                addHolder.put("phone_id",item.getPhone_id_ri());

                //image path
                if(item.getImage1_ri() != null) {

                    addHolder.put("photo1_path",item.getImage1_ri());
                    Log.d("photo1", String.valueOf(item.getImage1_ri()));
                }else{

                    addHolder.put("photo1_path"," ");

                    Log.d("photo1","photo2 is null");
                }

                if(item.getImage2_ri() != null) {

                    addHolder.put("photo2_path",item.getImage2_ri());
                    Log.d("photo2", String.valueOf(item.getImage2_ri()));
                }else{
                    addHolder.put("photo2_path"," ");
                    Log.d("photo2","photo2 is null");
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }

            output.put(addHolder);
            Log.d("outputtt","addHolder");
        }
        return output;
    }
    /**
     * Plain message dialog; its OK handler is empty because the button closes the dialog on its
     * own.
     */
    private void alert_sync(String message) {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                SyncActivity_RI.this);
        alertDialogBuilder
                .setMessage(message);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Must run on the main thread because it creates the progress dialog that the tasks later
     * update and dismiss.
     */
    private void sync_data() {
        JSONArray jarray = getResults();
        Log.d("resultsoap", String.valueOf(jarray));

        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("Synchronising data....");
        progress.setCancelable(false);
        progress.show();
        // Counters are reset before any task is executed, and onPostExecute runs on the main
        // thread, so no task can read stale totals from a previous run.
        totalcount=jarray.length();
        successcount=0;
        duplicatecount=0;
        failcount=0;
        for(int i=0;i<jarray.length();i++) {
            // If the element cannot be read, jobj stays null and that null is passed to the task
            // as its record.
            JSONObject jobj = null;
            try {

                jobj = jarray.getJSONObject(i);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // AsyncTask.execute runs tasks one after another on a single background thread, so
            // records are posted one at a time, in array order.
            new PostClass().execute(jobj);
        }
    }

    /**
     * Posts one record and classifies the reply. The fields belong to each task instance, so
     * record is the object this task sent and is used later to find the local row to delete.
     */
    private class PostClass extends AsyncTask<JSONObject, Void, Integer> {

        JSONObject record;
        int responsecode;
        StringBuilder responseOutput;
        String str_response;
        String responsestring;


        @Override
        protected void onPreExecute() {
            // Every task sets the same maximum, the batch size, before it runs.
            progress.setMax(totalcount);
        }

        @Override
        protected Integer doInBackground(JSONObject... params) {
            record = params[0];
            try {

                URL url = new URL(Constants.server() + "/Polio/webapi/myresource/insertRIData");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                Log.d("compose json", "json....................................entered2");
                String authorization= Base64.encodeToString("AUTH_SECRET_PLACEHOLDER".getBytes("UTF-8"), Base64.NO_WRAP);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", "GYUserAgentAndroid");

                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("authorization",authorization);

                // Connect and read each time out after 30 seconds; a timeout surfaces as an
                // IOException below.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);



                // The request body is the record's JSON text encoded as UTF-8.
                DataOutputStream dStream = new DataOutputStream(connection.getOutputStream());
                dStream.write(String.valueOf(record).getBytes("UTF-8"));
                dStream.flush();
                dStream.close();

                // getInputStream throws IOException when the server returns an error status, so
                // the two lines that read the status are skipped and responsecode stays at its
                // default of 0.
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                Log.d("BufferedReader", String.valueOf(br));



                responsestring = connection.getResponseMessage();
                responsecode = connection.getResponseCode();

                responseOutput = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    Log.d("lineno", output);
                    responseOutput.append(output);

                }
                br.close();
                str_response = responseOutput.toString();
            } catch (ProtocolException e) {
                Log.d("ProtocolException", String.valueOf(e));
                e.printStackTrace();
            } catch (MalformedURLException e) {
                Log.d("MalformedURLException", String.valueOf(e));
                e.printStackTrace();
            } catch (IOException e) {
                Log.d("IOException", String.valueOf(e));
                e.printStackTrace();
            }

            // After any caught exception this returns 0, which onPostExecute counts as a failure.
            return responsecode;

        }

        @Override
        protected void onPostExecute(Integer responsecode) {
            super.onPostExecute(responsecode);



            Log.d("rssss", String.valueOf(responsestring));
            Log.d("rssss", String.valueOf(responsecode));
            // Only an HTTP 200 with a body is checked further; the body is then matched by
            // substring, so "200" is tested before "205", and a body such as {"status":"205"}
            // reaches the duplicate branch.
            if (responsecode == HttpURLConnection.HTTP_OK && str_response != null) {
                Log.d("result",str_response);
                if(str_response.contains("200")){
                    progress.incrementProgressBy(1);
                    try {
                        // Deletes local rows by the planning unit name sent in this record, not by
                        // a row id.
                        SqliteHelper db=new SqliteHelper(getApplicationContext());
                        String planning_unit = record.getString("planningUnit_PHC_CHC");
                        db.deletrecord_sync_ri(planning_unit);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    successcount++;
                    Log.d("result11","1success");

                    // Whichever task brings the total up to totalcount shows the summary; e.g.
                    // with 3 records and outcomes success, duplicate, fail, only the third
                    // completion matches 1+1+1 == 3.
                    if((successcount+failcount+duplicatecount)==totalcount){
                        progress.dismiss();
                        alert_sync("Total successfully sync are :  "+successcount+"\nRecords duplicate are :  "+duplicatecount+"\n"+"Records failed to sync are :  "+failcount);
                        SetValues();
                    }

                }else if(str_response.contains("205")){
                    // A duplicate reply is treated like an accepted one: the local record is
                    // deleted, but it is counted separately.
                    progress.incrementProgressBy(1);
                    try {
                        SqliteHelper db=new SqliteHelper(getApplicationContext());
                        String planning_unit = record.getString("planningUnit_PHC_CHC");
                        db.deletrecord_sync_ri(planning_unit);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    duplicatecount++;

                    if((successcount+failcount+duplicatecount)==totalcount){
                        progress.dismiss();
                        alert_sync("Total successfully sync are :  "+successcount+"\nRecords duplicate are :  "+duplicatecount+"\n"+"Records failed to sync are :  "+failcount);
                        SetValues();
                    }

                }else{
                    // Any other body counts as a failure and nothing is deleted, so the record
                    // stays local for the next sync.
                    progress.incrementProgressBy(1);
                    failcount++;
                    if((successcount+failcount+duplicatecount)==totalcount){
                        progress.dismiss();
                        alert_sync("Total successfully sync are :  "+successcount+"\nRecords duplicate are :  "+duplicatecount+"\n"+"Records failed to sync are :  "+failcount);
                        SetValues();
                    }

                }
            } else {

                // Reached on a non-200 status, or when an exception left responsecode at 0 and
                // str_response null.
                progress.incrementProgressBy(1);
                failcount++;
                if((successcount+failcount+duplicatecount)==totalcount){
                    progress.dismiss();
                    alert_sync("Total successfully sync are :  "+successcount+"\nRecords duplicate are :  "+duplicatecount+"\n"+"Records failed to sync are :  "+failcount);
                    SetValues();
                }
            }
        }
    }

    // Transverse Mercator projection with a fixed central meridian of 75 degrees east
    private LatLng_model Deg2UTM(double Lat,double Lon) {

        double UTMEasting, UTMNorthing;
        char UTMZone;

        // The band letter changes every 8 degrees of latitude; here it only decides below whether
        // the southern false northing is added.
        if(Lat < -72)
            UTMZone = 'C';
        else if(Lat < -64)
            UTMZone = 'D';
        else if(Lat < -56)
            UTMZone = 'E';
        else if(Lat < -48)
            UTMZone = 'F';
        else if(Lat < -40)
            UTMZone = 'G';
        else if(Lat < -32)
            UTMZone = 'H';
        else if(Lat < -24)
            UTMZone = 'J';
        else if(Lat < -16)
            UTMZone = 'K';
        else if(Lat < -8)
            UTMZone = 'L';
        else if(Lat < 0)
            UTMZone = 'M';
        else if(Lat < 8)
            UTMZone = 'N';
        else if(Lat < 16)
            UTMZone = 'P';
        else if(Lat < 24)
            UTMZone = 'Q';
        else if(Lat < 32)
            UTMZone = 'R';
        else if(Lat < 40)
            UTMZone = 'S';
        else if(Lat < 48)
            UTMZone = 'T';
        else if(Lat < 56)
            UTMZone = 'U';
        else if(Lat < 64)
            UTMZone = 'V';
        else if(Lat < 72)
            UTMZone = 'W';
        else
            UTMZone = 'X';

        // lonDiff is the longitude offset from 75 degrees east in radians; e.g. Lon 75 gives
        // lonDiff 0, and Lon 0 gives roughly -1.309.
        double latRad = Math.PI * Lat / 180.0;
        double lonDiff = Math.PI * Lon / 180.0 - 75 * Math.PI / 180.0;
        double cosLat = Math.cos(latRad);
        double sin2Lat = Math.sin(2.0 * Lat * Math.PI / 180.0);
        // With lonDiff 0, sin(lonDiff) is 0, the ratio is 1 and xi is 0.
        double xi = 0.5 * Math.log((1.0 + cosLat * Math.sin(lonDiff)) / (1.0 - cosLat * Math.sin(lonDiff)));
        double latTerm = latRad + sin2Lat / 2.0;

        // The 500000 offset puts the central meridian at easting 500000; e.g. Lat 0, Lon 75 gives
        // xi 0, so the easting is exactly 500000.00.
        UTMEasting = xi * 0.9996 * 6.39959362E06 / Math.pow(1.0 + Math.pow(0.0820944379, 2.0) * Math.pow(cosLat, 2.0), 0.5)
                * (1.0 + Math.pow(0.0820944379, 2.0) / 2.0 * Math.pow(xi, 2.0) * Math.pow(cosLat, 2.0) / 3.0) + 500000.0;
        UTMEasting = Math.round(100.0 * UTMEasting) * 0.01; // round to nearest centimeter
        // For Lat 0, Lon 75 the atan term is 0 and latRad, sin2Lat and latTerm are all 0, so the
        // northing is 0.
        UTMNorthing = (Math.atan(Math.tan(latRad) / Math.cos(lonDiff)) - latRad) * 0.9996 * 6.399593625E06
                / Math.sqrt(1.0 + 0.006739496742 * Math.pow(cosLat, 2.0))
                * (1.0 + 0.003369748371 * Math.pow(xi, 2.0) * Math.pow(cosLat, 2.0))
                + 6.3970337875500005E06 * (latRad - 0.005054622556 * latTerm
                + 4.258201531e-05 * (3.0 * latTerm + sin2Lat * Math.pow(cosLat, 2.0)) / 4.0
                - 1.674057895e-07 * (5.0 * (3.0 * latTerm + sin2Lat * Math.pow(cosLat, 2.0)) / 4.0
                + sin2Lat * Math.pow(cosLat, 2.0) * Math.pow(cosLat, 2.0)) / 3.0);

        // Letters C to M cover latitudes below 0, so e.g. Lat -0.5 (band M) gets 10000000 added
        // while Lat 0 (band N) keeps its raw northing.
        if (UTMZone <= 'M') {
            UTMNorthing = UTMNorthing + 10000000; // false northing for southern zones
        }
        UTMNorthing = Math.round(100.0 * UTMNorthing) * 0.01; // round to nearest centimeter
        // The result carries only easting and northing; the band letter and the central meridian
        // are not returned.
        LatLng_model lmodel=new LatLng_model();
        lmodel.setEasting(UTMEasting);
        lmodel.setNorthing(UTMNorthing);

        return lmodel;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view, menu);

        // The first menu item shows the installed versionName prefixed with "V-".
        menu.getItem(0).setTitle("V-"+getVersion());
        return true;
    }

    /**
     * Reads versionName for this app's own package, stores it in currentversion and returns it.
     */
    private String getVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentversion = pInfo.versionName;
        return currentversion;
    }


}
