/*
 * Uploads booth-location records stored on the device to a web service and reports how the upload
 * went. A tap on the sync button checks connectivity and reads the pending records from the local
 * database. getResults then turns each record into a JSON object, projecting its four coordinate
 * pairs through Deg2UTM into easting and northing. sync_data starts one PostClass task per record,
 * and each task posts its record and, back on the UI thread, deletes the local copy when the
 * server accepts it or reports it as a duplicate. The shared counters and progress dialog tally
 * finished tasks, and once all are counted a summary alert appears and the pending count on screen
 * is refreshed.
 */
package com.melbenix.poliobooth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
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

public class SyncActivity_PI extends AppCompatActivity {
    ImageButton sync;
    ProgressDialog progress;
    /**
     * Rebuilt from scratch on every call of getResults, together with sync_model.
     */
    JSONArray output;
    List<AddDataModel> sync_model;
    /**
     * Sent as taluk_code in every record; read from preferences in onCreate and again in onResume.
     */
    String talukCode;
    TextView nt1, tv_latlng;
    String currentversion;

    /**
     * Reset by sync_data before any task starts and changed only in PostClass.onPostExecute; when
     * the last three add up to totalcount, the sync run is over.
     */
    int totalcount, successcount, failcount, duplicatecount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_pi);

        sync = findViewById(R.id.sync);
        nt1 = findViewById(R.id.nt1);
        // Fills the pending-record count as soon as the layout is set, before any sync has run.
        SetValues();
        tv_latlng = findViewById(R.id.tvpoint);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        // The last fix is a static field of MapActivity_PI; without a fix the TextView keeps its
        // layout text, and the fix time in epoch milliseconds is shown as day-month-year and
        // 24-hour time.
        if (MapActivity_PI.mLastLocation != null)
            tv_latlng.setText(MapActivity_PI.mLastLocation.getLatitude() + "," + MapActivity_PI.mLastLocation.getLongitude() + "  " + sdf.format(MapActivity_PI.mLastLocation.getTime()));

        talukCode = App.getPref().getString("t_code");

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check only shows a dialog and returns nothing, so the records are still read
                // and the sync still starts in this same click.
                checkINT_STATUS();  //-- checking internet

                List<AddDataModel> c = App.mDBHandler.get_pi_points();

                // With no pending records only a toast appears: no progress dialog is shown and no
                // task is started.
                if (c.size() != 0) {
                    sync_data();
                } else {
                    Toast.makeText(getApplicationContext(), "No records in your local memory...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again here, so a code changed on another screen is the one sent on the next sync.
        talukCode = App.getPref().getString("t_code");
    }

    private void checkINT_STATUS() {

        ConnectivityManager Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The device counts as offline only when Wi-Fi is down and mobile data is either absent
        // (null on devices without that network type) or not connected.
        if (!wifi.isConnected() && (data == null || !data.isConnected())) {
            showEnableInternetAlert();
        }
    }

    private void showEnableInternetAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        alertDialogBuilder.setTitle("INTERNET DISABLED!");
        alertDialogBuilder
                .setMessage("Please enable INTERNET")
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel closes this screen as well as the dialog.
                        finish();
                    }
                })
                .setPositiveButton("ENABLE",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog cannot be cancelled, so the user must pick a button;
                                // ENABLE opens the data roaming settings screen.
                                Intent callInternetSettingIntent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                                startActivity(callInternetSettingIntent);
                            }
                        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    public void SetValues() {
        // Shows the number of pending records that the database reports.
        if (App.mDBHandler.get_sync_count_pi() == 0) {
            nt1.setText("0");
        } else {
            nt1.setText(String.valueOf(App.mDBHandler.get_sync_count_pi()));
        }
    }

    public JSONArray getResults() {

        // The records are fetched again here, independently of the list checked in the click
        // handler.
        sync_model = App.mDBHandler.get_pi_points();
        output = new JSONArray();
        for (AddDataModel model : sync_model) {

            JSONObject addHolder = new JSONObject();
            try {

                addHolder.put("taluk_code", talukCode);
                addHolder.put("planningUnit", model.getPlanning_unit_pi());
                addHolder.put("boothLocation", model.getBooth_no_pi());

                addHolder.put("street", model.getStreet());
                addHolder.put("locality", model.getLocality());
                addHolder.put("village", model.getTownvil());
                addHolder.put("pincode", model.getPincode());
                addHolder.put("land_mark", model.getLandmark());
                addHolder.put("remarks", model.getRemarks());

                addHolder.put("photo1_timestamp", model.getImage1_datetime());
                addHolder.put("photo2_timestamp", model.getImage2_datetime());

                //************** for photo1
                double p1_lat;
                // A missing coordinate becomes 0.0 degrees and is projected like any other point.
                // For (0,0) Deg2UTM returns northing 0 but a large non-zero easting, because that
                // point lies 75 degrees west of the central meridian.
                if (model.getImage1_lat() != null) {
                    p1_lat = Double.parseDouble(model.getImage1_lat());
                } else {
                    p1_lat = 0.00;
                }
                double p1_lng;
                if (model.getImage1_lng() != null) {
                    p1_lng = Double.parseDouble(model.getImage1_lng());
                } else {
                    p1_lng = 0.00;
                }
                LatLng_model p1_model = Deg2UTM(p1_lat, p1_lng);


                // The northing is sent under the _lat key and the easting under the _lon key.
                addHolder.put("photo1_lat", p1_model.getNorthing());
                addHolder.put("photo1_lon", p1_model.getEasting());

                //************ for photo2
                double p2_lat;
                if (model.getImage2_lat() != null) {
                    p2_lat = Double.parseDouble(model.getImage2_lat());
                } else {
                    p2_lat = 0.00;
                }
                double p2_lng;
                if (model.getImage2_lng() != null) {
                    p2_lng = Double.parseDouble(model.getImage2_lng());
                } else {
                    p2_lng = 0.00;
                }
                LatLng_model p2_model = Deg2UTM(p2_lat, p2_lng);

                addHolder.put("photo2_lat", p2_model.getNorthing());
                addHolder.put("photo2_lon", p2_model.getEasting());

                //************ for current location
                double gps_lat;
                if (model.getGps_lat() != null) {
                    gps_lat = Double.parseDouble(model.getGps_lat());
                } else {
                    gps_lat = 0.00;
                }
                double gps_lng;
                if (model.getGps_lng() != null) {
                    gps_lng = Double.parseDouble(model.getGps_lng());
                } else {
                    gps_lng = 0.00;
                }
                LatLng_model gps_model = Deg2UTM(gps_lat, gps_lng);

                addHolder.put("cur_lat", gps_model.getNorthing());
                addHolder.put("cur_lon", gps_model.getEasting());


                //************ for Asset stored lat& lng
                double asset_lat;
                if (model.getAsset_lat() != null) {
                    asset_lat = Double.parseDouble(model.getAsset_lat());
                } else {
                    asset_lat = 0.00;
                }
                double asset_lng;
                if (model.getAsset_lng() != null) {
                    asset_lng = Double.parseDouble(model.getAsset_lng());
                } else {
                    asset_lng = 0.00;
                }
                LatLng_model asset_model = Deg2UTM(asset_lat, asset_lng);

                addHolder.put("asset_lat", asset_model.getNorthing());
                addHolder.put("asset_lon", asset_model.getEasting());

                addHolder.put("phone_id", model.getPhone_id());


                // A null image path is sent as a single space rather than left out or sent as JSON
                // null.
                if (model.getImage1() != null) {
                    addHolder.put("photo1_path", model.getImage1());
                    Log.d("photo1", String.valueOf(model.getImage1()));
                } else {
                    addHolder.put("photo1_path", " ");
                    Log.d("photo1", "photo1 is null");
                }

                if (model.getImage2() != null) {
                    addHolder.put("photo2_path", model.getImage2());
                    Log.d("photo2", String.valueOf(model.getImage2()));
                } else {
                    addHolder.put("photo2_path", " ");
                    Log.d("photo2", "photo2 is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            output.put(addHolder);
        }
        return output;
    }

    private void alert_sync(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void sync_data() {
        // The whole payload is built before any network work starts; each element is later sent on
        // its own.
        JSONArray jarray = getResults();

        Log.d("resultsoap", String.valueOf(jarray));

        //**** program for posting json data to server ***//
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("Synchronising data....");
        progress.setCancelable(false);
        progress.show();

        // totalcount equals the number of objects, and the counters start at zero here, so the
        // completion check in onPostExecute applies only to this run.
        totalcount = jarray.length();
        successcount = 0;
        duplicatecount = 0;
        failcount = 0;
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject jobj = null;
            try {
                jobj = jarray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One task per record. Each onPostExecute runs on the UI thread, so the counter
            // updates and progress steps never interleave, although records may finish in any
            // order.
            new PostClass().execute(jobj);
        }
    }

    /**
     * Posts one record and settles its outcome. The fields belong to each task instance, so
     * concurrent tasks do not share responses.
     */
    private class PostClass extends AsyncTask<JSONObject, Void, Integer> {

        /**
         * Kept so that onPostExecute can read the planningUnit of the record it has to delete.
         */
        JSONObject record;
        /**
         * Stays 0 when an exception occurs before getResponseCode, and that sends the record to
         * the failure branch.
         */
        int responsecode;
        String responsestring;
        String str_response;
        StringBuilder responseOutput;


        @Override
        protected void onPreExecute() {
            // Every task sets the same maximum, so the order in which tasks start does not matter.
            progress.setMax(totalcount);
        }

        @Override
        protected Integer doInBackground(JSONObject... params) {


            try {
                URL url = new URL(Constants.server() + "/Polio/webapi/myresource/insertPIData");
                record = params[0];
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                Log.d("compose json", "json....................................entered2");
                // The header value is the Base64 of a fixed string, sent under the authorization
                // header.
                String authorization = Base64.encodeToString("YOUR_AUTH_SECRET".getBytes("UTF-8"), Base64.NO_WRAP);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", "GYUserAgentAndroid");
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                connection.setRequestProperty("authorization", authorization);
                // A connect or read timeout raises an IOException subclass, so a silent server
                // makes the record count as failed after 30 seconds.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);

                // The body is the record's JSON text encoded as UTF-8, which matches the charset
                // given in Content-Type.
                DataOutputStream dStream = new DataOutputStream(connection.getOutputStream());
                dStream.write(String.valueOf(record).getBytes("UTF-8"));
                dStream.flush();
                dStream.close();
                // For error statuses HttpURLConnection throws IOException here, so responsecode is
                // never set and the record is counted as a failure.
                BufferedReader br = new BufferedReader(new InputStreamReader((connection.getInputStream())));
                Log.d("BufferedReader", String.valueOf(br));
                responsestring = connection.getResponseMessage();
                responsecode = connection.getResponseCode();
                String line;
                responseOutput = new StringBuilder();
                // Lines are joined without separators, so a multi-line body becomes one string.
                while ((line = br.readLine()) != null) {
                    Log.d("lineno", line);
                    responseOutput.append(line);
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
            return responsecode;
        }

        @Override
        protected void onPostExecute(Integer responsecode) {
            super.onPostExecute(responsecode);
            Log.d("rssss", String.valueOf(responsestring));
            Log.d("rssss", String.valueOf(responsecode));
            // Success needs HTTP 200 and a body; the record's outcome is then decided by the text
            // of that body, not by the status code.
            if (responsecode == HttpURLConnection.HTTP_OK && str_response != null) {

                Log.d("result", str_response);

                // The body is tested for the substring "200" before "205", so a body containing
                // both, or a body such as {"status":"200"}, counts as a success.
                if (str_response.contains("200")) {
                    progress.incrementProgressBy(1);
                    try {
                        SqliteHelper db = new SqliteHelper(getApplicationContext());

                        // The local row is removed by its planning unit. If the key is missing,
                        // nothing is deleted, yet the record still counts as a success.
                        String planning_unit = record.getString("planningUnit");

                        db.deletrecord_sync_pi(planning_unit);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    successcount = successcount + 1;

                    Log.d("result11", "1success");

                    // Example with three records: the third callback brings two successes and one
                    // duplicate to 2+0+1=3, and the summary shows 2, 1 and 0.
                    if ((successcount + failcount + duplicatecount) == totalcount) {
                        progress.dismiss();
                        alert_sync("Total successfully sync are :  " + successcount + "\n" +
                                "Records duplicate are :  " + duplicatecount + "\n" +
                                "Records failed to sync are :  " + failcount);
                        SetValues();
                    }
                } else if (str_response.contains("205")) {
                    progress.incrementProgressBy(1);
                    try {
                        SqliteHelper db = new SqliteHelper(getApplicationContext());

                        String planning_unit = record.getString("planningUnit");

                        db.deletrecord_sync_pi(planning_unit);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    duplicatecount = duplicatecount + 1;

                    if ((successcount + failcount + duplicatecount) == totalcount) {
                        progress.dismiss();
                        alert_sync("Total successfully sync are :  " + successcount + "\n" +
                                "Records duplicate are :  " + duplicatecount + "\n" +
                                "Records failed to sync are :  " + failcount);
                        SetValues();
                    }

                } else {
                    progress.incrementProgressBy(1);
                    failcount = failcount + 1;
                    if ((successcount + failcount + duplicatecount) == totalcount) {
                        progress.dismiss();
                        alert_sync("Total successfully sync are :  " + successcount + "\n" +
                                "Records duplicate are :  " + duplicatecount + "\n" +
                                "Records failed to sync are :  " + failcount);
                        SetValues();
                    }
                }

            } else {
                progress.incrementProgressBy(1);
                failcount = failcount + 1;
                if ((successcount + failcount + duplicatecount) == totalcount) {
                    progress.dismiss();
                    alert_sync("Total successfully sync are :  " + successcount + "\n" +
                            "Records duplicate are :  " + duplicatecount + "\n" +
                            "Records failed to sync are :  " + failcount);
                    // Reloads the pending count from the database, which now reflects the
                    // deletions made by successful and duplicate records.
                    SetValues();
                }
            }
        }
    }

    // Transverse Mercator projection with a fixed central meridian of 75 degrees east
    private LatLng_model Deg2UTM(double Lat, double Lon) {
        // Returns easting and northing, each rounded to two decimals. The latitude band letter is
        // used only to decide whether to add the southern false northing.
        double Easting;
        double Northing;
        char Letter;

        // latitude band letter
        if (Lat < -72.0) Letter = 'C';
        else if (Lat < -64.0) Letter = 'D';
        else if (Lat < -56.0) Letter = 'E';
        else if (Lat < -48.0) Letter = 'F';
        else if (Lat < -40.0) Letter = 'G';
        else if (Lat < -32.0) Letter = 'H';
        else if (Lat < -24.0) Letter = 'J';
        else if (Lat < -16.0) Letter = 'K';
        else if (Lat < -8.0) Letter = 'L';
        else if (Lat < 0.0) Letter = 'M';
        else if (Lat < 8.0) Letter = 'N';
        else if (Lat < 16.0) Letter = 'P';
        else if (Lat < 24.0) Letter = 'Q';
        else if (Lat < 32.0) Letter = 'R';
        else if (Lat < 40.0) Letter = 'S';
        else if (Lat < 48.0) Letter = 'T';
        else if (Lat < 56.0) Letter = 'U';
        else if (Lat < 64.0) Letter = 'V';
        else if (Lat < 72.0) Letter = 'W';
        else Letter = 'X';

        // DeltaLonRad is the offset from 75°E in radians; for Lon 78 it is 3 degrees, about
        // 0.05236.
        double LatRad = Math.PI * Lat / 180.0;
        double DeltaLonRad = Math.PI * Lon / 180.0 - 75 * Math.PI / 180.0;
        double CosLatSquared = Math.pow(Math.cos(LatRad), 2.0);
        double SinTwoLat = Math.sin(2.0 * Lat * Math.PI / 180.0);
        // Xi is the inverse hyperbolic tangent of cos(lat)·sin(Δlon); on the central meridian
        // sin(0) is 0, so Xi is 0.
        double Xi = 0.5 * Math.log((1.0 + Math.cos(LatRad) * Math.sin(DeltaLonRad))
                / (1.0 - Math.cos(LatRad) * Math.sin(DeltaLonRad)));
        double A1 = LatRad + SinTwoLat / 2.0;
        double A2Times4 = 3.0 * A1 + SinTwoLat * CosLatSquared;

        // Adds the 500000 false easting; for Lat 0 and Lon 75, Xi is 0, so Easting comes out
        // exactly 500000.00.
        Easting = Xi * 0.9996 * 6.39959362E06
                / Math.pow(1.0 + Math.pow(0.0820944379, 2.0) * CosLatSquared, 0.5)
                * (1.0 + Math.pow(0.0820944379, 2.0) / 2.0 * Math.pow(Xi, 2.0) * CosLatSquared / 3.0)
                + 500000.0;
        // Rounds to two decimals: 500000.456 becomes 50000045.6, then 50000046, then 500000.46.
        Easting = Math.round(100.0 * Easting) * 0.01;

        // For Lat 0 and Lon 75, atan(0/1)−0 is 0, and A1 and A2Times4 are both 0, so Northing is 0
        // before the hemisphere check.
        Northing = (Math.atan(Math.tan(LatRad) / Math.cos(DeltaLonRad)) - LatRad) * 0.9996 * 6.399593625E06
                / Math.sqrt(1.0 + 0.006739496742 * CosLatSquared)
                * (1.0 + 0.003369748371 * Math.pow(Xi, 2.0) * CosLatSquared)
                + 6.3970337875500005E06 * (LatRad
                - 0.005054622556 * A1
                + 4.258201531e-05 * A2Times4 / 4.0
                - 1.674057895e-07 * (5.0 * A2Times4 / 4.0 + SinTwoLat * CosLatSquared * CosLatSquared) / 3.0);

        // Letters C through M are given only for latitudes below 0. A point at Lat -10 gets 'L',
        // so 10,000,000 is added to keep its northing positive.
        if (Letter <= 'M') Northing = Northing + 1E07;
        Northing = Math.round(100.0 * Northing) * 0.01;

        LatLng_model lmodel = new LatLng_model();
        lmodel.setEasting(Easting);
        lmodel.setNorthing(Northing);
        return lmodel;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view, menu);
        // The first menu item shows the app's versionName prefixed with "V-", for example "V-1.2".
        menu.getItem(0)
                .setTitle("V-" + getVersion());
        return true;
    }

    /**
     * Also stores the result in currentversion as a side effect of building the menu.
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
