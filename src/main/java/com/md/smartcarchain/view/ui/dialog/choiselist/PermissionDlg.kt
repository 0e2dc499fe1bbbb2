package com.md.smartcarchain.view.ui.dialog.choiselist

import androidx.fragment.app.FragmentActivity

import com.example.muheda.idas.GeneralDlg

/**
 * Tells the user why a feature is closed to them (the message comes with the feature, e.g. a
 * banner's noAuthMsg), with one button that closes it.
 */
class PermissionDlg {
    private var msg: String? = null

    fun setMsg(msg: String?): PermissionDlg {
        this.msg = msg
        return this
    }

    fun showDialog(activity: FragmentActivity?) {
        GeneralDlg.Builder()
            .hideTitle()
            .setMessage(msg)
            .setMessageCenter()
            .hideNegativeButton()
            .setPositiveButton("我知道了")
            .create()
            .showDialog(activity ?: return)
    }
}
