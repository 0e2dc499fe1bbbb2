/*
 * Resolves data binding classes for three dialog layouts. A layout resource id is first mapped to
 * a local constant. getDataBinder then checks that the root view's tag names the same layout with
 * the suffix "_0" before building the matching binding, and throws if the tag is missing or does
 * not match. getLayoutId runs the reverse lookup from tag string to resource id, and
 * collectDependencies adds the base adapters mapper so ids from that library can be resolved as
 * well.
 */
package com.example.muheda.idas;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGSRAECH = 1;

  private static final int LAYOUT_GENERALDLGBASE = 2;

  private static final int LAYOUT_IDASDIALOG = 3;

  /**
   * Keys are R.layout ids and values run from 1 to 3; SparseIntArray.get returns 0 for an absent
   * key, which is why 0 is never used as a constant.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.muheda.idas.R.layout.dialog_sraech, LAYOUT_DIALOGSRAECH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.muheda.idas.R.layout.general_dlg_base, LAYOUT_GENERALDLGBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.muheda.idas.R.layout.idas_dialog, LAYOUT_IDASDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id not in the table gives 0, so the method returns null without reading the tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGSRAECH: {
          // For example, a view inflated from dialog_sraech must carry the tag
          // "layout/dialog_sraech_0"; any other non-null tag throws below.
          if ("layout/dialog_sraech_0".equals(tag)) {
            return new com.example.muheda.idas.databinding.DialogSraechBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sraech is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERALDLGBASE: {
          if ("layout/general_dlg_base_0".equals(tag)) {
            return new com.example.muheda.idas.databinding.GeneralDlgBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for general_dlg_base is invalid. Received: " + tag);
        }
        case  LAYOUT_IDASDIALOG: {
          if ("layout/idas_dialog_0".equals(tag)) {
            return new com.example.muheda.idas.databinding.IdasDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for idas_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for a known layout this overload checks the tag and then returns
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, as null does above.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Only index 0 is filled, with "_all".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the tag string each layout root carries.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/dialog_sraech_0", com.example.muheda.idas.R.layout.dialog_sraech);
      sKeys.put("layout/general_dlg_base_0", com.example.muheda.idas.R.layout.general_dlg_base);
      sKeys.put("layout/idas_dialog_0", com.example.muheda.idas.R.layout.idas_dialog);
    }
  }
}
