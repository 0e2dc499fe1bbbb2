/*
 * Presenter that fetches consumption records for a ConsumeView and can listen on the app event
 * bus. getConsumeList wraps the caller's request in an InputObject, posts it, and passes the
 * parsed ConsumeBean or the error message to the view. initRxBus stores its subscription in mSub
 * so that onDestory can cancel it and clear the weak context.
 */
package com.md.smartcarchain.presenter

import android.content.Context

import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.ConsumeBean
import com.md.smartcarchain.common.network.request.CouponListRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.ConsumeView

import java.lang.ref.WeakReference

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CouponHelper(context: Context,val mView: ConsumeView) : Presenter() {

    /**
     * Weak reference so this presenter does not keep the screen alive.
     */
    private val mContext = WeakReference<Context>(context)
    private var mSub: Subscription? = null

    override fun onCreate() {
        
    }

    fun initRxBus(){
        // Events are delivered on the main thread; mSub keeps only the latest subscription, so
        // call this once.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        when (messageEvent.getTag()) {
                           }
                    }
                })
    }

    override fun onDestory() {
        mSub?.unsubscribe()
        mContext.clear()
    }

    /**
     * The request is sent as given; paging or filtering values must already be set on it by the
     * caller.
     */
    fun getConsumeList(request: CouponListRequest){
        val inputObject = InputObject(data = request)
        val inputBody = HttpUtils.getBody(inputObject)
        HttpUtils.request<ConsumeBean>(RetrofitHelper.getRequest(RequestService::class.java).getConsumeList(inputBody),
                object : HttpUtils.OnResultListener<ConsumeBean> {
                    override fun onMessage(errorCode: Int, msg: String) {
                    }

                    // The bean may be null, so the view has to handle a null result.
                    override fun onSuccess(t: ConsumeBean?, msg: String) {
                        mView.getConsumeSuccess(t,msg)
                    }
                    override fun onError(error: Throwable, msg: String) {
                        // Runs the listener's default error handling first, then gives the view
                        // the message.
                        super.onError(error, msg)
                        mView.getConsumeError(msg)
                    }
                })
    }

}
