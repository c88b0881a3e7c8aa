package com.melbenix.poliobooth;

import android.app.Application;
import android.content.SharedPreferences;

import com.melbenix.poliobooth.database.SqliteHelper;

/**
 * The application: holds the database helper and the preferences that every screen shares.
 */
public class App extends Application {
    public static SqliteHelper mDBHandler;
    private static Pref pref;

    @Override
    public void onCreate() {
        super.onCreate();
        mDBHandler = new SqliteHelper(this);
        pref = new Pref(getSharedPreferences("poliobooth", MODE_PRIVATE));
    }

    public static Pref getPref() {
        return pref;
    }

    /**
     * String preferences by key; getString gives null for a key never put.
     */
    public static class Pref {
        private final SharedPreferences preferences;

        Pref(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void put(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public String getString(String key) {
            return preferences.getString(key, null);
        }
    }
}
