/*
 * Subclasses Application to run app-wide startup in a fixed order: MultiDex first, then static
 * handles to itself and a private SharedPreferences, then helper initializations and JS bridge
 * registration. Other code reaches these through the companion fields.
 */
package com.md.smartcarchain

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.multidex.MultiDex

import com.example.muheda.idas.utils.BaseInit
import com.example.muheda.idas.utils.SystemKit
import com.md.smartcarchain.base.webview.shop.ShopDoInApp
import com.md.smartcarchain.base.webview.shop.ShopDoInJs
import com.md.smartcarchain.base.webview.util.JsBridge
import com.md.smartcarchain.common.constant.Constant
import com.md.smartcarchain.presenter.ApplicationHelper
import com.md.smartcarchain.presenter.viewinter.ApplicationView

open class App : Application(), ApplicationView
{
    private lateinit var mHelper : ApplicationHelper

    companion object {
        /**
         * Set in onCreate. Until then the context getter throws because of its !! assertion.
         */
        private var application: App? = null

        val context: Context
            get() = application!!.applicationContext

        var sp: SharedPreferences? = null
        var isLogin: Boolean = false
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded once startup code needs them.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        application = this

        mHelper = ApplicationHelper(this,this)
        // 设置文件的保存位置等信息
        sp =  getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE)
        // Must come after the helper is created: mHelper is lateinit, so calling resetLogin before
        // that would throw.
        resetLogin()

        mHelper.initFresco()
        mHelper.initAllDebug(this)
        mHelper.initBugOut()
        //JPush
        mHelper.initJPush()
        //baseData
        mHelper.initBaseData()
        //初始化Dialog
        mHelper.initDialog(this)
        mHelper.initMob()

        JsBridge.initBaseDoInApp(ShopDoInApp::class.java)
        JsBridge.initBaseDoInJs(ShopDoInJs::class.java)

        SystemKit.init(application)
        BaseInit.init(this)
    }

    fun resetLogin() {
        mHelper.resetLogin()
    }

    fun clearLogin() {
        mHelper.clearLogin()
    }

    // Throws if called before onCreate has assigned sp.
    fun getSharedPreferences(): SharedPreferences {
        return sp!!
    }

}
