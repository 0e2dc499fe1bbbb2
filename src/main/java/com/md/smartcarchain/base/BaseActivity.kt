/*
 * Abstract base for screens. onCreate forces portrait, takes the App's shared preferences and
 * inflates getLayoutId when it is positive. It then registers with ActivityManagerUtils and a
 * connectivity receiver, wires the optional back button, and calls initView(Bundle), initView()
 * and initData() in that order. Navigation helpers wrap startActivity with slide animations, and
 * every finishing path removes the activity from ActivityManagerUtils. Network state is cached in
 * netMobile, fed by the receiver callback or by inspectNet. Status bar helpers pair StatusBarUtil
 * calls with setUiTextColor, which chooses Flyme, MIUI or system flags by API level.
 */
package com.md.smartcarchain.base

import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import cn.evrorio.analysis.bug.BugOutApi

import com.dashen.utils.LogUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.jaeger.library.StatusBarUtil
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.common.utils.other.NetUtils
import com.md.smartcarchain.common.utils.other.StatusUiTextUtils
import com.md.smartcarchain.view.broadcast.NetBroadcastReceiver
import com.md.smartcarchain.view.ui.dialog.HintDialog

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener,NetBroadcastReceiver.NetEvevt,EasyPermissions.PermissionCallbacks,EasyPermissions.RationaleCallbacks {
    /**
     * Both stay null until onCreate. sp is the same instance App keeps in its companion.
     */
    var mApp: App ? = null
    var sp: SharedPreferences ? = null
    private var netBroadCast: NetBroadcastReceiver? = null
    /**
     * Holds -1 until the receiver or inspectNet reports. isNetConnect treats only 0 and 1 as
     * connected, so -1 reads as offline.
     */
    var netMobile: Int = -1
    var isContainFragment : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //强制竖屏
        requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        mApp = application as App
        // Throws if App.onCreate has not yet set its preferences, because getSharedPreferences
        // asserts non-null.
        sp = mApp!!.getSharedPreferences()
        // A zero or negative id skips setContentView. getLayoutId is called twice here, so it
        // should return the same value each time.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId())
        }
        //添加到栈
        ActivityManagerUtils.getInstance().addActivity(this)
        //广播

        receiveBroadCast()

        // Layouts without sdv_head_back return null, so the back button is optional. Its clicks go
        // to onClick, which finishes.
        val ivBack = findViewById<SimpleDraweeView>(R.id.sdv_head_back)
        if (ivBack != null)
            ivBack.setOnClickListener(this@BaseActivity)

        // Both initView overloads run before initData, so subclasses can rely on bound views when
        // loading data.
        initView(savedInstanceState)
        initView()
        initData()
    }

    fun receiveBroadCast() {
        var filter = IntentFilter()
        // The receiver is given this activity, which implements NetEvevt through onNetChange.
        netBroadCast = NetBroadcastReceiver(this)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION) // 网络状态变化的广播
        registerReceiver(netBroadCast, filter)
    }


    open fun initView(savedInstanceState: Bundle?){}

    protected abstract fun initView()

    protected abstract fun getLayoutId(): Int

    protected abstract fun initData()


    @JvmOverloads
    fun startActivity(cls: Class<*>) {
        startActivity(Intent(this@BaseActivity, cls))
        // The forward slide applies to the transition just started. This activity stays open.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    @JvmOverloads
    fun startActivityFinish(cls: Class<*>) {
        startActivity(Intent(this@BaseActivity, cls))
        // Finishes through startFinish, which plays the forward slide rather than the backward
        // slide used by finish().
        startFinish()
    }

    @JvmOverloads
    fun startActivityFinish(cls: Class<*>, isAnim: Boolean) {
        startActivity(Intent(this@BaseActivity, cls))
        if (isAnim) {
            startFinish()
        } else {
            // Bypasses this class's finish override and its backward slide, so no closing
            // animation is requested. The manager entry is removed explicitly on the next line.
            onSuperfinish()
            ActivityManagerUtils.getInstance().killActivity(this@BaseActivity)
        }
    }

    @JvmOverloads
    fun startActivityFinish(cls: Class<*>, bundle: Bundle) {
        var intent: Intent = Intent(this@BaseActivity, cls)
        intent.putExtras(bundle)
        startActivity(intent)
        startFinish()
    }

    @JvmOverloads
    fun startActivity(cls: Class<*>, isAnim: Boolean) {
        startActivity(Intent(this@BaseActivity, cls))
        if (isAnim)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    @JvmOverloads
    fun startActivity(cls: Class<*>, bundle: Bundle) {
        var intent: Intent = Intent(this@BaseActivity, cls)
        intent.putExtras(bundle)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    @JvmOverloads
    fun startActivity(cls: Class<*>, bundle: Bundle, isAnim: Boolean) {
        var intent: Intent = Intent(this@BaseActivity, cls)
        intent.putExtras(bundle)
        startActivity(intent)
        if (isAnim)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    protected fun startActivityForResult(
        cls: Class<*>,
        requestCode: Int
    ) {
        startActivityForResult(Intent(this@BaseActivity, cls), requestCode)
    }

    protected fun startActivityForResult(
        cls: Class<*>,
        bundle: Bundle,
        requestCode: Int
    ) {
        var intent: Intent = Intent(this@BaseActivity, cls)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Uses request code 0, so the result comes back to onActivityResult with requestCode 0.
     */
    protected fun startActivityForResult(cls: Class<*>, bundle: Bundle) {
        var intent: Intent = Intent(this@BaseActivity, cls)
        intent.putExtras(bundle)
        startActivityForResult(intent, 0)
    }


    /**
     * Lets subclasses run the platform back handling without the manager removal and backward
     * animation added below.
     */
    fun onSuperBackPressed() {
        super.onBackPressed()
    }

    /**
     * 有右滑到左滑
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ActivityManagerUtils.getInstance().killActivity(this@BaseActivity)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    override fun onResume() {
        super.onResume()
        // Tags logs with the concrete subclass name, so each resumed screen logs under its own
        // name.
        LogUtils.setTag(javaClass.simpleName)
        BugOutApi.onResume(this)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Every touch is reported to BugOutApi before normal dispatch. The returned value is
        // unchanged.
        BugOutApi.onDispatchTouchEvent(this, event)
        return super.dispatchTouchEvent(event)
    }

    override fun onPause() {
        super.onPause()
        BugOutApi.onPause(this)
        val manager = getSystemService(
            android.content.Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // 隐藏软键盘
        if (currentFocus != null) {
            manager.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                0
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // netBroadCast is assigned in receiveBroadCast during onCreate, so the !! holds once
        // onCreate has run.
        netBroadCast!!.remove(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Only the shared back button is handled. Subclasses that override onClick must call
            // super to keep it working.
            R.id.sdv_head_back -> finish()
        }
    }

    /**
     * Every finish also drops the activity from ActivityManagerUtils and plays the backward slide.
     */
    override fun finish() {
        super.finish()
        ActivityManagerUtils.getInstance().killActivity(this@BaseActivity)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    fun startFinish() {
        // Calls super.finish through onSuperfinish, so the overridden finish and its backward
        // slide are skipped and the forward slide plays instead.
        onSuperfinish()
        ActivityManagerUtils.getInstance().killActivity(this@BaseActivity)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * Exposes the platform finish without manager removal or animation. Callers must remove the
     * activity from ActivityManagerUtils themselves if needed.
     */
    fun onSuperfinish() {
        super.finish()
    }


    companion object {
        private val TAG = BaseActivity::class.java.getSimpleName()
    }

    /**
     * The four permission callbacks are empty, so subclasses override only the ones they need.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onRationaleAccepted(requestCode: Int) {

    }

    override fun onRationaleDenied(requestCode: Int) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passing this routes the result to the PermissionCallbacks and RationaleCallbacks methods
        // of this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Shows the settings dialog only when at least one of perms is permanently denied, with
     * details as the rationale. Otherwise it does nothing.
     */
    fun deniedDialog(
        perms: MutableList<String>,
        details: String
    ) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setTitle(getString(R.string.permission_title))
                .setRationale(details).setPositiveButton(getString(R.string.permission_setting))
                .setNegativeButton(getString(R.string.permission_cancle))
                .build().show()
        }
    }

    //网络改变
    override fun onNetChange(netMobile: Int) {
        // Called by the connectivity receiver. It stores the raw code for isNetConnect.
        this.netMobile = netMobile
    }

    //检查网络
    fun inspectNet(): Boolean {
        // Polls the current state directly instead of waiting for a broadcast, and overwrites the
        // cached value.
        netMobile = NetUtils.getNetWorkState(this)
        return isNetConnect()
    }

    //是否链接网络
    fun isNetConnect(): Boolean {
        // Only codes 0 and 1 count as connected. The initial -1 or any other code gives false.
        if (netMobile == 1 || netMobile == 0) {
            return true
        } else {
            return false
        }
    }

    fun setStatusBarFull(`object`: Any, statusbarApha: Int, view: View?) {
        setStatusBarFull(`object`, statusbarApha, view, true)
    }

    //statusbarApha 取值 0~255
    fun setStatusBarFull(`object`: Any, statusbarApha: Int, view: View?, isDarkColor: Boolean) {
        // Fragments get the fragment variant with the given alpha and view. For activities, 0 and
        // null are passed and the arguments are ignored. Any other type only gets setUiTextColor.
        if (`object` is BaseFragment) {
            StatusBarUtil.setTranslucentForImageViewInFragment(this, statusbarApha, view)
        } else if (`object` is BaseActivity) {
            StatusBarUtil.setTranslucentForImageView(
                this,
                0,
                null
            )// 充满父容器
        }
        setUiTextColor(isDarkColor)
    }

    fun setStatusBarBgFull() {
        setStatusBarBgFull(true)
    }

    fun setStatusBarBgFull(isDarkColor: Boolean) {
        StatusBarUtil.setTransparent(this)// 充满父容器
        setUiTextColor(isDarkColor)
    }

    /**
     * 设置状态栏
     */
    fun setStatusBarColor(colorId: Int, statusbarApha: Int) {
        setStatusBarColor(colorId, statusbarApha, true)
    }

    fun setStatusBarColor(
        colorId: Int,
        statusbarApha: Int,
        isDarkColor: Boolean
    ) {
        // setUiTextColor(false) is called for its result and also applies non-dark text. When it
        // returns true the color gets alpha 0; when it fails, the requested alpha is used. For
        // example, alpha 112 on API 23 gives alpha 0.
        if (!setUiTextColor(false)) {
            StatusBarUtil.setColor(this, colorId, statusbarApha)
        } else {
            StatusBarUtil.setColor(this, colorId, 0)
        }
        // Reapplies text color with the caller's real isDarkColor, overriding the false set by the
        // probe above.
        setUiTextColor(isDarkColor)
    }

    fun setStatusBarFullHalf() {
        setStatusBarFullHalf(true)
    }

    fun setStatusBarFullHalf(isDarkColor: Boolean) {
        StatusBarUtil.setTranslucentForImageView(
            this,
            null
        )// 充满父容器
        setUiTextColor(isDarkColor)
    }

    /**
     * Fly&&MIUI 状态栏的ui text color
     *
     * @return false：系统版本低于4.4 或 MIUI 设置失败
     */
    fun setUiTextColor(isDarkColor: Boolean): Boolean {
        // Starts true. Only a failed MIUI call or an API level below 19 turns it false.
        var statusApp: Boolean = true
        //4.4以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // On API 19 to 22, Flyme is tried first, and MIUI only if Flyme reports failure.
            if (StatusUiTextUtils.FlymeSetStatusBarLightMode(window, isDarkColor)) {
                //调试
                LogUtils.e("===============Flyme======Flyme==============" + true)
            } else {
                statusApp = StatusUiTextUtils.MIUISetStatusBarLightMode(window, isDarkColor)
                //调试
                LogUtils.e("===============MiUi======MiUi==============" + statusApp)
            }
        } else //6.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isDarkColor) {
                    // Assigning systemUiVisibility replaces all earlier flags. Dark text adds
                    // LIGHT_STATUS_BAR on top of LAYOUT_FULLSCREEN.
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                } else {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            } else {
                statusApp = false
            }
        return statusApp
    }

    /**
     * 拨打电话
     */
    fun dialogCall(des: String, phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // Touching outside or pressing cancel only dismisses the dialog.
        val dialog: HintDialog = HintDialog(this)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setMessage(des).setTitle("提示")
            .setOnClickListener(object : HintDialog.OnDialogClickListener {
                override fun onOk() {
                    dialog.dismiss()
                    //用intent启动拨打电话
                    var intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                    startActivity(intent)
                }

                override fun onCancel() {
                    dialog.dismiss()
                }
            }).show()
    }

    public fun setFragmentFlag(flag : Boolean) {
        isContainFragment = flag
    }

}
