/*
 * Shows a HintDialog with a message and a title (by default 提示) that closes on an outside touch
 * and forwards its two buttons to an OnDialogListener.
 */
package com.md.smartcarchain.common.utils.other

import android.content.Context
import com.md.smartcarchain.view.ui.dialog.HintDialog

object DialogUtils
{
    fun dialogHint(listener: OnDialogListener, des: String, context: Context, title: String = "提示") {
        val dialog = HintDialog(context)
        dialog.setCanceledOnTouchOutside(true)
        dialog
                .setMessage(des)
                .setTitle(title)
                .setOnClickListener(
                        object : HintDialog.OnDialogClickListener
                        {
                            override fun onCancel()
                            {
                                // Dismisses before calling the listener, so the dialog is already
                                // closed when onCancle runs.
                                dialog.dismiss()
                                listener.onCancle()
                            }
                            override fun onOk()
                            {
                                dialog.dismiss()
                                listener.onOk()
                            }
                        }
                )
                .show()
    }

    interface OnDialogListener
    {
        fun onOk()
        // Has an empty default, so implementers only need onOk() and onCancle(); dialogHint never
        // calls it.
        fun onOk(content: String) {}
        fun onCancle()
    }
}
