/*
 * Submits a SeetSafeRequest and forwards the untyped response to a SeetSafeView. getSeetSafe
 * builds the body with HttpUtils.getBody from an InputObject and runs the RequestService call
 * through HttpUtils.request. Failures are left to the listener's default handling. The Context
 * parameter is taken but not stored, and the lifecycle hooks hold nothing.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.request.SeetSafeRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.SeetSafeView

class SeetSafeHelper(context: Context, var mView: SeetSafeView) :Presenter() {
    override fun onCreate() {

    }

    override fun onDestory() {

    }

    fun getSeetSafe(request: SeetSafeRequest) {

        val send = HttpUtils.getBody(InputObject(
                data = request
        ))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getSeetSafe(send),
                object : HttpUtils.OnResultListener<Any> {
                    // The listener is typed Any, so the view receives whatever HttpUtils decoded,
                    // possibly null, with no conversion here.
                    override fun onSuccess(t: Any?, msg: String) {
                        mView.applySuccess(t)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        // On error the view is not notified; only the default listener behaviour
                        // applies.
                        super.onError(error, msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {

                    }
                })
    }
}
