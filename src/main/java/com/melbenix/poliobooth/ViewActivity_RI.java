/*
 * Displays the RI point records from the local database one at a time in an editable form. It
 * supports previous/next navigation, saving the address fields and deleting a record. onCreate
 * binds the views, shows the last stored location from preferences and calls showRecords for index
 * 0. The four buttons route to movePrev, moveNext, saveEdits and deleteRecord, which all share the
 * index field id and the list view_model. Each showRecords call reloads view_model from
 * App.mDBHandler, so the list and its size reflect the database as of the last display. Deleting a
 * record leaves this screen and restarts the map screen instead of moving to a neighbouring
 * record.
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

/**
 * Shows the stored RI points one at a time; id is the index of the displayed record in view_model
 * and is changed only by the prev/next buttons.
 */
public class ViewActivity_RI extends AppCompatActivity {
    String currentversion,talukCode;
    List<AddDataModel> view_model;
    Button pre, next, save, delete;
    int id=0;
    EditText et_subcenter,et_siteloc,et_planning,et_address,street,locality,city,pincode,landmark,remarks,et_ptx,et_pty;
    TextView ph1lat,ph1log,ph1datetime,ph2lat,ph2log,ph2datetime;
    LinearLayout photo1_lat, photo1_long, photo1_date,photo2_lat,photo2_long,photo2_date;
    ImageView img1,img2;
    /**
     * Decoded image bytes and bitmaps of the record currently shown; each showRecords call
     * overwrites them.
     */
    byte[] encodeByte1,encodeByte2;
    Bitmap bitmap1,bitmap2;
    TextView tv_latlng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_ri);

        photo1_lat = findViewById(R.id.ph1_lat);
        photo1_long = findViewById(R.id.ph1_long);
        photo1_date = findViewById(R.id.ph1_date);
        photo2_lat = findViewById(R.id.ph2_lat);
        photo2_long = findViewById(R.id.ph2_long);
        photo2_date = findViewById(R.id.ph2_date);

        et_planning=findViewById(R.id.etplan) ;
        et_subcenter=findViewById(R.id.etcenter) ;
        et_siteloc=findViewById(R.id.et_locsite) ;
        et_address=findViewById(R.id.etaddress);
        street=findViewById(R.id.etstreet);
        locality=findViewById(R.id.etlocality);
        city=findViewById(R.id.etcity);
        landmark=findViewById(R.id.etlandmark);
        pincode=findViewById(R.id.etpincode);
        remarks=findViewById(R.id.remark);



        img1=findViewById(R.id.img1);
        img2=findViewById(R.id.img2);

        ph1lat=findViewById(R.id.ph1x);
        ph1log=findViewById(R.id.ph1y);
        ph1datetime=findViewById(R.id.phdatatime);

        ph2lat=findViewById(R.id.ph2x);
        ph2log=findViewById(R.id.ph2y);
        ph2datetime=findViewById(R.id.ph2datatime);

        pre = findViewById(R.id.sprevious);
        next = findViewById(R.id.snext);
        save = findViewById(R.id.ssave);
        delete = findViewById(R.id.delete);
        tv_latlng=findViewById(R.id.tvpoint);

        // Shows the last stored location as lat,lng followed by two spaces and its date, all three
        // read as strings from preferences.
        tv_latlng.setText(App.getPref().getString("last_location_lat")+","+App.getPref().getString("last_location_lng")+"  "+
                App.getPref().getString("last_location_date"));
        talukCode = App.getPref().getString("t_code");
        // Must run after every view is bound, since showRecords writes into all of them; it
        // expects at least one stored record at index 0.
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
        // Re-read on each resume, so a taluk code changed while this screen was in the background
        // is picked up.
        talukCode = App.getPref().getString("t_code");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view, menu);
        // The first item of menu_view is relabelled with this app's versionName prefixed by V-, so
        // versionName 1.2 shows as V-1.2.
        menu.getItem(0).setTitle("V-"+getVersion());
        return true;
    }
    /**
     * Reads the versionName of this app's own package from the PackageManager and also keeps it in
     * currentversion.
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
    /**
     * Reloads the full list from the database before reading it, so changes made by saveEdits or
     * elsewhere appear; id must be a valid index into the reloaded list.
     */
    private void showRecords(int id){
        view_model = App.mDBHandler.get_ri_points();
        // A null address field is cleared, so the previous record's text does not stay.
        if (view_model.get(id).getPlanning_unit_ri() != null) {
            et_planning.setText(view_model.get(id).getPlanning_unit_ri());
            Log.d("cvvvv",view_model.get(id).getPlanning_unit_ri());
        }
        if ((view_model.get(id).getSub_center_name() != null)) {
            et_subcenter.setText(view_model.get(id).getSub_center_name());
            Log.d("cvvvv",view_model.get(id).getSub_center_name());
        }
        if (view_model.get(id).getSite_location() != null) {
            et_siteloc.setText(view_model.get(id).getSite_location());
            Log.d("cvvvv",view_model.get(id).getSite_location());
        }
        if (view_model.get(id).getSite_address() != null) {
            et_address.setText(view_model.get(id).getSite_address());
            Log.d("cvvvv",view_model.get(id).getSite_address());
        }
        if (view_model.get(id).getStreet_ri() != null) {
            street.setText(view_model.get(id).getStreet_ri());
            Log.d("cvvvv",view_model.get(id).getStreet_ri());
        }else{street.setText("");}

        if (view_model.get(id).getLocality_ri() != null) {
            locality.setText(view_model.get(id).getLocality_ri());
            Log.d("cvvvv",view_model.get(id).getLocality_ri());
        }else{locality.setText("");}
        if (view_model.get(id).getTownvil_ri() != null) {
            city.setText(view_model.get(id).getTownvil_ri());
            Log.d("cvvvv",view_model.get(id).getTownvil_ri());
        }else{city.setText("");}
        if (view_model.get(id).getPincode_ri() != null) {
            pincode.setText(view_model.get(id).getPincode_ri());
            Log.d("cvvvv",view_model.get(id).getPincode_ri());
        }else{pincode.setText("");}
        if (view_model.get(id).getLandmark_ri() != null) {
            landmark.setText(view_model.get(id).getLandmark_ri());
            Log.d("cvvvv",view_model.get(id).getLandmark_ri());
        }else{landmark.setText("");}
        if (view_model.get(id).getRemarks_ri() != null) {
            remarks.setText(view_model.get(id).getRemarks_ri());
            Log.d("cvvvv",view_model.get(id).getRemarks_ri());
        }else{remarks.setText("");}
        // Each photo coordinate or time row is hidden and its text cleared when the value is null,
        // so a record without a second photo shows no values left from the previous record.
        if (view_model.get(id).getImage1_lat_ri() != null) {
            ph1lat.setText(view_model.get(id).getImage1_lat_ri());
            photo1_lat.setVisibility(View.VISIBLE);
            Log.d("cvvvv",view_model.get(id).getImage1_lat_ri());
        }else{
            photo1_lat.setVisibility(View.GONE);
            ph1lat.setText("");
        }
        if (view_model.get(id).getImage1_lng_ri() != null) {
            ph1log.setText(view_model.get(id).getImage1_lng_ri());
            photo1_long.setVisibility(View.VISIBLE);
            Log.d("cvvvv",view_model.get(id).getImage1_lng_ri());
        }else{
            photo1_long.setVisibility(View.GONE);
            ph1log.setText("");
        }
        if (view_model.get(id).getImage1_datetime_ri() != null) {
            ph1datetime.setText(view_model.get(id).getImage1_datetime_ri());
            photo1_date.setVisibility(View.VISIBLE);
            Log.d("cvvvv",view_model.get(id).getImage1_datetime_ri());
        }else{
            photo1_date.setVisibility(View.GONE);
            ph1datetime.setText("");
        }
        if (view_model.get(id).getImage2_lat_ri() != null) {
            ph2lat.setText(view_model.get(id).getImage2_lat_ri());
            photo2_lat.setVisibility(View.VISIBLE);
            Log.d("cvvvv",view_model.get(id).getImage2_lat_ri());
        }else{
            photo2_lat.setVisibility(View.GONE);
            ph2lat.setText("");
        }
        if (view_model.get(id).getImage2_lng_ri() != null) {
            ph2log.setText(view_model.get(id).getImage2_lng_ri());
            photo2_long.setVisibility(View.VISIBLE);
            Log.d("cvvvv",view_model.get(id).getImage2_lng_ri());
        }else{
            photo2_long.setVisibility(View.GONE);
            ph2log.setText("");
        }
        // Unlike the other photo fields, the second photo's time is also treated as missing when
        // it is an empty string.
        if (view_model.get(id).getImage2_datetime_ri() != null && !view_model.get(id).getImage2_datetime_ri().equals("")) {
            ph2datetime.setText(view_model.get(id).getImage2_datetime_ri());
            photo2_date.setVisibility(View.VISIBLE);
            Log.d("cvvvv",view_model.get(id).getImage2_datetime_ri());
        }else{
            ph2datetime.setText("");photo2_date.setVisibility(View.GONE);
        }

        // A stored image is Base64 text, decoded first to bytes and then to a bitmap.
        // BitmapFactory returns null for bytes it cannot decode, which leaves the view empty. A
        // record with no image shows the camera hint drawable instead.
        if(view_model.get(id).getImage1_ri()!=null){
            String image1_ri=view_model.get(id).getImage1_ri();
            try
            {
                encodeByte1 = Base64.decode(image1_ri, Base64.DEFAULT);
                bitmap1 = BitmapFactory.decodeByteArray(encodeByte1, 0, encodeByte1.length);
            }
            catch(NullPointerException | OutOfMemoryError e)
            {
                bitmap1 = null;
                Toast.makeText(this,"null",Toast.LENGTH_LONG).show();
            }
            img1.setImageBitmap(bitmap1);
        }else {
            img1.setImageResource(R.drawable.camera_hint);}

        if(view_model.get(id).getImage2_ri()!=null){
            String image2_ri=view_model.get(id).getImage2_ri();
            try
            {
                encodeByte2 = Base64.decode(image2_ri, Base64.DEFAULT);
                bitmap2 = BitmapFactory.decodeByteArray(encodeByte2, 0, encodeByte2.length);
            }
            catch(NullPointerException | OutOfMemoryError e)
            {
                bitmap2 = null;
                Toast.makeText(this,"null",Toast.LENGTH_LONG).show();
            }
            img2.setImageBitmap(bitmap2);
        }else {
            img2.setImageResource(R.drawable.camera_hint);}
    }

    /**
     * Steps back one record; at index 0 the decrement is undone and only the buttons change.
     * Example: with id 0, pressing previous makes id -1, which fails the check and returns to 0.
     * Previous is then hidden and next shown, and the form is not reloaded.
     */
    private void movePrev(){
        id--;
        if (id >= 0) {
            next.setVisibility(View.VISIBLE);
            showRecords(id);
        } else {
            id++;
            next.setVisibility(View.VISIBLE);
            pre.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Steps forward, bounded by the size of the list from the last reload. Example: with 3 records
     * and id 2, id becomes 3, fails 3 < 3 and returns to 2, and next is hidden.
     */
    private void moveNext(){
        id++;
        if (id < view_model.size()) {
            pre.setVisibility(View.VISIBLE);
            showRecords(id);
        } else {
            id--;
            pre.setVisibility(View.VISIBLE);
            next.setVisibility(View.INVISIBLE);
        }
    }

    private void deleteRecord(){
        // The key and site location are captured now, so the dialog acts on the record that was
        // shown when delete was pressed.
        final String key_id = view_model.get(id).getTrans_id_ri();
        final String site_loc=view_model.get(id).getSite_location();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewActivity_RI.this);
        alertDialogBuilder.setMessage("Sure You want to delete this Record..?... ");
        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The row is deleted by its transaction id, then update_status_ri_reverse is
                // called with the same record's site location.
                App.mDBHandler.delete_view_ri(key_id);
                App.mDBHandler.update_status_ri_reverse(site_loc);
                Toast.makeText(getApplicationContext(),"Record Deleted",Toast.LENGTH_LONG).show();
                // An open map screen, reached through its static instance field, is closed and a
                // fresh one is started so it is rebuilt after the delete; this screen finishes as
                // well.
                if(MapActivity_RI.instance!=null){
                    MapActivity_RI.instance.finish();
                }
                Intent i=new Intent(ViewActivity_RI.this, MapActivity_RI.class);
                ViewActivity_RI.this.finish();
                startActivity(i);
            }
        });

        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Only street, locality, city, pincode, landmark and remarks are written back; the planning,
     * sub-centre, site and address fields are not saved here.
     */
    private void saveEdits() {
        String street1 = street.getText().toString().trim();
        String locality1 = locality.getText().toString().trim();
        String city1 = city.getText().toString().trim();
        String strpincode = pincode.getText().toString().trim();
        String landmark1 = landmark.getText().toString().trim();
        String remark = remarks.getText().toString().trim();
        // The update is keyed by the planning unit of the shown record, not by its transaction id.
        final String planning_unit = view_model.get(id).getPlanning_unit_ri();

        // A non-empty pincode that fails validation raises a toast and nothing is saved.
        if (!pincode.getText().toString().equals("") || (pincode.getText() == null)) {
            // Validation runs on the untrimmed text, so surrounding spaces make an otherwise valid
            // pincode fail. On a match the value equals the trimmed one, since a match contains no
            // spaces. An empty pincode skips this check and is saved as an empty string.
            if (validatepincode(pincode.getText().toString())) {
                strpincode = pincode.getText().toString();
            } else { Toast.makeText(getApplicationContext(), "Please Enter proper pincode", Toast.LENGTH_LONG).show(); return; }
        }
        App.mDBHandler.update_record_ri(planning_unit,street1, locality1, city1, strpincode, landmark1, remark);
        Toast.makeText(getApplicationContext(), "Records Saved Successfully", Toast.LENGTH_LONG).show();
        // Reloading after the write shows the values as the database now holds them and refreshes
        // view_model.
        showRecords(id);
    }

    /**
     * The whole string must be six digits: first 5, then a digit from 6 to 9, then any four
     * digits. Example: 560001 passes, 400001 fails on its first digit, and 56001 fails on length.
     */
    public boolean validatepincode(String pincode) {
        Pattern pincodePattern = Pattern.compile("[5][6-9]\\d{4}");
        return (pincodePattern.matcher(pincode).matches());
    }
}
