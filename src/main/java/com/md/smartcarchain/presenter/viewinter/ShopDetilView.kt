/*
 * Delivers possibly null shop details; abstract, so every implementer must handle it.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.ShopDetilDto

interface ShopDetilView : MvpView{

    fun getShopMessage(t: ShopDetilDto?)
}
