/*
 * Loads collection records for a CollectNotesView. getCollectNotes wraps the request in
 * InputObject, calls getCollectNotes on RequestService through HttpUtils.request, and hands the
 * parsed list to applySuccess. Failures go only to the listener's default onError and status codes
 * are ignored, so the view gets no failure callback. onCreate and onDestory do nothing.
 */
package com.md.smartcarchain.presenter

import android.content.Context

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.CollectNotesDtos
import com.md.smartcarchain.common.network.request.CollectNotesRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.CollectNotesView

class CollectNotesHelper(context: Context, var mView: CollectNotesView) : Presenter() {
    /**
     * 获取车链期记录
     */
    fun getCollectNotes(request: CollectNotesRequest) {

        val service = RetrofitHelper.getRequest(RequestService::class.java)
        val observer = service.getCollectNotes(
                HttpUtils.getBody(InputObject(request = request)))

        HttpUtils.request(observer, object : HttpUtils.OnResultListener<List<CollectNotesDtos>> {
            override fun onSuccess(t: List<CollectNotesDtos>?, msg: String) {
                // The list may be null as well as empty, and both are passed straight through, so
                // the view has to tell them apart.
                mView.applySuccess(t)
            }

            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }

            override fun onMessage(errorCode: Int, msg: String) {

            }
        })
    }

    override fun onDestory() {

    }

    override fun onCreate() {

    }

}
