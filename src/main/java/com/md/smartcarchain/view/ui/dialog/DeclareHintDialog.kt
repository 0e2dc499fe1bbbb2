/*
 * Notice dialog at 80% width with a title, HTML content, one button and an optional header image,
 * all passed in at construction. onCreateView binds these values once. The button and the close
 * icon each dismiss the dialog first and then report to the listener: onOk for the button,
 * onCancel for the icon. setUiBeforShow is empty because all binding is done when the view is
 * created.
 */
package com.md.smartcarchain.view.ui.dialog

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.animation.Attention.Swing
import com.flyco.dialog.widget.base.BaseDialog
import com.md.smartcarchain.R

class DeclareHintDialog(context: Context,
                        var listener: OnDialogClickListener,
                        var title: String?,
                        var content: String?,
                        var btText: String?,
                        var titlePic: String = "")
    : BaseDialog<CustomBaseDialog>(context) {
    private var mView: View? = null
    override fun onCreateView(): View {
        widthScale(0.8f)
        showAnim(Swing())
        this.mView = View.inflate(context, R.layout.dailog_declare_hint, null)
        mView!!.findViewById<TextView>(R.id.tv_declare_title)!!.text = title
        // When content is null, the content view keeps whatever text the layout gives it.
        if (content != null) {
            mView!!.findViewById<TextView>(R.id.tv_declare_content)!!.text = Html.fromHtml(content)
        }
        mView!!.findViewById<Button>(R.id.tv_declare_ok)!!.text = btText
        mView!!.findViewById<SimpleDraweeView>(R.id.sdv_declare_pic)!!.setImageURI(titlePic)
        // With the default empty titlePic the picture view is hidden, though setImageURI is still
        // called with the empty value.
        mView!!.findViewById<SimpleDraweeView>(R.id.sdv_declare_pic)!!.visibility = if (TextUtils.isEmpty(titlePic)) View.GONE else View.VISIBLE
        mView!!.findViewById<Button>(R.id.tv_declare_ok)!!.setOnClickListener {
            dismiss()
            listener.onOk()
        }
        mView!!.findViewById<ImageView>(R.id.iv_declare_close)!!.setOnClickListener {
            dismiss()
            listener.onCancel()
        }
        return mView!!
    }

    override fun setUiBeforShow() {

    }

    interface OnDialogClickListener {
        /**
         * The empty default body means implementers need to write only onOk.
         */
        fun onCancel() {}
        fun onOk()
    }
}
