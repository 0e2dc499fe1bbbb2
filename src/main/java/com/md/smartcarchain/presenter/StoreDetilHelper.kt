/*
 * Fetches one store's details for StoreDetilView. The StoreDetilRequest is wrapped in an
 * InputObject and turned into a request body by HttpUtils. That body is sent with the Retrofit
 * service's getStoreDetil call. On success, the StoreDetilDto, which may be null, is passed
 * straight to the view's applySuccess.
 */
package com.md.smartcarchain.presenter

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.StoreDetilDto
import com.md.smartcarchain.common.network.request.StoreDetilRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.StoreDetilView

class StoreDetilHelper(var mView: StoreDetilView) : Presenter() {
    /**

     * 门店详情

     * @param request
     */
    fun getShopDetil(request:StoreDetilRequest) {
        var input = InputObject(null, null, request)
        var body = HttpUtils.getBody(input)
        var call = RetrofitHelper.getRequest(RequestService::class.java).getStoreDetil(body)
        // The view hears only about success. Codes reported through onMessage produce no callback,
        // and failures fall back to the listener's default onError handling.
        HttpUtils.request(call,object :HttpUtils.OnResultListener<StoreDetilDto>{
            override fun onSuccess(t: StoreDetilDto?, msg: String) {
                mView.applySuccess(t)

            }

            override fun onMessage(errorCode: Int, msg: String) {

            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

        })

    }
    /**
     * These lifecycle hooks are required by Presenter, but this presenter holds no state to set up
     * or release.
     */
    override fun onCreate() {

    }

    override fun onDestory() {

    }


}
