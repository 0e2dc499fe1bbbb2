/*
 * Sends a search request and passes the decoded SearchNewDto to a SearchNewView. getNewSearch
 * wraps the request in an InputObject, builds the body with HttpUtils.getBody and submits the
 * RequestService call through HttpUtils.request. Success goes to the view, and errors go only to
 * the listener's default handling. No state is kept beside the view, so the lifecycle hooks have
 * nothing to set up or release.
 */
package com.md.smartcarchain.presenter

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.SearchNewDto
import com.md.smartcarchain.common.network.request.SearchNewRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.SearchNewView

class SearchNewHelper(var mView: SearchNewView) :Presenter() {
    override fun onCreate() {

    }

    override fun onDestory() {

    }

    fun getNewSearch(request: SearchNewRequest) {

        val send = HttpUtils.getBody(InputObject(
                data = request
        ))

        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getNewSearch(send),
                object : HttpUtils.OnResultListener<SearchNewDto> {
                    override fun onSuccess(t: SearchNewDto?, msg: String) {
                        // The result may be null and is passed on unchecked, so applySuccess must
                        // handle null.
                        mView.applySuccess(t)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        // Only the default listener handling runs; the view gets no callback when
                        // the request fails.
                        super.onError(error, msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {

                    }
                })
    }
}
