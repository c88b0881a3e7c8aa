/*
 * Lets the user choose between two asset lists, PI and RI, and opens the matching map screen. On a
 * button tap, if Wi-Fi or mobile data is connected, it shows a progress dialog and starts an
 * AsyncTask. The task downloads the taluk's assets as a JSON array over HTTP GET, replaces that
 * taluk's rows in the local database, and then opens the map. When offline, counts from the local
 * database decide whether to warn the user or open the map directly. Both tasks read the taluk
 * code and the progress dialog from fields set on the UI thread before the task starts.
 */
package com.melbenix.poliobooth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melbenix.poliobooth.constants.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Select_assetActivity extends AppCompatActivity
{
    /**
     * The two asset buttons. The same connectivity fields are read again on every tap.
     */
    Button pi_asset, ri_asset;
    ConnectivityManager Manager;
    /**
     * The background tasks write responsestring and responseBody from doInBackground, and
     * onPostExecute reads responseBody back on the UI thread.
     */
    String talukCode, responsestring,responseBody;
    NetworkInfo wifi,data;
    int responsecode;
    StringBuilder responseOutput;
    ProgressDialog progress;
    /**
     * These hold the fields of the current JSON row only. Each loop iteration overwrites them.
     */
    String  planningunit,boothno,boothloc,planningunit_ri,subcenter,siteloc,siteadd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assetselect);

        pi_asset=findViewById(R.id.btpi);
        ri_asset=findViewById(R.id.btri);
        Manager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi=Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data=Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Taluk code stored in preferences under "t_code". Every download URL and every local
        // count, delete and insert in this screen uses it.
        talukCode = App.getPref().getString("t_code");
        pi_asset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network state is queried again at tap time because the snapshot taken in
                // onCreate may be stale.
                Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Counts as online if Wi-Fi is connected, or if a mobile network exists and is
                // connected. The null check on data covers devices that report no mobile network.
                if(wifi.isConnected()==true||(data!=null&&data.isConnected()==true)) {
                    getResults();
                }
                else
                {
                    // Offline case. A zero PI count for this taluk means nothing has ever been
                    // downloaded, so the user is asked to enable internet. If the second count is
                    // zero, an alert says nothing is left. Otherwise the map opens on the stored
                    // data.
                    if(App.mDBHandler.get_count_pi(talukCode)==0)
                        Toast.makeText(Select_assetActivity.this, "First time login.... Please Enable your internet.", Toast.LENGTH_LONG).show();
                    else if( App.mDBHandler.get_count_pi_updated(talukCode)==0)
                        alert_message_out("There are no Assets left to be captured.");
                    else {
                        Log.d("hjlk1", talukCode);
                        Intent i1 = new Intent(Select_assetActivity.this, MapActivity_PI.class);

                        startActivity(i1);
                    }

                }
            }
        });
        ri_asset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if(wifi.isConnected()==true||(data!=null&&data.isConnected()==true)) {
                    getResults_ri();
                }
                else
                {
                    // Same three-way offline decision as the PI button, using the RI counts.
                    if(App.mDBHandler.get_count_ri(talukCode)==0)
                        Toast.makeText(Select_assetActivity.this, "First time login.... Please Enable your internet.", Toast.LENGTH_LONG).show();
                    else if( App.mDBHandler.get_count_ri_updated(talukCode)==0)
                        alert_message_out("There are no Assets left to be captured.");
                    else {

                        Log.d("hjlk1", talukCode);
                        Intent i1 = new Intent(Select_assetActivity.this, MapActivity_RI.class);

                        startActivity(i1);
                    }

                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the taluk code when the screen returns to the foreground, so a value changed
        // elsewhere is used for the next download.
        talukCode = App.getPref().getString("t_code");

    }

    public void getResults()
    {

        // A new non-cancelable dialog is created for each request. It blocks further taps until
        // the task's onPostExecute dismisses it.
        progress=new ProgressDialog(this);
        progress.setMessage("Data loading....");
        progress.setCancelable(false);
        progress.show();
        // The taluk code is passed as the single vararg and arrives in doInBackground as urls[0].
        new DownloadTaskpi().execute(talukCode);
        Log.d("aaaabbbb",talukCode);
    }
    public void getResults_ri()
    {

        progress=new ProgressDialog(this);
        progress.setMessage("Data loading....");
        progress.setCancelable(false);
        progress.show();
        new DownloadTaskri().execute(talukCode);

    }

    /**
     * Shows a message with one "ok" button whose handler does nothing beyond closing the dialog.
     */
    private void alert_message_out(String output) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(output);
        alertDialogBuilder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view, menu);
        // Labels the first menu item with the app's versionName. For example, a versionName of 1.4
        // gives "V-1.4".
        menu.getItem(0).setTitle("V-"+getVersion());
        return true;
    }
    String currentversion;
    private String getVersion(){

        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;

        try
        {
            pInfo = pm.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentversion = pInfo.versionName;
        return currentversion;
    }

    /**
     * Downloads the RI asset list for the taluk on a background thread, then stores it and opens
     * MapActivity_RI on the UI thread.
     */
    private class DownloadTaskri extends AsyncTask<String, Void, Integer> {
        protected void onPreExecute() {

        }
        protected Integer doInBackground(String... urls) {

            String ridata = urls[0];

            try {
                /* forming th java.net.URL object */
                URL riurl = new URL(Constants.server() + "/Polio/webapi/myresource/getRIdetails/" +ridata);
                HttpURLConnection connection = (HttpURLConnection) riurl.openConnection();

                Log.d("compose json", "json....................................entered2");

                /* for Get request */
                connection.setRequestMethod("GET");

                // Both the connect and read timeouts are 30000 ms, which is 30 seconds.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.connect();
                // For error statuses such as 404 or 500, HttpURLConnection throws IOException
                // here, so the body is never read and the IOException branch runs.
                InputStreamReader dIStream = new InputStreamReader(connection.getInputStream());

                BufferedReader br = new BufferedReader(dIStream);
                Log.d("BufferedReader", String.valueOf(br));

                responsestring = connection.getResponseMessage();
                // The status code is stored in the shared field, and doInBackground returns it to
                // onPostExecute.
                responsecode = connection.getResponseCode();
                responseOutput = new StringBuilder();
                String line;
                // Lines are joined without separators, which leaves a JSON body intact.
                while((line = br.readLine()) != null ) {
                    Log.d("lineno", line);
                    responseOutput.append(line);
                }
                br.close();
                dIStream.close();
                responseBody=responseOutput.toString();

            } catch (ProtocolException e) {
                Log.d("ProtocolException", String.valueOf(e));
                e.printStackTrace();
            } catch (MalformedURLException e) {
                Log.d("MalformedURLException", String.valueOf(e));
                e.printStackTrace();
            } catch (IOException e) {
                Log.d("IOException", String.valueOf(e));
                // Clearing the body makes onPostExecute skip parsing even if the status field
                // holds 200.
                responseBody=null;
                e.printStackTrace();
            }

            return responsecode;
        }
        protected void onPostExecute(Integer responsecode) {
            super.onPostExecute(responsecode);
            Log.d("rssss", String.valueOf(responsecode));

            // The response is parsed only on HTTP 200 with a body present. Any other result just
            // closes the progress dialog.
            if((responsecode==HttpURLConnection.HTTP_OK)&&responseBody!=null) {

                Log.d("result",responseBody);
                try {
                    JSONArray jsonArray = new JSONArray(responseBody);

                    final int len = jsonArray.length();
                    // Existing RI rows for this taluk are deleted before any inserts, so each
                    // download replaces the local list. Because this happens before the length
                    // check, an empty server list also leaves the table empty for this taluk.
                    if(App.mDBHandler.get_count_ri(talukCode)!=0)
                    {
                        App.mDBHandler.delete_records("tableroutine_ri",talukCode);
                    }
                    // An empty array shows the "no assets left" alert and does not open the map.
                    if(len==0)
                    {
                        alert_message_out("There are no Assets left to be captured.");
                        progress.dismiss();

                    }
                    else {
                    for (int i = 0; i < len; i++) {
                        // Each element must be an object with the four keys read below. A missing
                        // key throws JSONException, which is caught below, and the rows inserted
                        // before that point stay in the table.
                        JSONObject jo = (JSONObject) jsonArray.get(i);

                        planningunit_ri = jo.getString("planningUnit_PHC_CHC");
                        subcenter=jo.getString("subCentre");
                        siteloc=jo.getString("sessionSiteLocation");
                        siteadd=jo.getString("sessionSiteAddress");
                        ContentValues value = new ContentValues();
                        value.put("planning_unit_ri", planningunit_ri.trim());
                        value.put("sub_center_name",subcenter.trim());
                        value.put("site_location", siteloc.trim());
                        value.put("site_address",siteadd.trim());
                        // Every freshly downloaded row is stored with status "1" and tagged with
                        // the taluk code.
                        value.put("status", "1");
                        value.put("tcode", talukCode);

                        App.mDBHandler.insert_values("tableroutine_ri", value);

                    }
                        progress.dismiss();
                        // The map is opened only after all rows have been inserted, so it reads
                        // the complete new list.
                        Intent i1 = new Intent(Select_assetActivity.this, MapActivity_RI.class);
                        startActivity(i1);}

                            }
                catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();}
            } else {
                progress.dismiss();
            }
        }
    }

    /**
     * PI counterpart of the RI task. It uses a different endpoint and table, and each row is
     * stored through bindDropdown_pi instead of a ContentValues insert.
     */
    private class DownloadTaskpi extends AsyncTask<String, Void, Integer> {
        protected void onPreExecute() {

        }
        protected Integer doInBackground(String... urls) {

            String pidata = urls[0];
            try {
                /* forming th java.net.URL object */
                URL piurl = new URL(Constants.server() + "/Polio/webapi/myresource/getPIdetails/" +pidata);
                HttpURLConnection connection = (HttpURLConnection) piurl.openConnection();

                Log.d("compose json", "json....................................entered2");

                /* for Get request */
                connection.setRequestMethod("GET");

                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.connect();
                InputStreamReader dIStream = new InputStreamReader(connection.getInputStream());

                BufferedReader br = new BufferedReader(dIStream);
                Log.d("BufferedReader", String.valueOf(br));

                responsestring = connection.getResponseMessage();
                responsecode = connection.getResponseCode();
                responseOutput = new StringBuilder();
                String line;
                while((line = br.readLine()) != null ) {
                    Log.d("lineno", line);
                    responseOutput.append(line);
                }
                br.close();
                dIStream.close();
                responseBody=responseOutput.toString();

            } catch (ProtocolException e) {
                Log.d("ProtocolException", String.valueOf(e));
                e.printStackTrace();
            } catch (MalformedURLException e) {
                Log.d("MalformedURLException", String.valueOf(e));
                e.printStackTrace();
            } catch (IOException e) {
                Log.d("IOException", String.valueOf(e));
                // As in the RI task, a cleared body prevents parsing in onPostExecute.
                responseBody=null;
                e.printStackTrace();
            }

            return responsecode;
        }
        protected void onPostExecute(Integer responsecode) {
            super.onPostExecute(responsecode);
            Log.d("rssss", String.valueOf(responsecode));

            if((responsecode==HttpURLConnection.HTTP_OK)&&responseBody!=null) {

                Log.d("result",responseBody);
                try {
                    JSONArray jsonArray = new JSONArray(responseBody);

                    final int len = jsonArray.length();

                    // Clears this taluk's rows in tablepolio_pi before inserting the new ones.
                    // This happens even when the array is empty.
                    if(App.mDBHandler.get_count_pi(talukCode)!=0)
                    {
                        App.mDBHandler.delete_records("tablepolio_pi",talukCode);
                    }
                    if(len==0) {
                        alert_message_out("There are no Assets left to be captured.");
                        progress.dismiss();
                    }
                    else {

                        for (int i = 0; i < len; i++) {
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            // The values here are passed on without trimming, unlike the RI
                            // fields.
                            planningunit = jo.getString("planningUnit");
                            Log.d("planningunit", planningunit);
                            boothno = jo.getString("boothNumber");
                            boothloc = jo.getString("boothLocation");
                            Log.d("data", planningunit);
                            // Booth number and location are joined with a hyphen into one value.
                            // For example, boothNumber "12" and boothLocation "School" become
                            // "12-School", stored with status "1" for this taluk.
                            App.mDBHandler.bindDropdown_pi(planningunit ,boothno+"-"+boothloc, "1",talukCode);

                            Log.d("tttttcodedffdfd", talukCode);
                        }
                        progress.dismiss();
                        // Opens the PI map only after every row has been stored.
                        Intent i1 = new Intent(Select_assetActivity.this, MapActivity_PI.class);
                        startActivity(i1);
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key ends the loop early. The dialog is still
                    // dismissed, and the map is not opened.
                    e.printStackTrace();
                    progress.dismiss();}
            } else {
                progress.dismiss();
            }
        }
    }

}
