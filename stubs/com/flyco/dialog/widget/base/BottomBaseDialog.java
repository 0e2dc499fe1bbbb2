/*
 * Stand-in for BottomBaseDialog of FlycoDialog (com.flyco.dialog), which no registry serves:
 * a BaseDialog at the bottom of the screen, full width.
 */
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

public abstract class BottomBaseDialog<T> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
