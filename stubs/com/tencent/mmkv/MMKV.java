// Stand-in for MMKV (com.tencent.mmkv, not the real SDK): MMKV's native library cannot load on the JVM, so each
// MMKV id is kept in a SharedPreferences file "mmkv_<id>" of the running application.
package com.tencent.mmkv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context initContext;
    private final String mmapID;

    private MMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    /** Returns the root directory, like the real SDK. */
    public static String initialize(Context context) {
        initContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return initContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (initContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID);
    }

    /** The preferences of the application that runs now (a new one per Robolectric test), else the initialize one. */
    private SharedPreferences prefs() {
        Context context = initContext;
        try {
            Application current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (current != null) context = current;
        } catch (Exception ignored) {
        }
        return context.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE);
    }

    public float decodeFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public boolean encode(String key, float value) {
        return prefs().edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }
}
