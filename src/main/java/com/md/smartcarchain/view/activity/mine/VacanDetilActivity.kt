/*
 * Shows one balance record that arrives as five Intent string extras. tradeTypeCode "1"
 * (withdrawal) or "2" (receipt) picks the page title, the status line and the income/expense
 * label. The amount, type, date and order number are copied straight into their text views.
 */
package com.md.smartcarchain.view.activity.mine

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity

import kotlinx.android.synthetic.main.activity_vacan_detil.*

class VacanDetilActivity : BaseActivity() {
    /**明细类型*/
    var tradeType: String?=null
    /**金额*/
    var tradeMoney: String?=null
    /**时间*/
    var tradeDate: String?=null
    /**订单号*/
    var tradeOrderNum: String?=null
    /**明细类型码：1 提现，2 收款*/
    var tradeTypeCode: String?=null

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "明细详情"
    }

    override fun initData() {
        tradeType = intent.extras?.getString("tradeType")
        tradeMoney = intent.extras?.getString("tradeMoney")
        tradeDate = intent.extras?.getString("tradeDate")
        tradeOrderNum = intent.extras?.getString("tradeOrderNum")
        tradeTypeCode = intent.extras?.getString("tradeTypeCode")
        // Any other code, or none, gives an empty title and leaves the status and type views as
        // the layout defines them.
        tv_head_title.text = if (tradeTypeCode!=null){
        if(tradeTypeCode.equals("1")){
            tv_show_title.text = "提现成功"
            tv_type.text = "支出"
            "提现详情"
        }else if(tradeTypeCode.equals("2")){
            tv_type.text = "收入"
            tv_show_title.text = "收款成功"
            "收款详情"
        }else{
            ""
        }
        }else{
            ""
        }
        tv_vacan_money.text = tradeMoney
        // Adds the 元 unit, so "100" shows "100元"; a missing amount shows "null元", because the
        // string template prints null.
        tv_vacan_smoney.text = "$tradeMoney"+"元"
        tv_vacan_style.text = tradeType
        tv_vacan_date.text = tradeDate
        tv_vacan_order.text = tradeOrderNum
    }

    override fun getLayoutId()= R.layout.activity_vacan_detil

}
