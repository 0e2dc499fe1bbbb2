/*
 * Receives baby-list results: success gets a possibly null bean, failure a message, and both do
 * nothing by default.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.BabyBean

interface MineBabyView : MvpView {

    //拉取宝贝列表成功
    fun getBabyListSuccess(bean: BabyBean?){}
    //拉取宝贝列表失败
    fun getBabyListError(msg:String){

    }
}
