/*
 * Subscribes an RxJava Observable on a new background thread and passes its raw items and errors
 * to a listener on the Android main thread, with no result envelope or error mapping. request
 * clears the shared Constants.IS_UNIFORM flag and then subscribes through setSubscriber.
 */
package com.md.smartcarchain.common.network.http

import com.dashen.utils.LogUtils
import com.md.smartcarchain.common.network.http.constant.Constants
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object HttpCommonUtils {
    fun <T> request(observable: Observable<T>, resultListener: OnResultListener<T>) {
        // HttpUtils.request sets this same flag to true, so its value reflects whichever helper
        // started a request last.
        Constants.IS_UNIFORM=false
        setSubscriber(observable, object : Subscriber<T>() {

            override fun onCompleted() {
                LogUtils.e("-----onCompleted-----读取完成")
            }

            override fun onError(error: Throwable) {
                resultListener.onError(error)
            }

            override fun onNext(t: T) {
                resultListener.onNext(t)
            }

        })
    }

    interface OnResultListener<T> {

        fun onNext(t: T?)
        fun onError(error: Throwable)
    }

    /**
     * 添加订阅者
     */
    private fun <T> setSubscriber(observable: Observable<T>, subscriber: Subscriber<T>) {
        observable.run {
            // Each subscription gets its own new thread for the upstream work, and observeOn
            // delivers every callback on the main thread, so listeners may update views directly.
            subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber)
        }

    }
}
