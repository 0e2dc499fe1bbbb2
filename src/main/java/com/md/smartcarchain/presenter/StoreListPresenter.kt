/*
 * Loads the store list for AllStoreView. The AllStoreRequest is wrapped in an InputObject,
 * converted to a request body by HttpUtils and sent with the service's getStoreList call.
 * HttpUtils reports the outcome to the listener, and a successful ArrayList of StoreNewInfo, which
 * may be null, goes to applySuccessStore.
 */
package com.md.smartcarchain.presenter

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.StoreNewInfo
import com.md.smartcarchain.common.network.request.AllStoreRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.AllStoreView

import java.util.ArrayList

class StoreListPresenter(var mView: AllStoreView) : Presenter() {
    /**

     * 门店列表

     * @param request
     */
    fun getShopList(request:AllStoreRequest) {
        var input = InputObject(null, null, request)
        var body = HttpUtils.getBody(input)
        var call =
                RetrofitHelper.getRequest(RequestService::class.java).getStoreList(body)
        // Only a successful load updates the view. Error codes passed to onMessage are dropped
        // here, and exceptions go to the listener's default onError.
        HttpUtils.request(call,object : HttpUtils.OnResultListener<ArrayList<StoreNewInfo>> {
            override fun onSuccess(t: ArrayList<StoreNewInfo>?, msg: String) {
                    mView.applySuccessStore(t)

            }

            override fun onMessage(errorCode: Int, msg: String) {

            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }
        })

    }
    /**
     * No state is created or held, so both lifecycle hooks have nothing to do.
     */
    override fun onCreate() {

    }

    override fun onDestory() {

    }


}
