/*
 * Drives the payment-record detail screen: it loads, deletes and cancels a record, starts a
 * payment, and passes payment outcomes from the app-wide RxBus to its view. Each network call
 * follows the same path: wrap the request in an InputObject, build a body with HttpUtils.getBody,
 * make the matching RequestService call, and forward the success payload to one view callback.
 * Payment outcomes arrive on a separate channel. paySuccess and payFailed fire only after
 * initRxBus has been called, and onDestory ends that stream and clears the weak context reference.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.util.Log

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.PayNotesDetilDto
import com.md.smartcarchain.common.network.model.ToPayDto
import com.md.smartcarchain.common.network.request.PayCancelRequest
import com.md.smartcarchain.common.network.request.PayNotesDetilRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.ParNotesDetilView

import java.lang.ref.WeakReference

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PayNotesDetilHelper(context: Context,view: ParNotesDetilView) :Presenter(){

    var mView = view
    /**
     * Held weakly so this presenter does not keep the Context alive; it is cleared in onDestory.
     */
    private val mContext = WeakReference(context)
    /**
     * Subscription to the RxBus event stream, null until initRxBus runs; kept so onDestory can end
     * it.
     */
    private var mSub: Subscription? = null

    override fun onCreate() {
    }

    override fun onDestory() {
        // Uses ?. because mSub stays null if initRxBus was never called; ending the subscription
        // stops pay events from reaching a view that is being torn down.
        mSub?.unsubscribe()
        mContext.clear()
    }

    fun initRxBus() {
        // Listens to every MessageEvent posted on the bus. subscribeOn puts the subscription work
        // on the IO scheduler, and observeOn delivers onNext on the main thread, so the view
        // callbacks below run where UI changes are allowed.
        mSub = RxBus.getInstance()
                .toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        // 311: payment succeeded, 388: payment failed
                        when(messageEvent.tag) {
                            311 -> {
                                Log.d("--pay--","支付完成")
                                mView.paySuccess()
                            }
                            388 -> {
                                Log.d("--pay--","支付完成")
                                mView.payFailed()
                            }
                        }
                    }
                })
    }

    /**
     * Loads one record's detail; the view receives a typed PayNotesDetilDto, which may be null.
     */
    fun getPayNotesDetil(request: PayNotesDetilRequest) {
        val input = InputObject(requestObject = request)

        val body = HttpUtils.getBody(input)

        HttpUtils.request(
            RetrofitHelper.getRequest(RequestService::class.java).getPayNotesDetil(body),
            object : HttpUtils.OnResultListener<PayNotesDetilDto> {
                override fun onSuccess(data: PayNotesDetilDto?, msg: String) {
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

    /**
     * Uses the same PayNotesDetilRequest type as getPayNotesDetil but calls the delete endpoint;
     * the untyped result goes to deleteSuccess.
     */
    fun getDeleteNotesDetil(request: PayNotesDetilRequest){
        val input = InputObject(requestObject = request)

        val body = HttpUtils.getBody(input)

        HttpUtils.request(
                RetrofitHelper.getRequest(RequestService::class.java).getDeletePayNotesDetil(body),
                object : HttpUtils.OnResultListener<Any> {
                    override fun onSuccess(data: Any?, msg: String) {
                        mView.deleteSuccess(data)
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
     * Calls the cancel endpoint with a PayCancelRequest, the same request type that toPay sends.
     */
    fun getCancelNotesDetil(request: PayCancelRequest){
        val input = InputObject(requestObject = request)

        val body = HttpUtils.getBody(input)

        HttpUtils.request(
                RetrofitHelper.getRequest(RequestService::class.java).getCancelPayNotesDetil(body),
                object : HttpUtils.OnResultListener<Any> {
                    override fun onSuccess(data: Any?, msg: String) {
                        mView.cancelSuccess(data)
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
     * This call's ToPayDto reaches only toPaySuccess; paySuccess and payFailed are driven by the
     * bus events in initRxBus, not by this listener.
     */
    fun toPay(request: PayCancelRequest){

        val input = InputObject(requestObject = request)
        val body = HttpUtils.getBody(input)
        HttpUtils.request(
                RetrofitHelper.getRequest(RequestService::class.java).tpay(body),
                object : HttpUtils.OnResultListener<ToPayDto> {
                    override fun onSuccess(data: ToPayDto?, msg: String) {
                        mView.toPaySuccess(data)
                    }

                    override fun onError(t: Throwable, msg: String) {
                        super.onError(t, msg)
                    }

                    override fun onMessage(code: Int, msg: String) {
                    }
                }
        )
    }

}
