/*
 * Presenter for the sign-up pages. Each call wraps its request in an InputObject, turns it into a
 * body with HttpUtils.getBody, and sends it through the RequestService from RetrofitHelper. The
 * result goes back to the ActivityView. Loading the user's sign-ups reports through onSuccess and
 * onError. Cancelling reports through onMessage, using the error code.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import com.dashen.utils.ToastUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.SignUpBean
import com.md.smartcarchain.common.network.request.UserActivityRequest
import com.md.smartcarchain.common.network.request.UserPagesRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.ActivityView
import java.lang.ref.WeakReference

class ActivityHelper(context: Context, val mView: ActivityView) : Presenter(){

    /**
     * Held weakly so the presenter does not keep the screen alive; onDestory clears it.
     */
    private val mContext: WeakReference<Context> = WeakReference<Context>(context)

    override fun onCreate() {
        //页面开始时调用逻辑
    }

    override fun onDestory() {
        //页面销毁时调用逻辑
        mContext.clear()
    }

    fun getSignUpMineData(request: UserPagesRequest) {
        val body = HttpUtils.getBody(InputObject(request = request))
        // Only onSuccess and onError reach the view; onMessage is empty, so a server message that
        // arrives there never reaches the view.
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).signUpMine(body), object : HttpUtils.OnResultListener<SignUpBean> {
            override fun onMessage(errorCode: Int, msg: String) {

            }

            override fun onSuccess(result: SignUpBean?, msg: String) {
                mView.onDataSuccess(result,msg)
            }

            override fun onError(error: Throwable, msg: String) {
                // The base handling runs first, then only the message text is passed on; the view
                // never gets the Throwable.
                super.onError(error, msg)
                mView.onDataError(msg)
            }

        })
    }

    /**
    * 功能描述：取消报名
    */
    fun signUpCancel(request: UserActivityRequest){
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).cancelSignUp(body), object : HttpUtils.OnResultListener<Any> {
            override fun onError(error: Throwable, msg: String) {

            }

            // Cancelling is decided here, not in onSuccess. The message is always shown as a toast
            // through App.context, then an errorCode of 0 calls onCancelSuccess and any other code
            // calls onCancelError.
            override fun onMessage(errorCode: Int, msg: String) {
                ToastUtils.showToast(App.context, msg)
                if (errorCode == 0)
                    mView.onCancelSuccess(msg)
                else
                    mView.onCancelError(msg)
            }

            override fun onSuccess(result: Any?, msg: String) {

            }

        })
    }
}
