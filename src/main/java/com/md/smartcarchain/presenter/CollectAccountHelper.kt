/*
 * Sends a CollectAccountRequest to the getAddAccount endpoint for a CollectAccountView and passes
 * whatever comes back, untyped, to applySuccess. Errors reach only the listener's default onError,
 * and status codes are dropped, so the view hears about success alone. The lifecycle hooks are
 * empty.
 */
package com.md.smartcarchain.presenter

import android.content.Context

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.request.CollectAccountRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.CollectAccountView

class CollectAccountHelper(context: Context, var mView: CollectAccountView) : Presenter() {

    /**
     * 添加收款账号、获取默认收款账号、收款账号详情
     */
    fun getMyAccount(request: CollectAccountRequest) {
        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.getAddAccount(
                HttpUtils.getBody(InputObject(request = request)))

        HttpUtils.request(observer, object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(t: Any?, msg: String) {
                // t is typed Any and may be null, so the view must check and cast it.
                mView.applySuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }
        })
    }

    override fun onCreate() {

    }

    override fun onDestory() {

    }
}
