/*
 * Builds a hint dialog with an optional title, an HTML-capable message and two buttons, all set
 * through chained setters before it is shown. The layout is inflated once when the object is
 * built, so every setter edits the same view that onCreateView later hands to BaseDialog. Button
 * handlers are attached in setUiBeforShow, and each one dismisses the dialog before forwarding to
 * the OnDialogClickListener. The isBack flag decides whether the back key closes the dialog or is
 * passed to the listener's onBack.
 */
package com.md.smartcarchain.view.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Html
import android.view.View
import android.widget.TextView

import com.flyco.animation.Attention.Swing
import com.flyco.dialog.widget.base.BaseDialog
import com.md.smartcarchain.R

class HintDialog(context: Context) : BaseDialog<HintDialog>(context) {

    //  返回的对象，主要实现逻辑与点击事件
    private var mView: View? = View.inflate(mContext, R.layout.dialog_hint, null)
    private var onDialogClickListener: OnDialogClickListener? = null

    override fun onCreateView(): View {
        widthScale(0.8f)
        showAnim(Swing())
        return mView!!
    }

    override fun setUiBeforShow() {
        // The dialog is dismissed before the callback runs, so the callback sees a dialog that is
        // already closing.
        mView?.findViewById<TextView>(R.id.tv_hint_cancel)?.setOnClickListener {
            dismiss()
            onDialogClickListener!!.onCancel()
        }
        mView?.findViewById<TextView>(R.id.tv_hint_ok)?.setOnClickListener {
            dismiss()
            onDialogClickListener!!.onOk()
        }
    }

    /**
     * @param okText       内容
     * @param resColorId   颜色
     * @param isTitle      字体是否加粗
     */
    fun setMessageStyle(okText: String, resColorId: Int, isTitle: Boolean): HintDialog {
        // The message view becomes visible only once a message is set. Its text is parsed as HTML,
        // so tags in okText show as styling and are not printed literally.
        mView?.findViewById<TextView>(R.id.tv_hint_message)?.visibility = View.VISIBLE
        mView?.findViewById<TextView>(R.id.tv_hint_message)?.text = Html.fromHtml(okText)
        mView?.findViewById<TextView>(R.id.tv_hint_message)?.typeface =
                Typeface.defaultFromStyle( if(isTitle){
                    Typeface.BOLD } else { Typeface.NORMAL })
        // resColorId must be a color resource id, which is resolved through resources; it is not a
        // raw ARGB value.
        mView?.findViewById<TextView>(R.id.tv_hint_message)?.setTextColor(mContext.resources.getColor(resColorId))
        return this
    }

    fun setMessage(message: String): HintDialog {
        // This is the plain-message shortcut: content color and normal weight.
        setMessageStyle(message, R.color.color_text_content, false)
        return this
    }

    /**
     * 点击外部是否取消
     */
    fun setCancelTouchOutside(isCancel: Boolean): HintDialog {
        this.setCanceledOnTouchOutside(isCancel)
        return this
    }

    /**
     * dismiss 的监听
     */
    fun setDismissListener(listener: DialogInterface.OnDismissListener): HintDialog {
        this.setOnDismissListener(listener)
        return this
    }

    /**
     * This defaults to true, so back closes the dialog unless setIsBack(false) is called.
     */
    private var isBack = true
    fun setIsBack(isBack: Boolean): HintDialog {
        this.isBack = isBack
        return this
    }

    /**
     * Works like setMessageStyle, but it leaves the typeface as the layout defines it.
     */
    fun setTitleStyle(okText: String, resColorId: Int): HintDialog {
        mView?.findViewById<TextView>(R.id.tv_hint_title)?.visibility = View.VISIBLE
        mView?.findViewById<TextView>(R.id.tv_hint_title)?.text = Html.fromHtml(okText)
        mView?.findViewById<TextView>(R.id.tv_hint_title)?.setTextColor(mContext.resources.getColor(resColorId))
        return this
    }

    fun setTitle(okText: String): HintDialog {
        setTitleStyle(okText, R.color.color_text_important)
        return this
    }

    fun setOnClickListener(onDialogClickListener: OnDialogClickListener): HintDialog {
        this.onDialogClickListener = onDialogClickListener
        return this
    }

    fun setCancelText(cancelText: String): HintDialog {
        mView?.findViewById<TextView>(R.id.tv_hint_cancel)?.text = cancelText
        return this
    }

    fun setOkText(okText: String): HintDialog {
        mView?.findViewById<TextView>(R.id.tv_hint_ok)?.text = okText
        return this
    }


    interface OnDialogClickListener {
        fun onCancel()
        fun onOk()
        /**
         * The empty default means implementers need this only when they call setIsBack(false).
         */
        fun onBack() {}
    }

    /**
     * With isBack false, the back key never dismisses the dialog, and it does nothing if no
     * listener was set.
     */
    override fun onBackPressed() {
        //  这里判断 (如果点击返回按钮想要关闭弹窗就直接super就行了，否则就交给监听处理)
        if (isBack) {
            super.onBackPressed()
        } else {
            onDialogClickListener?.onBack()
        }
    }

}
