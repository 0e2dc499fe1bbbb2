/*
 * Receives the loaded preference list, possibly null, and an untyped delete result; neither has a
 * default body.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.ShopPreferSeetingDto
import java.util.ArrayList

interface PreferSeetingView : MvpView{


    fun preferListData(list: ArrayList<ShopPreferSeetingDto>?)

    fun deleteSuccess(t: Any?)
}
