/*
 * Stand-in for Holder of ConvenientBanner 2.0.x (com.bigkoo:convenientbanner), which no registry
 * serves: makes one page's view and shows a data item in it.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
