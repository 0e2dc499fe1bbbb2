/*
 * Applies a single visibility state to any number of views at once.
 */
package com.example.muheda.idas.utils;

import android.view.View;

public class ViewStateUtil {

    public static void viewVisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the views but keeps their layout space, whereas GONE frees it.
     */
    public static void viewInVisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void viewGone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
}
