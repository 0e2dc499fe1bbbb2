/*
 * Single abstract callback with possibly null wallet data; every implementer must define it.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.common.network.model.MyWalletDto

interface MyWalletView{

    fun applySuccess(t: MyWalletDto?)
}
