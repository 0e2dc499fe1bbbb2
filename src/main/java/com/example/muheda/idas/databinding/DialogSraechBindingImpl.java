/*
 * Binds the search dialog layout by finding each view by id in the root view and passing it to the
 * parent constructor. With no local fields and no variables, every binding hook reports that there
 * is nothing to update or bind.
 */
package com.example.muheda.idas.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;

/** Hand-written in the shape the data binding compiler gives for dialog_sraech: no variables, no expressions. */
public class DialogSraechBindingImpl extends DialogSraechBinding {
    public DialogSraechBindingImpl(DataBindingComponent component, View root) {
        // findViewById yields null for an id missing from the layout, so a field can be null; a
        // view of another type makes the cast throw ClassCastException.
        super(component, root, 0,
                (EditText) root.findViewById(com.example.muheda.idas.R.id.key_word),
                (ListView) root.findViewById(com.example.muheda.idas.R.id.input_tip_list),
                root.findViewById(com.example.muheda.idas.R.id.iv_delete),
                root.findViewById(com.example.muheda.idas.R.id.ll_history),
                root.findViewById(com.example.muheda.idas.R.id.iv_back));
        // The root tag is cleared before setRootTag stores this binding on it.
        root.setTag(null);
        setRootTag(root);
        // Only requests a rebind, which ends in the empty executeBindings.
        invalidateAll();
    }

    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}
