/*
 * Shows an information dialog with a title, a body and one button. The view is inflated and filled
 * in onCreateView from the constructor's title and content, so those values are read at that
 * moment. The button dismisses the dialog and then calls listener.onOk.
 */
package com.md.smartcarchain.view.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.flyco.animation.Attention.Swing
import com.flyco.dialog.widget.base.BaseDialog
import com.md.smartcarchain.R

class IntroduceDialog(context: Context,var listener: OnDialogClickListener,var title : String?,var content: String?) : BaseDialog<CustomBaseDialog>(context){

    private var mView: View? = null

    override fun onCreateView(): View {
        widthScale(0.8f)
        showAnim(Swing())
        mView =  View.inflate(getContext(), R.layout.dailog_introduce, null)
        // A null title or content leaves that TextView empty.
        mView!!.findViewById<TextView>(R.id.tv_introduce_title).text = title
        mView!!.findViewById<TextView>(R.id.tv_introduce_content).text = content
        mView!!.findViewById<TextView>(R.id.tv_withdraw_bt).setOnClickListener {
            dismiss()
            listener.onOk()
        }
        return mView!!
    }

    override fun setUiBeforShow() {
    }

    interface OnDialogClickListener {
        /**
         * The empty default lets callers implement only onOk.
         */
        fun onCancel() {}
        fun onOk()
    }
}
