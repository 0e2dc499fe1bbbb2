/*
 * Stand-in for ConvertUtils of AndroidPicker (cn.qqtheme.framework), which no registry serves:
 * only what the app calls.
 */
package cn.qqtheme.framework.util;

import android.content.Context;
import android.content.res.Resources;

public class ConvertUtils {

    /** dp to pixels, rounded. */
    public static int toPx(Context context, float dpValue) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dpValue * resources.getDisplayMetrics().density + 0.5f);
    }
}
