package com.example.muheda.idas.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The I-Das settings (detection modules, warning speed and sensitivity, run mode, video, the MQTT
 * server), in the preferences file "idas_setting". BaseInit.init opens it.
 */
public class SPUtil {
    public static final String FILE_NAME = "idas_setting";
    private static SharedPreferences sp;

    static void init(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
