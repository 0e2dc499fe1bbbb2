/*
 * Holds the three text views of its layout in final fields, so callers use them without lookups; a
 * subclass finds the views and passes them to the constructor.
 */
package com.md.smartcarchain.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** The binding the data binding compiler would generate for layout dialog_choose_navigation_bottom (no variables). */
public abstract class DialogChooseNavigationBottomBinding extends ViewDataBinding {
    public final TextView tvDis;
    public final TextView tvBaidu;
    public final TextView tvAmap;

    /**
     * The Impl passes a localFieldCount of 0, because the layout observes no fields.
     */
    protected DialogChooseNavigationBottomBinding(Object component, View root, int localFieldCount, TextView tvDis, TextView tvBaidu, TextView tvAmap) {
        super(component, root, localFieldCount);
        this.tvDis = tvDis;
        this.tvBaidu = tvBaidu;
        this.tvAmap = tvAmap;
    }
}
