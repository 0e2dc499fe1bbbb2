/*
 * Runs requests whose responses are wrapped in ResultBean and reports them to a listener on the
 * main thread. A success passes on data and retmsg; a failure goes through ExceptionEngine and
 * becomes a user-facing message. getBody signs an InputObject with a SHA-256 hash over its fields
 * and the partner key. Error codes -2001 and -2002 call remoteLoginHint, which clears login state,
 * closes the other activities and shows a dialog leading to LoginActivity. The dialog's weak
 * reference stops a second one from opening while the first is showing.
 */
package com.md.smartcarchain.common.network.http

import android.view.KeyEvent
import com.alibaba.fastjson.JSON
import com.dashen.utils.LogUtils
import com.dashen.utils.ToastUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.ResultBean
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.network.http.constant.Constants
import com.md.smartcarchain.common.network.http.exception.ErrorType
import com.md.smartcarchain.common.network.http.exception.ExceptionEngine
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.common.utils.other.NetUtils
import com.md.smartcarchain.view.activity.home.MainActivity
import com.md.smartcarchain.view.activity.login.LoginActivity
import com.md.smartcarchain.view.ui.dialog.HintDialog
import java.lang.ref.WeakReference
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object HttpUtils {

    /**
     * Weak so that the dialog and its activity can still be garbage collected; a null or cleared
     * reference counts as no dialog showing.
     */
    private var mDialogRef: WeakReference<HintDialog>? = null

    fun <T> request(observable: Observable<ResultBean<T>>, resultListener: OnResultListener<T>) {
        // Marks that this request expects the ResultBean envelope; HttpCommonUtils sets the flag
        // back to false.
        Constants.IS_UNIFORM = true
        setSubscriber(observable, object : Subscriber<ResultBean<T>>() {
            override fun onError(error: Throwable) {
                //错误解析
                val exception = ExceptionEngine.handleException(error)
                LogUtils.e("---------exception--------errorCode:${exception.errorCode},message:${exception.message}")
                // Maps each error code to text. For example, NETWORD_ERROR while the device
                // reports NETWORK_NONE gives the check-your-connection text, and otherwise the
                // server text. Any unlisted code uses the exception's own message, and the !!
                // throws if that message is null.
                val msgStr = when (exception.errorCode) {
                    ErrorType.HTTP_ERROR -> {
                        "服务器连接异常，请稍后重试"
                    }
                    ErrorType.NETWORD_ERROR -> {
                        if (NetUtils.getNetWorkState(App.context) == NetUtils.NETWORK_NONE) "网络不给力，请检查网络连接"
                        else "服务器连接异常，请稍后重试"
                    }
                    ErrorType.UNKNOWN, ErrorType.PARSE_ERROR -> {
                        "数据加载错误，请稍后再试"
                    }
                    else -> exception.message!!
                }
                // onError runs first, and by default it shows a toast. onMessage then receives the
                // code, so both callbacks fire on every failure.
                resultListener.onError(exception, msgStr)
                resultListener.onMessage(exception.errorCode, msgStr)
                //在错误捕获之后做是想对该异常的处理
                if (exception.errorCode == -2001) {
                    //顶号
                    remoteLoginHint(msgStr)
                } else if (exception.errorCode == -2002) {
                    // -2002 swaps in a fixed re-login message, while -2001 shows the mapped
                    // message.
                    remoteLoginHint("您的账号长时间未登录，请重新登录！")
                }
            }

            override fun onCompleted() {
                LogUtils.e("-----onCompleted-----读取完成")
            }

            override fun onNext(bean: ResultBean<T>) {
                // A null retmsg becomes an empty string, and data may be null. onMessage follows
                // with retcode, so callers get the code on success as well.
                resultListener.onSuccess(bean.data, bean.retmsg ?: "")
                resultListener.onMessage(bean.retcode, bean.retmsg ?: "")
            }

        })
    }

    interface OnResultListener<T> {

        fun onSuccess(t: T?, msg: String)
        /**
         * The default shows msg as a toast; an override that does not call it drops the toast.
         */
        fun onError(error: Throwable, msg: String) {
            //这里对异常进行了统一的操作，
            ToastUtils.showToast(App.context, msg)
        }

        fun onMessage(errorCode: Int, msg: String)
    }

    /**
     * 添加订阅者
     */
    private fun <T> setSubscriber(observable: Observable<ResultBean<T>>, subscriber: Subscriber<ResultBean<T>>) {
        observable.run {
            subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber)
        }

    }

    fun <T> getBody(inputObj: InputObject<T>): InputObject<T> {
        val builder = StringBuilder()
        // Fields are joined as key=value pairs with & in ascending key order, with data serialized
        // to JSON by fastjson and the partner key included. Reordering, renaming or adding a field
        // changes the resulting sign.
        builder.append("charset=")
                .append(inputObj.charset)
                .append("&clientInfo=")
                .append(inputObj.clientInfo)
                .append("&data=")
                .append(JSON.toJSONString(inputObj.data))
                .append("&key=")
                .append(ApiConstant.PARTNER_KEY)
                .append("&partnerId=")
                .append(inputObj.partnerId)
                .append("&signType=")
                .append(inputObj.signType)
                .append("&timestamp=")
                .append(inputObj.timestamp)
                .append("&token=")
                .append(inputObj.token)
                .append("&userId=")
                .append(inputObj.userId)

        //加密字符串设置
        inputObj.sign = SignUtils.getSHA256Str(builder.toString())

        // The same instance is mutated and returned, so the caller's object now carries sign.
        return inputObj
    }

    internal fun remoteLoginHint(msg: String) {
        // showing is null when no dialog was created or it was collected. Continue only when no prompt
        // is showing, so repeated errors give one dialog.
        var showing = mDialogRef?.get()?.isShowing
        if (mDialogRef == null || showing == null || !showing) { //判断是否显示
            // The topmost activity stays open and all others are closed. Login state in App is
            // then cleared and reset before the prompt appears.
            val topActivity = ActivityManagerUtils.getInstance().topActivity
            ActivityManagerUtils.getInstance().killOtherActivity(topActivity::class.java)
            (topActivity.application as App).clearLogin()
            (topActivity.application as App).resetLogin()

            // A new dialog is built for each prompt; only the weak reference is stored.
            mDialogRef = WeakReference(HintDialog(topActivity))
            mDialogRef?.get()?.setCanceledOnTouchOutside(false)
            mDialogRef?.get()!!.setMessage(msg).setTitle("提示").setIsBack(false).setOnClickListener(object : HintDialog.OnDialogClickListener {

                // Back is forwarded: MainActivity gets a synthetic back key-down event, and any
                // other activity gets onBackPressed.
                override fun onBack() {
                    if (topActivity is MainActivity) {
                        topActivity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    } else {
                        topActivity.onBackPressed()
                    }
                }

                // Cancel and OK behave the same: they dismiss the dialog, start LoginActivity
                // through startActivityFinish, and then close every activity except LoginActivity.
                override fun onCancel() {
                    mDialogRef?.get()?.dismiss()
                    (topActivity as BaseActivity).startActivityFinish(LoginActivity::class.java)
                    ActivityManagerUtils.getInstance().killOtherActivity(LoginActivity::class.java)
                }

                override fun onOk() {
                    mDialogRef?.get()?.dismiss()
                    (topActivity as BaseActivity).startActivityFinish(LoginActivity::class.java)
                    ActivityManagerUtils.getInstance().killOtherActivity(LoginActivity::class.java)
                }
            }).show()
        }
    }
}
