/*
 * Single abstract callback passing a possibly null result message.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView

interface PreferStyleView : MvpView{

    fun result(message: String?)
}
