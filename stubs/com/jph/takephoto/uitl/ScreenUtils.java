/*
 * Stand-in for ScreenUtils of the app's modified copy of TakePhoto (com.jph.takephoto), which no
 * registry serves: only what the app and the copy's ToastUtils call.
 */
package com.jph.takephoto.uitl;

import android.content.Context;

public class ScreenUtils {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
