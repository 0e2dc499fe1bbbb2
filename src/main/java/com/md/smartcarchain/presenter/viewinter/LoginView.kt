/*
 * Login callbacks: countdown ticks with the remaining milliseconds, the end of the countdown, and
 * an optional login success.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.LoginBean

interface LoginView : MvpView {
    fun onTimeTick(millisUntilFinished: Long)
    fun onTimeFinish()
    fun loginSuccess(bean: LoginBean){}
}
