/*
 * Shows one store's details. initData reads storeId from the launching Intent and asks
 * StoreDetilHelper for that store, sending UserConstant.lat and lng with it. applySuccess, the
 * StoreDetilView callback, fills the header views and passes storeDiscountList to the adapter
 * behind rlv_prefer. It also keeps the DTO and the mobile number, which onClick reads later: the
 * phone icon opens the dialer, and the location icon opens an H5 page built from the kept DTO.
 */
package com.md.smartcarchain.view.activity.home

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.StoreDetilDto
import com.md.smartcarchain.common.network.request.StoreDetilRequest
import com.md.smartcarchain.presenter.StoreDetilHelper
import com.md.smartcarchain.presenter.viewinter.StoreDetilView
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import com.md.smartcarchain.view.adapter.home.HomeStoreDetilAdapter
import kotlinx.android.synthetic.main.activity_store_detil.*
import pub.devrel.easypermissions.EasyPermissions

class StoreDetilActivity : BaseActivity(), StoreDetilView {
    override fun getLayoutId(): Int = R.layout.activity_store_detil

    var mAdapter: HomeStoreDetilAdapter? = null
    var storeDto: StoreDetilDto? = null
    var storeId: Int? = null
    var detilHelper: StoreDetilHelper? = null
    var phone: String? = null

    override fun initView() {
        this.setStatusBarBgFull()
        tv_head_title.text = "门店详情"
        iv_store_tophone.setOnClickListener(this)
        iv_store_togo.setOnClickListener(this)
        // Refresh and load-more are both turned off, so the list is filled only through
        // applySuccess.
        trl_refresh.setEnableRefresh(false)
        trl_refresh.setEnableLoadmore(false)
    }

    override fun initData() {
        this.mAdapter = HomeStoreDetilAdapter(this)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rlv_prefer.layoutManager = manager
        rlv_prefer.adapter = mAdapter

        val bundle: Bundle? = intent.extras
        // A missing key gives 0, but missing extras give null, and the !! on the next request then
        // throws.
        storeId = bundle?.getInt("storeId", 0)

        this.detilHelper = StoreDetilHelper(this)
        this.detilHelper?.getShopDetil(StoreDetilRequest(UserConstant.lat, UserConstant.lng, storeId!!))
    }

    override fun applySuccess(t: StoreDetilDto?) {
        this.storeDto = t
        //头像
        Glide.with(App.context).load(t?.storeHeadImg).into(iv_store_log)
        //店铺名称
        tv_store_name.text = t?.storeName
        //店铺类别
        tv_store_typename.text = t?.storeTypeNotes
        //打烊
        if (t?.isBusinessOn == 0) {
            // Only isBusinessOn == 0 shows the closed label; a null DTO or any other value hides
            // it.
            tv_store_state.visibility = View.VISIBLE
            tv_store_state.text = "店铺已打烊"
        } else {
            tv_store_state.visibility = View.GONE
        }
        //营业时间
        tv_store_time.text = "营业时间:${t?.businessTime}"
        //地址
        tv_store_addr.text = t?.storeAddr

        //距离
        if (TextUtils.isEmpty(t?.storeDistance) || "null" == t?.storeDistance) {
            // The distance row is hidden when storeDistance is null, empty or the literal text
            // "null".
            tv_state_distance.visibility = View.GONE
        } else {
            tv_state_distance.visibility = View.VISIBLE
            tv_state_distance.text = "距您直线距${t?.storeDistance}"
        }
        tv_store_phone.text = "联系电话:${t?.storeMobile}"

        // This runs after the header views are set, so a null DTO fills them with nulls and then
        // throws here.
        this.mAdapter?.setData(t!!.storeDiscountList)

        // phone stays null until a response arrives, so a dial tap before then does nothing.
        this.phone = t?.storeMobile
    }


    override fun onClick(v: View) {
        // The base class handles the click first; this method then handles the two icons
        // registered in initView.
        super.onClick(v)
        when (v.id) {
            R.id.iv_store_tophone -> {
                //拨打电话
                this.phone?.let { callPhone(it) }
            }
            R.id.iv_store_togo -> {
                //位置
                val bundle = Bundle()
                // Before a reply arrives, storeDto is null and every store field goes into the
                // query as the text null.
                bundle.putString(
                    "url",
                    "${ApiConstant.HOST_H5}/#/address/detail?token=${ApiConstant.CLIENT_TOKEN}&userId=${UserConstant.USER_ID}&shopName=${storeDto?.storeName}&detailAddr=${storeDto?.storeAddr}&longitude=${storeDto?.longitudeCoordinates}&dimensional=${storeDto?.dimensionalCoordinates}&storeDistance=${storeDto?.storeDistance}"
                )
                bundle.putString("title", "位置")
                bundle.putBoolean("isRequestMap", true)
                startActivity(H5InteroperateActivity::class.java, bundle)
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with tel:number filled in, and the user places the call
     * there.
     */
    fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNum")
        startActivity(intent)
    }

    /**
     * If READ_PHONE_STATE is already held, it dials at once; otherwise it asks with request code
     * 0, and onPermissionsGranted dials after the grant.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermissionPhone() {
        val perms = Manifest.permission.READ_PHONE_STATE
        if (EasyPermissions.hasPermissions(this, perms)) {
            callPhone(this.phone!!)
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "开启相关权限", 0, perms)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Code 0 matches the request in checkPermissionPhone, so only that grant leads to dialing
        // the kept number.
        if (requestCode == 0) {
            callPhone(this.phone!!)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // A denial of request 0 shows deniedDialog with the same rationale text used in the
        // request.
        if (requestCode == 0)
            deniedDialog(perms, "开启相关权限")
    }
}
