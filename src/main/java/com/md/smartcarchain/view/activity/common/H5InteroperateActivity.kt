/*
 * Hosts a web page on top of WebViewActivity and exposes @JavascriptInterface methods that the
 * page's JavaScript calls to settle orders, show call dialogs, open navigation, tint the status
 * bar and pay. Most handlers post their work with runOnUiThread and pass it on to CommonHelper or
 * OrderHelper. initView reads the intent extras and builds both helpers, and onDestroy releases
 * them. When isRequestMap is set, onResume restarts location tracking and stores whether it
 * succeeded in isOPen. toEvokeEvent then uses that flag to choose between a no-location dialog and
 * a navigation chooser.
 */
package com.md.smartcarchain.view.activity.common

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import com.dashen.utils.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.request.GoodsRequest
import com.md.smartcarchain.common.network.request.PayRequest
import com.md.smartcarchain.common.network.request.SettlementParams
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.maputils.bean.PositionEntity
import com.md.smartcarchain.common.utils.maputils.inter.LocationUtilsListener
import com.md.smartcarchain.common.utils.maputils.utils.LocationUtils
import com.md.smartcarchain.common.utils.maputils.utils.MapUtils
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.presenter.CommonHelper
import com.md.smartcarchain.presenter.H5Helper
import com.md.smartcarchain.presenter.OrderHelper
import com.md.smartcarchain.presenter.viewinter.CommonView
import com.md.smartcarchain.presenter.viewinter.OrderView
import com.md.smartcarchain.view.activity.mine.ActivityMineActivity
import com.md.smartcarchain.view.activity.mine.MineOrderActivity
import com.md.smartcarchain.view.ui.dialog.ChooseNavigationBottomDialog
import com.md.smartcarchain.view.ui.dialog.DialogUIUtil

/**
 * H5交互界面
 */
class H5InteroperateActivity : WebViewActivity(), CommonView, OrderView {

    /**
     * Both helpers get this activity as their view callback and are built in initView. Being
     * lateinit, reading either one before initView throws.
     */
    private lateinit var mCommonHelper: CommonHelper
    private lateinit var mOrderHelper: OrderHelper

    /**
     * getLong returns 0 when extras exist but the "orderId" key is missing, and the value is null
     * only when there are no extras at all.
     */
    var orderId: Long? = null
    var isRequestMap: Boolean = false
    /**
     * Starts as true, so toEvokeEvent shows the chooser until a location failure is reported, and
     * also whenever isRequestMap is false.
     */
    var isOPen: Boolean = true
    private var mLocationUtils: LocationUtils? = null

    override fun initView() {
        orderId = intent.extras?.getLong("orderId")
        // This is false both when the key is absent and when there are no extras.
        isRequestMap = intent.extras?.getBoolean("isRequestMap", false) ?: false
        if (isRequestMap) {
            this.mLocationUtils = LocationUtils(this)
        }
        UserConstant.ORDER_ID = orderId

        // the web view, its helper and the empty view (空数据), the title extra, back = web back
        super.initView()

        mCommonHelper = CommonHelper(this, this)
        mOrderHelper = OrderHelper(this, this)
        mOrderHelper.initRxBus()
        findViewById<View>(R.id.view_webview_line).visibility = View.GONE
        findViewById<TwinklingRefreshLayout>(R.id.trl_webview).setEnableLoadmore(false) //是否启用上拉加载功能
        findViewById<TwinklingRefreshLayout>(R.id.trl_webview).setEnableRefresh(false) //是否启用下拉刷新功能
        findViewById<TwinklingRefreshLayout>(R.id.trl_webview).setOverScrollRefreshShow(false)
        findViewById<TwinklingRefreshLayout>(R.id.trl_webview).setEnableOverScroll(false) //是否开启越界回弹功能
        //状态栏占位
        if(intent.extras != null){
            if (intent.extras!!.getBoolean("isTitleShow", false)){
                //对沉浸式状态栏和导航栏染色
                findViewById<LinearLayout>(R.id.ll_head_root).setBackgroundResource(
                    R.color.base_background
                )
                setStatusBarFull(this, 0, findViewById<LinearLayout>(R.id.ll_head_root), true)
            }else{
                findViewById<LinearLayout>(R.id.ll_head_root).visibility = View.GONE
                setStatusBarFull(this, 0, findViewById<WebView>(R.id.web_view), true)
            }
        }else{
            findViewById<LinearLayout>(R.id.ll_head_root).visibility = View.GONE
            setStatusBarFull(this, 0, findViewById<WebView>(R.id.web_view), true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume destroys the previous LocationUtils and starts a new one, so isOPen reflects
        // only the most recent attempt.
        if (isRequestMap) {
            if (this.mLocationUtils == null) {
                this.mLocationUtils = LocationUtils(this)
            }
            if (this.mLocationUtils != null) {
                this.mLocationUtils?.destroyLocation()
                this.mLocationUtils = LocationUtils(this)
                this.mLocationUtils?.setLocationListener(object :
                    LocationUtilsListener {
                    override fun onLocationSuccess(entity: PositionEntity) {
                        isOPen = true
                    }

                    override fun onLocationFail() {
                        isOPen = false
                    }
                })
                this.mLocationUtils?.startLocation()
            }
        }
    }

    override fun changeTitle(title: String?) {
        findViewById<TextView>(R.id.tv_head_title).text = title
    }

    /**
     * jsonSt must be a JSON array: "[{...},{...}]" yields two GoodsRequest items, which are passed
     * with orderType to getAuthStatus under code 301. A value that is not an array makes
     * asJsonArray throw IllegalStateException.
     */
    @JavascriptInterface
    fun toSettelmentPage(orderType: Long, jsonSt: String?) {
        runOnUiThread {
            val gson = Gson()
            val parser = JsonParser()
            val arry = parser.parse(jsonSt).asJsonArray
            val goodsData = ArrayList<GoodsRequest>()
            for (jsonElement in arry) {
                goodsData.add(gson.fromJson(jsonElement, GoodsRequest::class.java))
            }
            mCommonHelper.getAuthStatus(301, SettlementParams(orderType, goodsData))
        }
    }

    /**
     * jsonSt is not read, and the page only gets a toast.
     */
    @JavascriptInterface
    fun toShare(jsonSt: String?) {
        runOnUiThread {
            ToastUtils.showToast(App.context, "暂不支持分享")
        }
    }

    /**
     * Nothing happens unless both des and mobile are non-null.
     */
    @JavascriptInterface
    fun toCall(des: String?, mobile: String?) {
        runOnUiThread {
            if (des != null && mobile != null) {
                dialogCall(des, mobile)
            }
        }
    }

    @JavascriptInterface
    fun toMineSignup(){
        runOnUiThread{
            //报名页回我的页面
            ActivityManagerUtils.getInstance().killActivity(ActivityMineActivity::class.java)
            startActivityFinish(ActivityMineActivity::class.java)
        }
    }

    @JavascriptInterface
    fun toSignupAuth(type: Int){
        runOnUiThread{
            mCommonHelper.selectAuthJump(type)
        }
    }

    /**
     * A type of 1 passes true to setUiTextColor, and any other value passes false.
     */
    @JavascriptInterface
    fun onStatusBarStyle(type: Int) {
        runOnUiThread {
            if (type == 1) {
                setUiTextColor(true)
            } else {
                setUiTextColor(false)
            }
        }
    }

    /**
     * Shows des, or empty text when des is null, in a hint dialog. Confirming opens a new instance
     * of this activity on the VIP center URL, carrying the user id, client token and vipType=2,
     * while cancelling does nothing.
     */
    @JavascriptInterface
    fun toVipCenter(des: String?) {
        runOnUiThread {
            mCommonHelper.dialogHint(object : Presenter.OnDialogListener {
                override fun onOk() {
                    val bundle = Bundle()
                    bundle.putString(
                        "url",
                        ApiConstant.HOST_H5 + "/#/vip/center?userId=" + UserConstant.USER_ID + "&token=" + ApiConstant.CLIENT_TOKEN + "&vipType=2"
                    )
                    bundle.putString("title", getString(R.string.mine_vip_center))
                    startActivity(H5InteroperateActivity::class.java, bundle)
                }

                override fun onCancle() {
                }
            }, des ?: "", this)
        }
    }

    //跳转地图导航
    @JavascriptInterface
    fun toMapGuide(lat: String, lng: String) {
        runOnUiThread {
            try {
                if (MapUtils.checkMapAppsIsExist(this, MapUtils.GAODE_PKG)) {
                    MapUtils.openGaoDe(this, lat.toDouble(), lng.toDouble())
                } else if (MapUtils.checkMapAppsIsExist(this, MapUtils.BAIDU_PKG)) {
                    MapUtils.openBaidu(this, lat.toDouble(), lng.toDouble())
                } else {
                    ToastUtils.showToast(this, getString(R.string.no_map_guide))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun toPayment(orderId: String, orderNo: String, paymentMethod: String) {
        // orderId arrives as text and is parsed with toLong, which throws NumberFormatException on
        // a non-numeric value. The outcome comes back through paySuccess.
        mOrderHelper.aliPay(PayRequest(UserConstant.USER_ID, orderNo, orderId.toLong()))
    }

    /**
     * This OrderView callback opens the order list and then calls onBackPressed on this page.
     */
    override fun paySuccess() {
        startActivity(MineOrderActivity::class.java)
        onBackPressed()
    }

    /**
     * Longitude comes before latitude and is passed to ChooseNavigationBottomDialog in that order.
     * If the last location attempt failed, a dialog appears instead, and its button finishes this
     * activity.
     */
    @JavascriptInterface
    fun toEvokeEvent(lng: Double,  lat: Double) {
        if (!isOPen) {
            DialogUIUtil.showNoLocationDialog(this, View.OnClickListener {
                finish()
            })
            return
        }
        val mapDialog = ChooseNavigationBottomDialog(lng, lat)
        mapDialog.showDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // mLocationUtils is null unless location was requested, hence the safe call.
        mLocationUtils?.destroyLocation()
        mCommonHelper.onDestory()
        mOrderHelper.onDestory()
    }
}
