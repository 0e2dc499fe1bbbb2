/*
 * Runs the login screen's logic: it asks the server to send a verification code, logs in, and
 * saves the result. It keeps the context through a WeakReference and drives a TimerUtils countdown
 * whose ticks and finish are passed to the LoginView. The countdown starts when either the
 * server's code request succeeds or an SMSSDK code request completes. SMSSDK results reach the
 * main thread through a Handler, where they start the timer or show the error. onCreate must run
 * before sendCode or any SMSSDK callback, because timerUtils is lateinit; initSms registers the
 * SMS handler and onDestory undoes it.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK

import com.hss01248.dialog.StyledDialog
import com.dashen.utils.ToastUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.LoginBean
import com.md.smartcarchain.common.network.request.UserLoginRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.jpush.JPushSetAliasHelper
import com.md.smartcarchain.common.utils.jpush.TagAliasOperatorHelper
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils
import com.md.smartcarchain.common.utils.other.TimerUtils
import com.md.smartcarchain.presenter.viewinter.LoginView

import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

class LoginHelper(private val context: Context, private val mView: LoginView) : Presenter() {
    private val mContext: WeakReference<Context>
    private lateinit var timerUtils: TimerUtils

    init {
        mContext = WeakReference(context)
    }
    override fun onCreate() {

        timerUtils = TimerUtils()
        // The 60 and 1 arguments are interpreted by TimerUtils; this presenter only forwards its
        // tick and finish events to the view.
        timerUtils.initTimeCount(60, 1, object : TimerUtils.TimerListener {
            override fun onTimeTick(millisUntilFinished: Long) {
                mView.onTimeTick(millisUntilFinished)
            }

            override fun onTimeFinish() {
                mView.onTimeFinish()
            }
        })
    }

    fun initSms() {
        // 注册一个事件回调，用于处理发送验证码操作的结果
        SMSSDK.registerEventHandler(smsEventHandler)
    }


    fun sendCode(request: UserLoginRequest) {
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java)
                .smsCode(body), object : HttpUtils.OnResultListener<LoginBean> {
            override fun onSuccess(t: LoginBean?, msg: String) {
                // This is one of two places that start the countdown; the other is the SMSSDK
                // completion branch below.
                timerUtils.startTime()
            }

            override fun onMessage(id: Int, msg: String) {
            }
        })
    }

    fun toLogin(request: UserLoginRequest) {
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java)
                .userLogin(body), object : HttpUtils.OnResultListener<LoginBean> {
            override fun onSuccess(t: LoginBean?, msg: String) {
                // A successful response with a null bean saves nothing and never calls
                // loginSuccess.
                if (t != null) {
                    saveLoginData(t)
                    mView.loginSuccess(t)
                }
            }

            override fun onMessage(id: Int, msg: String) {
                // On any error code only the StyledDialog loading indicator is dismissed; no
                // message is shown from here.
                StyledDialog.dismissLoading()
            }
        })
    }

    private fun saveLoginData(t: LoginBean) {
        // Each mContext.get()!! throws once the context is collected or onDestory has cleared it,
        // so this must run while the activity is alive.
        SharedPreferencesUtils.put(mContext.get()!!, "user_id", t.userId)
        SharedPreferencesUtils.put(mContext.get()!!, "token", t.token)
        SharedPreferencesUtils.put(mContext.get()!!, "register_state", t.registerState)

        (mContext.get() as BaseActivity).mApp!!.resetLogin()
        // This runs after the preferences are written and resetLogin is called, and takes the
        // alias from UserConstant.USER_ID rather than from the bean.
        JPushSetAliasHelper.onTagAliasAction(UserConstant.USER_ID.toString(), TagAliasOperatorHelper.ACTION_SET)
    }

    /**
     * The timer is stopped and the handler unregistered before the context reference is cleared.
     */
    override fun onDestory() {
        timerUtils.onDestroy()
        SMSSDK.unregisterEventHandler(smsEventHandler)
        mContext.clear()
        smsEventHandler.onUnregister()
    }

    /**
     * The handler is created during construction, so initSms and onDestory can always reference
     * it.
     */
    private val smsEventHandler = object : EventHandler() {

        // 当调用 SMSSDK 验证或者提交短信获取语音验证码的方法以后，就会在回调方法里面获取到操作结果，或者操作异常。
        override fun afterEvent(event: Int, result: Int, data: Any?) {
            // The callback's arguments are copied into a Message so the body below runs on the
            // main looper, where the timer and Toast are used.
            val msg = Message()
            msg.arg1 = event
            msg.arg2 = result
            msg.obj = data
            Handler(Looper.getMainLooper(), Handler.Callback { msg ->
                val event = msg.arg1
                val result = msg.arg2
                val data = msg.obj
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        timerUtils.startTime()
                    } else {
                        // On failure, data is cast to Throwable; any other type would throw
                        // ClassCastException.
                        val error = data as Throwable
                        error.printStackTrace()
                        val strMessage = error.message
                        if (strMessage != null) {
                            try {
                                val json: JSONObject?
                                json = JSONObject(strMessage)
                                // The error message is parsed as JSON and its "detail" field is
                                // toasted, so {"detail":"x"} shows "x"; text that is not JSON, or
                                // has no detail field, only logs the JSONException.
                                val des = json.get("detail")
                                ToastUtils.showToast(App.context, des.toString())
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // A successful code submission triggers nothing here; a failure is only
                    // logged.
                    if (result == SMSSDK.RESULT_COMPLETE) {
                    } else {
                        (data as Throwable).printStackTrace()
                    }
                }

                // Returning false lets the Handler's own handleMessage run afterwards as well.
                false
            }).sendMessage(msg)
        }
    }
}
