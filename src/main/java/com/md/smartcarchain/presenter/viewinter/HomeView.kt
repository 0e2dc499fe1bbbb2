/*
 * Callbacks for the home screen. Home data, the unread-message count, user settings and hot
 * activities each arrive either as a nullable bean plus a message or as an error message. Tap
 * events for banners, VIP rights, devices and activities come in the same way. Every method has an
 * empty default body, so the implementer overrides only those it handles.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.Banner
import com.md.smartcarchain.common.network.model.ClubData
import com.md.smartcarchain.common.network.model.GoodsType
import com.md.smartcarchain.common.network.model.HomeDataBean
import com.md.smartcarchain.common.network.model.HotActivityBean
import com.md.smartcarchain.common.network.model.HotActivityListBean
import com.md.smartcarchain.common.network.model.UnreadMsgBean
import com.md.smartcarchain.common.network.model.UserSettingBean
import com.md.smartcarchain.common.network.model.VipRight

interface HomeView : MvpView {
    fun getHomeDataSuccess(bean: HomeDataBean?, msg: String){}
    fun getHomeDataError(msg:String){}
    fun getUnreadMsgCountSuccess(bean: UnreadMsgBean?, msg: String){}
    fun getUnreadMsgCountError(msg:String){}
    fun getUserSettingSuccess(bean: UserSettingBean?, msg: String){}
    fun getUserSettingError(msg:String){}
    /**
     * Club selection passes a non-null club, unlike the nullable data callbacks.
     */
    fun selectClubSuccess(clubData: ClubData){}

    fun onBannerItemClick(position: Int, banner: Banner){}
    fun onVipItemClick(position: Int, bean: VipRight){}
    fun onDeviceItemClick(position: Int, goodsType: GoodsType){}
    fun onActivityItemClick(position: Int, bean: HotActivityBean){}
    fun refreshMsgCount(){}


    //获取活动
    fun getHotActivityDataSuccess(bean: HotActivityListBean?, msg: String){}
    fun getHotActivityDataError(msg:String){}
}
