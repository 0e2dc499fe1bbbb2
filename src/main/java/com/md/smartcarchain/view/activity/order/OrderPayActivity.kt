/*
 * Payment screen. It reads a price text, an order number and an order id from the launching intent
 * and shows the price. When the commit button is tapped, it sends a pay request for the checked
 * radio option through OrderHelper. Because this activity is the helper's OrderView, the helper's
 * paySuccess callback moves on to MineOrderActivity, and the helper is released in onDestroy.
 */
package com.md.smartcarchain.view.activity.order

import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.hss01248.dialog.StyledDialog
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.request.PayRequest
import com.md.smartcarchain.presenter.OrderHelper
import com.md.smartcarchain.presenter.viewinter.OrderView
import com.md.smartcarchain.view.activity.mine.MineOrderActivity

/**
 * 支付界面
 */
class OrderPayActivity : BaseActivity(), OrderView {

    /**
     * Filled from the "orderNo" extra. It stays empty when the intent carries no extras and is
     * sent unchanged in the pay request.
     */
    private var mOrderNo = ""
    /**
     * Taken from the "orderId" extra and defaults to 0 when that extra is absent.
     */
    private var mOrderId = 0L

    private lateinit var mHelper: OrderHelper

    override fun getLayoutId(): Int {
        return R.layout.activity_order_pay
    }

    override fun initView() {
        setStatusBarBgFull()
        findViewById<TextView>(R.id.tv_head_title).text = getString(R.string.order_pay)
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener(this)

        // This activity is passed for both constructor arguments. As the OrderView, it is the
        // target of paySuccess.
        mHelper = OrderHelper(this,this)
        mHelper.initRxBus()

        val extras = intent.extras
        if (extras != null) {
            val price = extras.getString("priceText","")
            findViewById<TextView>(R.id.tv_pay_price).text = price
            mOrderNo = extras.getString("orderNo","")
            mOrderId = extras.getLong("orderId",0)
        }

        findViewById<Button>(R.id.btn_pay_commit).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btn_pay_commit -> {
                val rgPayType = findViewById<RadioGroup>(R.id.rg_pay_type)
                // When neither pay option is checked, no request is sent and no loading shows.
                if (rgPayType.checkedRadioButtonId == View.NO_ID) return
                // Any loading dialog already showing is dismissed first, so a repeated tap
                // replaces it rather than stacking a second one.
                StyledDialog.dismissLoading()
                StyledDialog.buildLoading("支付中...").show()

                // Both options build the same request from the user id, order number and order id.
                // Only the helper method called differs.
                when (rgPayType.checkedRadioButtonId) {
                    R.id.rb_wx_pay -> {
                        mHelper.wxPay(PayRequest(UserConstant.USER_ID,mOrderNo,mOrderId))
                    }
                    R.id.rb_ali_pay -> {
                        mHelper.aliPay(PayRequest(UserConstant.USER_ID,mOrderNo,mOrderId))
                    }
                }
            }
        }
    }

    override fun paySuccess() {
        // Reached through the OrderView callback after payment succeeds, and opens
        // MineOrderActivity.
        startActivityFinish(MineOrderActivity::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        mHelper.onDestory()
    }
}
