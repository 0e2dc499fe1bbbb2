/*
 * Binds the dialog layout with a content text, a close view and an agree button, found by id in
 * the root. With no variables, setVariable always returns false and executeBindings does nothing.
 */
package com.example.muheda.idas.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/** Hand-written in the shape the data binding compiler gives for idas_dialog: no variables, no expressions. */
public class IdasDialogBindingImpl extends IdasDialogBinding {
    public IdasDialogBindingImpl(DataBindingComponent component, View root) {
        // Only tv_content needs to be a TextView; the close and agree ids are kept as plain views,
        // so any view type works for them.
        super(component, root, 0,
                (TextView) root.findViewById(com.example.muheda.idas.R.id.tv_content),
                root.findViewById(com.example.muheda.idas.R.id.iv_close),
                root.findViewById(com.example.muheda.idas.R.id.btn_agree));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}
