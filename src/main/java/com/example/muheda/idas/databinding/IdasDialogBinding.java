package com.example.muheda.idas.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** The binding the data binding compiler would generate for layout idas_dialog (no variables). */
public abstract class IdasDialogBinding extends ViewDataBinding {
    public final TextView tvContent;
    public final View ivClose;
    public final View btnAgree;

    protected IdasDialogBinding(Object component, View root, int localFieldCount, TextView tvContent, View ivClose, View btnAgree) {
        super(component, root, localFieldCount);
        this.tvContent = tvContent;
        this.ivClose = ivClose;
        this.btnAgree = btnAgree;
    }
}
