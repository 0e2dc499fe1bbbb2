/*
 * Lets the user pick a club city from a grid of open cities, with the device's current city shown
 * in a separate location item. initView must run first, since it builds the helpers, adapter,
 * empty view and location tool that initData and every callback use. List results either fill
 * ClubCityAdapter or switch the empty view to an error state. Location runs only after permission
 * is granted, and a failed fix falls back to a default city and a GPS check.
 */
package com.md.smartcarchain.view.activity.club

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.common.network.model.clubCityBean
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.maputils.bean.PositionEntity
import com.md.smartcarchain.common.utils.maputils.inter.LocationUtilsListener
import com.md.smartcarchain.common.utils.maputils.utils.LocationUtils
import com.md.smartcarchain.common.utils.other.GpsUtils
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.ClubHelper
import com.md.smartcarchain.presenter.HomeHelper
import com.md.smartcarchain.presenter.viewinter.ClubView
import com.md.smartcarchain.presenter.viewinter.HomeView
import com.md.smartcarchain.view.adapter.club.ClubCityAdapter
import com.md.smartcarchain.view.ui.other.GridViewForScrollView

import pub.devrel.easypermissions.EasyPermissions

class ClubCitySelectActivity : BaseActivity(), ClubView, EmptyErrorClickListener, HomeView {
    /**
     * 高德定位工具类
     */
    private lateinit var mLocationUtils: LocationUtils
    /**
     * Filled from the launching intent's "adcode" and "city" extras in initView.
     */
    private var mAdcode = ""
    private var mCityName = ""
    /**
     * Nullable, but created in initView, so the list callbacks that use it with !! rely on
     * initView having run.
     */
    private var mEmptyView: EmptyView? = null
    private lateinit var mAdapter: ClubCityAdapter
    private lateinit var mHelper: ClubHelper
    private lateinit var mHomeHelper: HomeHelper

    override fun getLayoutId(): Int {
        return R.layout.activity_club_city_select
    }

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = getString(R.string.club_select_city)
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener(this)
        mHelper = ClubHelper(this, this)
        mHomeHelper = HomeHelper(this, this)

        //定位按钮
        findViewById<TextView>(R.id.tv_item_club_city_title).text = getString(R.string.location_hint)

        val bundle = intent.extras
        mAdcode = bundle?.getString("adcode", "").toString()
        mCityName = bundle?.getString("city", "").toString()
        // The location item gets white text on the theme circle so it stands apart from the city
        // grid.
        findViewById<TextView>(R.id.tv_item_club_city_title).setTextColor(resources.getColor(R.color.color_white))
        findViewById<LinearLayout>(R.id.ll_item_club_city).setBackgroundResource(R.drawable.shape_circle_theme)

        mAdapter = ClubCityAdapter(this)
        findViewById<GridViewForScrollView>(R.id.gv_club_city).adapter = mAdapter

        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this, findViewById<RelativeLayout>(R.id.rl_club_city_empty))
        mEmptyView?.run {
            setDefaultPic("res:///2131624208", "res:///2131624211", "res:///2131624211")
        }
        mLocationUtils = LocationUtils(this)
    }

    override fun initData() {
        mHelper.getOpenCityList()
        checkPermission()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back -> onBackPressed()
        }
    }

    override fun getOpenCityListSuccess(list: ArrayList<clubCityBean>?, msg: String) {
        // A null list and an empty list are treated alike: both show the no-data state and leave
        // the adapter untouched.
        if (list == null || list.size == 0) {
            mEmptyView!!.setErrorView(this, getString(R.string.no_data), EmptyErrorType.Type.NO_DATA)
        } else {
            mEmptyView!!.resetNormalView()
            mAdapter.setData(list)
        }
    }

    override fun getOpenCityListError(msg: String) {
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun onClubCityItemClick(position: Int, bean: clubCityBean) {
        // The chosen bean is posted on RxBus as a MessageEvent with code 100, and the screen then
        // closes without returning a result intent.
        RxBus.getInstance().post(MessageEvent(100, bean))
        onBackPressed()
    }

    /**
     * Any error-view tap, whatever its type, reruns initData, which reloads the list and repeats
     * the permission check.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHelper.onDestory()
        mHomeHelper.onDestory()
        mLocationUtils.destroyLocation()
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // hasPermissions needs every listed permission; if any is missing, both are requested
        // under code 0, which the callbacks below match on.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Already have permission, do the thing
            toLocation()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.need_request_location), 0, *perms)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        if (requestCode == 0) {
            toLocation()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        if (requestCode == 0) {
            // A denial under code 0 shows the base class's denial dialog with the same rationale
            // text.
            deniedDialog(perms, getString(R.string.need_request_location))
        }
    }

    private fun toLocation() {
        // Each call sets a new listener, so a retry from checkGps replaces the earlier one before
        // location starts again.
        mLocationUtils.setLocationListener(object : LocationUtilsListener {
            override fun onLocationSuccess(entity: PositionEntity) {
                findViewById<TextView>(R.id.tv_item_club_city_title).text = entity.city
            }

            override fun onLocationFail() {
                // On failure the label falls back to the default city before GPS is checked.
                findViewById<TextView>(R.id.tv_item_club_city_title).text = getString(R.string.default_city)
                checkGps()
            }
        })
        mLocationUtils.startLocation()
    }


    /**
     * 检测GPS是否打开，没有打开则提示打开
     */
    private fun checkGps() {
        if (!GpsUtils.isOPen(this)) {  //提示打开GPS
            mHomeHelper.openGpsHint(this)
        } else {
            toLocation()
        }
    }

    /**
     * 回调 4：从GPS提示返回后重新检测
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4 triggers the recheck: if GPS is still off, the prompt appears again,
        // otherwise location is retried.
        if (requestCode == 4) {
            checkGps()
        }
    }
}
