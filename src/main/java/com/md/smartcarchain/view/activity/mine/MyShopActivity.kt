/*
 * Shows one store's profile and order figures: initData reads "storeId" from the extras, asks
 * ShopDetilHelper for details, and getShopMessage fills the logo, name, hours, address, phone and
 * the today and cumulative order and income views. The same storeId is forwarded in a Bundle to
 * the preference-settings and business-money screens, while the wallet button opens the wallet
 * with no extras. Refresh and load-more are switched off on the refresh layout, so the details
 * load once per creation.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.network.model.ShopDetilDto
import com.md.smartcarchain.common.network.request.ShopDetilRequest
import com.md.smartcarchain.presenter.ShopDetilHelper
import com.md.smartcarchain.presenter.viewinter.ShopDetilView
import kotlinx.android.synthetic.main.activity_my_shop.*

class MyShopActivity : BaseActivity() ,ShopDetilView{
    override fun getShopMessage(t: ShopDetilDto?) {
        // Every field is read through ?., so a null response or a missing nested part reaches the
        // views as null instead of throwing.
        Glide
                .with(App.context)
                .load(t?.storeInfo?.data?.storeHeadImg)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv_shop_logo)
        iv_shop_name.setText(t?.storeInfo?.data?.storeName)
        iv_shop_time.text = "营业时间：${t?.storeInfo?.data?.businessTime}"
        iv_shop_address.text = t?.storeInfo?.data?.storeAddr
        iv_shop_phone.text = t?.storeInfo?.data?.storeMobile
        tv_tody_order.text = t?.todayOrderNumber?.data
        // Despite its name, this view shows the all-time order count, behind the cumulative label.
        tv_today_incrome.text = "累计：${t?.allOrderNumber?.data}"
        tv_today_in.text = t?.todayOrderIncome?.data
        tv_today_allin.text = "累计：${t?.allOrderIncome?.data}元"

    }

    override fun initView() {
    setStatusBarBgFull()
    tv_head_title.text = "我的店铺"
    iv_prefer_seeting.setOnClickListener(this)
    iv_shop_code.setOnClickListener(this)
    iv_shop_wallet.setOnClickListener(this)
    // Both gestures are disabled, so the layout never triggers a reload.
    trl_refresh.setEnableLoadmore(false)
    trl_refresh.setEnableRefresh(false)
    }

    var storeId : String?=null
    var shopDetilHelper : ShopDetilHelper?= null
    override fun initData() {
        val intent = intent
        val extras = intent.extras
        // The launching screen must supply a numeric "storeId" string: a missing value fails at
        // the !! below, and a non-numeric one in toLong.
        storeId  =  extras?.getString("storeId")
        shopDetilHelper = ShopDetilHelper(this,this)
        shopDetilHelper?.getShopDetil(ShopDetilRequest(storeId!!.toLong()))
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_my_shop
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_prefer_seeting ->  {
                // The settings screen gets the same storeId that was used to load this page.
                val bundle = Bundle()
                bundle.putString("storeId",storeId)
                startActivity(PreferSeetingActivity::class.java,bundle)
            }R.id.iv_shop_wallet -> {

                startActivity(MineWallectActivity::class.java)
            }R.id.iv_shop_code -> {
                val bundle = Bundle()
                bundle.putString("storeId",storeId)
                startActivity(BusinessMoneyActivity::class.java,bundle)
            }
        }
    }


}
