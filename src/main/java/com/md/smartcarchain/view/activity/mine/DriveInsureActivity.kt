/*
 * Shows the drive-insurance screen for one order, taking its orderId and orderNo from the intent
 * extras in initData and creating a DriveHelper there. On every onResume it asks the helper for
 * that order's DriveDto for the current user. applySuccess then switches which messages and
 * buttons are visible from two "0"/"1" flags, keeps the DTO, and fills in the product image and
 * prices. Each of the three buttons opens another screen and passes orderId. The H5 button also
 * needs the goodsUrl from the most recently stored DTO.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.request.DriveDto
import com.md.smartcarchain.common.network.request.DriveRequest
import com.md.smartcarchain.presenter.DriveHelper
import com.md.smartcarchain.presenter.viewinter.DriveView
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity
import kotlinx.android.synthetic.main.activity_drive_insure.*

class DriveInsureActivity : BaseActivity(), DriveView {
    //驾无险id
    var orderId: Long? = null
    var  orderNo:String?=null

    override fun getLayoutId(): Int = R.layout.activity_drive_insure
    var driveHelper: DriveHelper? = null

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "驾无险"
        btn_buy_insure.setOnClickListener(this)
        btn_bind_order.setOnClickListener(this)
        btn_tobuy.setOnClickListener(this)
        trl_refresh.setEnableRefresh(false)
        trl_refresh.setEnableLoadmore(false)
    }

    override fun initData() {
        // Bundle.getLong gives 0 when extras exist but lack the key; orderId stays null only
        // without extras, and onResume and the click handlers use it with !!, so the caller must
        // always supply it.
        orderId = intent.extras?.getLong("orderId")
        orderNo=intent.extras?.getString("orderNo")
        driveHelper = DriveHelper(this, this)
    }

    override fun applySuccess(t: DriveDto?) {
        // Only "0" and "1" change anything: "0" shows the button row and hides the message, "1"
        // does the reverse, and any other value or a null DTO leaves the layout's visibility as it
        // was.
        when (t?.isBindInsuranceOrder) {
            "0" -> {
                tv_message.visibility = View.GONE
                ll_button.visibility = View.VISIBLE
            }
            "1" -> {
                tv_message.visibility = View.VISIBLE
                ll_button.visibility = View.GONE
            }
        }
        // The same two-value switch for the offer product: "1" hides btn_tobuy and shows the
        // project message.
        when (t?.isBuyCheapGoods) {
            "0" -> {
                tv_project_message.visibility = View.GONE
                btn_tobuy.visibility = View.VISIBLE
            }
            "1" -> {
                tv_project_message.visibility = View.VISIBLE
                btn_tobuy.visibility = View.GONE
            }
        }
        // Stored so the btn_tobuy click can read goodsUrl later.
        driveDto=t
        // The image path is the DTO's goodsImg appended to a fixed base; with a null DTO or
        // goodsImg, Kotlin concatenation appends the text "null".
        Glide.with(App.context)
            .load("https://media-bucket.example/" + t?.goodsImg)
            .into(iv_project_logo)
        tv_project_mesage.text = "原价${t?.storePrice}元，驾无险用户特惠价${t?.cheapPrice}元"
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_bind_order -> {
                var bundle = Bundle()
                 bundle.putString("orderNo",orderNo)
                bundle.putLong("orderId",orderId!!)
                startActivity(BindOrderActivity::class.java, bundle)
            }
            R.id.btn_buy_insure -> {
                var bundle = Bundle()
                bundle.putLong("orderId",orderId!!)
                startActivity(BuyInsureActivity::class.java, bundle)
            }
            R.id.btn_tobuy -> {
                var bundle = Bundle()
                // driveDto is null until the first applySuccess, so a click before then passes a
                // null url.
                bundle.putString("url", driveDto?.goodsUrl)
                bundle.putString("title", "特惠产品")
                bundle.putLong("orderId", orderId!!)
                startActivity(H5InteroperateActivity::class.java, bundle)
            }
        }
    }

    var driveDto: DriveDto? = null
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the flags are fetched again after returning from the bind, buy
        // or H5 screens.
        driveHelper?.getDrive(DriveRequest(orderId!!, UserConstant.USER_ID))
    }

}
