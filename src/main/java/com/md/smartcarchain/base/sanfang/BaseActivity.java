/*
 * Activity base that hides the window title, runs an overridable immersion hook during creation,
 * and pins the font scale to 1 whenever resources are read.
 */
package com.md.smartcarchain.base.sanfang;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so subclasses should
        // call setContentView after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //初始化沉浸式
        initImmersionBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A user font scale such as 1.3 is rewritten to 1.0 here, so sp-sized text ignores the
        // system font-size setting.
        if (null != res && res.getConfiguration().fontScale != 1) { //非默认值
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1.0f;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    //沉浸式，子类重写就行
    protected void initImmersionBar() {

    }
}
