/*
 * Checks whether location is available and shows a CustomBaseDialog prompt whose buttons close it
 * and report to an OnDialogListener.
 */
package com.md.smartcarchain.common.utils.other

import android.content.Context
import android.location.LocationManager
import com.md.smartcarchain.view.ui.dialog.CustomBaseDialog

object GpsUtils {

    fun isOPen(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 通过WLAN或移动网络确定的位置
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // True when either the GPS or the network provider is on; both off gives false.
        return gps || network
    }

    fun dialogHint(listener: OnDialogListener, des: String, context: Context) {
        val mCustomDialog = CustomBaseDialog(context)
        // The dialog is shown first, then given its message, outside-touch cancel and click
        // listener.
        mCustomDialog.show()
        mCustomDialog.setMessage(des)
        mCustomDialog.setCanceledOnTouchOutside(true)
        mCustomDialog.setOnClickListener(
                object : CustomBaseDialog.OnDialogClickListener
                {
                    override fun onCancel()
                    {
                        // Each button dismisses the dialog before calling the listener.
                        mCustomDialog.dismiss()
                        listener.onCancle()
                    }

                    override fun onOk()
                    {
                        mCustomDialog.dismiss()
                        listener.onOk()
                    }
                }
        )
    }

    /**
     * Same shape as DialogUtils.OnDialogListener but a separate type, so a listener written for
     * one cannot be passed to the other; onOk(content) defaults to doing nothing.
     */
    interface OnDialogListener
    {
        fun onOk()
        fun onOk(content: String) {}
        fun onCancle()
    }
}
