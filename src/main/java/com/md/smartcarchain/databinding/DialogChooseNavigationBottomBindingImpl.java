/*
 * Finds the three text views under the given root by id and passes them to the base constructor,
 * then marks the root as bound and requests one rebind. There are no variables, so each override
 * reports no change and the binding pass does nothing.
 */
package com.md.smartcarchain.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/** Hand-written in the shape the data binding compiler gives for dialog_choose_navigation_bottom: no variables, no expressions. */
public class DialogChooseNavigationBottomBindingImpl extends DialogChooseNavigationBottomBinding {
    public DialogChooseNavigationBottomBindingImpl(DataBindingComponent component, View root) {
        super(component, root, 0,
                (TextView) root.findViewById(com.md.smartcarchain.R.id.tv_dis),
                (TextView) root.findViewById(com.md.smartcarchain.R.id.tv_baidu),
                (TextView) root.findViewById(com.md.smartcarchain.R.id.tv_amap));
        // Clears the layout's plain tag from the root; setRootTag then stores this binding on the
        // root view.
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
