/*
 * Runs the login screen, where the user picks a taluk name from an auto-complete list, enters a
 * password and then opens the asset selection screen. On creation it asks for GPS to be turned on
 * and reads the installed version. When a connection is present, it also asks the server for the
 * latest version and offers an update. Online, taluk names come from a server request whose
 * response replaces the stored login rows; offline, the stored rows are used instead. A name's
 * position in taluklist_array is used as the row position in the database login rows by
 * showRecords, which sets Code; login saves Code as "t_code" before starting the next screen.
 */
package com.melbenix.poliobooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melbenix.poliobooth.constants.Constants;
import com.melbenix.poliobooth.database.SqliteHelper;
import com.melbenix.poliobooth.model.AddDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    Button login;
    AutoCompleteTextView u_name;
    EditText u_pass;
    /**
     * tname and cName hold the taluk last parsed from the server; Code is set by showRecords and
     * read by the login click handler.
     */
    String tname, cName,Code;
    /**
     * Names offered by the auto-complete box; a name's index here is also used as the index of its
     * stored login row.
     */
    List<String> taluklist_array = new ArrayList<>();
    Dialog dialog;
    String latestversion, currentversion;
    /**
     * latver stays null when the server's version text is not a plain number, which suppresses the
     * update prompt.
     */
    Double latver, curver;
    ConnectivityManager Manager;
    /**
     * Connection state is captured during onCreate and not refreshed afterwards.
     */
    NetworkInfo data, wifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs before anything else, so the GPS dialog appears even when the later offline branch
        // returns early.
        checkGPS_STATUS();


        // Read before getCurrentVersion, which checks wifi and data to decide whether to ask the
        // server for the latest version.
        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        getCurrentVersion();

        u_name = findViewById(R.id.uname);
        u_pass = findViewById(R.id.pass);
        login = findViewById(R.id.login);
        Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Nothing is done here when offline; the offline case is handled by the block below.
        if (!wifi.isConnected() && (data == null || !data.isConnected())) {

        } else if (wifi.isConnected() || (data != null && data.isConnected())) {
            // Asynchronous, so taluklist_array is filled only once the response arrives.
            username_list();
        }
        // Offline: fall back to the taluk names stored from an earlier online login
        if (!wifi.isConnected() && (data == null || !data.isConnected())) {
            // Returning here leaves the login button without a click listener, so no login is
            // possible offline before a first online run.
            if (App.mDBHandler.get_login_values().size() == 0) {
                Toast.makeText(LoginActivity.this, "First time login....Please Enable your internet.", Toast.LENGTH_LONG).show();
                return;
            } else {

                taluklist_array = App.mDBHandler.get_login_values();

                ArrayAdapter<String> user_adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, taluklist_array);

                user_adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                u_name.setAdapter(user_adapter);
                // Suggestions appear after one typed character.
                u_name.setThreshold(1);

                u_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        String selection = (String) parent.getItemAtPosition(pos);
                        // indexOf returns the first match, so duplicate names resolve to the first
                        // row.
                        int in = taluklist_array.indexOf(selection);
                        Log.d("selection", String.valueOf(in));

                        showRecords(in);

                    }
                });


            }
        }

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text must match a list name exactly (case-sensitive) and the password
                // must equal the fixed string.
                if (taluklist_array.contains(u_name.getText().toString()) && u_pass.getText().toString().equals("PASSWORD_PLACEHOLDER")) {
                    Intent in = new Intent(LoginActivity.this, Select_assetActivity.class);
                    // Looked up from the typed name, so t_code is correct even if no suggestion
                    // was tapped.
                    showRecords(taluklist_array.indexOf(u_name.getText().toString()));
                    App.getPref().put("t_code", Code);
                    startActivity(in);
                    // Cleared so returning to this screen needs the password again.
                    u_pass.getText().clear();
                } else {
                    Toast.makeText(LoginActivity.this, "Please enter the proper credentials", Toast.LENGTH_LONG).show();
                }
            }
        });


    }


    public void username_list() {
        Log.d("Request_otp----", "Request_otp");
        // StringRequest without a method argument issues a GET; the response is expected to be a
        // JSON array of objects with talukname and talukcode.
        StringRequest stringRequest = new StringRequest(Constants.server() + "/Polio/webapi/myresource/getTaluk/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("resss1", String.valueOf(response));
                try {
                    ContentValues value = new ContentValues();
                    taluklist_array.clear();
                    // Parsed before the delete below, so a response that is not a JSON array
                    // throws here and the stored rows survive.
                    JSONArray json = new JSONArray(response);
                    if (App.mDBHandler.get_login_values().size() != 0) {
                        App.mDBHandler.delete_login();
                    }
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jo = (JSONObject) json.get(i);
                        tname = jo.getString("talukname");
                        Log.d("talukname", tname);
                        cName = jo.getString("talukcode");

                        taluklist_array.add(tname);
                        // The same ContentValues is reused; put overwrites both keys on each pass.
                        value.put("tcode", cName);
                        value.put("tname", tname);
                        // Rows are inserted in the same order names are added to the list, which
                        // is the order showRecords relies on.
                        App.mDBHandler.insert_values("login", value);

                    }

                    ArrayAdapter<String> user_adapter = new ArrayAdapter<String>(LoginActivity.this,
                            android.R.layout.simple_spinner_item, taluklist_array);

                    user_adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    u_name.setAdapter(user_adapter);
                    u_name.setThreshold(1);

                    u_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            String selection = (String) parent.getItemAtPosition(pos);
                            int in = taluklist_array.indexOf(selection);
                            Log.d("selection", String.valueOf(in));

                            showRecords(in);

                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the suggestion list stays as it was.
                Log.d("errr", String.valueOf(error));
            }
        }
        );
        // A new request queue is created for every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void checkGPS_STATUS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location alone still triggers the alert.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showEnableGpsAlert();
        }
    }

    private void showEnableGpsAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        alertDialogBuilder.setTitle("GPS DISABLED!");
        // Not cancelable, so the user must either close the app or open the location settings.
        alertDialogBuilder.setMessage("Please enable GPS/Location service")
                .setCancelable(false)
                .setNegativeButton("Close app", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        // Stays null only if the lookup of this app's own package name fails.
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentversion = pInfo.versionName;
        // The versionName must be a plain number such as 1.2 for parseDouble to succeed.
        curver = Double.parseDouble(currentversion);
        // The server is asked only when a connection was present during onCreate.
        if ((data != null && data.isConnected()) || wifi.isConnected()) {
            GetLatestVersion();
        }
    }

    private void GetLatestVersion() {
        StringRequest stringRequest = new StringRequest(Constants.server() + "/MobileApp_Version/webapi/myresource/getVersionData/poliobooth", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESS_PSS", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Each pass overwrites latestversion, so only the last entry's versionno is
                    // kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        latestversion = jsonObject.getString("versionno");
                    }
                    // Accepts digits with at most one dotted part, for example 3 or 3.2, but not
                    // 3.2.1.
                    String regex = "[0-9]+(\\.[0-9]+)?";
                    if (latestversion != null && latestversion.matches(regex)) {
                        latver = Double.parseDouble(latestversion);
                        Log.d("new version", String.valueOf(latver));
                    } else {
                        latver = null;
                    }

                    // For example, an installed 1.2 and a server 1.3 show the dialog; the
                    // finishing check skips it if the GPS alert's close button already finished
                    // the activity.
                    if ((latver != null) && (curver < latver) && !LoginActivity.this.isFinishing()) {
                        showUpdateDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Log.d("message", "Latest Version of App on Play store not available");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("message", "Latest Version of App on Play store not available");
            }
        }
        );
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle("A New Update is Available");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store listing for this app's package.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melbenix.poliobooth")));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Close app", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // Not cancelable, so the user must choose update or close.
        builder.setCancelable(false);
        // Kept in the field so the shown dialog can be reached later.
        dialog = builder.show();
    }

    /**
     * Reloads all login rows on every call and takes row id; callers pass an index found in
     * taluklist_array, so the row order must match the list order.
     */
    protected void showRecords(int id) {
        SqliteHelper db = new SqliteHelper(getApplicationContext());
        List<AddDataModel> view_model = db.get_Loginpoints();
        // The name is only logged.
        if (view_model.get(id).gettname() != null) {
            Log.d("cvvvv", view_model.get(id).gettname());

        }
        if (view_model.get(id).getTcode() != null) {
            Log.d("cvvvv", view_model.get(id).getTcode());
            // When the row has no code, Code keeps its previous value.
            Code = view_model.get(id).getTcode();
        }


    }


}
