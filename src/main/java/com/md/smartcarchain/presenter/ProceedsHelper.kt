/*
 * Fetches a paged record list for a coupon view and passes the outcome to a CouponView. It can
 * also listen for MessageEvents on the app-wide RxBus. getProceedsList wraps the request in an
 * InputObject and turns it into a body with HttpUtils.getBody. It then hands the RequestService
 * call to HttpUtils.request, whose listener sends success and failure to mView. initRxBus keeps
 * its Subscription in mSub, and onDestory ends only the subscription held there at that moment.
 */
package com.md.smartcarchain.presenter

import android.content.Context
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.CouponBean
import com.md.smartcarchain.common.network.request.CouponListRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.CouponView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.lang.ref.WeakReference

class ProceedsHelper(context: Context, val mView: CouponView) : Presenter() {
    override fun onCreate() {
    }

    /**
     * Null until initRxBus runs, so onDestory uses ?. and does nothing if no subscription was ever
     * made.
     */
    private var mSub: Subscription? = null
    /**
     * Held weakly so this presenter does not keep the Context from being collected.
     */
    private val mContext = WeakReference<Context>(context)


    /*
     *接受事件RxBus
     * */
    fun initRxBus() {
        // observeOn moves delivery to the Android main thread, so onNext runs on the UI thread
        // even though subscription happens on the io scheduler.
        mSub = RxBus.getInstance().toObservable<MessageEvent>(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        when (messageEvent.tag) {
                        }
                    }
                })
    }

    override fun onDestory() {
        mSub?.unsubscribe()
    }

    fun getProceedsList(request: CouponListRequest) {
        val send = HttpUtils.getBody(InputObject(data = request))
        HttpUtils.request(RetrofitHelper.getRequest(RequestService::class.java).getRecordList(send), object : HttpUtils.OnResultListener<CouponBean> {
            override fun onMessage(errorCode: Int, msg: String) {


            }

            override fun onSuccess(bean: CouponBean?, msg: String) {
                // The bean is nullable and is forwarded without a check, so the view must accept
                // null.
                mView.getProceedsListSuccess(bean, msg)
            }

            override fun onError(error: Throwable, msg: String) {
                // only report the error through the default handler when loading a later page
                if (request.pageNo > 0) {
                    super.onError(error, msg)
                }
                // The view is told of every failure whatever the page; with pageNo 0 the default
                // handler is skipped, but getProceedsListError still runs.
                mView.getProceedsListError(msg)
            }
        })
    }
}
