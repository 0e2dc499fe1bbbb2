/*
 * Stand-in for LogUtils of the private library com.dashen.utils, which no registry serves:
 * only what the app calls.
 */
package com.dashen.utils;

import android.util.Log;

public class LogUtils {

    /** 0 silences every log; any other value lets them through. */
    public static int mDebuggable = 1;

    private static String tag = "LogUtils";

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void d(String msg) {
        if (mDebuggable != 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (mDebuggable != 0) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (mDebuggable != 0) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
