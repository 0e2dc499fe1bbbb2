/*
 * Shows the details of one order and the actions allowed for its current status. initView reads
 * the order id from the launch extras, sets up the empty/error overlay and the goods list, and
 * builds an OrderHelper with this activity as its callback view; initData then asks that helper
 * for the order. The helper reports back through getOrderDetailSuccess or getOrderDetailError. The
 * first fills every section and keeps the bean that the two bottom buttons later pass to the
 * helper. Retry, cancel, delete and bind-device callbacks all reload the same order.
 */
package com.md.smartcarchain.view.activity.order

import android.text.TextUtils
import android.view.View

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.OrderDetailBean
import com.md.smartcarchain.common.network.request.OrderOperateRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.OrderHelper
import com.md.smartcarchain.presenter.viewinter.OrderView
import com.md.smartcarchain.view.adapter.order.GoodsListAdapter
import com.md.smartcarchain.view.ui.other.FullyLinearLayoutManager

import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity(), OrderView, EmptyErrorClickListener {

    // Stays 0 when there are no extras or no "orderId" key, and the request is then sent with id
    // 0.
    private var mOrderId = 0L
    // Null until the first non-null detail arrives; both click branches dereference it with !!.
    private var mBean: OrderDetailBean? = null
    private lateinit var mGoodsAdapter: GoodsListAdapter
    private lateinit var mHelper: OrderHelper
    private var mEmptyView: EmptyView? = null

    override fun getLayoutId() = R.layout.activity_order_detail

    override fun initView() {
        setStatusBarBgFull()
        cv_order_detail_install.visibility = View.GONE
        tv_head_title.text = getString(R.string.order_detail_title)
        sdv_head_back.setOnClickListener(this)
        // mHelper is lateinit and first assigned here, so initData and onDestroy rely on initView
        // having run first.
        mHelper = OrderHelper(this, this)
        mHelper.initRxBus()
        val bundle = intent.extras
        if (bundle != null) {
            mOrderId = bundle.getLong("orderId",0)
        }
        mEmptyView = EmptyView()
        mEmptyView?.addEmptyView(this, rl_empty_order_detail)
        mEmptyView?.setDefaultPic("res:///" + R.drawable.no_data,
                "res:///" + R.drawable.load_error,
                "res:///" + R.drawable.load_error)
        mGoodsAdapter = GoodsListAdapter(this, this)
        rv_order_detail_goods.layoutManager = FullyLinearLayoutManager(this)
        rv_order_detail_goods.adapter = mGoodsAdapter
        btn_order_detail_sure.setOnClickListener(this)
        btn_order_detail_cancel.setOnClickListener(this)
    }

    override fun initData() {
        // The single fetch path; the retry and success callbacks below all call it to refresh the
        // screen.
        mHelper.getOrderDetail(OrderOperateRequest(UserConstant.USER_ID,mOrderId))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.btn_order_detail_cancel ->{
                // The cancel button forwards id, status and contact mobile to doneRightClick, so
                // its effect depends on the status the label was set from.
                mHelper.doneRightClick(mBean!!.orderId,mBean!!.orderStatus,mBean!!.contactMobile)
            }
            R.id.btn_order_detail_sure ->{
                // The sure button forwards more order fields, including the deal price text and
                // sweepPic, plus an empty final argument.
                mHelper.doneLeftClick(mBean!!.orderId,mBean!!.orderNo,mBean!!.orderStatus,mBean!!.dealPriceText,mBean!!.sweepPic,"")
            }
        }
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        // Every error type retries the same request.
        initData()
    }

    override fun getOrderDetailSuccess(bean: OrderDetailBean?, msg: String) {
        if (bean == null){
            // A null bean shows the no-data view and leaves any earlier mBean in place.
            mEmptyView!!.setErrorView(this,getString(R.string.no_data),EmptyErrorType.Type.NO_DATA)
            return
        }
        mEmptyView!!.resetNormalView()
        this.mBean = bean
        tv_detail_status.text = mBean?.orderStatusText
        // The coupon row is hidden when the coupon text is null or empty, though its text is still
        // set on the next lines.
        ll_detail_coupon.visibility = if (TextUtils.isEmpty(mBean?.couponPriceText)) View.GONE else View.VISIBLE
        tv_detail_total.text = " ¥ ${mBean?.totalPriceText}"
        tv_detail_coupon.text = "- ¥ ${mBean?.couponPriceText}"
        tv_detail_freight.text = " ¥ ${mBean?.freightText}"
        tv_detail_deal_price.text = "¥ ${mBean?.dealPriceText}"
        mGoodsAdapter.setData(mBean!!.goodsList)
        //会所信息
        tv_install_man.text = mBean?.clubName
        tv_install_mobile.text = mBean?.installMobile
        tv_install_address.text = mBean?.installAddress
        //收货信息
        tv_receiver_man.text = mBean?.receiveUser
        tv_receiver_address.text = mBean?.receiveAddress
        tv_receiver_mobile.text = mBean?.receiveMobile
        tv_receiver_car.text = mBean?.bindCarName
        //订单信息
        tv_receiver_no.text = mBean?.orderNo
        tv_receiver_time.text = mBean?.createTimeText
        //底部操作
        val status = mBean?.orderStatus
        val type = mBean?.orderType
        val virtualType = mBean?.virtualType
        // status is nullable because it comes through mBean?; null or any unlisted code falls to
        // else and hides the operate bar.
        when (status){
            0 -> {
                btn_order_detail_sure.visibility = View.VISIBLE
                btn_order_detail_cancel.visibility = View.VISIBLE
                ll_order_detail_operate.visibility = View.VISIBLE
                btn_order_detail_sure.text = "立即支付"
                btn_order_detail_cancel.text = "取消订单"
            }
            100 -> {
                btn_order_detail_sure.visibility = View.VISIBLE
                btn_order_detail_cancel.visibility = View.VISIBLE
                ll_order_detail_operate.visibility = View.VISIBLE
                btn_order_detail_sure.text = "设备激活"
                btn_order_detail_cancel.text = "申请退款"
            }
            200 -> {
                btn_order_detail_sure.visibility = View.GONE
                btn_order_detail_cancel.visibility = View.VISIBLE
                ll_order_detail_operate.visibility = View.VISIBLE
                btn_order_detail_cancel.text = "申请售后"
                // With status 200 and orderType 2, the whole bar is hidden even though the cancel
                // button was just made visible.
                if (type == 2){
                    ll_order_detail_operate.visibility = View.GONE
                }
            }
            -100 -> {
                btn_order_detail_sure.visibility = View.GONE
                btn_order_detail_cancel.visibility = View.VISIBLE
                ll_order_detail_operate.visibility = View.VISIBLE
                btn_order_detail_cancel.text = "删除订单"
            }
            else -> {
                ll_order_detail_operate.visibility = View.GONE
            }
        }
        // orderType 2 hides both the receiver and install cards. Every branch below also leaves
        // the install card GONE, matching initView.
        if (type == 2){
            cv_order_detail_receiver.visibility = View.GONE
            cv_order_detail_install.visibility = View.GONE
        }else{
            // virtualType 1 hides only the receiver's name, address and mobile rows, so the card
            // still shows the bound car.
            if (virtualType == 1){
                cv_order_detail_install.visibility = View.GONE
                ll_receiver_man.visibility = View.GONE
                ll_receiver_address.visibility = View.GONE
                ll_receiver_mobile.visibility = View.GONE
            }else{
                cv_order_detail_receiver.visibility = View.VISIBLE
                cv_order_detail_install.visibility = View.GONE
            }
        }
    }

    override fun getOrderDetailError(msg: String) {
        // The helper's message is shown as a load error, and tapping it retries through
        // setOnClickEmptyErrorListener.
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    override fun orderCancelSuccess() {
        initData()
    }

    override fun orderDeleteSuccess() {
        initData()
    }

    override fun orderBindDeviceSuccess() {
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is cleaned up after the base class runs its own onDestroy.
        mHelper.onDestory()
    }
}
