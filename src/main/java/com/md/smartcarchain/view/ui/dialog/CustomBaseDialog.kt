/*
 * Centered alert at 80% width with a message and a cancel/confirm pair, shown either as image
 * buttons or as text buttons. The caller sets the mode, the texts and the click listener.
 * setUiBeforShow then shows one button block and wires both pairs to the same listener. The back
 * key either closes the dialog normally or is handed to an OnDialogBackListener.
 */
package com.md.smartcarchain.view.ui.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.flyco.animation.Attention.Swing
import com.flyco.dialog.widget.base.BaseDialog
import com.md.smartcarchain.R

class CustomBaseDialog(context: Context) : BaseDialog<CustomBaseDialog>(context) {

    private var isShowTextButton: Boolean = false
    private var listener: OnDialogBackListener? = null
    private var onDialogClickListener: OnDialogClickListener? = null
    /**
     * Defaults to true, so the back key closes the dialog until setIsBack turns that off.
     */
    private var isBack: Boolean = true

    override fun onCreateView(): View {
        widthScale(0.8f)
        showAnim(Swing())
        val inflate = View.inflate(mContext, R.layout.dialog_custom_base, null)
        return inflate
    }

    override fun setUiBeforShow() {
        // Runs just before showing, so isTxtBtn must be called before show to take effect. Only
        // one block is visible, but both pairs of views get handlers, so whichever block shows
        // works.
        if (isShowTextButton) {
            findViewById<LinearLayout>(R.id.ll_dialog_pic)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_dialog_text)!!.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_dialog_pic)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_dialog_text)!!.visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_cancel)!!.setOnClickListener {
            // The listener must be given through setOnClickListener before any button is tapped,
            // or the !! throws.
            onDialogClickListener!!.onCancel()
        }
        findViewById<ImageView>(R.id.iv_ok)!!.setOnClickListener {
            onDialogClickListener!!.onOk()
        }
        findViewById<RelativeLayout>(R.id.rl_cancel)!!.setOnClickListener {
            onDialogClickListener!!.onCancel()
        }
        findViewById<RelativeLayout>(R.id.rl_ok)!!.setOnClickListener {
            onDialogClickListener!!.onOk()
        }
    }

    fun setMessage(message: String) {
        // Html.fromHtml lets the message carry markup such as line breaks or styled spans. The
        // cancel and OK texts below are handled the same way.
        findViewById<TextView>(R.id.tv_message)!!.text = Html.fromHtml(message)
    }

    fun setOnClickListener(onDialogClickListener: OnDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener
    }

    //   显示按钮还是显示图片
    fun isTxtBtn(tag: Boolean) {
        this.isShowTextButton = tag
    }

    fun setCancelTxt(cancel: String) {
        findViewById<TextView>(R.id.tv_cancel)!!.text = Html.fromHtml(cancel)
    }

    fun setOKTxt(ok: String) {
        findViewById<TextView>(R.id.tv_ok)!!.text = Html.fromHtml(ok)
    }

    /**
     * 返回键监听
     */
    fun setIsBack(isBack: Boolean, listener: OnDialogBackListener) {
        this.isBack = isBack
        this.listener = listener
    }

    interface OnDialogClickListener {
        fun onCancel()
        fun onOk()
    }

    interface OnDialogBackListener {
        fun onBack()
    }

    override fun onBackPressed() {
        // With isBack false, the back key is swallowed and only the back listener runs. If no back
        // listener is set, nothing happens.
        if (isBack) {
            super.onBackPressed()
        } else {
            listener?.onBack()
        }
    }
}
