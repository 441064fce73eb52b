/*
 * Opens the named private preferences file on every call and reads or writes a single boolean or
 * int key.
 */
package com.bralerix.voicetool.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named preferences file.
 */
public class PreferenceHelper {
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean get(Context context, String name, String key, boolean defValue) {
        // Returns defValue when the key is absent. A key stored under a different type makes the
        // typed getter throw ClassCastException.
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static int get(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static void put(Context context, String name, String key, boolean value) {
        // apply writes to disk in the background, but the next get already sees the new value in
        // memory.
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }
}
