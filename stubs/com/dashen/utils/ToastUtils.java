/*
 * Stand-in for ToastUtils of the private library com.dashen.utils, which no registry serves:
 * only what the app calls.
 */
package com.dashen.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** One toast, reused: a new message replaces the one on screen. */
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToast(Context context, int stringId) {
        if (context != null) {
            showToast(context, context.getString(stringId));
        }
    }
}
