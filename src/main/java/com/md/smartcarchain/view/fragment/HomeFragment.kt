/*
 * Runs the home screen: it finds the device location, loads the home data for a city, hands a
 * hot-activity request to an embedded SearchFragment and opens H5 pages or activities when items
 * are tapped. After initView builds the helpers and adapters, initData asks for the user setting
 * and the unread message count. Both user-setting callbacks go on to checkPermission, which starts
 * location. The location callbacks pick the city, call getHomeData and requestHot, and
 * getHomeDataSuccess fills the banner and the adapters. The flags isRefresh, isSelectCity and
 * isRelocate, along with selectCityName, lat/lng and mPositionEntity, carry state between a tap or
 * a refresh and the later asynchronous location result; UserConstant.lat/lng mirror the
 * coordinates globally.
 */
package com.md.smartcarchain.view.fragment

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dashen.utils.LogUtils
import com.dashen.utils.ToastUtils
import com.example.muheda.idas.utils.PhoneUtils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseFragment
import com.md.smartcarchain.base.MHDX5WebViewActivity
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.Banner
import com.md.smartcarchain.common.network.model.ClubData
import com.md.smartcarchain.common.network.model.GarageBean
import com.md.smartcarchain.common.network.model.GoodsType
import com.md.smartcarchain.common.network.model.HomeDataBean
import com.md.smartcarchain.common.network.model.UnreadMsgBean
import com.md.smartcarchain.common.network.model.UserSettingBean
import com.md.smartcarchain.common.network.model.VipRight
import com.md.smartcarchain.common.network.request.HomeRequest
import com.md.smartcarchain.common.network.request.HotActivityRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.utils.IntentToActivity
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.maputils.bean.PositionEntity
import com.md.smartcarchain.common.utils.maputils.inter.LocationUtilsListener
import com.md.smartcarchain.common.utils.maputils.utils.LocationUtils
import com.md.smartcarchain.common.utils.other.GpsUtils
import com.md.smartcarchain.common.utils.other.StringUtils
import com.md.smartcarchain.presenter.CarHelper
import com.md.smartcarchain.presenter.HomeHelper
import com.md.smartcarchain.presenter.viewinter.CarView
import com.md.smartcarchain.presenter.viewinter.HomeView
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import com.md.smartcarchain.view.activity.home.AllStoreActivity
import com.md.smartcarchain.view.activity.home.MainActivity
import com.md.smartcarchain.view.activity.home.SearchActivity
import com.md.smartcarchain.view.activity.mine.ScanMipActivity
import com.md.smartcarchain.view.activity.msg.MsgCenterActivity
import com.md.smartcarchain.view.adapter.home.HomeDeviceAdapter
import com.md.smartcarchain.view.adapter.home.HomeRecommendAdapter
import com.md.smartcarchain.view.adapter.home.HomeVipAdapter
import com.md.smartcarchain.view.ui.dialog.DeclareHintDialog
import com.md.smartcarchain.view.ui.dialog.DialogUIUtil
import com.md.smartcarchain.view.ui.dialog.choiselist.PermissionDlg
import com.md.smartcarchain.view.ui.other.FullyLinearLayoutManager
import com.md.smartcarchain.view.ui.refresh.BottomRefreshView
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.CityPickerCommon
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.LocateState
import com.zaaach.citypicker.model.LocatedCity
import kotlinx.android.synthetic.main.fragment_home.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the view for both HomeHelper and CarHelper, which report their request results back
 * through the HomeView and CarView callbacks below.
 */
class HomeFragment : BaseFragment(), HomeView, EmptyErrorClickListener, CarView {

    private lateinit var mHelper: HomeHelper
    private lateinit var mCarHelper: CarHelper

    private var mDeviceAdapter: HomeDeviceAdapter? = null
    private var mEmptyView: EmptyView? = null

    /**
     * Child fragment added in initFragment; it receives the hot-activity request through
     * setRequest and the pull-up load-more through loadMoreData, so initFragment must run before
     * either is used.
     */
    private lateinit var mFragment: SearchFragment

    /**
     * Only kept when the server setting has clubId > 0; while set, its cityName and adcode take
     * priority over the located position in checkRequestParams.
     */
    private var mUserSettingBean: UserSettingBean? = null

    /**
     * Default position used for the hot-activity request until a location succeeds; it is replaced
     * by the located entity only on the normal and matching-refresh success paths.
     */
    private var mPositionEntity = PositionEntity(39.904989, 116.405285, "", "北京市", "110100")

    private var mCityName = "北京市"
    /**
     * Adcode placed into every HotActivityRequest built by requestHot; it is taken from the club
     * setting or from mPositionEntity.
     */
    private var mAdcode = "110100"

    /**
     * Kept so that onPermissionsGranted with request code 1 can still open the tapped device after
     * the phone-state permission prompt returns.
     */
    var position: Int? = null
    var bean: GoodsType? = null

    /**
     * Set by pull-to-refresh and cleared by the next successful location, which then reloads
     * either the located city or the selected one.
     */
    var isRefresh: Boolean = false
    /**
     * Set when the title is tapped; the next successful location then only reports the located
     * city to the picker and reloads nothing.
     */
    var isSelectCity: Boolean = false
    /**
     * Last city picked or located, with the final character trimmed; empty until then, and used as
     * the city for home data when location fails.
     */
    var selectCityName: String = ""

    /**
     * String coordinates from the last successful location, null until one succeeds; they go into
     * home requests and into the bundles for the store and search screens.
     */
    var lat: String? = null
    var lng: String? = null

    private lateinit var mLocationUtils: LocationUtils
    /**
     * True after the latest location attempt failed, false after one succeeded.
     */
    var isFail: Boolean = false
    /**
     * Set by the picker's relocate action so that a failure of that attempt shows the no-location
     * dialog once, then clears.
     */
    private var isRelocate: Boolean = false

    /**
     * Ends the pull-up animation that onLoadMore started by asking the child fragment for more
     * data.
     */
    fun finishLoadMore() {
        trl_home.finishLoadmore()
    }

    override fun getLayoutView(): Int? {
        return R.layout.fragment_home
    }

    /**
     * The helpers are created before the adapters, which get this fragment as their listener.
     * mEmptyView must exist before any home-data callback arrives, because those callbacks
     * dereference it with !!.
     */
    override fun initView() {
        activity!!.setStatusBarFull(this, 0, rl_home_head_top, true)
        mHelper = HomeHelper(activity!!, this)
        mHelper.initRxBus()
        mCarHelper = CarHelper(activity!!, this)
        mLocationUtils = LocationUtils(context!!)

        mDeviceAdapter = HomeDeviceAdapter(context!!, this)
        rv_home_device.layoutManager =
                FullyLinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        rv_home_device.adapter = mDeviceAdapter
        initFragment()
        mVipAdapter = HomeVipAdapter(this)
        gv_home_vip.adapter = mVipAdapter
        initFresh()
        initListener()
        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(context!!, rl_empty_home)
        mEmptyView?.setDefaultPic(
                "res:///${R.drawable.icon_logo_normal}",
                "res:///${R.drawable.icon_store_fail}",
                "res:///${R.drawable.icon_store_fail}")
        homeRecommendAdapter = HomeRecommendAdapter(getActivity() as FragmentActivity)
        rlv_see_more.layoutManager = LinearLayoutManager(getActivity()).apply {
            orientation = RecyclerView.VERTICAL
        }
        rlv_see_more.adapter = homeRecommendAdapter
    }

    var homeRecommendAdapter: HomeRecommendAdapter? = null

    private fun initFragment() {
        mFragment = SearchFragment.newInstance(103)
        // The child is added under its class name as tag, into fl_home_activity, once per
        // initView.
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.fl_home_activity, mFragment, mFragment::class.java.name)
        transaction.commit()
    }

    private fun initListener() {
        rl_home_work_report.setOnClickListener(this)
        rl_home_work_drive.setOnClickListener(this)
        rl_home_work_income.setOnClickListener(this)

        rl_home_work_vip.setOnClickListener(this)
        rl_msg_right.setOnClickListener(this)

        tv_home_head_title.setOnClickListener(this)
        tv_home_search.setOnClickListener(this)
        sdv_home_search.setOnClickListener(this)
        ll_see_more.setOnClickListener(this)
        sdv_msg_scan.setOnClickListener(this)

        // On every scroll change the small search icon is shown only while StringUtils.isCover
        // reports the search text as covered, so one of the two search entries stays reachable.
        fsv_home.setOnScrollChangeListener(object : androidx.core.widget.NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: androidx.core.widget.NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                sdv_home_search.visibility = if (StringUtils.isCover(tv_home_search)) View.VISIBLE else View.INVISIBLE
            }

        })
    }

    /**
     * Tapping the empty or error view restarts the whole load chain.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    /**
     * An unread-count change also reloads everything, user setting included, through initData.
     */
    override fun refreshMsgCount() {
        initData()
    }


    override fun onResume() {
        super.onResume()
        // The banner auto-turns every 3000 ms while the fragment is resumed; onPause stops it.
        cb_home_banner.startTurning(3000)
    }

    /**
     * The two requests are independent. The user-setting result continues into checkPermission and
     * location, and that is what finally requests the home data.
     */
    override fun initData() {
        mHelper.getUserSetting()
        mHelper.getUnreadMsgCount()
    }

    /**
     * Over-scroll is turned off, so refresh comes only from real pulls: pulling down marks
     * isRefresh and reloads, pulling up pages the child fragment.
     */
    private fun initFresh() {
        val headView = HeadRefreshView(activity!!)
        trl_home.setHeaderView(headView)
        val bottomView = BottomRefreshView(activity)
        trl_home.setBottomView(bottomView)
        trl_home.setOverScrollRefreshShow(false)
        trl_home.setEnableOverScroll(false)
        trl_home.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                isRefresh = true
                initData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                mFragment.loadMoreData()
            }
        })
    }

    private fun requestHot() {
        // Without a stored setting the club id is 0. checkRequestParams runs first so that mAdcode
        // holds the club adcode when clubId > 0 and the located adcode otherwise.
        val clubId = if (mUserSettingBean == null) 0L else mUserSettingBean!!.clubId
        checkRequestParams()
        val request = HotActivityRequest(UserConstant.USER_ID, clubId, "",
                mPositionEntity.latitue, mPositionEntity.longitude, mAdcode, 0)
        mFragment.setRequest(request)
    }

    /**
     * Taps on the views registered in initListener are sent here after the base class handles
     * them.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_msg_scan -> {
                startActivity(ScanMipActivity::class.java)
            }
            R.id.tv_home_head_title -> {
                isSelectCity = true
                // The location started here is seen with isSelectCity already true, so it only
                // updates the picker's located city; the home data reload comes from onPick.
                toLocation(true)
                CityPicker.from(activity)
                        .setOnPickListener(object : OnPickListener {
                            override fun onPick(position: Int, data: City?) {
                                // The picked city becomes the title, the picker's current city and
                                // selectCityName, and the home data is requested with the current
                                // lat/lng, which are still null if no location has succeeded.
                                CityPickerCommon.setCurrentCity(data?.name)
                                tv_home_head_title.text = data?.name
                                selectCityName = data!!.name
                                mHelper.getHomeData(HomeRequest(data.name, lat, lng))

                            }

                            override fun onCancel() {}
                            // Location is asynchronous, so the no-location dialog is shown from
                            // the failure callback of this attempt.
                            override fun onLocate() {
                                isRelocate = true
                                toLocation(true)
                            }
                        })
                        .show()
            }
            R.id.ll_see_more -> {
                // The store list gets the shown city name and the raw coordinate strings, which
                // may be null.
                val bundle = Bundle()
                bundle.putString("cityName", tv_home_head_title.text.toString())
                bundle.putString("dimensionalCoordinates", lat)
                bundle.putString("longitudeCoordinates", lng)
                startActivity(AllStoreActivity::class.java, bundle)
            }
            R.id.rl_home_work_drive -> {
                // The value 1 makes the later garage callback open the monthly report; it is set
                // before the asynchronous request so the callback can read it.
                report = 1
                mCarHelper.getMyGarage(UserRequest(UserConstant.USER_ID))

            }
            R.id.rl_home_work_income -> {
                (activity as MainActivity).changeTab(2)
            }
            R.id.rl_home_work_report -> {
                // The value 0 selects the weekly report page in onGarageSuccess.
                report = 0
                mCarHelper.getMyGarage(UserRequest(UserConstant.USER_ID))
            }
            R.id.rl_home_work_vip -> {
                toVipCenter()
            }
            R.id.rl_msg_right -> {
                startActivity(MsgCenterActivity::class.java)
            }
            R.id.sdv_home_search, R.id.tv_home_search -> {
                // Builds the same request as requestHot but skips checkRequestParams, so it uses
                // whatever mAdcode was set last.
                val clubId = if (mUserSettingBean == null) 0L else mUserSettingBean!!.clubId
                val request = HotActivityRequest(UserConstant.USER_ID, clubId, "",
                        mPositionEntity.latitue, mPositionEntity.longitude, mAdcode, 0)
                val bundle = Bundle()
                bundle.putParcelable("requestHot", request)
                bundle.putString("cityName", tv_home_head_title.text.toString())
                bundle.putString("dimensionalCoordinates", lat)
                bundle.putString("longitudeCoordinates", lng)
                startActivity(SearchActivity::class.java, bundle)
            }
        }
    }

    /**
     * Choice of report page for the next garage result: 0 weekly, 1 monthly.
     */
    private var report = 0

    override fun onGarageSuccess(t: GarageBean?, msg: String) {
        // Only bindStatus 1 leads to a report. goodsList must then be non-null. The last goods
        // item with activeStatus 1 supplies the device, and if none is active, both values stay
        // null and are written into the URL as the text "null".
        if (t?.bindStatus == 1) {
            var deviceNo: String? = null
            var deviceType: Long? = null
            for (goods in t.goodsList!!) {
                if (goods.activeStatus == 1) {
                    deviceNo = goods.deviceNo
                    deviceType = goods.goodsTypeId
                }
            }
            var url: String? = null
            var title: String? = null
            // Any value other than 0 or 1 leaves url and title null.
            when (report) {
                0 -> {
                    url = "${ApiConstant.HOST_H5}/#/car/report/week?token=${ApiConstant.CLIENT_TOKEN}&userId=${UserConstant.USER_ID}&deviceId=$deviceNo&deviceType=$deviceType"
                    title = "驾驶周报"
                }
                1 -> {
                    url = "${ApiConstant.HOST_H5}/#/car/report/month?token=${ApiConstant.CLIENT_TOKEN}&userId=${UserConstant.USER_ID}&deviceId=$deviceNo&deviceType=$deviceType"
                    title = "驾驶月报"
                }
            }
            // the query string carries the client token, so only the path is logged
            Log.d("---url---", url?.substringBefore("?"))
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            startActivity(H5InteroperateActivity::class.java, bundle)
        } else {
            // An unbound garage, or a null result, only shows the bind hint.
            ToastUtils.showToast(App.context, getString(R.string.car_bind_hint))
        }
    }

    override fun onGarageError(error: Throwable, msg: String) {
        ToastUtils.showToast(App.context, msg)
    }

    /**
     * The VIP center URL carries the user id and the client token in its query.
     */
    private fun toVipCenter() {
        val bundle = Bundle()
        bundle.putString("url", "${ApiConstant.HOST_H5}/#/vip/center?userId=${UserConstant.USER_ID}&token=${ApiConstant.CLIENT_TOKEN}")
        bundle.putString("title", getString(R.string.mine_vip_center))
        startActivity(H5InteroperateActivity::class.java, bundle)
    }

    private fun checkRequestParams() {
        // Example: a setting with clubId 5 uses its own cityName and adcode; a setting with clubId
        // 0, or none, falls back to the city and adCode of mPositionEntity, which stay at the
        // defaults until a location succeeds.
        if (mUserSettingBean != null && mUserSettingBean!!.clubId > 0) {
            mCityName = mUserSettingBean!!.cityName
            mAdcode = mUserSettingBean!!.adcode
        } else {
            mCityName = mPositionEntity.city
            mAdcode = mPositionEntity.adCode
        }
    }

    /**
     * A bean with clubId 0 or less is ignored and any earlier setting stays in place. Location
     * starts in every case.
     */
    override fun getUserSettingSuccess(bean: UserSettingBean?, msg: String) {
        if (bean != null && bean.clubId > 0) {
            mUserSettingBean = bean
            mCityName = bean.cityName
            mAdcode = bean.adcode
        }
        checkPermission()
    }

    /**
     * The refresh spinner stops here, but location still runs so the home data is loaded anyway.
     */
    override fun getUserSettingError(msg: String) {
        trl_home?.finishRefreshing()
        checkPermission()
    }

    /**
     * The badge shows only for a positive count; a null bean leaves it as it was.
     */
    override fun getUnreadMsgCountSuccess(bean: UnreadMsgBean?, msg: String) {
        if (bean != null) {
            sdv_msg_unread.visibility = if (bean.count > 0) View.VISIBLE else View.GONE
        }
    }

    override fun getUnreadMsgCountError(msg: String) {}

    /**
     * The refresh spinner stops before the adapters are filled. The no-store hint follows
     * storesInfos alone, even when the other lists have content.
     */
    override fun getHomeDataSuccess(bean: HomeDataBean?, msg: String) {
        trl_home?.finishRefreshing()
        if (bean != null) {
            mHelper.initBanner(cb_home_banner, bean.bannerList)
            mDeviceAdapter?.setData(bean.goodsTypeList)
            mVipAdapter?.setData(bean.vipRightList)
            homeRecommendAdapter?.setData(bean.storesInfos)
            if (bean.storesInfos.isNullOrEmpty()) {
                ll_no_data.visibility = View.VISIBLE
            } else {
                ll_no_data.visibility = View.GONE
            }
            mEmptyView!!.resetNormalView()
        } else {
            mEmptyView!!.setErrorView(this, getString(R.string.no_data), EmptyErrorType.Type.NO_DATA)
        }
    }

    /**
     * One placeholder banner is set so the carousel still has an item, then the error view with
     * the server message covers the page.
     */
    override fun getHomeDataError(msg: String) {
        mHelper.initBanner(cb_home_banner, arrayListOf(
                Banner("",0,true,"","","",1)
        ))
        trl_home?.finishRefreshing()
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun onBannerItemClick(position: Int, banner: Banner) {
        // Banner id 2 is special. If the user is authorized, it opens the X5 web activity with a
        // named web-control class; otherwise it shows noAuthMsg in a permission dialog.
        if(banner.id == 2L){
            if(banner.isAuth){
                IntentToActivity.skipActivity(context as Activity,MHDX5WebViewActivity::class.java, arrayOf<Array<Any?>>(
                        arrayOf("title",""),
                        arrayOf("url",banner.linkAddr),
                        arrayOf("isShowDlg",false),
                        arrayOf("platformName",""),
                        arrayOf("MWEBVIWCONTROL","com.md.smartcarchain.base.sanfang.ServicesX5WebControl")
                ))
            }else{
                PermissionDlg().setMsg(banner.noAuthMsg).showDialog(getActivity())
            }
        }else if (banner.id > 0) {
            val bundle = Bundle()
            bundle.putString("url", banner.linkAddr)
            bundle.putString("title", banner.bannerTitle)
            bundle.putBoolean("isTitleShow", banner.channelType == 2)
            startActivity(H5InteroperateActivity::class.java, bundle)
        } else {
            ToastUtils.showToast(App.context, "暂无新闻轮播")
        }
    }

    /**
     * The item is stored before the permission check because the grant arrives later, in
     * onPermissionsGranted.
     */
    override fun onDeviceItemClick(position1: Int, bean1: GoodsType) {
        this.position = position1
        this.bean = bean1
        checkPermissionPhone(position!!, bean!!)
    }

    fun toDevice(position: Int, bean: GoodsType) {
        val bundle = Bundle()
        // The device id is appended with "&", so it becomes a query parameter only when goodsUrl
        // already has a query string.
        bundle.putString("url", bean.goodsUrl + "&imei=${PhoneUtils.getDeviceId()}")
        bundle.putString("title", bean.goodsTypeName)
        startActivity(H5InteroperateActivity::class.java, bundle)
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermissionPhone(position: Int, bean: GoodsType) {
        val perms = arrayOf(Manifest.permission.READ_PHONE_STATE)
        if (EasyPermissions.hasPermissions(getActivity() as FragmentActivity, *perms)) {
            toDevice(position, bean)
        } else {
            EasyPermissions.requestPermissions(this, "开启相关权限", 1, *perms)
        }
    }

    private var mVipAdapter: HomeVipAdapter? = null

    override fun onVipItemClick(position: Int, bean: VipRight) {
        // The dialog shows the right's name, content and icon, and its OK button opens the VIP
        // center.
        DeclareHintDialog(activity!!, object : DeclareHintDialog.OnDialogClickListener {
            override fun onOk() {
                toVipCenter()
            }
        }, bean.vipRightName, bean.vipRightContent, getString(R.string.home_to_vip_center), bean.vipRightIcon).show()
    }

    override fun selectClubSuccess(clubData: ClubData) {
        // Starting a refresh runs onRefresh, which sets isRefresh and reloads through initData.
        trl_home.startRefresh()
    }

    override fun onPause() {
        super.onPause()
        cb_home_banner.stopTurning()
    }

    /**
     * Releases both helpers and the current location client; the stored setting is cleared as
     * well.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHelper.onDestory()
        mCarHelper.onDestory()
        mLocationUtils.destroyLocation()
        mUserSettingBean = null
    }

    /**
     * Request code 0 is the location prompt and 1 is the phone-state prompt. Granting location
     * starts a new location attempt, and granting phone state opens the stored device.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        when(requestCode){
            0->toLocation(false)
            1->toDevice(position!!, bean!!)
        }
    }

    /**
     * A denial shows a dialog with the matching reason for each request code.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        when(requestCode){
            0->deniedDialog(perms,getString(R.string.need_request_location))
            1->deniedDialog(perms,"开启相关权限")
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (EasyPermissions.hasPermissions(context!!, *perms)) {
            toLocation(false)
        } else {
            toLocation(false)
            EasyPermissions.requestPermissions(this, getString(R.string.need_request_location), 0, *perms)
        }
    }

    private fun toLocation(isFromTitle: Boolean) {
        // Each call destroys the previous client and builds a new one, so only the listener of the
        // latest attempt gets results. isFromTitle stops a failure from also raising the GPS hint.
        if (mLocationUtils == null) return
        mLocationUtils.destroyLocation()
        mLocationUtils = LocationUtils(context!!)
        mLocationUtils.setLocationListener(object : LocationUtilsListener {
            override fun onLocationFail() {
                // On failure the global coordinates are cleared. The hot request still goes out
                // with the last good or default position, and the home data is loaded for
                // selectCityName or, if that is empty, for "盘锦", without coordinates.
                isFail = true
                isSelectCity = false
                if (isRelocate) {
                    isRelocate = false
                    DialogUIUtil.showNoLocationDialog(activity)
                }
                UserConstant.lat = null
                UserConstant.lng = null
                if (!isFromTitle) {
                    checkGps(false)
                }
                requestHot()
                if (TextUtils.isEmpty(selectCityName)) {
                    mHelper.getHomeData(HomeRequest("盘锦", null, null))
                } else {
                    mHelper.getHomeData(HomeRequest(selectCityName, null, null))
                }
                // The picker is told the located city is "盘锦" with a failure state, matching the
                // fallback used for home data above.
                CityPicker.from(getActivity()).locateComplete(LocatedCity("盘锦", "", ""), LocateState.FAILURE)
            }

            override fun onLocationSuccess(entity: PositionEntity) {
                // An empty or null city counts as a failure, which also guards the substring calls
                // below against empty names.
                if (entity.city.isNullOrEmpty()) {
                    onLocationFail()
                    return
                }
                isFail = false
                isRelocate = false
                lat = entity.latitue.toString()
                lng = entity.longitude.toString()
                UserConstant.lat = lat
                UserConstant.lng = lng
                // City names lose their last character before display, for example "北京市" becomes
                // "北京". An empty or null city is handled as a failed location.
                CityPicker.from(getActivity()).locateComplete(LocatedCity(entity.city!!.substring(0, entity.city!!.length - 1), "", ""), LocateState.SUCCESS)
                // A title tap only needed the located city for the picker, so the flag is consumed
                // and nothing reloads.
                if (isSelectCity) {
                    isSelectCity = false
                    return
                }
                if (isRefresh) {
                    isRefresh = false
                    // Example: a located "北京市" with selectCityName "北京" reloads "北京" with the new
                    // coordinates and adopts the entity. With selectCityName "上海", "上海" is
                    // reloaded with the located lat/lng and mPositionEntity is left unchanged.
                    if (!TextUtils.isEmpty(selectCityName) && entity.city!!.contains(selectCityName)) {
                        lat = entity.latitue.toString()
                        lng = entity.longitude.toString()
                        mHelper.getHomeData(HomeRequest(entity.city!!.substring(0, entity.city!!.length - 1), entity.latitue.toString(), entity.longitude.toString()))
                        UserConstant.lat = lat
                        UserConstant.lng = lng
                        mPositionEntity = entity
                        LogUtils.d("---home---${mUserSettingBean?.toString()}")
                        requestHot()
                    } else {
                        mHelper.getHomeData(HomeRequest(selectCityName, lat, lng))
                    }
                } else {
                    // On a normal load the title, the picker's current city and selectCityName all
                    // take the trimmed located name; then the home data and the hot request use
                    // the new position.
                    tv_home_head_title.text = entity.city!!.substring(0, entity.city!!.length - 1)
                    CityPickerCommon.setCurrentCity(entity.city!!.substring(0, entity.city!!.length - 1))
                    selectCityName = entity.city!!.substring(0, entity.city!!.length - 1)
                    lat = entity.latitue.toString()
                    lng = entity.longitude.toString()
                    mHelper.getHomeData(HomeRequest(entity.city!!.substring(0, entity.city!!.length - 1), entity.latitue.toString(), entity.longitude.toString()))
                    UserConstant.lat = lat
                    UserConstant.lng = lng
                    mPositionEntity = entity
                    LogUtils.d("---home---${mUserSettingBean?.toString()}")
                    requestHot()
                }
            }
        })
        // Location starts only after the listener is in place.
        mLocationUtils.startLocation()
    }

    /**
     * If GPS is off, the helper shows the open-GPS hint. On return, onActivityResult with code 4
     * calls this again with isReLocation true, so a new attempt runs only when GPS is now on.
     */
    private fun checkGps(isReLocation: Boolean) {
        if (!GpsUtils.isOPen(context!!)) {
            mHelper.openGpsHint(this)
        } else {
            if (isReLocation) {
                toLocation(false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 4 is the return from the GPS hint and rechecks GPS with relocation
            // allowed.
            4 -> checkGps(true)
        }
    }
}
