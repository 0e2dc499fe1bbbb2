package cn.evrorio.analysis.data.common.utils;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's logger: writes to the Android log.
 */
public class LogUtils {
    public static void e(Throwable e) {
        Log.e("testin", Log.getStackTraceString(e));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
