/*
 * Settings presenter that inherits its behaviour from MainHelper and adds only a weak Context
 * reference, which onDestory clears.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import com.md.smartcarchain.presenter.viewinter.SettingView
import java.lang.ref.WeakReference

class SettingHelper(val context: Context, val mSettingView: SettingView) : MainHelper(context, mSettingView) {
    override fun onCreate() {


    }

    private val mContext = WeakReference<Context>(context)


    override fun onDestory() {
        // After clear, mContext.get() returns null.
        mContext.clear()

    }

}
