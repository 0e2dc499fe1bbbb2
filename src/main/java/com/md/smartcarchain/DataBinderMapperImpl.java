/*
 * Maps the app package's single data-binding layout to its generated binding class: a layout id
 * goes to an internal index, the view's tag is checked, and the binding is built. Layout ids and
 * tags unknown to this mapper yield null or 0.
 */
package com.md.smartcarchain;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.md.smartcarchain.databinding.DialogChooseNavigationBottomBindingImpl;

/**
 * What the data binding compiler generates for the app package: its one data-binding layout,
 * dialog_choose_navigation_bottom, mapped to its binding (the I-Das module has its own mapper).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_DIALOGCHOOSENAVIGATIONBOTTOM = 1;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        // Index 1 stands for dialog_choose_navigation_bottom; any other layout id reads back as 0.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose_navigation_bottom, LAYOUT_DIALOGCHOOSENAVIGATIONBOTTOM);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) == LAYOUT_DIALOGCHOOSENAVIGATIONBOTTOM) {
            // The tag names the layout's root, so a view from another layout with the same id
            // fails here.
            if ("layout/dialog_choose_navigation_bottom_0".equals(view.getTag())) {
                return new DialogChooseNavigationBottomBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_choose_navigation_bottom is invalid. Received: " + view.getTag());
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of this package has a merge root, so multi-view binding always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/dialog_choose_navigation_bottom_0".equals(tag) ? R.layout.dialog_choose_navigation_bottom : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only BR id 0, "_all", is known here.
        return localId == 0 ? "_all" : null;
    }
}
