/*
 * Shows saved booth point records one at a time and lets the user step through them, edit the
 * address fields and remarks, save them, or delete the shown record. The activity keeps an index
 * into a list that showRecords reloads from App.mDBHandler on every call. The previous and next
 * buttons move that index, and save and delete act on the record it points at. Photos are stored
 * as Base64 strings and decoded into bitmaps for the two image views. Deleting a record finishes
 * any open MapActivity_PI and starts a new one.
 */
package com.melbenix.poliobooth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbenix.poliobooth.model.AddDataModel;

import java.util.List;
import java.util.regex.Pattern;

public class ViewActivity_PI extends AppCompatActivity {

    /**
     * Position in view_model of the shown record, not a database key. It starts at 0, so the first
     * record is shown on launch, and movePrev and moveNext keep it between 0 and size() - 1.
     */
    int id = 0;
    String currentversion;
    LinearLayout photo1_lat, photo2_lat, photo1_long, photo2_long, photo1_date, photo2_date;
    EditText et_planning, et_boothno, et_boothloc, street, locality, city, pincode, landmark, remarks;
    EditText et_pty, et_ptx;
    EditText capturedate;
    TextView ph1lat, ph2lat, ph1log, ph2log, ph1datetime, ph2datetime,tv_latlng;
    Button pre, next, delete, save;
    ImageView img1, img2;
    /**
     * Area code read from the "t_code" preference. It is read again in onResume, so a value
     * changed while this screen was in the background is picked up on return.
     */
    String talukCode;
    /**
     * Hold the most recently decoded photos and their raw bytes. Each showRecords call that finds
     * an image overwrites them.
     */
    Bitmap bitmap1, bitmap2;
    byte[] encodeByte1, encodeByte2;
    /**
     * Replaced on every showRecords call, so the size() that moveNext checks is the count at the
     * last reload.
     */
    List<AddDataModel> view_model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pi);

        photo1_lat = findViewById(R.id.ph1_lat);
        photo1_long = findViewById(R.id.ph1_long);
        photo1_date = findViewById(R.id.ph1_date);

        photo2_lat = findViewById(R.id.ph2_lat);
        photo2_long = findViewById(R.id.ph2_long);
        photo2_date = findViewById(R.id.ph2_date);

        et_planning = findViewById(R.id.etplan);
        et_boothno = findViewById(R.id.etbooth_no);
        et_boothloc = findViewById(R.id.et_locbooth);
        street = findViewById(R.id.etstreet);
        locality = findViewById(R.id.etlocality);
        city = findViewById(R.id.etcity);
        landmark = findViewById(R.id.etlandmark);
        pincode = findViewById(R.id.etpincode);
        remarks = findViewById(R.id.remark);

        img1 = findViewById(R.id.img1);

        img2 = findViewById(R.id.img2);

        ph1lat = findViewById(R.id.ph1x);
        ph1log = findViewById(R.id.ph1y);
        ph1datetime = findViewById(R.id.phdatatime);

        ph2lat = findViewById(R.id.ph2x);
        ph2log = findViewById(R.id.ph2y);
        ph2datetime = findViewById(R.id.ph2datatime);


        pre = findViewById(R.id.sprevious);
        next = findViewById(R.id.snext);
        save = findViewById(R.id.ssave);
        delete = findViewById(R.id.delete);


        tv_latlng=findViewById(R.id.tvpoint);

        // Shows the last stored location as "lat,lng", then two spaces and its date, all read from
        // preferences.
        tv_latlng.setText(App.getPref().getString("last_location_lat")+","+App.getPref().getString("last_location_lng")+"  " + App.getPref().getString("last_location_date"));

        talukCode = App.getPref().getString("t_code");


        // Runs before the listeners are set and fills the form with the record at index 0.
        showRecords(id);
        pre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                movePrev();
            }
        });


        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveNext();
            }
        });


        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveEdits();
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteRecord();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the preference again so that talukCode matches the stored value each time the
        // activity comes to the front.
        this.talukCode = App.getPref().getString("t_code");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view, menu);
        // The first menu item shows "V-" followed by the app's versionName from getVersion.
        menu.getItem(0).setTitle("V-" + getVersion());
        return true;
    }

    private String getVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;
        try {
            // Flag 0 asks only for the basic package info, which includes versionName.
            pInfo = pm.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentversion = pInfo.versionName;
        return currentversion;
    }

    /**
     * Reads the list from the database again on every call, so it shows the latest data after a
     * save. The list must not be empty, because get(id) is called even when id is 0. An address
     * field that is null in the record is cleared, so no text of the earlier record stays.
     */
    private void showRecords(int id) {

        view_model = App.mDBHandler.get_pi_points();
        // Unlike the address fields below, these three fields keep their earlier text when the
        // record value is null.
        if (view_model.get(id).getPlanning_unit_pi() != null) {
            et_planning.setText(view_model.get(id).getPlanning_unit_pi());
            Log.d("cvvvv", view_model.get(id).getPlanning_unit_pi());
        }
        if (view_model.get(id).getBooth_no_pi() != null) {
            et_boothno.setText(view_model.get(id).getBooth_no_pi());
            Log.d("cvvvv", view_model.get(id).getBooth_no_pi());
        }
        if (view_model.get(id).getBooth_lacation_pi() != null) {
            et_boothloc.setText(view_model.get(id).getBooth_lacation_pi());
            Log.d("cvvvv", view_model.get(id).getBooth_lacation_pi());
        }
        if (view_model.get(id).getStreet() != null) {
            street.setText(view_model.get(id).getStreet());
            Log.d("cvvvv", view_model.get(id).getStreet());
        } else {
            street.setText("");
        }
        if (view_model.get(id).getLocality() != null) {
            locality.setText(view_model.get(id).getLocality());
            Log.d("cvvvv", view_model.get(id).getLocality());
        } else {
            locality.setText("");
        }
        if (view_model.get(id).getTownvil() != null) {
            city.setText(view_model.get(id).getTownvil());
            Log.d("cvvvv", view_model.get(id).getTownvil());
        } else {
            city.setText("");
        }
        if (view_model.get(id).getPincode() != null) {
            pincode.setText(view_model.get(id).getPincode());
            Log.d("cvvvv", view_model.get(id).getPincode());
        } else {
            pincode.setText("");
        }
        if (view_model.get(id).getLandmark() != null) {
            landmark.setText(view_model.get(id).getLandmark());
            Log.d("cvvvv", view_model.get(id).getLandmark());
        } else {
            landmark.setText("");
        }
        if (view_model.get(id).getRemarks() != null) {
            remarks.setText(view_model.get(id).getRemarks());
            Log.d("cvvvv", view_model.get(id).getRemarks());
        } else {
            remarks.setText("");
        }
        // Each photo coordinate or time row is hidden with GONE when the record has no value, so
        // no empty label is shown.
        if (view_model.get(id).getImage1_lat() != null) {
            ph1lat.setText(view_model.get(id).getImage1_lat());
            photo1_lat.setVisibility(View.VISIBLE);
            Log.d("cvvvv", view_model.get(id).getImage1_lat());
        } else {
            photo1_lat.setVisibility(View.GONE);
            ph1lat.setText("");
        }
        if (view_model.get(id).getImage1_lng() != null) {
            ph1log.setText(view_model.get(id).getImage1_lng());
            photo1_long.setVisibility(View.VISIBLE);
            Log.d("cvvvv", view_model.get(id).getImage1_lng());
        } else {
            photo1_long.setVisibility(View.GONE);
            ph1log.setText("");
        }
        if (view_model.get(id).getImage1_datetime() != null) {
            ph1datetime.setText(view_model.get(id).getImage1_datetime());
            photo1_date.setVisibility(View.VISIBLE);
            Log.d("cvvvv", view_model.get(id).getImage1_datetime());
        } else {
            photo1_date.setVisibility(View.GONE);
            ph1datetime.setText("");
        }
        if (view_model.get(id).getImage2_lat() != null) {
            ph2lat.setText(view_model.get(id).getImage2_lat());
            photo2_lat.setVisibility(View.VISIBLE);
            Log.d("cvvvv", view_model.get(id).getImage2_lat());
        } else {
            photo2_lat.setVisibility(View.GONE);
            ph2lat.setText("");
        }
        if (view_model.get(id).getImage2_lng() != null) {
            ph2log.setText(view_model.get(id).getImage2_lng());
            photo2_long.setVisibility(View.VISIBLE);
            Log.d("cvvvv", view_model.get(id).getImage2_lng());
        } else {
            photo2_long.setVisibility(View.GONE);
            ph2log.setText("");
        }
        // Only the second photo's time also treats an empty string as missing. The other rows are
        // still shown, empty, when their value is an empty string.
        if (view_model.get(id).getImage2_datetime() != null && !view_model.get(id).getImage2_datetime().equals("")) {
            ph2datetime.setText(view_model.get(id).getImage2_datetime());
            photo2_date.setVisibility(View.VISIBLE);
            Log.d("cvvvv_photo2", view_model.get(id).getImage2_datetime());
        } else {
            ph2datetime.setText("");
            photo2_date.setVisibility(View.GONE);

        }

        if (view_model.get(id).getImage1() != null) {

            String image1 = view_model.get(id).getImage1();

            try {
                // The Base64 text is turned back into bytes, then BitmapFactory builds the bitmap.
                // decodeByteArray returns null for bytes it cannot read, which leaves the image
                // view empty.
                encodeByte1 = Base64.decode(image1, Base64.DEFAULT);
                bitmap1 = BitmapFactory.decodeByteArray(encodeByte1, 0,
                        encodeByte1.length);
            } catch (NullPointerException | OutOfMemoryError e) {
                // When one of the caught errors occurs, the image is cleared and a toast is shown,
                // and the activity keeps running.
                bitmap1 = null;
                Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
            }
            img1.setImageBitmap(bitmap1);

        } else {
            // A record with no photo shows the camera hint drawable instead.
            img1.setImageResource(R.drawable.camera_hint);
        }

        if (view_model.get(id).getImage2() != null) {

            String image2 = view_model.get(id).getImage2();

            try {
                encodeByte2 = Base64.decode(image2, Base64.DEFAULT);
                bitmap2 = BitmapFactory.decodeByteArray(encodeByte2, 0,
                        encodeByte2.length);
            } catch (NullPointerException | OutOfMemoryError e) {
                bitmap2 = null;
                Toast.makeText(this, "null", Toast.LENGTH_LONG).show();
            }
            img2.setImageBitmap(bitmap2);

        } else {
            img2.setImageResource(R.drawable.camera_hint);
        }
    }

    private void movePrev() {

        // The index moves back first, and the step is undone if it goes below 0. From id 0, id
        // becomes -1, is restored to 0, and the previous button is hidden. Both branches show the
        // next button again.
        id--;
        if (id >= 0) {
            next.setVisibility(Button.VISIBLE);
            showRecords(id);
        } else {
            id++;
            next.setVisibility(Button.VISIBLE);
            pre.setVisibility(Button.INVISIBLE);
        }
    }

    private void moveNext() {

        id++;
        // With 3 records, from id 2 the index becomes 3, fails the check, returns to 2, and the
        // next button is hidden. Both branches show the previous button.
        if (id < view_model.size()) {
            pre.setVisibility(Button.VISIBLE);
            showRecords(id);
        } else {
            id--;
            pre.setVisibility(Button.VISIBLE);
            next.setVisibility(Button.INVISIBLE);
        }

    }

    private void deleteRecord() {
        // Both values are read when the dialog is built, so the confirmed delete acts on the
        // record shown when delete was tapped.
        final String key_id = view_model.get(id).getTrans_id();
        final String booth_no = view_model.get(id).getBooth_no_pi();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Sure You want to delete this Record..?... ");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the record by its trans id, then calls update_status_pi_reverse
                        // with the record's booth number.
                        App.mDBHandler.delete_view_pi(key_id);
                        App.mDBHandler.update_status_pi_reverse(booth_no);
                        Toast.makeText(getApplicationContext(),
                                "Record Deleted", Toast.LENGTH_LONG).show();
                        // Finishes the open MapActivity_PI, if its static instance is set, before
                        // a new one is started. This screen is also finished.
                        if (MapActivity_PI.instance != null) {
                            MapActivity_PI.instance.finish();
                        }
                        Intent i1 = new Intent(ViewActivity_PI.this, MapActivity_PI.class);
                        finish();
                        startActivity(i1);
                    }
                });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void saveEdits() {

        // Each edited field is trimmed before saving. The planning unit passed to update_record_pi
        // comes from the stored record, not from the form.
        String street1 = street.getText().toString().trim();
        String locality1 = locality.getText().toString().trim();
        String city1 = city.getText().toString().trim();
        String strpincode = pincode.getText().toString().trim();
        String landmark1 = landmark.getText().toString().trim();
        String remark = remarks.getText().toString().trim();
        String planning_unit = view_model.get(id).getPlanning_unit_pi();

            // A pincode that fails the check shows a toast and nothing is saved.
            if (!pincode.getText().toString().equals("") || pincode.getText() == null) {
                // A blank pincode skips the check and is saved as empty. The check runs on the
                // untrimmed text, so "560001 " with a trailing space fails. When the check passes,
                // the untrimmed text replaces the trimmed value.
                if (validatepincode(pincode.getText().toString())) {
                    strpincode = pincode.getText().toString();

                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter proper pincode", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        App.mDBHandler.update_record_pi(planning_unit, street1, locality1, city1, strpincode, landmark1, remark);
        Toast.makeText(getApplicationContext(), "Records Saved Successfully", Toast.LENGTH_LONG).show();
        // Reloads the list from the database so the form shows what was stored.
        showRecords(id);

    }

    public boolean validatepincode(String pincode){
        // Matches only the whole string: six digits where the first is 5 and the second is 6 to 9.
        // "560001" and "590123" pass, while "550001" and "56000" fail.
        Pattern pincodePattern = Pattern.compile("[5][6-9]\\d{4}");
        return pincodePattern.matcher(pincode).matches();
    }

}
