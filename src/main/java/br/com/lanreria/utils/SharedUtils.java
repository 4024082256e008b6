/*
 * Thin wrapper over one private preferences file. Each get returns the caller's default when the
 * key is missing, and each save commits a single key at a time.
 */
package br.com.lanreria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.lanreria.prefs.PrefUser;

/**
 * Le e grava as preferencias do app, no arquivo PrefUser.LIB_NAME.
 */
public class SharedUtils {

    private final SharedPreferences prefs;

    public SharedUtils(Context context) {
        prefs = context.getSharedPreferences(PrefUser.LIB_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanFromShared(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void saveBooleanToShared(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the save already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was saved as a boolean through this string getter throws
     * ClassCastException.
     */
    public String getStringFromShared(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void saveStringToShared(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
