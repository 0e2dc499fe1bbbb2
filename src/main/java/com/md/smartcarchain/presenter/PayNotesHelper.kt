/*
 * Fetches the list of payment records and passes it to its view. The request is wrapped in an
 * InputObject, turned into a body by HttpUtils.getBody and sent through
 * RequestService.getPayNotesList. The listener receives a List of PayNotesDto. The presenter keeps
 * no state besides the view, so its lifecycle hooks have nothing to do.
 */
package com.md.smartcarchain.presenter

import android.content.Context

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.PayNotesDto
import com.md.smartcarchain.common.network.request.PayNotesListRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.presenter.viewinter.PayNotesView

class PayNotesHelper(context: Context, view: PayNotesView) : Presenter() {

    var mView = view
    fun getPayNotes(request: PayNotesListRequest) {
        val input = InputObject(requestObject = request)

        val body = HttpUtils.getBody(input)

        HttpUtils.request(
                RetrofitHelper.getRequest(RequestService::class.java).getPayNotesList(body),
                object : HttpUtils.OnResultListener<List<PayNotesDto>> {
                    override fun onSuccess(data: List<PayNotesDto>?, msg: String) {
                        // The list may be null and is forwarded unchanged, so the view decides how
                        // to show an empty or missing result.
                        mView.applySuccess(data)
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
