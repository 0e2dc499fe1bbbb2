/*
 * Shows the merchant read from a scanned code and collects a payment amount before moving on to
 * SurePayActivity. initView limits the amount field with CashierInputFilter. initData splits the
 * "scanresult" extra into a store number, a merchant name and a logo, and shows them. If parsing
 * throws, it switches to a failure layout instead. The store number is also written into the
 * shared UserConstant.PAY_STORE_ID.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.utils.other.CashierInputFilter
import kotlinx.android.synthetic.main.activity_scan_pay.*

/**
 * 扫码支付
 */
class ScanPayActivity :BaseActivity(){

    /**
     * 扫码数据
     */
    var scanresult :String?= null
    // Holds the comma-split fields of scanresult: index 0 is the store number, 1 the merchant name
    // and 2 the logo address, so "A12,Shop,logo" gives storeId "A12".
    var scanList :MutableList<String>? = null

    /**
     * 商户号
     */
    var storeId :String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_pay
    }

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "扫码支付"
        btn_scan_next.setOnClickListener(this)

        val filters = arrayOf<InputFilter>(CashierInputFilter())
        et_pay_money.filters = filters
    }

    override fun initData() {
        scanresult = intent.extras?.getString("scanresult")
        // If the code has fewer than three comma-separated fields, get(2) throws and the catch
        // shows the failure view. A missing extra leaves scanList null, so nothing throws and the
        // fields stay empty.
        try {
            // 扫码数据格式: 店铺号,商户名称,商户logo
            scanList = scanresult?.split(",") as MutableList<String>?

            ll_scan_failed.visibility = View.GONE

            //加载商户logo
            Glide.with(App.context).load(scanList?.get(2)).apply(RequestOptions.bitmapTransform(RoundedCorners(10))).into(iv_shop_logos)
            //加载商户名称
            tv_shop_name.text = scanList?.get(1)
            //加载店铺号
            storeId = scanList?.get(0)
            UserConstant.PAY_STORE_ID = storeId
        }catch (e :Exception){
            // The failure view hides the merchant card and the next button, so onClick cannot be
            // reached from this state.
            ll_scan_failed.visibility = View.VISIBLE
            cv_layout.visibility = View.GONE
            btn_scan_next.visibility = View.GONE
            tv_head_title.text = "结果展示"
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_scan_next ->{
                // Only emptiness is checked here; the CashierInputFilter set in initView limits
                // what the amount text can contain.
                if(TextUtils.isEmpty(et_pay_money.text.toString())){
                    Toast.makeText(this,"请输入支付金额",Toast.LENGTH_SHORT).show()
                    return
                }else{
                    val bundle = Bundle()
                    // The raw scan string goes to SurePayActivity unparsed, together with the
                    // amount text.
                    bundle.putString("scanresult",scanresult)
                    //支付的金额
                    bundle.putString("paymoney",et_pay_money.text.toString())
                    startActivity(SurePayActivity::class.java,bundle)
                }
            }
        }
    }


}
