/*
 * Shows the details of one payment bill and lets the user delete, cancel or pay it. initData reads
 * the bill number from the intent and asks PayNotesDetilHelper for the details. The helper answers
 * through the ParNotesDetilView callbacks: applySuccess fills the screen, deleteSuccess and
 * cancelSuccess close it, and toPaySuccess starts an Alipay payment. The bill id needed for cancel
 * and pay is known only after applySuccess has run, so those buttons depend on the details having
 * loaded first.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle
import android.view.View
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.network.model.PayNotesDetilDto
import com.md.smartcarchain.common.network.model.ToPayDto
import com.md.smartcarchain.common.network.request.PayCancelRequest
import com.md.smartcarchain.common.network.request.PayNotesDetilRequest
import com.md.smartcarchain.common.utils.payutils.PayUtils
import com.md.smartcarchain.presenter.PayNotesDetilHelper
import com.md.smartcarchain.presenter.viewinter.ParNotesDetilView
import kotlinx.android.synthetic.main.activity_pay_notes_detil.*

class PayNotesDetilActivity : BaseActivity(), ParNotesDetilView {

    // Created in initData and released in onDestroy; every network call and callback on this
    // screen goes through it.
    var pPayNotesDetilHelper: PayNotesDetilHelper? = null
    // Read from the "payBillNo" extra and used both to load the details and to delete the bill.
    var payBillNo: String? = null
    // Filled only by applySuccess; the cancel and pay handlers parse it with toLong, so it must
    // hold digits by then.
    var payBillId: String? = null


    override fun getLayoutId(): Int = R.layout.activity_pay_notes_detil

    // The three buttons send their clicks to this activity's onClick, which tells them apart by
    // view id.
    override fun initView() {
        setStatusBarBgFull()

        tv_head_title.text = "付款详情"

        btn_to_delete.setOnClickListener(this)

        btn_to_cancel.setOnClickListener(this)

        btn_to_pay.setOnClickListener(this)

        tv_bnum.text = "使用\"贝\"数量"

        // Both pull gestures are turned off, so the refresh layout never starts a reload on its
        // own.
        trl_refresh.setEnableRefresh(false)
        trl_refresh.setEnableLoadmore(false)

    }

    // The helper is created and its RxBus set up before the request goes out; the "payBillNo"
    // extra must be present, or the !! throws.
    override fun initData() {

        payBillNo = intent.extras?.getString("payBillNo")
        pPayNotesDetilHelper = PayNotesDetilHelper(this, this)
        pPayNotesDetilHelper?.initRxBus()
        pPayNotesDetilHelper?.getPayNotesDetil(PayNotesDetilRequest(payBillNo!!))

    }

    // Status "0" (unpaid) shows the action row and hides pay time and mode; "1" (done) hides
    // delete and the action row; "2" (cancelled) shows only delete. Any other value leaves
    // visibility as it was and the status blank.
    override fun applySuccess(t: PayNotesDetilDto?) {
        tv_collect_name.text = "收款方:" + t?.storeName
        tv_pay_money.text = t?.totalPrice.toString()
        tv_order_num.text = t?.payBillNo.toString()
        tv_order_state.text = when (t?.payStatus) {
            "0" -> {
                btn_to_delete.visibility = View.GONE
                ll_dispose.visibility = View.VISIBLE
                ll_pay_time.visibility = View.GONE
                ll_pay_model.visibility = View.GONE
                "未支付"
            }
            "1" -> {
                btn_to_delete.visibility = View.GONE
                ll_dispose.visibility = View.GONE
                "已完成"
            }
            "2" -> {
                btn_to_delete.visibility = View.VISIBLE
                ll_dispose.visibility = View.GONE
                ll_pay_time.visibility = View.GONE
                ll_pay_model.visibility = View.GONE
                "已取消"
            }
            else -> {
                ""
            }
        }
        tv_show_money.text = t?.shouldReceivePrice.toString()
        tv_prefer_money.text = t?.discountPrice.toString()
        tv_pay.text = t?.totalPrice.toString()
        tv_bei.text = t?.discountProfitNum.toString()
       // The payment mode is fixed text and does not come from the loaded data.
       tv_pay_model.text="支付宝"
        tv_time.text=t?.createTime.toString()

        // Saved here so the cancel and pay requests can send the numeric id.
        payBillId=t?.payBillId
    }

    // Delete identifies the bill by its number, while cancel and pay use its numeric id.
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_to_delete -> {
                //删除付款单
                pPayNotesDetilHelper?.getDeleteNotesDetil(PayNotesDetilRequest(payBillNo!!))
            }
            R.id.btn_to_cancel->{
                //取消付款单
                pPayNotesDetilHelper?.getCancelNotesDetil(PayCancelRequest(payBillId!!.toLong()))
            }
            R.id.btn_to_pay->{
                // The reply arrives in toPaySuccess, which hands it to Alipay.
                pPayNotesDetilHelper?.toPay(PayCancelRequest(payBillId!!.toLong()))

            }
            else -> {
            }
        }
    }

    override fun deleteSuccess(t: Any?) {
        finish()
    }

    override fun cancelSuccess(t: Any?) {
        finish()
    }

    // Passes aliPayParam to PayUtils; paySuccess and payFailed then open PayResultActivity with
    // "result" set to "true" or "false".
    override fun toPaySuccess(t: ToPayDto?) {

        PayUtils.getPayUtils().aliPay(this, t?.aliPayParam)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super so the helper is released once the activity itself is torn down.
        pPayNotesDetilHelper?.onDestory()
    }
    override fun paySuccess(){
        val bundle= Bundle()
        bundle.putString("result","true")
        startActivity(PayResultActivity::class.java,bundle)
    }
    override fun payFailed(){
        val bundle= Bundle()
        bundle.putString("result","false")
        startActivity(PayResultActivity::class.java,bundle)

    }

}
