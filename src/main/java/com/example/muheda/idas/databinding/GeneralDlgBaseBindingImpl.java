/*
 * Binds the general dialog layout by looking up its four text views by id and passing them to the
 * parent constructor. It declares no variables or local fields, so setVariable refuses every
 * variable and each rebind does nothing.
 */
package com.example.muheda.idas.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/** Hand-written in the shape the data binding compiler gives for general_dlg_base: no variables, no expressions. */
public class GeneralDlgBaseBindingImpl extends GeneralDlgBaseBinding {
    public GeneralDlgBaseBindingImpl(DataBindingComponent component, View root) {
        // All four lookups are cast to TextView, so each id must name a TextView or a subclass; a
        // missing id leaves that field null.
        super(component, root, 0,
                (TextView) root.findViewById(com.example.muheda.idas.R.id.tv_title),
                (TextView) root.findViewById(com.example.muheda.idas.R.id.tv_message),
                (TextView) root.findViewById(com.example.muheda.idas.R.id.btn_negative),
                (TextView) root.findViewById(com.example.muheda.idas.R.id.btn_positive));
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
