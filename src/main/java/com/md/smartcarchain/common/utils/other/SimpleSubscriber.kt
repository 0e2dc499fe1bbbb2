/*
 * Lets subclasses implement only onNext: completion does nothing and errors are just logged
 * through LogUtils.
 */
package com.md.smartcarchain.common.utils.other

import com.dashen.utils.LogUtils
import rx.Subscriber

abstract class SimpleSubscriber<T> : Subscriber<T>()
{
    override fun onCompleted()
    {
    }

    override fun onError(e: Throwable)
    {
        LogUtils.e(e.toString())
    }
}
