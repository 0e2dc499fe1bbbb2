/*
 * Stand-in for StyledDialog of DialogUtil (com.hss01248.dialog), which no registry serves: only
 * what the app calls. One loading dialog at a time, shown over the top activity.
 */
package com.hss01248.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StyledDialog {

    private static Context appContext;
    private static Dialog loading;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Dialog buildLoading() {
        return buildLoading("加载中...");
    }

    /** A new loading dialog with msg, not shown yet; it replaces (and dismisses) the last one. */
    public static Dialog buildLoading(String msg) {
        dismissLoading();
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        Context context = top != null ? top : appContext;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        dialog.setContentView(content);
        loading = dialog;
        return dialog;
    }

    public static void dismissLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }
}
