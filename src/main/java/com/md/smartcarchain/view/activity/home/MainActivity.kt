/*
 * Hosts the main screen: a four-page pager tied to a tab layout, with MainHelper handling the
 * tabs, event subscription, update checks, the VIP dialog and back-key exit. Launch extras read in
 * initView set the register state and hint that initData checks when it decides on the VIP dialog.
 * An update result is stored, then storage permissions are checked or requested with request code
 * 0. The grant callback starts the download with the stored bean and force flag.
 */
package com.md.smartcarchain.view.activity.home

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.view.KeyEvent

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.factory.MainFragmentFactory
import com.md.smartcarchain.common.network.model.UpdateBean
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils
import com.md.smartcarchain.presenter.MainHelper
import com.md.smartcarchain.presenter.viewinter.MainView
import com.md.smartcarchain.view.adapter.home.MainPagerAdapter

import kotlinx.android.synthetic.main.activity_main.*

import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity(), MainView {
    /**
     * 已注册状态
     */
    private var mRegisterState: Int = 0
    /**
     * vip升级弹框提示
     */
    private var mVipUpdateHint: String = ""


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Any non-null "tab" string extra selects the first tab. A missing extra or a null intent
        // selects the second tab.
        if (intent?.getStringExtra("tab")!=null)
            changeTab(0)
        else changeTab(1)
    }

    private var mPagerAdapter: MainPagerAdapter? = null
    private var mHelper: MainHelper? = null
    private var mUpdateBean: UpdateBean? = null

    /**
     * 是否强制更新
     */
    private var mIsForce: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        /** 设置沉浸状态  根据头部的图片*/
        setStatusBarFull(this, 0, sdv_home_banner, false)
        mHelper = MainHelper(this, this)
        setFragmentFlag(true)
        // There are four pages, and offscreenPageLimit 3 keeps all four alive once they are
        // created.
        mPagerAdapter = MainPagerAdapter(supportFragmentManager, 4, MainFragmentFactory)
        vp_main_page.setScanScroll(false)
        vp_main_page.adapter = mPagerAdapter
        vp_main_page.offscreenPageLimit = 3
        // The tabs must be set up from the pager before the helper customises them, because
        // setupWithViewPager rebuilds the tabs from the adapter.
        tl_main_tab.setupWithViewPager(vp_main_page)
        mHelper!!.initTabView(tl_main_tab)
        mHelper!!.initRxBus()
        initListener()
        // If a key is missing from the extras, the values fall back to an empty hint, state 0 and
        // tab 0.
        if (intent.extras != null) {
            mVipUpdateHint = intent.extras!!.getString("vipUpdateHint", "")
            mRegisterState = intent.extras!!.getInt("registerState", 0)
            changeTab( intent.extras!!.getInt("tab",0) )
        }
    }

    private fun initListener() {

    }

    fun changeTab(postion: Int) {
        tl_main_tab.getTabAt(postion)?.select()
    }

    override fun initData() {
        mHelper?.getUpdate()
        // The message text is the vipUpdateHint extra stored in initView.
        if (mRegisterState == 1)
            mHelper?.dialogVipHint("恭喜", mVipUpdateHint, "立即升级")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key's down action goes to the helper, and its result is returned as the
        // handled flag. All other keys keep the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
           mHelper!!.Exit()
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is released after super runs, then the shared MainFragmentFactory is cleared.
        mHelper!!.onDestory()
        MainFragmentFactory.remove()
    }

    override fun finish() {
        onSuperfinish()
        ActivityManagerUtils.getInstance().killActivity(this)
    }

    override fun getUpdateSuccess(bean: UpdateBean) {
        mUpdateBean = bean
        // An update is offered only when the server reports isUpdate as 1 and the stored
        // isUpdataHint preference, read with true as its default, is still on.
        val booleanValue = SharedPreferencesUtils[this, "isUpdataHint", true] as Boolean
        if (bean.isUpdate == 1 && booleanValue) {
            // This is kept in a field because updateApk may run later from onPermissionsGranted.
            mIsForce = bean.isForce
            if (mIsForce == 1) {
                checkPermissionFile()
            } else {
                checkPermissionFile()
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermissionFile() {
        // Both read and write external storage permissions are needed. Request code 0 links this
        // request to the permission callbacks below.
        val need = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *need)) {
            mHelper?.updateApk(mUpdateBean!!, mIsForce)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.need_store), 0, *need)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        when (requestCode) {
            0 -> {
                // This relies on mUpdateBean having been set in getUpdateSuccess before the
                // permission request.
                mHelper?.updateApk(mUpdateBean!!, mIsForce)
            }
        }
    }

    /**
     * 授权失败
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        when (requestCode) {
            0 -> {
                // A denial shows the same need_store text that was used when requesting the
                // permissions.
                val string = getString(R.string.need_store)
                deniedDialog(perms, string)
            }

        }
    }

    override fun carAuthSuccessPush() {
        // A car authentication push switches to the second tab, index 1.
        changeTab(1)
    }
}
