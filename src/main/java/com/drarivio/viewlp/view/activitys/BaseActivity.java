/*
 * Base activity that sets the layout from the subclass's getRecrouse and then calls initView
 * during onCreate. fullScreen turns the fullscreen and layout-no-limits window flags on or off
 * together.
 */
package com.drarivio.viewlp.view.activitys;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class  BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId= getRecrouse();
        // The layout is set before initView, so views looked up there already exist.
        setContentView(layoutId);
        initView();
    }
    protected abstract void initView();

    protected abstract int getRecrouse();
    public void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // FLAG_FULLSCREEN is changed on the attributes and written back, while
            // FLAG_LAYOUT_NO_LIMITS goes through addFlags and clearFlags.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

}
