/*
 * Drives the settings screen: version check, cache clearing, web pages, logout and the store
 * entry. On start, initData asks SettingHelper for update info without a tap, and getUpdateSuccess
 * only refreshes the version label. After a tap on the version row, the same callback goes on to
 * the storage-permission check and then to updateApk. The store button branches on auditStatus,
 * which comes from the launching intent and is set to "1" by any String posted on EventBus.
 * EventBus registration in initView is paired with unregistration in onDestroy.
 */
package com.md.smartcarchain.view.activity.setting

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dashen.utils.ToastUtils
import com.example.muheda.idas.GeneralDlg
import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.network.model.UpdateBean
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.common.utils.other.DataCleanUtils
import com.md.smartcarchain.common.utils.other.DialogUtils
import com.md.smartcarchain.common.utils.other.SystemUtil
import com.md.smartcarchain.presenter.SettingHelper
import com.md.smartcarchain.presenter.viewinter.SettingView
import com.md.smartcarchain.view.activity.common.WebViewActivity
import com.md.smartcarchain.view.activity.login.LoginActivity
import com.md.smartcarchain.view.activity.mine.MyShopActivity
import com.md.smartcarchain.view.activity.mine.ShopApplicationActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

class SettingActivity : BaseActivity(), SettingView {

    private var mUpdateBean: UpdateBean? = null//版本更新bean

    private var mIsForce: Int = 0     //是否强制更新
    private var mDownloadUrl: String = ""//apk下载链接
    private var mHelper: SettingHelper? = null
    /**
     * True only after a tap on the version row, so getUpdateSuccess knows whether to go past
     * refreshing the label; initData resets it to false.
     */
    private var isClickUpdate: Boolean = false
    var storeId: String? = null
    var auditStatus: String? = null
    var userMobile: String? = null
    /**
     * Stays null when the intent has no extras; otherwise getInt gives 0 for a missing key.
     */
    var storeUserType: Int? = 0
    var auditStatusNote: String? = null
    /**
     * Built once in initView and reused by both the "3" and the fallback branches of the store
     * button.
     */
    var connectingDialog: GeneralDlg? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        setStatusBarBgFull()
        val tvTitle = findViewById(R.id.tv_head_title) as TextView
        tvTitle.setText(getString(R.string.mine_setting))
        val sdvRight = findViewById(R.id.sdv_head_right) as SimpleDraweeView
        sdvRight.visibility = View.GONE
        // Each extra is read through a safe call, so an intent without extras leaves these fields
        // null instead of throwing.
        storeUserType = intent.extras?.getInt("storeUserType")
        auditStatus = intent.extras?.getString("auditStatus")
        userMobile = intent.extras?.getString("userMobile")
        storeId = intent.extras?.getString("storeId")
        auditStatusNote = intent.extras?.getString("auditStatusNote")
        // Created before any click listener is set, so the version row and initData can always
        // reach it.
        mHelper = SettingHelper(this, this)
        (findViewById(R.id.sdv_head_back) as SimpleDraweeView).setOnClickListener(this)
        (findViewById(R.id.rl_setting_version) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.tv_about_us) as TextView).setOnClickListener(this)
        (findViewById(R.id.rl_clear_cache) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.tv_function_des) as TextView).setOnClickListener(this)
        (findViewById(R.id.tv_user_agreement) as TextView).setOnClickListener(this)
        (findViewById(R.id.btn_exit) as Button).setOnClickListener(this)
        (findViewById(R.id.tv_setting_store) as TextView).setOnClickListener(this)
        (findViewById(R.id.tv_setting_store) as TextView).text = "申请开通"

        // The positive button forwards the userMobile held at click time to
        // ShopApplicationActivity; the negative button only closes the dialog.
        connectingDialog = GeneralDlg.Builder()
                .hideTitle()
                .setMessage("申请开通店铺需上传必要的店铺信息，待审核通过后则可开通店铺")
                .setPositiveButton("前往申请", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val bundle = Bundle()
                        bundle.putString("userMobile", userMobile)
                        startActivity(ShopApplicationActivity::class.java, bundle)
                    }
                })
                .setNegativeButton("取消")
                .create()
        (findViewById(R.id.tv_setting_store) as TextView).text = auditStatusNote


    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Marks the launch-time request as silent, so the result updates the label but shows no
        // toast and starts no download.
        isClickUpdate = false
        mHelper?.getUpdate()

        // A failure while measuring the cache is only logged, and the cache label keeps its layout
        // text.
        try {
            val cacheSize = DataCleanUtils.getTotalCacheSize(App.context)
            (findViewById(R.id.tv_cache) as TextView).text = cacheSize
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back -> finish()
        //版本更新
            R.id.rl_setting_version -> {
                isClickUpdate = true
                mHelper?.getUpdate()
            }

        //关于我们
            R.id.tv_about_us -> {
                val bundle = Bundle()
                bundle.putString("url", ApiConstant.HOST_H5 + "/#/about")
                bundle.putString("title", this.resources.getString(R.string.tv_about_us))
                startActivity(WebViewActivity::class.java, bundle)
            }


            //使用协议
            R.id.tv_user_agreement -> {
                val bundle = Bundle()
                bundle.putString("url", ApiConstant.HOST_H5 + "/#/agreement/index")
                bundle.putString("title", this.resources.getString(R.string.tv_agreement))
                startActivity(WebViewActivity::class.java, bundle)
            }

            //清理缓存
            R.id.rl_clear_cache -> {
                val cleared = DataCleanUtils.clearAllCache(App.context)
                // The label and toast wait 500 ms on a Handler made on the UI thread, and only a
                // clearAllCache result of true resets the label.
                Handler().postDelayed({
                    if (cleared) {
                        ToastUtils.showToast(App.context, getString(R.string.mine_cache_cleaned_finish))
                        (findViewById(R.id.tv_cache) as TextView).text = getString(R.string.mine_cache_default)
                    }
                }, 500)
            }


            //退出登陆
            R.id.btn_exit -> {
                DialogUtils.dialogHint(object : DialogUtils.OnDialogListener {
                    // Login state is cleared before LoginActivity starts, and the new screen is
                    // started before killOtherActivity so LoginActivity is the one kept.
                    override fun onOk() {
                        mApp?.clearLogin()
                        mApp?.resetLogin()
                        startActivity(LoginActivity::class.java)
                        ActivityManagerUtils.getInstance().killOtherActivity(LoginActivity::class.java)
                    }

                    override fun onCancle() {
                    }
                }, getString(R.string.logout_sure), this)

            }
            //意见反馈
            R.id.tv_function_des -> startActivity(SuggestionActivity::class.java)
            R.id.tv_setting_store -> {
                // A null or unknown status, such as a store not yet applied for, falls to the same
                // dialog as "3".
                when (auditStatus) {
                    "1" -> {
                        Toast.makeText(this, "店铺正在审核中，请耐心等待", Toast.LENGTH_SHORT).show()
                    }
                    "2" -> {
                        var bundle = Bundle()
                        bundle.putString("storeId", storeId)
                        startActivity(MyShopActivity::class.java, bundle)
                    }
                    "3" -> {
                        connectingDialog?.showDialog(this)
                    }
                    else -> {
                        connectingDialog?.showDialog(this)

                    }
                }

            }
        }
    }

    /*******************************************getUpdate接口返回的数据*************************************************************************/

    override fun getUpdateSuccess(bean: UpdateBean) {
        mUpdateBean = bean
        mDownloadUrl = bean.downloadUrl

        // Any isUpdate other than 0 shows the theme-coloured "new version" label; 0 shows "v" plus
        // the installed version name.
        if (bean.isUpdate == 0) {
            (findViewById(R.id.tv_setting_version) as TextView).setTextColor(resources.getColor(R.color.color_text_unimportant))
            (findViewById(R.id.tv_setting_version) as TextView).text = "v" + SystemUtil.getAppVersionName(this)
        } else {
            (findViewById(R.id.tv_setting_version) as TextView).setTextColor(resources.getColor(R.color.base_theme))
            (findViewById(R.id.tv_setting_version) as TextView).text = "有新版本更新"
        }

        // A silent request started by initData stops here, after the label is refreshed.
        if (!isClickUpdate) {
            return
        }
        // Both values of isForce lead to the permission check; mIsForce is kept so it can be
        // passed on to updateApk, here or later from onPermissionsGranted.
        if (bean.isUpdate == 1) {
            mIsForce = bean.isForce
            if (mIsForce == 1) {//强制更新，判断文件读写权限
                checkPermissionFile()
            } else {
                checkPermissionFile()
            }
        } else {
            ToastUtils.showToast(App.context, "当前已经是最新版本")
        }
    }


    // apk文件读写权限的判断
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermissionFile() {
        // Checks both read and write storage permissions, which the downloaded APK needs.
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // mUpdateBean was set at the start of getUpdateSuccess, and that is the only path to
            // this method, so the non-null assertion holds.
            mHelper?.updateApk(mUpdateBean!!, mIsForce)
        } else {
            // Request code 0 is the value that onPermissionsGranted and onPermissionsDenied check
            // to know this request is the APK update.
            EasyPermissions.requestPermissions(this, getString(R.string.need_store), 0, *perms)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
//      更新APK
        if (requestCode == 0) {
            // Picks up the download with the bean and force flag saved before the permission
            // prompt.
            mHelper?.updateApk(mUpdateBean!!, mIsForce)
        }
    }

    /**
     * A denial on request 0 goes to deniedDialog with the same rationale string used in the
     * request.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        if (requestCode == 0) {
            deniedDialog(perms, getString(R.string.need_store))
        }
    }

    /**
     * Runs on the main thread, so the TextView can be changed directly, and it reacts to any
     * String event, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(t: String) {

        // Later taps on the store button then take the "in review" toast branch.
        auditStatus = "1"
        (findViewById(R.id.tv_setting_store) as TextView).text = "审核中"


    }


    override fun onDestroy() {
        // The helper is released before the activity's own teardown, and EventBus unregistration
        // mirrors the register call in initView.
        mHelper?.onDestory()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
