/*
 * Drives order confirmation and payment for SurePayView. getSurePay loads the confirmation details
 * and getSurePayOrder creates the order; both follow the same path from InputObject to HttpUtils
 * body to Retrofit call, with results pushed to the view. Payment outcomes arrive separately as
 * MessageEvents on the RxBus, and they are observed only after initRxBus has been called. The bus
 * subscription and the weakly held Context are the only state, and onDestory releases both.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import android.util.Log

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.SurePayDto
import com.md.smartcarchain.common.network.model.SurePayOrderDto
import com.md.smartcarchain.common.network.request.SurePayOrderRequest
import com.md.smartcarchain.common.network.request.SurePayRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.SurePayView

import java.lang.ref.WeakReference

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SurePayPresenter(context: Context,var mView: SurePayView) : Presenter() {
    /**
     * The Context is held weakly so the presenter does not keep it alive. It is assigned once in
     * init.
     */
    private var mContext: WeakReference<Context>? = null
    /**
     * This stays null until initRxBus runs. It is kept so that onDestory can cancel the bus
     * subscription.
     */
    private var mSub: Subscription? = null
    init {
        mContext = WeakReference(context)
    }
    /**
     * 确认订单信息
     * @param request
     */
    fun getSurePay(request:SurePayRequest) {
        var input = InputObject(null, null, request)
        var body = HttpUtils.getBody(input)
        var call =
                RetrofitHelper.getRequest(RequestService::class.java).getSurePay(body)
        HttpUtils.request(call,object : HttpUtils.OnResultListener<SurePayDto> {
            override fun onSuccess(t: SurePayDto?, msg: String) {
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
     * 生成订单信息
     * @param request
     */
    fun getSurePayOrder(request:SurePayOrderRequest) {
        var input = InputObject(null, null, request)
        var body = HttpUtils.getBody(input)
        var call =
                RetrofitHelper.getRequest(RequestService::class.java).getSureOrder(body)
        HttpUtils.request(call,object : HttpUtils.OnResultListener<SurePayOrderDto> {
            override fun onSuccess(t: SurePayOrderDto?, msg: String) {
                mView.applySuccessOrder(t)

            }

            override fun onMessage(errorCode: Int, msg: String) {
                // An errorCode of 1 is sent to applySuccess201 together with the server message.
                // Any other code produces no view callback.
                if (errorCode ==1){
                    mView.applySuccess201(msg)
                }

            }

            // As in getSurePay, the listener's default error handling is invoked here.
            override fun onError(error: Throwable, msg: String) {
                super.onError(error, msg)
            }
        })

    }

    override fun onCreate() {

    }

    override fun onDestory() {
        // The subscription is cancelled only if initRxBus created it, so destroying a presenter
        // that never observed the bus does not dereference null.
        if (null != mSub && null != mSub) {
            mSub!!.unsubscribe()
        }
        // mContext is always assigned in init, so the non-null assertion holds here. Clearing it
        // drops the Context reference.
        mContext!!.clear()

    }

    fun initRxBus() {
        // The bus is filtered to MessageEvent, subscribed on the IO scheduler and observed on the
        // main thread, so the view's payment callbacks run on the UI thread.
        mSub = RxBus.getInstance()
                .toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {

                    override fun onNext(messageEvent: MessageEvent) {
                        // Tag 311 is reported as paySuccess and tag 388 as payFailed. Any other
                        // tag is ignored.
                        when (messageEvent.tag) {
                           311 -> {
                               Log.d("--pay--","支付完成")
                               mView.paySuccess()

                           }
                            388->{
                                Log.d("--pay--","支付失败")
                                mView.payFailed()
                            }
                    }}
                })
    }

}
