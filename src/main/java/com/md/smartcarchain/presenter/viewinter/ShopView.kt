/*
 * Photo take or pick requests and apply outcome, all abstract without defaults.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView

interface ShopView : MvpView{

    fun takePic()

    fun selectPic()

    fun applyFailed();

    fun applySuccess();
}
