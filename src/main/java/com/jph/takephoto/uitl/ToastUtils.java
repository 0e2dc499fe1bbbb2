/*
 * Shows short messages through one shared Toast that is built lazily, centred, and padded by
 * spacer views above and below its text. After the first showToast only the text is swapped, so a
 * new message replaces the one on screen instead of queueing another toast.
 */
package com.jph.takephoto.uitl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 异常信息提示的toast
 */

public class ToastUtils {
    /**
     * Built only once; a later setDefineToast call with a different margin changes nothing.
     */
    private static Toast toast = null;


    public static void showToast(Context context, String msg) {
        if (toast == null) {
            setDefineToast(context);
            toast.setText(msg);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToast(Context context, int stringId) {
        showToast(context, context.getString(stringId));
    }

    public static void setDefineToast(Context context, int marginH) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            ViewGroup view = (ViewGroup) toast.getView();
            //增加上边高度
            TextView textView = new TextView(context.getApplicationContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(context.getApplicationContext(), marginH)));
            // The first spacer goes in front of the toast's own content. The second is added at
            // index 2, after the child that has just shifted to index 1. Each is marginH dp tall,
            // so with the default of 0 they take no height.
            view.addView(textView, 0);
            //增加下边高度
            TextView textView2 = new TextView(context.getApplicationContext());
            textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(context.getApplicationContext(), marginH)));
            view.addView(textView2, 2);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }
    public static void setDefineToast(Context context) {
        setDefineToast(context,0);
    }


}
