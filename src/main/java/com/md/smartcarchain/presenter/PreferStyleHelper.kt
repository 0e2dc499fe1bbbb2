/*
 * Adds or edits a shop preference style and reports the outcome to the view as text. Each call
 * wraps its request in an InputObject, builds a body with HttpUtils.getBody and sends it through
 * its RequestService endpoint. Both success paths log the payload and pass it to the same view
 * callback, so the view cannot tell from the callback alone which operation finished.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.util.Log

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.request.EditPreferStyleRequest
import com.md.smartcarchain.common.network.request.ShopPreferStyleRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.PreferStyleView

class PreferStyleHelper(context: Context, view: PreferStyleView) :Presenter() {

    var mView = view

    fun addPreferStyle(request: ShopPreferStyleRequest){

        val input = InputObject(requestObject = request)

        val body = HttpUtils.getBody(input)

        HttpUtils.request(
                RetrofitHelper.getRequest(RequestService::class.java).getShopPreferStyles(body),
                object : HttpUtils.OnResultListener<Any>{
                    override fun onSuccess(data: Any?, msg: String) {
                        Log.d("---order--","$data")
                        // The string template converts the payload with toString, so a null result
                        // reaches the view as the four-letter text null, not as a null value.
                        mView.result("$data")
                    }

                    override fun onError(t: Throwable, msg: String) {
                        super.onError(t, msg)
                    }

                    override fun onMessage(code: Int, msg: String) {
                    }

                }
        )

    }

    /**
     * Follows the same flow as addPreferStyle, but sends an EditPreferStyleRequest to the edit
     * endpoint.
     */
    fun editPreferStyle(request: EditPreferStyleRequest){

        val input = InputObject(requestObject = request)

        val body = HttpUtils.getBody(input)

        HttpUtils.request(
                RetrofitHelper.getRequest(RequestService::class.java).editShopPreferStyles(body),
                object : HttpUtils.OnResultListener<Any>{
                    override fun onSuccess(data: Any?, msg: String) {
                        Log.d("---order--","$data")
                        // As in addPreferStyle, the payload is flattened to text, so a null result
                        // again arrives as the string null.
                        mView.result("$data")
                    }

                    override fun onError(t: Throwable, msg: String) {
                        super.onError(t, msg)
                    }

                    override fun onMessage(code: Int, msg: String) {
                    }

                }
        )

    }


    override fun onCreate() {
    }

    override fun onDestory() {
    }
}
