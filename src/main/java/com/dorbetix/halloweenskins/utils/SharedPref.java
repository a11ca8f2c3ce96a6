/*
 * Reads and writes boolean flags in the private preferences file named halloweenskins; a key never
 * saved reads as false, and apply() writes in the background without blocking the caller.
 */
package com.dorbetix.halloweenskins.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private final SharedPreferences preferences;

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences("halloweenskins", Context.MODE_PRIVATE);
    }

    public boolean getBoolPref(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBoolPref(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
