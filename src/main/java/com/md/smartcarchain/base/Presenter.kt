package com.md.smartcarchain.base

import android.content.Context
import com.md.smartcarchain.common.utils.other.DialogUtils

/**
 * Base of every presenter ("Helper"). Subclasses release their subscriptions and context in
 * onDestory; the two hint dialogs and the double-click guard are shared by all of them.
 */
abstract class Presenter {

    private var lastClickId = 0
    private var lastClickTime = 0L

    abstract fun onCreate()

    abstract fun onDestory()

    /**
     * True when the same view id was clicked again within DOUBLE_CLICK_TIME ms of the last click,
     * so the caller drops the repeated tap.
     */
    fun isDoubleClick(viewId: Int): Boolean {
        val now = System.currentTimeMillis()
        val isDouble = viewId == lastClickId && now - lastClickTime < DOUBLE_CLICK_TIME
        lastClickId = viewId
        lastClickTime = now
        return isDouble
    }

    /**
     * The confirm dialog of DialogUtils.dialogHint, reporting to this presenter's listener type.
     */
    fun dialogHint(listener: OnDialogListener, des: String, context: Context, title: String = "提示") {
        DialogUtils.dialogHint(object : DialogUtils.OnDialogListener {
            override fun onOk() = listener.onOk()
            override fun onCancle() = listener.onCancle()
        }, des, context, title)
    }

    fun dialogHint(listener: OnDialogListener, des: String, title: String, context: Context) {
        dialogHint(listener, des, context, title)
    }

    interface OnDialogListener {
        fun onOk()
        fun onOk(content: String) {}
        fun onCancle()
    }

    companion object {
        private const val DOUBLE_CLICK_TIME = 1000L
    }
}
