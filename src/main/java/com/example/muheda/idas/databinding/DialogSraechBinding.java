/*
 * Holds the views of the search dialog as final fields, each set once by the constructor from the
 * views its subclass looks up in the root. The binding has no variables, so all interaction goes
 * straight through these view references.
 */
package com.example.muheda.idas.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

/** The binding the data binding compiler would generate for layout dialog_sraech (no variables). */
public abstract class DialogSraechBinding extends ViewDataBinding {
    public final EditText keyWord;
    public final ListView inputTipList;
    public final View ivDelete;
    public final View llHistory;
    public final View ivBack;

    protected DialogSraechBinding(Object component, View root, int localFieldCount, EditText keyWord, ListView inputTipList, View ivDelete, View llHistory, View ivBack) {
        super(component, root, localFieldCount);
        this.keyWord = keyWord;
        this.inputTipList = inputTipList;
        this.ivDelete = ivDelete;
        this.llHistory = llHistory;
        this.ivBack = ivBack;
    }
}
