/*
 * Callbacks for fan-club screens: club groups, club applications, item taps, city selection,
 * open-city lists, and the user's own and same-club lists. Every method has an empty default body,
 * so an implementer overrides only what it needs.
 */
package com.md.smartcarchain.presenter.viewinter

import com.md.smartcarchain.base.MvpView
import com.md.smartcarchain.common.network.model.ClubData
import com.md.smartcarchain.common.network.model.ClubGroupBean
import com.md.smartcarchain.common.network.model.clubCityBean

interface ClubView :MvpView {
    fun onClubSuccess(result: ClubGroupBean?, msg: String){}
    fun onClubError(msg: String){}
    fun applyClubSuccess(msg:String){}
    /**
     * Tap callbacks pass the row position together with its item.
     */
    fun onClubClick(position: Int,bean: ClubData){}
    fun onClubCityItemClick(position: Int,bean: clubCityBean){}
    fun selectCitySuccess(clubCityBean: clubCityBean){}

    fun getOpenCityListSuccess(list:ArrayList<clubCityBean>?,msg:String){}
    fun getOpenCityListError(msg: String){}
    fun getMineClubSuccess(list:ArrayList<ClubData>?,msg:String){}
    fun getMineClubError(msg:String){}
    fun getSameClubSuccess(list:ArrayList<ClubData>?,msg:String){}
    fun getSameClubError(msg: String){}
    fun settingSaveSuccess(msg: String){} //修改粉丝圈设置
}
