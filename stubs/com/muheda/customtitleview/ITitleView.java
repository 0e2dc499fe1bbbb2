/*
 * Stand-in for ITitleView of the private library com.muheda.customtitleview, which no registry
 * serves: only what the app calls. A title part that inflates its own layout.
 */
package com.muheda.customtitleview;

import android.content.Context;
import android.view.View;

public abstract class ITitleView {

    private final View view;

    public ITitleView(Context context) {
        view = View.inflate(context, getLayoutId(), null);
        initView(view);
        initListener(view);
    }

    public View getView() {
        return view;
    }

    public abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initListener(View view);
}
