/*
 * Callbacks a presenter invokes on the main screen for auth, refresh, update and push events; each
 * has an empty default body, so a screen overrides only what it uses.
 */
package com.md.smartcarchain.presenter.viewinter

import android.view.View
import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.UpdateBean

interface MainView : MvpView {

    //刷新席位认证状态
    fun refreshUserAuth(){}

    //提交席位认证成功
    fun userAuthCommitSuccess(){}

    //主界面刷新
    fun getMineIndexError(msg:String){}

    /**
     * Overload that also receives a tag and an optional view.
     */
    fun getMineIndexError(msg:String,tag:Int,view:View?){}

    //获取更新
    fun getUpdateSuccess(bean: UpdateBean){}

    //车辆认证成功推送
    fun carAuthSuccessPush() {}

}
