/*
 * QR scanning screen for binding a device. A ZXingView camera preview runs between onStart and
 * onStop, while code detection starts separately after the camera and storage permissions are
 * confirmed. A decoded code makes the phone vibrate, pauses detection and is handed to OrderHelper
 * as a device code. A light sensor registered in onResume switches the flashlight on in dim light.
 * Tapping the flashlight button unregisters the sensor and toggles the light by hand, with isOpen
 * shared between both paths.
 */
package com.md.smartcarchain.view.activity.order

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Vibrator
import android.view.View
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.dashen.utils.LogUtils
import com.dashen.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.network.request.DeviceCodeRequest
import com.md.smartcarchain.presenter.OrderHelper
import com.md.smartcarchain.presenter.viewinter.OrderView

import pub.devrel.easypermissions.EasyPermissions

/**
 * 扫一扫
 */
class ScanQRCodeActivity : BaseActivity(), QRCodeView.Delegate, SensorEventListener, OrderView {

    private lateinit var mHelper: OrderHelper

    /**
     * Null until initData runs, yet the lifecycle methods below dereference it with !!.
     */
    private var mSensorManager: SensorManager? = null

    /**
     * Flashlight state used by the toggle button. Both the toggle and the light sensor set it
     * true, and onRestart clears it without touching the light itself.
     */
    var isOpen = false

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_qrcode
    }

    override fun initView() {
        setStatusBarBgFull(true)
        mHelper = OrderHelper(this,this)

        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener { onBackPressed() }
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)
        findViewById<TextView>(R.id.tv_scan_open_flashlight).setOnClickListener(this)
        checkPermissionFile()

        findViewById<TextView>(R.id.tv_head_title).text = resources.getString(R.string.device_bind_scan)
    }

    override fun initData() {
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.tv_scan_open_flashlight -> {
                // A manual tap stops light-sensor updates, so the automatic switch-on in
                // onSensorChanged cannot override the user until onResume registers the listener
                // again.
                mSensorManager?.unregisterListener(this)
                try {
                    if (!isOpen) {
                        findViewById<ZXingView>(R.id.zxingview).openFlashlight()
                        val drawable = resources.getDrawable(R.mipmap.scan_shine_pressed_button)
                        // setCompoundDrawables draws nothing without bounds, so they are set to
                        // the drawable's minimum size. The icon sits in the top slot, above the
                        // text.
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.tv_scan_open_flashlight).setCompoundDrawables(null, drawable, null, null)
                        // Flipped only after the flashlight call returns. If that call throws, the
                        // catch leaves both the flag and the icon unchanged.
                        isOpen = !isOpen
                    } else {
                        findViewById<ZXingView>(R.id.zxingview).closeFlashlight()
                        val drawable = resources.getDrawable(R.mipmap.scan_shine_normal_button)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.tv_scan_open_flashlight).setCompoundDrawables(null, drawable, null, null)
                        isOpen = !isOpen
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The preview restarts on every onStart, but detection is not started here; that happens
        // through startSpotDelay.
        findViewById<ZXingView>(R.id.zxingview).startCamera()
        findViewById<ZXingView>(R.id.zxingview).showScanRect()
    }

    override fun onRestart() {
        super.onRestart()
        isOpen = false
        // On return from the background, detection resumes after a 1000 ms delay.
        if (findViewById<ZXingView>(R.id.zxingview) != null)
            findViewById<ZXingView>(R.id.zxingview).startSpotDelay(1000)
    }

    override fun onResume() {
        super.onResume()
        // mSensorManager is set in initData, which must run before this.
        mSensorManager!!.registerListener(this, mSensorManager!!.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_GAME)
    }

    override fun onPause() {
        // Unregisters in both onPause and onStop, pairing with the registration in onResume.
        mSensorManager!!.unregisterListener(this)
        super.onPause()
    }

    override fun onStop() {
        mSensorManager!!.unregisterListener(this)
        findViewById<ZXingView>(R.id.zxingview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.zxingview).onDestroy()
        super.onDestroy()
        mHelper.onDestory()
    }

    /**
     * 震动
     */
    private fun vibrate() {
        // Gives a 200 ms vibration on each successful scan.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    /**
     * 扫描成功
     */
    override fun onScanQRCodeSuccess(result: String) {
        LogUtils.i("scan_qrcode------->result:$result")
        vibrate()
        // Detection pauses so the same code is not reported again while the helper checks it. The
        // camera preview keeps running, and detection resumes only in onRestart or after a
        // permission grant.
        findViewById<ZXingView>(R.id.zxingview).stopSpot()
        // The decoded text is sent unchanged as the device code.
        mHelper.checkScanResult(DeviceCodeRequest(result))
    }

    /**
     * 打开相机失败
     */
    override fun onScanQRCodeOpenCameraError() {
        LogUtils.e("scan_qrcode-------打开相机出错")
        ToastUtils.showToast(applicationContext, "打开相机失败，请检查设置")
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        val lux = sensorEvent.values
        val sensorType = sensorEvent.sensor
        if (sensorType.type == Sensor.TYPE_LIGHT) {
            try {
                // A reading of 9.5 turns the light on, while 10 or more does nothing. This path
                // only ever switches the flashlight on, never off.
                if (lux[0] < 10) {
                    // 当光线小于10时打开闪光灯
                    if (findViewById<ZXingView>(R.id.zxingview) != null) {
                        findViewById<ZXingView>(R.id.zxingview).openFlashlight()
                        isOpen = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermissionFile() {
        // Detection starts only when both permissions are already held. Otherwise, request code 0
        // is used so that onPermissionsGranted can start it once they are granted.
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (EasyPermissions.hasPermissions(this, *perms)) {
            findViewById<ZXingView>(R.id.zxingview).startSpotDelay(1000)
        } else {
            EasyPermissions.requestPermissions(this@ScanQRCodeActivity, getString(R.string.need_camera), 0, *perms)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Only request code 0 comes from checkPermissionFile. Any other code is left to the base
        // class handling above.
        if (requestCode == 0) {
            findViewById<ZXingView>(R.id.zxingview).startSpotDelay(1000)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        if (requestCode == 0) {
            val message = getString(R.string.need_camera)
            // deniedDialog receives the denied permissions together with the same camera
            // explanation text used in the request.
            deniedDialog(perms, message)
        }
    }
}
