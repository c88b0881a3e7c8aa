/*
 * Keeps a local SQLite store for two kinds of field survey, PI and RI. Master tables hold, per
 * login code (tcode), the planning units with their booths (PI) or sub centres and site locations
 * (RI). Transaction tables hold captured records: address fields, two photos with their
 * coordinates and times, GPS and asset positions, a phone id and a status. Dropdown queries walk
 * the master tables one level at a time and list only rows whose status is '1', so flipping a row
 * to '2' hides it and flipping it back shows it again. Captured records are inserted, read back as
 * AddDataModel lists while their status is '1', and deleted by planning unit or by id.
 */
package com.melbenix.poliobooth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melbenix.poliobooth.model.AddDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the framework runs onCreate once, when the database file is first
 * opened and does not yet exist; every public data method opens the database itself through
 * getWritableDatabase.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    //    Data base version
    private static final int DATABASE_VERSION = 1;
    /**
     * Instance field built from getClass().getName(), so log lines carry the fully qualified class
     * name.
     */
    private final String TAG = getClass().getName();
    /**
     * File name handed to the superclass; every method of every instance works on this one
     * database file.
     */
    private static final String DATABASE_NAME = "Data_Collector";
    /**
     * Key column name shared by the login table, the PI master table (where it is plain VARCHAR
     * and not a key) and the PI transaction table (where it is the autoincrement key).
     */
    private static final String KEY_ID = "id";
    /**
     * Key column name for the RI tables: plain VARCHAR in the routine master table, autoincrement
     * key in the RI transaction table.
     */
    private static final String KEY_ID_RI = "id_ri";

    /**
     * Table and column names are public so callers can pass them to insert_values and
     * delete_records, which take a table name as a parameter; TCODE exists in the login, polio and
     * routine tables but in neither transaction table.
     */
    public static final String TABLE_POLIO = "tablepolio_pi", PLANNING_UNIT_PI = "planning_unit_pi",
            BOOTH_NO_PI = "booth_no_pi", BOOTH_LOCATION_PI = "booth_lacation_pi", STREET = "street", LOCALITY = "locality",
            TOWNVIL = "townvil", PINCODE = "pincode", LANDMARK = "landmark", REMARKS = "remarks", PHOTO1 = "photo1",
            PHOTO2 = "photo2", P1_LAT = "image1_lat", P1_LNG = "image1_lng", P1_DATE = "image1_date",
            P2_LAT = "image2_lat", P2_LNG = "image2_lng", P2_DATE = "image2_date", GPS_LAT = "gps_lat",
            GPS_LNG = "gps_lng", ASSET_LAT = "asset_lat", ASSET_LNG = "asset_lng", PHONE_ID = "phone_id",
            STATUS = "status", TABLE_TRANSACTION_DATA_PI = "electionbooth_data_pi", TABLE_ROUTINE = "tableroutine_ri", PLANNING_UNIT_RI = "planning_unit_ri",
            TABLE_TRANSACTION_DATA_RI = "electionbooth_data_ri", TNAME = "tname",TCODE="tcode",
            TABLE_LOGIN="login",SUB_CENTER="sub_center_name",SITE_LOCATION="site_location",SITE_ADDRESS="site_address";

    /**
     * Login table: each row pairs a name with a code; the autoincrement id is never read back by
     * the methods here.
     */
    String login = "CREATE TABLE IF NOT EXISTS " + TABLE_LOGIN + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + TNAME + " VARCHAR,"
            +TCODE+ " VARCHAR);";

    /**
     * PI master table with no primary key or unique constraint, so identical rows can coexist;
     * status holds text such as '1' or '2', compared as text by the queries below.
     */
    String poliotable = "CREATE TABLE IF NOT EXISTS " + TABLE_POLIO + "("
            + KEY_ID + " VARCHAR ,"
            + PLANNING_UNIT_PI + " VARCHAR,"
            + BOOTH_NO_PI + " VARCHAR,"
            + BOOTH_LOCATION_PI + " VARCHAR,"
            +TCODE+ " VARCHAR,"
            + STATUS + " VARCHAR);";


    /**
     * RI master table: one row per site location within a sub centre and planning unit, carrying
     * the site address that get_address returns.
     */
    String routinetable = "CREATE TABLE IF NOT EXISTS " + TABLE_ROUTINE + "("
            + KEY_ID_RI + " VARCHAR ,"
            + PLANNING_UNIT_RI + " VARCHAR,"
            + SUB_CENTER + " VARCHAR,"
            + SITE_LOCATION + " VARCHAR,"
            +SITE_ADDRESS+ " VARCHAR,"
            +TCODE+ " VARCHAR,"
            + STATUS + " VARCHAR);";


    /**
     * PI transaction table; INTEGER PRIMARY KEY AUTOINCREMENT gives each insert a new id, which
     * get_pi_points reads back as text and delete_view_pi uses to remove a single record.
     */
    String transactionData_pi = "CREATE TABLE IF NOT EXISTS " + TABLE_TRANSACTION_DATA_PI + "("
            + KEY_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PLANNING_UNIT_PI + " VARCHAR,"
            + BOOTH_NO_PI + " VARCHAR,"
            + BOOTH_LOCATION_PI + " VARCHAR,"
            + STREET + " VARCHAR, "
            + LOCALITY + " VARCHAR, "
            + TOWNVIL + " VARCHAR,"
            + PINCODE + " VARCHAR,"
            + LANDMARK + " VARCHAR,"
            + REMARKS + " VARCHAR,"
            + PHOTO1 + " VARCHAR,"
            + PHOTO2 + " VARCHAR,"
            + P1_LAT + " VARCHAR,"
            + P1_LNG + " VARCHAR, "
            + P1_DATE + " DATETIME, "
            + P2_LAT + " VARCHAR, "
            + P2_LNG + " VARCHAR, "
            + P2_DATE + " DATETIME,"
            + GPS_LAT + " VARCHAR,"
            + GPS_LNG + " VARCHAR,"
            + ASSET_LAT + " VARCHAR,"
            + ASSET_LNG + " VARCHAR,"
            + PHONE_ID + " VARCHAR,"
            + STATUS + " VARCHAR);";



    //    RI transaction table
    String transactionData_ri = "CREATE TABLE IF NOT EXISTS " + TABLE_TRANSACTION_DATA_RI + "("
            + KEY_ID_RI + "   INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PLANNING_UNIT_RI + " VARCHAR,"
            + SUB_CENTER + " VARCHAR,"
            + SITE_ADDRESS + " VARCHAR,"
            + SITE_LOCATION + " VARCHAR,"
            + STREET + " VARCHAR, "
            + LOCALITY + " VARCHAR, "
            + TOWNVIL + " VARCHAR,"
            + PINCODE + " VARCHAR,"
            + LANDMARK + " VARCHAR,"
            + REMARKS + " VARCHAR,"
            + PHOTO1 + " VARCHAR,"
            + PHOTO2 + " VARCHAR,"
            + P1_LAT + " VARCHAR,"
            + P1_LNG + " VARCHAR, "
            + P1_DATE + " DATETIME, "
            + P2_LAT + " VARCHAR, "
            + P2_LNG + " VARCHAR, "
            + P2_DATE + " DATETIME,"
            + GPS_LAT + " VARCHAR,"
            + GPS_LNG + " VARCHAR,"
            + ASSET_LAT + " VARCHAR,"
            + ASSET_LNG + " VARCHAR,"
            + PHONE_ID + " VARCHAR,"
            + STATUS + " VARCHAR);";

    /**
     * Null cursor factory means the default cursor is used; the database file is not opened until
     * the first getWritableDatabase call.
     */
    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates all five tables; no table references another, so their order does not matter, and IF
     * NOT EXISTS keeps a repeated run from failing on a table that is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: ");
        db.execSQL(transactionData_pi);
        db.execSQL(transactionData_ri);
        Log.d(TAG, "onCreate 1: ");
        db.execSQL(poliotable);
        db.execSQL(routinetable);
        Log.d(TAG, "onCreate 2: ");
        db.execSQL(login);
        Log.d(TAG, "login : ");



    }

    /**
     * Left empty: raising DATABASE_VERSION would call this without touching any table, and because
     * onCreate runs only for a new file, changes to the CREATE strings would reach fresh installs
     * only.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * First PI dropdown level: each distinct planning unit that has at least one status '1' master
     * row for the given tcode. Example rows (A,'1',T1), (A,'1',T1), (B,'2',T1) give ["A"] for T1.
     * The query has no ORDER BY, so list order is whatever SQLite returns.
     */
    public List<String> get_planningunit_pi(String tcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_planningunitlist: ");
        List<String> PLANNINGUNIT_PI_LIST = new ArrayList<String>();
        String query = "SELECT DISTINCT " + PLANNING_UNIT_PI + " FROM "
                + TABLE_POLIO + " WHERE "+TCODE+"=? AND "+ STATUS+"='1'  ;";
        Log.d("cursor_query", query);
        // String.valueOf on a String argument resolves to valueOf(Object), so a null tcode becomes
        // the text "null" and matches only rows holding that literal text.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(tcode)});
        Log.d("cursor_query", String.valueOf(c.getCount()));
        // On an empty cursor moveToFirst would fail, so the loop only runs after the count check;
        // it reads column 0, the single selected column, from the first row until the cursor moves
        // past the last one.
        if (c.getCount() != 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                PLANNINGUNIT_PI_LIST.add(c.getString(0));
                c.moveToNext();
            }
        }
        c.close();
        // Closing here means the next call reopens the database through getWritableDatabase; the
        // list is already filled, so it stays valid after the close.
        db.close();

        Log.d("PLANNINGUNIT_PI_LIST", String.valueOf(PLANNINGUNIT_PI_LIST));

        return PLANNINGUNIT_PI_LIST;
    }

    /**
     * Second PI dropdown level: distinct booth numbers for the chosen planning unit, with the same
     * tcode and status '1' filter as the first level, so a booth set to '2' by update_status_pi
     * disappears here.
     */
    public List<String> get_boothno_pi(String planningunit,String tcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_boothnolist: ");
        List<String> BOOTHNO_PI_LIST = new ArrayList<String>();
        String query = "SELECT DISTINCT " + BOOTH_NO_PI + " FROM "
                + TABLE_POLIO + " WHERE " + PLANNING_UNIT_PI + "=? AND "+TCODE+"=? AND "+STATUS+"='1'  ;";
        Log.d("cursor_query", query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(planningunit), String.valueOf(tcode)});
        Log.d("cursor_query", String.valueOf(c.getCount()));

        if (c.getCount() != 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                BOOTHNO_PI_LIST.add(c.getString(0));
                c.moveToNext();
            }


        }
        c.close();
        db.close();

        Log.d("BOOTHNO_PI_LIST", String.valueOf(BOOTHNO_PI_LIST));

        return BOOTHNO_PI_LIST;
    }

    /**
     * Counts every PI master row for the tcode regardless of status, taking the cursor's row
     * count; duplicate rows are counted each time. With 10 rows of which 3 are set to '2', this
     * returns 10 while get_count_pi_updated returns 7.
     */
    public int get_count_pi(String tcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_boothnolist: ");
        int count=0;
        String query = "SELECT * FROM "
                + TABLE_POLIO +" WHERE "+TCODE+"=? ;";
        Log.d("cursor_query", query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(tcode)});
        count=c.getCount();
        Log.d("cursor_query", String.valueOf(c.getCount()));
        c.close();
        db.close();

        return count;
    }

    /**
     * Counts only the status '1' PI master rows for the tcode, the same set that feeds the PI
     * dropdowns; subtracting this from get_count_pi gives the rows no longer at '1'.
     */
    public int get_count_pi_updated(String tcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_boothnolist: ");
        int count=0;
        String query = "SELECT * FROM "
                + TABLE_POLIO +" WHERE "+TCODE+"=? AND "+STATUS+"='1'  ;";
        Log.d("cursor_query", query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(tcode)});
        count=c.getCount();
        Log.d("cursor_query", String.valueOf(c.getCount()));
        c.close();
        db.close();

        return count;
    }

    /**
     * RI counterpart of get_count_pi: every routine master row for the tcode, whatever its status.
     */
    public int get_count_ri(String tcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_boothnolist: ");
        int count=0;
        String query = "SELECT * FROM "
                + TABLE_ROUTINE +"  WHERE "+TCODE+"=? ;";
        Log.d("cursor_query", query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(tcode)});
        count=c.getCount();
        Log.d("cursor_query", String.valueOf(c.getCount()));
        c.close();
        db.close();

        return count;
    }

    /**
     * RI counterpart of get_count_pi_updated: only routine master rows still at status '1' for the
     * tcode.
     */
    public int get_count_ri_updated(String tcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_boothnolist: ");
        int count=0;
        String query = "SELECT * FROM "
                + TABLE_ROUTINE +" WHERE "+TCODE+"=? AND "+STATUS+"='1'  ;";
        Log.d("cursor_query", query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(tcode)});
        count=c.getCount();
        Log.d("cursor_query", String.valueOf(c.getCount()));
        c.close();
        db.close();

        return count;
    }
    /**
     * Returns each distinct login name once, for all codes, with no filter; the raw List holds
     * only Strings, read by column name rather than position.
     */
    public List get_login_values(){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_login_values: ");
        List<String> LOGIN_NAMES= new ArrayList<String>();
        String ss = "SELECT DISTINCT "+ TNAME+" FROM "+ TABLE_LOGIN +" ;";
        Cursor c = db.rawQuery(ss, null);
        if (c.getCount() != 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                LOGIN_NAMES.add(c.getString(c.getColumnIndex(TNAME)));
                c.moveToNext();

            }

        }
        c.close();
        db.close();
        return LOGIN_NAMES;
    }


    /**
     * First RI dropdown level: distinct planning units with at least one status '1' routine row
     * for the tcode.
     */
    public List<String> get_planningunit_ri(String tcode)
    {
        SQLiteDatabase db =this.getWritableDatabase();
        Log.d(TAG, "get_planningunitlist: ");
        List<String> PLANNINGUNIT_RI_LIST = new ArrayList<String>();
        String query="SELECT DISTINCT "+PLANNING_UNIT_RI+" FROM "+
                TABLE_ROUTINE +" WHERE "+TCODE+"=? AND "+STATUS+"='1'  ;";
        Log.d("cursor_query",query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(tcode)});
        Log.d("cursor_query", String.valueOf(c.getCount()));
        if (c.getCount() != 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                PLANNINGUNIT_RI_LIST.add(c.getString(0));
                c.moveToNext();
            }
        }
        c.close();
        db.close();

        Log.d("PLANNINGUNIT_RI_LIST", String.valueOf(PLANNINGUNIT_RI_LIST));

        return PLANNINGUNIT_RI_LIST;
    }


    /**
     * Second RI dropdown level: distinct sub centres inside the chosen planning unit, limited to
     * the tcode and status '1'.
     */
    public List<String> get_subcenter_ri(String planningunit,String tcode)
    {
        SQLiteDatabase db =this.getWritableDatabase();
        Log.d(TAG, "get_subcenterlist: ");
        List<String> SUBCENTER_RI_LIST = new ArrayList<String>();
        String query="SELECT DISTINCT "+SUB_CENTER+" FROM "+
                TABLE_ROUTINE +" WHERE "+PLANNING_UNIT_RI+"=? AND "+TCODE+"=? AND "+STATUS+"='1'  ;";
        Log.d("cursor_query",query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(planningunit), String.valueOf(tcode)});
        Log.d("cursor_query", String.valueOf(c.getCount()));
        if (c.getCount() != 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                SUBCENTER_RI_LIST.add(c.getString(0));
                c.moveToNext();
            }
        }
        c.close();
        db.close();

        Log.d("SUBCENTER_RI_LIST", String.valueOf(SUBCENTER_RI_LIST));
        return SUBCENTER_RI_LIST;
    }
    /**
     * Third RI dropdown level: distinct site locations for the chosen planning unit and sub
     * centre, limited to the tcode and status '1'; these values are what update_status_ri and
     * get_address match on.
     */
    public List<String> get_siteloc_ri(String planningunit,String subcenter,String tcode)
    {
        SQLiteDatabase db =this.getWritableDatabase();
        Log.d(TAG, "get_boothloclist: ");
        List<String> SITELOC_RI_LIST = new ArrayList<String>();
        String query="SELECT DISTINCT "+ SITE_LOCATION +" FROM "+
                TABLE_ROUTINE +" WHERE "+PLANNING_UNIT_RI+"=? AND "+SUB_CENTER+"=? AND "+TCODE+"=? AND "+STATUS+"='1'  ;";
        Log.d("cursor_query",query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(planningunit), String.valueOf(subcenter), String.valueOf(tcode)});
        Log.d("cursor_query", String.valueOf(c.getCount()));

        if (c.getCount() != 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                SITELOC_RI_LIST.add(c.getString(0));
                c.moveToNext();
            }


        }
        c.close();
        db.close();

        Log.d("SITELOC_PI_LIST", String.valueOf(SITELOC_RI_LIST));


        return SITELOC_RI_LIST;
    }

    /**
     * Stores one captured PI record in the transaction table; the id is left out so the
     * autoincrement key assigns it. The status comes from the model as given, and only records
     * stored with '1' are later counted by get_sync_count_pi and returned by get_pi_points.
     */
    public void insert_pidata_master(AddDataModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "insert_data: ");
        ContentValues content = new ContentValues();

        content.put(PLANNING_UNIT_PI, model.getPlanning_unit_pi());
        content.put(BOOTH_NO_PI, model.getBooth_no_pi());
        content.put(BOOTH_LOCATION_PI, model.getBooth_lacation_pi());
        content.put(STREET, model.getStreet());
        content.put(LOCALITY, model.getLocality());
        content.put(TOWNVIL, model.getTownvil());
        content.put(PINCODE, model.getPincode());
        content.put(LANDMARK, model.getLandmark());
        content.put(REMARKS, model.getRemarks());
        content.put(PHOTO1, model.getImage1());
        content.put(P1_LAT, model.getImage1_lat());
        content.put(P1_LNG, model.getImage1_lng());
        content.put(P1_DATE, model.getImage1_datetime());
        content.put(PHOTO2, model.getImage2());
        content.put(P2_LAT, model.getImage2_lat());
        content.put(P2_LNG, model.getImage2_lng());
        content.put(P2_DATE, model.getImage2_datetime());
        content.put(GPS_LAT, model.getGps_lat());
        content.put(GPS_LNG, model.getGps_lng());
        content.put(ASSET_LAT, model.getAsset_lat());
        content.put(ASSET_LNG, model.getAsset_lng());
        content.put(PHONE_ID, model.getPhone_id());
        content.put(STATUS, model.getStatus());
        db.insert(TABLE_TRANSACTION_DATA_PI, null, content);
        db.close();
    }

    /**
     * RI counterpart of insert_pidata_master, reading the _ri getters of the same model class;
     * ContentValues maps by column name, so the put order need not follow the table's column
     * order.
     */
    public void insert_ridata_master(AddDataModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "insert_data: ");
        ContentValues content = new ContentValues();

        content.put(PLANNING_UNIT_RI, model.getPlanning_unit_ri());
        content.put(SUB_CENTER, model.getSub_center_name());
        content.put(SITE_LOCATION, model.getSite_location());
        content.put(SITE_ADDRESS, model.getSite_address());
        content.put(STREET, model.getStreet_ri());
        content.put(LOCALITY, model.getLocality_ri());
        content.put(TOWNVIL, model.getTownvil_ri());
        content.put(PINCODE, model.getPincode_ri());
        content.put(LANDMARK, model.getLandmark_ri());
        content.put(REMARKS, model.getRemarks_ri());
        content.put(PHOTO1, model.getImage1_ri());
        content.put(P1_LAT, model.getImage1_lat_ri());
        content.put(P1_LNG, model.getImage1_lng_ri());
        content.put(P1_DATE, model.getImage1_datetime_ri());
        content.put(PHOTO2, model.getImage2_ri());
        content.put(P2_LAT, model.getImage2_lat_ri());
        content.put(P2_LNG, model.getImage2_lng_ri());
        content.put(P2_DATE, model.getImage2_datetime_ri());
        content.put(GPS_LAT, model.getGps_lat_ri());
        content.put(GPS_LNG, model.getGps_lng_ri());
        content.put(ASSET_LAT, model.getAsset_lat_ri());
        content.put(ASSET_LNG, model.getAsset_lng_ri());
        content.put(PHONE_ID, model.getPhone_id_ri());
        content.put(STATUS, model.getStatus_ri());
        db.insert(TABLE_TRANSACTION_DATA_RI, null, content);
        db.close();
    }

    /**
     * Counts the PI transaction rows at status '1', the same set get_pi_points returns, so the two
     * stay consistent for the same database state.
     */
    public int get_sync_count_pi() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        int count = 0;
        String ss = "SELECT * FROM " + TABLE_TRANSACTION_DATA_PI + " WHERE " + STATUS + "='1' ;";
        Cursor c = db.rawQuery(ss, null);
        if (c.getCount() != 0) {
            count = c.getCount();
        }
        c.close();
        db.close();
        return count;
    }

    /**
     * Counts the RI transaction rows at status '1', matching the set get_ri_points returns.
     */
    public int get_sync_count_ri() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        int count = 0;
        String ss = "SELECT * FROM " + TABLE_TRANSACTION_DATA_RI + " WHERE " + STATUS + "='1' ;";
        Cursor c = db.rawQuery(ss, null);
        if (c.getCount() != 0) {
            count = c.getCount();
        }
        c.close();
        db.close();
        return count;
    }

    /**
     * Sets status '2' on every PI master row with this booth number, across all planning units and
     * tcodes, which removes that booth from the dropdown lists and from get_count_pi_updated.
     */
    public void update_status_pi(String booth) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        String ss = "UPDATE " + TABLE_POLIO + " SET " + STATUS + "='2' WHERE " + BOOTH_NO_PI + "=? ;";
        db.execSQL(ss, new Object[]{String.valueOf(booth)});
    }

    /**
     * Undoes update_status_pi by setting status '1' again on every PI master row with this booth
     * number, so the booth is listed and counted once more.
     */
    public void update_status_pi_reverse(String booth) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        String ss = "UPDATE " + TABLE_POLIO + " SET " + STATUS + "='1' WHERE " + BOOTH_NO_PI + "=? ;";
        db.execSQL(ss, new Object[]{String.valueOf(booth)});
    }

    /**
     * Sets status '2' on every routine master row with this site location, in any planning unit or
     * sub centre, hiding it from the RI dropdowns and from get_count_ri_updated.
     */
    public void update_status_ri(String location) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        String ss = "UPDATE " + TABLE_ROUTINE + " SET " + STATUS + "='2' WHERE " + SITE_LOCATION + "=? ;";
        db.execSQL(ss, new Object[]{String.valueOf(location)});
    }

    /**
     * Returns every routine master row with this site location to status '1', undoing
     * update_status_ri.
     */
    public void update_status_ri_reverse(String location) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        String ss = "UPDATE " + TABLE_ROUTINE + " SET " + STATUS + "='1' WHERE " + SITE_LOCATION + "=? ;";
        db.execSQL(ss, new Object[]{String.valueOf(location)});
    }

    /**
     * Rewrites the six address and remark fields of the PI transaction rows; it does not close the
     * database afterwards.
     */
    public void update_record_pi(String planning_unit,String street,String locality,String townvil,String pincode,String landmark,String remark)
    {
        SQLiteDatabase db =this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");

        // The filter is the planning unit column, so every transaction row of that unit gets the
        // new address fields, whatever its status or key.
        String ss="UPDATE "+TABLE_TRANSACTION_DATA_PI+" SET "+STREET+"=?,"+LOCALITY+"=?,"+TOWNVIL+"=?,"+PINCODE+"=?,"+LANDMARK+"=?,"+REMARKS+"=? WHERE "+PLANNING_UNIT_PI+"=? ;";

        // Bind values follow the placeholder order: the six SET values first, then the planning
        // unit for WHERE. String.valueOf turns any null argument into the text "null", which is
        // stored as is.
        db.execSQL(ss, new Object[]{String.valueOf(street), String.valueOf(locality), String.valueOf(townvil),
                String.valueOf(pincode), String.valueOf(landmark), String.valueOf(remark), String.valueOf(planning_unit)});
    }

    /**
     * RI counterpart of update_record_pi, writing the same six fields into the RI transaction
     * table.
     */
    public void update_record_ri(String planning_unit,String street,String locality,String townvil,String pincode,String landmark,String remark)
    {
        SQLiteDatabase db =this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");

        // As in the PI variant, all RI transaction rows of the planning unit are rewritten at once.
        String ss="UPDATE "+TABLE_TRANSACTION_DATA_RI+" SET "+STREET+"=?,"+LOCALITY+"=?,"+TOWNVIL+"=?,"+PINCODE+"=?,"+LANDMARK+"=?,"+REMARKS+"=? WHERE "+PLANNING_UNIT_RI+"=? ;";

        db.execSQL(ss, new Object[]{String.valueOf(street), String.valueOf(locality), String.valueOf(townvil),
                String.valueOf(pincode), String.valueOf(landmark), String.valueOf(remark), String.valueOf(planning_unit)});
    }

    /**
     * Removes every PI transaction row of the planning unit, whatever its status, then closes the
     * database.
     */
    public void deletrecord_sync_pi(String planning_unit) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deteleCropDetailByID: ");
        db.delete(TABLE_TRANSACTION_DATA_PI, PLANNING_UNIT_PI + " = ?", new String[]{String.valueOf(planning_unit)});
        db.close();
    }

    /**
     * Removes every RI transaction row of the planning unit, whatever its status, then closes the
     * database.
     */
    public void deletrecord_sync_ri(String planning_unit) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deteleCropDetailByID: ");
        db.delete(TABLE_TRANSACTION_DATA_RI, PLANNING_UNIT_RI + " = ?", new String[]{String.valueOf(planning_unit)});
        db.close();
    }


    /**
     * Removes one PI transaction record by its key; the id arrives as text, and because the key
     * column has integer affinity SQLite converts a text such as "5" to the number 5 before
     * comparing, so it matches row 5.
     */
    public void delete_view_pi(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        String ss = "DELETE FROM " + TABLE_TRANSACTION_DATA_PI + " WHERE " + KEY_ID + "=? ;";
        db.execSQL(ss, new Object[]{String.valueOf(id)});
    }

    /**
     * Removes one RI transaction record by its key, with the same text-to-integer comparison as
     * delete_view_pi.
     */
    public void delete_view_ri(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        String ss = "DELETE FROM " + TABLE_TRANSACTION_DATA_RI + " WHERE " + KEY_ID_RI + "=? ;";
        db.execSQL(ss, new Object[]{String.valueOf(id)});
    }
    /**
     * The table name is concatenated, not bound, so it must be one of the tables with a tcode
     * column (login, polio or routine); a transaction table has no such column and the statement
     * fails.
     */
    public void delete_records(String table, String tcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        String ss = "DELETE FROM " + table + " WHERE " + TCODE+ "=? ;";
        db.execSQL(ss, new Object[]{String.valueOf(tcode)});
    }
    /**
     * Empties the login table completely; names and codes must be inserted again before
     * get_login_values or get_Loginpoints return anything.
     */
    public void delete_login() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        String ss = "DELETE FROM " + TABLE_LOGIN + " ;";
        db.execSQL(ss);
    }

    /**
     * Returns the site address of the first routine row matching location, planning unit and sub
     * centre, or null when none matches; status and tcode are not checked, and without ORDER BY
     * the chosen row among duplicates is not fixed.
     */
    public String get_address(String location,String planning,String subcenter) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_sync_count: ");
        String add=null;
        String ss = "SELECT "+ SITE_ADDRESS+" FROM " + TABLE_ROUTINE + " WHERE " + SITE_LOCATION + "=? AND "+PLANNING_UNIT_RI+"=? AND "+SUB_CENTER+"=? ;";
        Cursor c = db.rawQuery(ss, new String[]{String.valueOf(location), String.valueOf(planning), String.valueOf(subcenter)});
        if (c.getCount() != 0) {
            c.moveToFirst();
            add=c.getString(0);
        }
        c.close();
        return add;
    }

    /**
     * Builds one model per PI transaction row at status '1', reading each column by name so column
     * order in the table does not matter; the status is not copied into the model, and the key is
     * read as text for use with delete_view_pi.
     */
    public List<AddDataModel> get_pi_points() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_points: ");
        List<AddDataModel> data = new ArrayList<AddDataModel>();
        String ss = "SELECT * FROM " + TABLE_TRANSACTION_DATA_PI + " WHERE " + STATUS + "='1' ;";
        Cursor c = db.rawQuery(ss, null);
        if (c.getCount() != 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                AddDataModel output_model = new AddDataModel();
                output_model.setTrans_id(c.getString(c.getColumnIndex(KEY_ID)));
                output_model.setPlanning_unit_pi(c.getString(c.getColumnIndex(PLANNING_UNIT_PI)));
                output_model.setBooth_no_pi(c.getString(c.getColumnIndex(BOOTH_NO_PI)));
                output_model.setBooth_lacation_pi(c.getString(c.getColumnIndex(BOOTH_LOCATION_PI)));
                output_model.setLocality(c.getString(c.getColumnIndex(LOCALITY)));
                output_model.setTownvil(c.getString(c.getColumnIndex(TOWNVIL)));
                output_model.setStreet(c.getString(c.getColumnIndex(STREET)));
                output_model.setPincode(c.getString(c.getColumnIndex(PINCODE)));
                output_model.setLandmark(c.getString(c.getColumnIndex(LANDMARK)));
                output_model.setRemarks(c.getString(c.getColumnIndex(REMARKS)));
                output_model.setImage1(c.getString(c.getColumnIndex(PHOTO1)));
                output_model.setImage1_lat(c.getString(c.getColumnIndex(P1_LAT)));
                output_model.setImage1_lng(c.getString(c.getColumnIndex(P1_LNG)));
                output_model.setImage1_datetime(c.getString(c.getColumnIndex(P1_DATE)));
                output_model.setImage2(c.getString(c.getColumnIndex(PHOTO2)));
                output_model.setImage2_lat(c.getString(c.getColumnIndex(P2_LAT)));
                output_model.setImage2_lng(c.getString(c.getColumnIndex(P2_LNG)));
                output_model.setImage2_datetime(c.getString(c.getColumnIndex(P2_DATE)));
                output_model.setGps_lat(c.getString(c.getColumnIndex(GPS_LAT)));
                output_model.setGps_lng(c.getString(c.getColumnIndex(GPS_LNG)));
                output_model.setAsset_lat(c.getString(c.getColumnIndex(ASSET_LAT)));
                output_model.setAsset_lng(c.getString(c.getColumnIndex(ASSET_LNG)));
                output_model.setPhone_id(c.getString(c.getColumnIndex(PHONE_ID)));
                data.add(output_model);
                c.moveToNext();
            }
        }
        c.close();
        return data;
    }

    /**
     * RI counterpart of get_pi_points, filling the _ri setters of each model from the status '1'
     * RI transaction rows.
     */
    public List<AddDataModel> get_ri_points() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_points: ");
        List<AddDataModel> data = new ArrayList<AddDataModel>();
        String ss = "SELECT * FROM " + TABLE_TRANSACTION_DATA_RI + " WHERE " + STATUS + "='1' ;";
        Cursor c = db.rawQuery(ss, null);
        if (c.getCount() != 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                AddDataModel output_model = new AddDataModel();
                output_model.setTrans_id_ri(c.getString(c.getColumnIndex(KEY_ID_RI)));
                output_model.setPlanning_unit_ri(c.getString(c.getColumnIndex(PLANNING_UNIT_RI)));
                output_model.setSub_center_name(c.getString(c.getColumnIndex(SUB_CENTER)));
                output_model.setSite_location(c.getString(c.getColumnIndex(SITE_LOCATION)));
                output_model.setSite_address(c.getString(c.getColumnIndex(SITE_ADDRESS)));
                output_model.setLocality_ri(c.getString(c.getColumnIndex(LOCALITY)));
                output_model.setTownvil_ri(c.getString(c.getColumnIndex(TOWNVIL)));
                output_model.setStreet_ri(c.getString(c.getColumnIndex(STREET)));
                output_model.setPincode_ri(c.getString(c.getColumnIndex(PINCODE)));
                output_model.setLandmark_ri(c.getString(c.getColumnIndex(LANDMARK)));
                output_model.setRemarks_ri(c.getString(c.getColumnIndex(REMARKS)));
                output_model.setImage1_ri(c.getString(c.getColumnIndex(PHOTO1)));
                output_model.setImage1_lat_ri(c.getString(c.getColumnIndex(P1_LAT)));
                output_model.setImage1_lng_ri(c.getString(c.getColumnIndex(P1_LNG)));
                output_model.setImage1_datetime_ri(c.getString(c.getColumnIndex(P1_DATE)));
                output_model.setImage2_ri(c.getString(c.getColumnIndex(PHOTO2)));
                output_model.setImage2_lat_ri(c.getString(c.getColumnIndex(P2_LAT)));
                output_model.setImage2_lng_ri(c.getString(c.getColumnIndex(P2_LNG)));
                output_model.setImage2_datetime_ri(c.getString(c.getColumnIndex(P2_DATE)));
                output_model.setGps_lat_ri(c.getString(c.getColumnIndex(GPS_LAT)));
                output_model.setGps_lng_ri(c.getString(c.getColumnIndex(GPS_LNG)));
                output_model.setAsset_lat_ri(c.getString(c.getColumnIndex(ASSET_LAT)));
                output_model.setAsset_lng_ri(c.getString(c.getColumnIndex(ASSET_LNG)));
                output_model.setPhone_id_ri(c.getString(c.getColumnIndex(PHONE_ID)));
                data.add(output_model);
                c.moveToNext();
            }
        }
        c.close();
        return data;
    }

    /**
     * Generic insert into any table; the ContentValues keys must be column names of that table,
     * and SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing, a
     * result this method does not use.
     */
    public void insert_values(String table, ContentValues value){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "insert_values: ");
        db.insert(table, null, value);
    }

    /**
     * Adds one PI master row with planning unit, booth number, status and tcode; id and booth
     * location stay null. There is no duplicate check, so a repeated call adds a second row, which
     * DISTINCT hides in the dropdowns but get_count_pi counts.
     */
    public void bindDropdown_pi(String planning_unit, String booth_no, String status, String tcode){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "bindDropdown_pi: ");
        ContentValues values=new ContentValues();
        values.put(PLANNING_UNIT_PI,planning_unit);
        values.put(BOOTH_NO_PI,booth_no);
        values.put(STATUS,status);
        values.put(TCODE,tcode);
        db.insert(TABLE_POLIO, null, values);
        Log.d(TAG, String.valueOf(values));

    }

    /**
     * Reads every login row into a model holding its name and code, in the order SQLite returns
     * them, then closes the database.
     */
    public List<AddDataModel> get_Loginpoints() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "get_points: ");
        List<AddDataModel> data = new ArrayList<AddDataModel>();
        String ss = "SELECT * FROM " + TABLE_LOGIN+";";
        Cursor c = db.rawQuery(ss, null);
        if (c.getCount() != 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                AddDataModel output_model = new AddDataModel();
                output_model.settname(c.getString(c.getColumnIndex(TNAME)));
                output_model.setTcode(c.getString(c.getColumnIndex(TCODE)));
                data.add(output_model);
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return data;
    }

}
