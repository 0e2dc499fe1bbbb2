/*
 * Holds the title, message and two button views of the general dialog as final fields. The
 * constructor sets them once, from the views its subclass finds in the root.
 */
package com.example.muheda.idas.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** The binding the data binding compiler would generate for layout general_dlg_base (no variables). */
public abstract class GeneralDlgBaseBinding extends ViewDataBinding {
    public final TextView tvTitle;
    public final TextView tvMessage;
    public final TextView btnNegative;
    public final TextView btnPositive;

    protected GeneralDlgBaseBinding(Object component, View root, int localFieldCount, TextView tvTitle, TextView tvMessage, TextView btnNegative, TextView btnPositive) {
        super(component, root, localFieldCount);
        this.tvTitle = tvTitle;
        this.tvMessage = tvMessage;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
    }
}
