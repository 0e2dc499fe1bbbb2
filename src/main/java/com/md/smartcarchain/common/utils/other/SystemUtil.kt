package com.md.smartcarchain.common.utils.other

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.UUID

object SystemUtil {

    /**
     * A random UUID without dashes (32 hex digits).
     */
    fun getUUID(): String = UUID.randomUUID().toString().replace("-", "")

    fun getSystemModel(): String = Build.MODEL

    fun getSystemVersion(): String = Build.VERSION.RELEASE

    fun getAppVersionName(context: Context?): String {
        if (context == null) return ""
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    @Suppress("DEPRECATION")
    fun getAppVersionCode(context: Context?): Int {
        if (context == null) return 0
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    fun hideKeyboard(activity: Activity, view: View) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * IMEI of the first SIM slot; "" when the system does not give it to the app.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("DEPRECATION")
    fun getIMEI1(context: Context): String {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return try {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.getImei(0) else manager.deviceId) ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }
}
