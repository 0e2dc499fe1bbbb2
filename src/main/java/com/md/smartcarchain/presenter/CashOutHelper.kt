/*
 * Sends cash-out requests on behalf of a CashOutView. Each public method builds its call the same
 * way: it wraps the request in InputObject, turns that into a body with HttpUtils.getBody, calls a
 * RequestService endpoint, and runs the call through HttpUtils.request with an anonymous
 * OnResultListener that reports back to mView. getCashOut delivers a CashOutDto through
 * applySuccess, while checkWord passes an untyped result to applyCheckSuccess. Both methods report
 * nonzero status codes through the same applyFailed, and the presenter keeps no state besides
 * mView.
 */
package com.md.smartcarchain.presenter

import android.content.Context

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.CashOutDto
import com.md.smartcarchain.common.network.request.CashOutRequest
import com.md.smartcarchain.common.network.request.CheckWordRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.CashOutView

class CashOutHelper(context: Context, var mView: CashOutView) : Presenter() {

    /**
     * 获取提现信息
     */
    fun getCashOut(request: CashOutRequest) {

        // A service is fetched on every call rather than kept in a field.
        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.getCash(
                HttpUtils.getBody(InputObject(request = request)))

        HttpUtils.request(observer, object : HttpUtils.OnResultListener<CashOutDto> {
            override fun onSuccess(t: CashOutDto?, msg: String) {
                mView.applySuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                // Only the listener's default onError runs, so the view gets no callback from this
                // path.
                super.onError(error, msg)
            }

            // Only a failure's code reaches the view (HttpUtils also sends 0 after a success); msg
            // is dropped.
            override fun onMessage(errorCode: Int, msg: String) {
                if (errorCode != 0) mView.applyFailed(errorCode)
            }

        })
    }

    /**
     * 确认提现
     */
    fun checkWord(request: CheckWordRequest) {

        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.getCheck(
                HttpUtils.getBody(InputObject(request = request)))

        HttpUtils.request(observer, object : HttpUtils.OnResultListener<Any> {
            override fun onSuccess(t: Any?, msg: String) {
                // The result stays typed as a nullable Any, so the view has to check and cast it
                // itself.
                mView.applyCheckSuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            // Same rule as in getCashOut: zero is ignored and any other code goes to applyFailed,
            // so both calls share one failure callback on the view.
            override fun onMessage(errorCode: Int, msg: String) {
                if (errorCode != 0) mView.applyFailed(errorCode)
            }

        })
    }

    override fun onCreate() {
    }

    override fun onDestory() {
    }

}
