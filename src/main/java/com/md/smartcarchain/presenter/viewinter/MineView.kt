/*
 * Callbacks for the personal profile screen, covering user info, VIP data, service phone,
 * feedback, sharing, payment results and photo take or pick requests. Every method has an empty
 * default body, so a view overrides only the events it handles.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.ServiceMobile
import com.md.smartcarchain.common.network.model.ShareBean
import com.md.smartcarchain.common.network.model.UserInfoBean
import com.md.smartcarchain.common.network.model.UserVipBean
import java.util.ArrayList

interface MineView : MvpView {

    fun updateUserInfo(){}

    fun selectBirthdaySuccess(birthday:String){}

    fun takePic(){}

    fun selectPic(){}

    /**
     * The bean may be null even on success; msg holds the accompanying message.
     */
    fun onDataSuccess(t: UserInfoBean?,msg:String){}

    fun onDataError(msg:String){}

    fun onUserUpdateSuccess(msg:String){}

    fun onUserUpdateError(msg:String){}

    fun onVipDataSuccess(t: ArrayList<UserVipBean>?,msg:String){}

    fun onVipDataError(msg:String){}

    //服务电话返回
    fun onServiceMobile(t: ServiceMobile?,msg:String){}

    //用户刷新成功
    fun refreshUserAuth(){}

    //提交意见反馈成功
    fun onFeedbackSuccess(){}

    //分享成功
    fun getShareSuccess(t: ShareBean){}

    //用户认证状态改变
    fun userAuthChange(){}

    //刷新界面
    fun refreshMineView(){}

    //浮窗点击
    fun onClickVipUpgrade(bean: UserVipBean){
    }

    fun paySuccess() {
    }
}
