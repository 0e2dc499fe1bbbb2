/*
 * Runs a payment confirmation screen for a scanned shop. It reads the scan text and the amount
 * from the intent, asks the presenter for the store's discount list, and shows the amount, the
 * discount and what is left to pay. The first discount is applied when the list arrives, and
 * choosing another in the adapter recomputes it through MoneyDisposeUtil. The confirm button sends
 * an order built from the shared fields paymoney, preferMoney, preferId and userDiscountProfitNum,
 * so applySuccess must run first. The presenter then calls back to finish for free, start Alipay,
 * or show a retry dialog.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.muheda.idas.GeneralDlg
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.SurePayBean
import com.md.smartcarchain.common.network.model.SurePayDto
import com.md.smartcarchain.common.network.model.SurePayOrderDto
import com.md.smartcarchain.common.network.request.SurePayOrderRequest
import com.md.smartcarchain.common.network.request.SurePayRequest
import com.md.smartcarchain.common.utils.other.MoneyDisposeUtil
import com.md.smartcarchain.common.utils.payutils.PayUtils
import com.md.smartcarchain.presenter.SurePayPresenter
import com.md.smartcarchain.presenter.viewinter.SurePayView
import com.md.smartcarchain.view.adapter.mine.SurePayAdapter
import kotlinx.android.synthetic.main.activity_sure_pay.*

import java.math.BigDecimal
import java.text.DecimalFormat

class SurePayActivity : BaseActivity(), SurePayView {

    var surePayHelper: SurePayPresenter? = null
    var mAdapter: SurePayAdapter? = null
    var shopApplicayionDialog: GeneralDlg? = null
    /**
     * Amount string from the intent. It is parsed as both BigDecimal and Double, and every
     * discount and confirm path dereferences it with !!.
     */
    var paymoney: String? = null
    var scanresult: String? = null
    var scanList: MutableList<String>? = null

    var surePay: SurePayDto? = null
    /**
     * Stays null when the store has no discounts, so the order then carries a null discount id.
     */
    var preferId: String? = null
    var preferMoney: BigDecimal? = null
    /**
     * The user's remaining balance as sent by the server. It is passed to MoneyDisposeUtil and
     * compared with the computed discount to detect when the discount hit that limit.
     */
    var userDiscountProfitNum: String? = null
    /**
     * Always two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00". Amounts are also
     * re-parsed from this text before doing arithmetic or building BigDecimals.
     */
    val df = DecimalFormat("######0.00")


    override fun getLayoutId(): Int
        = R.layout.activity_sure_pay

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.setText("确认支付")
        btn_scan_sure.setOnClickListener(this)
        trl_refresh.setEnableRefresh(false)
        trl_refresh.setEnableLoadmore(false)
    }

    override fun initData() {
        mAdapter = SurePayAdapter(this)
        // Runs when the user picks a discount row. It repeats the same calculation and display
        // that applySuccess does for the first row.
        mAdapter?.preferChoiseListener = object : SurePayAdapter.PreferChoiseListener {
            override fun choiseBean(bean: SurePayBean) {
                Log.d("--prefer--", bean.id)
                preferId = bean.id
                val payMoney = paymoney
                preferMoney = MoneyDisposeUtil.getPreferMoney(
                    bean.discountType,
                    BigDecimal(payMoney!!), BigDecimal(bean.consumeMoney),
                    BigDecimal(bean.discountMoney), BigDecimal(userDiscountProfitNum!!)
                )
                tv_show_money.setText(df.format(paymoney!!.toDouble()) + "元")
                tv_prefer_money.setText(df.format(preferMoney!!) + "元")
                // Subtracts the discount after rounding it to two decimals, using double
                // arithmetic. For example, paymoney "100" with a discount of 12.3 gives 100 -
                // 12.30 = 87.7, shown as "87.70元".
                tv_pay_money.setText(
                    df.format(paymoney.toString().toDouble() - df.format(preferMoney!!).toDouble()) + "元"
                )
                // Shows the balance-limit note only when the discount exactly equals the remaining
                // balance. Any smaller discount hides it.
                if (preferMoney != null && preferMoney!!.compareTo(BigDecimal(userDiscountProfitNum!!)) == 0) {
                    tv_bei_message.visibility = View.VISIBLE
                    tv_bei_message.text =
                        "您剩余“贝”的数量仅支持优惠" + df.format(userDiscountProfitNum!!.toDouble()) + "元"
                } else {
                    tv_bei_message.visibility = View.GONE
                }

                if (mAdapter != null) {
                    // Passes the stored list to the adapter again. This throws if applySuccess has
                    // not yet stored a non-null list.
                    mAdapter?.setData(surePay?.storeDiscountList!!)
                }
            }
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rlv_prefer.layoutManager = manager
        rlv_prefer.adapter = mAdapter
        surePayHelper = SurePayPresenter(this, this)
        surePayHelper?.initRxBus()
        scanresult = intent.extras?.getString("scanresult")
        paymoney = intent.extras?.getString("paymoney")
        // Scan result is comma separated: index 1 is the shop name, index 2 the logo url
        scanList = scanresult?.split(",") as MutableList<String>?
        Glide.with(App.context).load(scanList?.get(2))
            .apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
            .into(iv_shop_logos)
        tv_shop_name.text = scanList?.get(1)
        // UserConstant.PAY_STORE_ID must be set and numeric, or this line throws.
        surePayHelper?.getSurePay(SurePayRequest(UserConstant.PAY_STORE_ID!!.toLong()))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_scan_sure -> {
                // Order fields in order are: discount, amount, discount id, amount after discount,
                // balance, and store id. The money values go through df first. Pressing confirm
                // before applySuccess has set preferMoney and userDiscountProfitNum throws on !!.
                surePayHelper?.getSurePayOrder(
                    SurePayOrderRequest(
                        BigDecimal(df.format(preferMoney!!)),
                        BigDecimal(df.format(paymoney!!.toDouble())),
                        preferId?.toLong(),
                        BigDecimal(
                            df.format(
                                paymoney.toString()
                                    .toDouble() - df.format(preferMoney!!).toDouble()
                            )
                        ), BigDecimal(userDiscountProfitNum!!),
                        UserConstant.PAY_STORE_ID!!.toLong()
                    )
                )
            }
        }
    }

    /**
     * Stores the response and fills the discount list. A non-null response whose list is null
     * throws at the adapter call.
     */
    override fun applySuccess(t: SurePayDto?) {
        surePay = t
        userDiscountProfitNum = t?.userDiscountProfitNum
        if (mAdapter != null) {
            mAdapter?.setData(t?.storeDiscountList!!)
        }
        // Empty discount list: shows the no-discount message, sets the discount to 0.00 and shows
        // the full amount as the payment. Unlike the other branch, it writes no "元" suffix.
        if (t != null && t.storeDiscountList?.size == 0) {
            ll_prefer_message.visibility = View.VISIBLE
            tv_show_money.setText(df.format(paymoney?.toDouble()))
            preferMoney = BigDecimal("0.00")
            tv_prefer_money.setText(df.format(0.toDouble()))
            tv_pay_money.setText(
                df.format(
                    paymoney?.toDouble()
                )
            )
        } else {
            ll_prefer_message.visibility = View.GONE
        }
        // Non-empty list: preselects the first discount so that confirm always has preferId and
        // preferMoney.
        if (t != null && t.storeDiscountList!!.size > 0) {
            preferId = t.storeDiscountList!![0].id
            val payMoney = paymoney
            preferMoney = MoneyDisposeUtil.getPreferMoney(
                t.storeDiscountList!![0].discountType,
                BigDecimal(payMoney!!),
                BigDecimal(t.storeDiscountList!![0].consumeMoney),
                BigDecimal(t.storeDiscountList!![0].discountMoney),
                BigDecimal(userDiscountProfitNum!!)
            )

            tv_show_money.setText(df.format(paymoney!!.toDouble()) + "元")
            tv_prefer_money.setText(df.format(preferMoney!!) + "元")
            tv_pay_money.setText(
                df.format(paymoney.toString().toDouble() - df.format(preferMoney!!).toDouble()) + "元"
            )
            if (preferMoney != null && preferMoney!!.compareTo(BigDecimal(userDiscountProfitNum!!)) == 0) {
                tv_bei_message.visibility = View.VISIBLE
                tv_bei_message.text =
                    "您剩余“贝”的数量仅支持优惠" + df.format(userDiscountProfitNum!!.toDouble()) + "元"
            } else {
                tv_bei_message.visibility = View.GONE
            }
        }
    }

    override fun applySuccessOrder(t: SurePayOrderDto?) {
        // Decides by the displayed text. Only the exact string "0.00元", as written by the discount
        // paths, skips Alipay and opens the result screen with result "true".
        if (tv_pay_money.text.toString() == "0.00元") {
            val bundle = Bundle()
            bundle.putString("result", "true")
            startActivity(PayResultActivity::class.java, bundle)
        } else {
            Log.d("--pay--", t?.aliPayParam)
            // Hands the server-provided Alipay parameters to PayUtils. The outcome comes back
            // through paySuccess or payFailed.
            PayUtils.getPayUtils().aliPay(this, t?.aliPayParam)
        }
    }

    /**
     * Both result callbacks open PayResultActivity and differ only in the "result" extra, "true"
     * here and "false" below.
     */
    override fun paySuccess() {
        val bundle = Bundle()
        bundle.putString("result", "true")
        startActivity(PayResultActivity::class.java, bundle)
    }

    override fun payFailed() {
        val bundle = Bundle()
        bundle.putString("result", "false")
        startActivity(PayResultActivity::class.java, bundle)
    }

    /**
     * Shows the server message with a single button. The button re-requests the store's discount
     * data, which runs applySuccess again.
     */
    override fun applySuccess201(t: Any?) {
        shopApplicayionDialog = GeneralDlg.Builder()
            .hideTitle()
            .setMessage(t.toString())
            .setMessageCenter()
            .hideNegativeButton()
            .setPositiveButton("重新确认", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    surePayHelper?.getSurePay(SurePayRequest(UserConstant.PAY_STORE_ID!!.toLong()))
                }

            })
            .create()
        shopApplicayionDialog?.showDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter, which subscribed through initRxBus during initData.
        surePayHelper?.onDestory()
    }
}
