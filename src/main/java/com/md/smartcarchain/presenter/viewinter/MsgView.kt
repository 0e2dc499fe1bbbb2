/*
 * Delivers message-list results and item clicks to the message screen; every method does nothing
 * by default.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.MsgBean
import com.md.smartcarchain.common.network.model.MsgListBean

interface MsgView : MvpView {


    //消息列表
    fun getMsgListSuccess(bean: MsgListBean?,msg:String){}
    fun getMsgListError(msg:String){}

    //点击消息
    fun onMsgItemClick(position:Int,bean: MsgBean){}
}
