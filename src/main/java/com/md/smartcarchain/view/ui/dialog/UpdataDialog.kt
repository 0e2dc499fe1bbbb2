/*
 * Shows an app-update prompt that, once confirmed, downloads an APK through OkGoUpdateHttpUtil and
 * hands it to the system installer. onCreateView inflates the layout and fills in the prompt text.
 * setUiBeforShow wires the cancel and confirm buttons and hides cancel when mIsForce is 1. While
 * the download runs, the FilesCallback swaps the button row for a progress bar, swaps it back on
 * error, and on success dismisses the dialog and calls installApk. setUiBeforShow and the
 * callbacks read mView, so they depend on onCreateView having inflated it first.
 */
package com.md.smartcarchain.view.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.daimajia.numberprogressbar.NumberProgressBar
import com.dashen.utils.ToastUtils
import com.flyco.animation.Attention.Swing
import com.flyco.dialog.widget.base.BaseDialog
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.common.constant.Constant
import com.md.smartcarchain.common.utils.apk.FilesCallback
import com.md.smartcarchain.common.utils.apk.OkGoUpdateHttpUtil

import java.io.File

class UpdataDialog(context: Context, var versionName: String, var updateContent: String, var downUrl: String, var btListener: onButtonClickListener?,var mIsForce: Int) :
    BaseDialog<CustomBaseDialog>(context) {
    /**
     * Null until onCreateView runs, which is why every later lookup goes through mView?.let.
     */
    private var mView: View? = null
    override fun onCreateView(): View {
        widthScale(0.8f)
        showAnim(Swing())
        mView = View.inflate(context, R.layout.dialog_update, null)
        val tvConten: TextView = mView!!.findViewById<View>(R.id.tv_update_content) as TextView
        // If updateContent is empty, a fixed default line replaces it, so the content part of the
        // prompt is never blank.
        tvConten.text = "已为您检测到最新版本v$versionName" +
                "是否更新？" +
                "\n更新内容：${if(TextUtils.isEmpty( updateContent)){
                    "优化用户体验。"
                }else{
                    updateContent
                }}"
        // Taps outside do not close the dialog, so it can only be left through its buttons or the
        // back key.
        setCanceledOnTouchOutside(false)
        return mView!!
    }

    override fun setUiBeforShow() {
        mView?.let {
            it?.findViewById<TextView>(R.id.sdv_update_cancel)?.let {
                it.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        dismiss()
                        // The dialog is dismissed before the listener hears about the cancel.
                        btListener!!.onCancleClick()
                    }
                })
            }
        }


        // A value of 1 means a forced update: cancel is hidden, and onBackPressed routes to
        // btListener.onBack instead of closing. Any other value keeps cancel visible.
        if (mIsForce == 1) {
            //强更
            mView?.let {
                it?.findViewById<TextView>(R.id.sdv_update_cancel)?.let {
                    it.visibility = View.GONE
                }
            }

        } else {
            //不强更
            mView?.let {
                it?.findViewById<TextView>(R.id.sdv_update_cancel)?.let {
                    it.visibility = View.VISIBLE
                }
            }

        }
        mView?.let {
            it?.findViewById<TextView>(R.id.sdv_update_ok)?.let {
                it.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The download starts before onOkClick is called, and the listener is
                        // optional on this path.
                        downApk()
                        if(btListener != null){
                            btListener!!.onOkClick()
                        }

                    }
                })
            }
        }

    }


    //Apk下载
    private fun downApk() {
        OkGoUpdateHttpUtil()
            .download(
                downUrl,
                Constant.APK_PATH,
                Constant.APK_NAME,
                object : FilesCallback {
                    // The value is scaled by 100 and truncated, so progress 0.375 shows as 37.
                    override fun onProgress(progress: Float, total: Long) {

                        mView?.let {
                            it?.findViewById<NumberProgressBar>(R.id.npb_progress)?.let {
                                it.progress = (progress * 100).toInt()
                            }
                        }
                    }

                    // The button row comes back and the progress bar is hidden, so the user can
                    // press confirm again to retry.
                    override fun onError(error: String) {
                        ToastUtils.showToast(App.context, "下载失败，请重试！")
                        mView?.let {
                            it?.findViewById<LinearLayout>(R.id.ll_update_bt)?.let {
                                it.visibility=View.VISIBLE
                            }
                        }
                        mView?.let {
                            it?.findViewById<NumberProgressBar>(R.id.npb_progress)?.let {
                                it.visibility=View.GONE
                            }
                        }
                    }

                    // The button row is hidden while downloading, so confirm cannot start a second
                    // download.
                    override fun onBefore() {
                        mView?.let {
                            it?.findViewById<LinearLayout>(R.id.ll_update_bt)?.let {
                                it.visibility=View.GONE
                            }
                        }
                        mView?.let {
                            it?.findViewById<NumberProgressBar>(R.id.npb_progress)?.let {
                                it.visibility=View.VISIBLE
                            }
                        }
                    }

                    // The dialog closes first, then the downloaded file goes to the installer.
                    override fun onResponse(response: File) {
                        dismiss()
                        installApk(context, response)
                    }

                })
    }

    fun installApk(context: Context, file: File?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(
                context,
                "com.md.smartcarchain.FileProvider",
                file!!
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            val uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    /**
     * onBack is called only from onBackPressed in forced mode.
     */
    interface onButtonClickListener {
        fun onCancleClick()
        fun onOkClick()
        fun onBack()
    }

    /**
     * In forced mode the back key does not dismiss the dialog; the listener decides what happens.
     */
    override fun onBackPressed() {
        if (mIsForce == 1) {
            btListener!!.onBack()
        } else {
            super.onBackPressed()
        }
    }

}
