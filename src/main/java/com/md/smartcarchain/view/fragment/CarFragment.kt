/*
 * Shows the user's garage screen. On load it asks CarHelper for the garage and for the safe-travel
 * summary as two separate requests. The garage callback stores the GarageBean and, depending on
 * whether it is null, shows either the has-car or the no-car layout. When a garage is present it
 * also fills the device list and the auth icon, and sets the deviceId/deviceType pair used in
 * report URLs. Click handling reads that stored state for rescue and contact calls, the weekly and
 * monthly H5 reports gated on bindStatus, and the device-start card, which passes through
 * EasyPermissions request codes 0 and 1 before MainActivityNew opens.
 */
package com.md.smartcarchain.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dashen.utils.ToastUtils
import com.example.muheda.idas.MainActivityNew
import com.example.muheda.idas.utils.PhoneUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseFragment
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.network.model.CarSelectBean
import com.md.smartcarchain.common.network.model.DeviceGoods
import com.md.smartcarchain.common.network.model.GarageBean
import com.md.smartcarchain.common.network.model.SafeTravelBean
import com.md.smartcarchain.common.network.model.UserAuthBean
import com.md.smartcarchain.common.network.request.IdasRequest
import com.md.smartcarchain.common.network.request.UserCarRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.CarHelper
import com.md.smartcarchain.presenter.CommonHelper
import com.md.smartcarchain.presenter.viewinter.CarView
import com.md.smartcarchain.presenter.viewinter.CommonView
import com.md.smartcarchain.view.activity.car.CarListActivity
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import com.md.smartcarchain.view.adapter.order.DeviceAdapter
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView

import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the callback target for both helpers (CarView for CarHelper, CommonView for
 * CommonHelper) and as the retry listener for its own empty views.
 */
class CarFragment : BaseFragment(), CarView, EmptyErrorClickListener, CommonView {
    /**
     * Overlay inside rl_root for the device list; set to NO_DATA when the garage has no goods and
     * to LOAD_ERROR when the garage request fails.
     */
    private var mEmptyView: EmptyView? = null
    /**
     * Overlay over rl_empty_car; reset on every garage success and set to LOAD_ERROR on failure.
     */
    private var mEmptyViewRoot: EmptyView? = null
    /**
     * Last garage from onGarageSuccess, or null before the first reply or after a null one;
     * onGarageError leaves it unchanged, so clicks keep using the previous garage.
     */
    private var garageBean: GarageBean? = null
    private var mCommonHelper: CommonHelper? = null

    override fun getLayoutView(): Int? {
        return R.layout.fragment_car
    }

    override fun initView() {
        activity?.setStatusBarFull(this, 0, view!!.findViewById(R.id.ll_car_mine), true)
        view!!.findViewById<TextView>(R.id.tv_head_title).text = getString(R.string.garage_add_car)
        view!!.findViewById<TextView>(R.id.tv_head_title).setTextColor(context!!.resources.getColor(R.color.color_white))
        view!!.findViewById<SimpleDraweeView>(R.id.sdv_head_back).visibility = View.GONE
        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(context!!, view!!.findViewById(R.id.rl_root))
        mEmptyView!!.setBackground(context!!.resources.getColor(R.color.color_white))
        mEmptyViewRoot = EmptyView()
        mEmptyViewRoot!!.addEmptyView(context!!, view!!.findViewById(R.id.rl_empty_car))
        mEmptyViewRoot!!.setDefaultPic("res:///2131624207", "res:///2131624211", "res:///2131624211")
        // Returning false means the RecyclerView never scrolls or consumes vertical drags itself,
        // so all rows are laid out at once.
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_list).isFocusable = false
        val headView = HeadRefreshView(context)
        // Only pull-down refresh is enabled; load-more and overscroll are turned off.
        view!!.findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.setHeaderView(headView)
        view!!.findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.setEnableLoadmore(false)
        view!!.findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.setEnableOverScroll(false)
        // Each pull reloads both requests. The spinner is stopped in onGarageSuccess/onGarageError
        // only, so a finished travel reply alone does not end it.
        view!!.findViewById<TwinklingRefreshLayout>(R.id.trl_refresh)?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                getData()
            }
        })
        initListener()
    }

    /**
     * Every id registered here is routed to onClick, so a new clickable view needs both a line
     * here and a branch there.
     */
    private fun initListener() {
        view!!.findViewById<View>(R.id.btn_car_add).setOnClickListener(this)
        view!!.findViewById<View>(R.id.ll_car_item).setOnClickListener(this)
        view!!.findViewById<View>(R.id.rl_rescue).setOnClickListener(this)
        view!!.findViewById<View>(R.id.rl_contact).setOnClickListener(this)
        view!!.findViewById<View>(R.id.rl_service).setOnClickListener(this)
        view!!.findViewById<View>(R.id.rl_report).setOnClickListener(this)
        view!!.findViewById<View>(R.id.cv_idas).setOnClickListener(this)
        view!!.findViewById<View>(R.id.iv_why).setOnClickListener(this)
    }

    override fun initData() {
        // Both helpers and the adapter receive this fragment, so helper results arrive in the
        // CarView/CommonView overrides further down.
        mHelper = CarHelper(context!!, this)
        mCommonHelper = CommonHelper(context!!, this)
        mAdapter = DeviceAdapter(context!!, this)
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        mHelper?.initRxBus()
        getData()
    }

    /**
     * The two requests are independent and their callbacks may arrive in any order; each reads
     * UserConstant.USER_ID at call time.
     */
    private fun getData() {
        mHelper?.getMyGarage(UserRequest(UserConstant.USER_ID))
        mHelper?.getSafeTravel(UserRequest(UserConstant.USER_ID))
    }

    /**
     * Every empty-view type triggers the same full reload; the type is ignored.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        getData()
    }

    override fun refreshView() {
        super.refreshView()
        getData()
    }

    /**
     * Opens the goods page in the H5 container under the url/title keys; a null bean passes null
     * extras.
     */
    override fun deviceDetails(bean: DeviceGoods?) {
        super.deviceDetails(bean)
        val bundle = Bundle()
        bundle.putString("url", bean?.goodsUrl)
        bundle.putString("title", bean?.goodsName)
        startActivity(H5InteroperateActivity::class.java, bundle)
    }

    /**
     * The device-start paths check all seven of these together, and the code 0 grant callback
     * compares its granted count against this array's size.
     */
    val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE)
    /**
     * Overwritten at the end of every onGarageSuccess and null for a null garage; any value other
     * than 0 or 1 makes a cv_idas tap do nothing.
     */
    var needActive: Int? = null
    /**
     * Cleared at the start of each garage success, then taken from the last goods entry whose
     * activeStatus is 1; both are concatenated into the report URLs.
     */
    var deviceId: String? = null
    var deviceType: Long? = null
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // A tap the helper judges to be a repeat returns early; otherwise an auth-status query
            // is sent with code 260, and its result callbacks below only defer to the base class.
            R.id.btn_car_add -> if (mHelper!!.isDoubleClick(v.id)) {
                return
            } else mCommonHelper?.getAuthStatus(260, "")
            // When needActive is 1 and every permission is held, getImdas is sent first and
            // getIdasSuccess opens MainActivityNew; without them, request code 1 makes the grant
            // callback retry getImdas.
            R.id.cv_idas -> if (needActive != null && needActive == 1) {
                if (EasyPermissions.hasPermissions(context!!, *perms)) {
                    mHelper?.getImdas(IdasRequest(PhoneUtils.getDeviceId(), garageBean?.orderDeviceNo))
                } else {
                    EasyPermissions.requestPermissions(this, "请开启相关权限", 1, *perms)//保持需要动态申请的权限code不同即可
                }
            } else if (needActive != null && needActive == 0) {
                if (EasyPermissions.hasPermissions(context!!, *perms)) {
                    val intent = Intent(activity, MainActivityNew::class.java)
                    intent.putExtra("orderId", garageBean?.orderDeviceNo)
                    intent.putExtra("carNo", garageBean?.carNo)
                    startActivity(intent)
                } else {
                    EasyPermissions.requestPermissions(this, "请开启相关权限", 0, *perms)//保持需要动态申请的权限code不同即可
                }
            }
            // Index 0 with the garage's help number; the two strings are handed to the helper for
            // the dial flow.
            R.id.rl_rescue ->                 //救援
                mHelper?.dialMobile(0, garageBean?.helpMobile, getString(R.string.un_get_service_mobile), getString(R.string.service_mobile))
            R.id.rl_contact ->                 //联系好友
                mHelper?.dialMobile(1, garageBean?.contactMobile, getString(R.string.please_input_contact_mobile), getString(R.string.car_contact_friend))
            // Reports open only when bindStatus is exactly 1; for example, a null garage or
            // bindStatus 0 shows the bind hint toast instead.
            R.id.rl_report -> if (garageBean?.bindStatus == null || garageBean?.bindStatus != 1) {
                ToastUtils.showToast(App.context, getString(R.string.car_bind_hint))
            } else {
                val bundle = Bundle()
                // The monthly report URL carries the client token, the user id and the
                // deviceId/deviceType picked in onGarageSuccess; the weekly branch below differs
                // only in the path segment and the title.
                bundle.putString("url", ApiConstant.HOST_H5 + "/#/car/report/month?token=" + ApiConstant.CLIENT_TOKEN + "&userId=" + UserConstant.USER_ID + "&deviceId=" + deviceId + "&deviceType=" + deviceType)
                bundle.putString("title", "驾驶月报")
                startActivity(H5InteroperateActivity::class.java, bundle)
            }
            R.id.rl_service -> if (garageBean?.bindStatus == null || garageBean?.bindStatus != 1) {
                ToastUtils.showToast(App.context, getString(R.string.car_bind_hint))
            } else {
                val bundle = Bundle()
                bundle.putString("url", ApiConstant.HOST_H5 + "/#/car/report/week?token=" + ApiConstant.CLIENT_TOKEN + "&userId=" + UserConstant.USER_ID + "&deviceId=" + deviceId + "&deviceType=" + deviceType)
                bundle.putString("title", "驾驶周报")
                startActivity(H5InteroperateActivity::class.java, bundle)
            }
            R.id.iv_why -> {
                var bundle = Bundle()
                bundle.putString("url", "https://h5.example/course")
                bundle.putString("title", "智")
                startActivity(H5InteroperateActivity::class.java, bundle)
            }
            R.id.ll_car_item -> {//我的车库
                var bundle = Bundle()
                // showType 257 is passed to CarListActivity unchanged.
                bundle.putInt("showType", 257)
                startActivity(CarListActivity::class.java, bundle)
            }
        }
    }

    /**
     * Builds the whole garage display from one reply and records the state that onClick later
     * reads.
     */
    override fun onGarageSuccess(garage: GarageBean?, msg: String) {
        super.onGarageSuccess(garage, msg)
        // The spinner stops before any content check, so both a null and a non-null garage end the
        // refresh.
        view!!.findViewById<TwinklingRefreshLayout>(R.id.trl_refresh).finishRefreshing()
        garageBean = garage
        mEmptyViewRoot?.resetNormalView()
        // Clearing these first stops a garage with no active device from keeping the previous
        // garage's values.
        deviceId = null
        deviceType = null
        if (garage != null) {
            //设置一键救援和紧急联系人
            val editor = sp?.edit()
            editor?.putString("phonesafe", garage.contactMobile)
            editor?.putString("phonehelp", garage.helpMobile)
            editor?.commit()
            view!!.findViewById<ImageView>(R.id.iv_bg_top).setImageResource(R.mipmap.me_bg_small)
            view!!.findViewById<RelativeLayout>(R.id.rl_car_root).setBackgroundColor(resources.getColor(R.color.base_theme))
            view!!.findViewById<TextView>(R.id.tv_head_title).visibility = View.GONE
            view!!.findViewById<View>(R.id.layout_no_car).visibility = View.GONE
            view!!.findViewById<View>(R.id.layout_has_car).visibility = View.VISIBLE
            // The garage is wrapped in CarSelectBean so that garageSelectCar can share the same
            // showCarData.
            showCarData(CarSelectBean(garage.carNo, garage.carName, garage.seriesLogo, garage.carAuthStatus))
            val list = garage.goodsList
            // A non-empty goods list fills the adapter and clears the list overlay; a null or
            // empty list shows NO_DATA instead.
            if (list != null && list.isNotEmpty()) {
                mAdapter?.setData(list)
                mEmptyView?.resetNormalView()
                //获取绑定的I-Das
                for (item in list) {
                    if (item.goodsTypeId == 3L) {
                        if (item.buyStatus == null || item.buyStatus != 1) {
                            view!!.findViewById<CardView>(R.id.cv_idas).visibility = View.GONE
                        } else {
                            view!!.findViewById<CardView>(R.id.cv_idas).visibility = View.VISIBLE
                        }
                    }
                    if (item.activeStatus != null && item.activeStatus == 1) {
                        deviceId = item.deviceNo//车载终端设备号deviceId
                        deviceType = item.goodsTypeId//车载终端设备类型deviceType
                    }
                }
            } else {
                mEmptyView?.setErrorView(this, getString(R.string.no_data), EmptyErrorType.Type.NO_DATA, "res:///2131624212", "", "")
            }
            // existence equal to 1 shows the car-info failure icon; any other value, null
            // included, hides it.
            view!!.findViewById<ImageView>(R.id.iv_car_info_fail).visibility = if (garage.existence == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            // A null garage switches to the no-car layout and marks the device list as NO_DATA.
            view!!.findViewById<ImageView>(R.id.iv_bg_top).setImageResource(R.mipmap.gar_empty_set)
            view!!.findViewById<RelativeLayout>(R.id.rl_car_root).setBackgroundColor(resources.getColor(R.color.base_background))
            view!!.findViewById<View>(R.id.layout_has_car).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_head_title).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.layout_no_car).visibility = View.VISIBLE
            mEmptyView?.setErrorView(this, getString(R.string.no_data), EmptyErrorType.Type.NO_DATA, "res:///2131624212", "", "")
        }
        // This is set after both branches, so a null garage leaves needActive null and disables
        // the cv_idas action.
        needActive = garage?.needActive//是否需要激活 1=激活 0=不激活
    }

    /**
     * Shows the same no-car layout as a null garage, but garageBean, needActive and the device
     * pair keep their earlier values. Tapping either error overlay reruns getData through
     * setOnClickEmptyErrorListener.
     */
    override fun onGarageError(error: Throwable, msg: String) {
        super.onGarageError(error, msg)
        view!!.findViewById<TwinklingRefreshLayout>(R.id.trl_refresh).finishRefreshing()
        view!!.findViewById<ImageView>(R.id.iv_bg_top).setImageResource(R.mipmap.gar_empty_set)
        view!!.findViewById<RelativeLayout>(R.id.rl_car_root).setBackgroundColor(resources.getColor(R.color.base_background))
        view!!.findViewById<View>(R.id.layout_has_car).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tv_head_title).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.layout_no_car).visibility = View.VISIBLE
        mEmptyView?.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR, "", "res:///2131624211", "")
        mEmptyViewRoot?.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    /**
     * Fills the car header: a blank logo falls back to the default image. carAuthStatus values
     * outside the four listed, null included, reach else and show the unauth icon.
     */
    private fun showCarData(carSelect: CarSelectBean) {
        if (TextUtils.isEmpty(carSelect.seriesLogo)) {
            view!!.findViewById<SimpleDraweeView>(R.id.iv_car_logo).setImageResource(R.mipmap.defaultcar)
        } else {
            view!!.findViewById<SimpleDraweeView>(R.id.iv_car_logo).setImageURI(carSelect.seriesLogo)
        }
        view!!.findViewById<TextView>(R.id.tv_car_no).text = carSelect.carNo
        view!!.findViewById<TextView>(R.id.tv_car_name).text = carSelect.carName
        val carHint = view!!.findViewById<ImageView>(R.id.iv_car_status)
        //carAuthStatus: -100认证失败 0未认证 100审核中 200审核通过
        when (carSelect.carAuthStatus) {
            -100 -> carHint.setImageResource(R.mipmap.gar_ic_fail)
            0 -> carHint.setImageResource(R.mipmap.gar_ic_unauth)
            100 -> carHint.setImageResource(R.mipmap.gar_ic_certing)
            200 -> carHint.setImageResource(R.mipmap.gar_ic_certifi)
            else -> carHint.setImageResource(R.mipmap.gar_ic_unauth)
        }

    }


    /**
     * Both auth-status results only delegate to the base class; the fragment adds no handling of
     * its own.
     */
    override fun getAuthStatusSuccess(bean: UserAuthBean?, msg: String, code: Int, params: Any) {
        super.getAuthStatusSuccess(bean, msg, code, params)
    }

    override fun getAuthStatusError(msg: String, code: Int, params: Any) {
        super.getAuthStatusError(msg, code, params)
    }

    /**
     * A null travel keeps whatever the fields showed before; the date is wrapped in parentheses,
     * e.g. "(" + driveDate + ")".
     */
    override fun getSafeTravelSuccess(travel: SafeTravelBean?, msg: String) {
        if (travel != null) {
            view!!.findViewById<TextView>(R.id.tv_current_date).text = "(" + travel.driveDate + ")"
            view!!.findViewById<TextView>(R.id.tv_drive_point).text = travel.driveScore
            view!!.findViewById<TextView>(R.id.tv_drive_distance).text = travel.driveLength
            view!!.findViewById<TextView>(R.id.tv_drive_time).text = travel.driveTime
            view!!.findViewById<TextView>(R.id.tv_current_date).setTextColor(resources.getColor(R.color.color_text_unimportant))
        }
    }

    /**
     * On failure the error message is shown in the date field in parentheses, and the score,
     * distance and time fields stay unchanged.
     */
    override fun getSafeTravelError(error: Throwable, msg: String) {
        view!!.findViewById<TextView>(R.id.tv_current_date).text = "(" + msg + ")"
        view!!.findViewById<TextView>(R.id.tv_current_date).setTextColor(resources.getColor(R.color.color_text_unimportant))
    }

    /**
     * Shows the chosen car at once, asks the helper to make it the default with the flag false,
     * then reloads; the new garage reply redraws the header.
     */
    override fun garageSelectCar(bean: CarListBean?) {
        super.garageSelectCar(bean)
        showCarData(CarSelectBean(bean?.carNo, bean?.carName, bean?.seriesLogo, bean?.authStatus))
        mHelper?.setDefault(UserCarRequest(UserConstant.USER_ID, bean?.carId), false)
        getData()
    }

    override fun onDestroy() {
        // The helpers are released before the base class is destroyed.
        mHelper?.onDestory()
        mCommonHelper?.onDestory()
        super.onDestroy()
    }

    override fun takePic() {
        super.takePic()
    }

    override fun selectPic() {
        super.selectPic()
    }

    /**
     * 成功申请的权限
     */
    override fun onPermissionsGranted(requestCode: Int, permsGranted: MutableList<String>) {
        // Code 1 calls getImdas on any grant callback. Code 0 launches only when all permissions
        // are granted; for example, 5 granted of 7 does nothing.
        super.onPermissionsGranted(requestCode, permsGranted)
        when (requestCode) {
            1 -> mHelper?.getImdas(IdasRequest(PhoneUtils.getDeviceId(), garageBean?.orderDeviceNo))
            0 -> if (perms.size == permsGranted.size) {//同意了全部权限的回调
                val intent = Intent(activity, MainActivityNew::class.java)
                intent.putExtra("orderId", garageBean?.orderDeviceNo)
                intent.putExtra("carNo", garageBean?.carNo)
                startActivity(intent)
            }
        }
    }

    /**
     * 失败的权限
     */
    override fun onPermissionsDenied(requestCode: Int, permsDenied: List<String>) {
        // Only code 0 denials show the dialog; code 1 denials go no further than the base class.
        super.onPermissionsDenied(requestCode, permsDenied)
        when (requestCode) {
            0 -> deniedDialog(permsDenied, "请开启相关权限")
        }
    }

    /**
     * After the getImdas reply, permissions are checked again. If any are missing, code 0 is
     * requested so the grant callback launches directly rather than repeating getImdas.
     */
    override fun getIdasSuccess(result: Any?) {
        super.getIdasSuccess(result)
        if (EasyPermissions.hasPermissions(context!!, *perms)) {
            val intent = Intent(activity, MainActivityNew::class.java)
            intent.putExtra("orderId", garageBean?.orderDeviceNo)
            intent.putExtra("carNo", garageBean?.carNo)
            startActivity(intent)
        } else {
            EasyPermissions.requestPermissions(this, "请开启相关权限", 0, *perms)//保持需要动态申请的权限code不同即可
        }
    }

    //adapter
    private var mAdapter: DeviceAdapter? = null
    //Helper
    private var mHelper: CarHelper? = null
}
