/*
 * Runs an order checkout screen. It reads a goods list and an order type from the launching
 * intent, asks OrderHelper for settlement data, and fills in the address, coupon, payable price,
 * default car and goods from the reply. It then checks the user's input and submits the order
 * through the same helper. Results come back through the OrderView callbacks, which update mBean,
 * mDefaultCar and mCouponId; the submit path reads those fields. When virtualType is 1, submitting
 * first needs READ_PHONE_STATE, so that SystemUtil.getIMEI1 can add a device identifier to the
 * request.
 */
package com.md.smartcarchain.view.activity.order

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.dashen.utils.ToastUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.network.model.OrderResultBean
import com.md.smartcarchain.common.network.model.SettlementInitBean
import com.md.smartcarchain.common.network.request.GoodsRequest
import com.md.smartcarchain.common.network.request.OrderCommitRequest
import com.md.smartcarchain.common.network.request.SettlementInitRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.other.SystemUtil
import com.md.smartcarchain.presenter.OrderHelper
import com.md.smartcarchain.presenter.viewinter.OrderView
import com.md.smartcarchain.view.activity.car.CarListActivity
import com.md.smartcarchain.view.activity.common.WebViewActivity
import com.md.smartcarchain.view.activity.mine.MineOrderActivity
import com.md.smartcarchain.view.adapter.order.GoodsListAdapter
import com.md.smartcarchain.view.ui.other.FullyLinearLayoutManager

import kotlinx.android.synthetic.main.activity_order_settlement.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * 结算页面
 */
class OrderSettlementActivity : BaseActivity(), OrderView, EmptyErrorClickListener {

    /**
     * Presenter that makes the settlement, commit and car calls and reports results back through
     * this activity's OrderView methods; it is released in onDestroy.
     */
    private lateinit var mHelper: OrderHelper
    private lateinit var mGoodsAdapter: GoodsListAdapter
    /**
     * Sent with both the settlement request and the commit request; it stays empty when the intent
     * carries no "goodsRequest" list.
     */
    private var mGoodsRequest: ArrayList<GoodsRequest> = ArrayList()
    /**
     * Stays 0 until settlement data arrives; only a value above 0 makes the coupon row visible.
     */
    private var mCouponId: Long = 0
    private var mEmptyView: EmptyView? = null
    /**
     * Null until settlement loads; for order types other than 2, the submit button does nothing
     * while this is null.
     */
    private var mBean: SettlementInitBean? = null
    /**
     * Set by each settlement load and replaced by changeCarSuccess; its carId goes into the commit
     * request.
     */
    private var mDefaultCar: CarListBean? = null
    /**
     * Null when the intent has no extras at all; a bundle without the key yields 1. Both cases
     * count as "not 2" in every check below.
     */
    private var mOrderType: Long? = null

    override fun initView() {
        setStatusBarBgFull()
        // 初始化标头
        tv_head_title.text = getString(R.string.commit_order)

        sdv_head_back.setOnClickListener(this)

        mHelper = OrderHelper(this, this)
        mHelper.initRxBus()

        initAgreement()

        // Must be created here because the settlement callbacks force-unwrap it.
        mEmptyView = EmptyView()
        mEmptyView!!.addEmptyView(this, rl_empty_settlement)
        mEmptyView?.setDefaultPic(
            "res:///2131624212",
            "res:///2131624211",
            "res:///2131624211"
        )

        initParams()

        mGoodsAdapter = GoodsListAdapter(this, this)
        rv_settlement_goods.layoutManager = FullyLinearLayoutManager(this)
        rv_settlement_goods.adapter = mGoodsAdapter

        tv_item_car_right.text = getString(R.string.order_change_car)
        ll_item_car_right.setOnClickListener(this)

        tv_settlement_commit.setOnClickListener(this)
    }

    private fun initParams() {

        val intent = intent
        val bundle = intent.extras
        val goodsRequest: ArrayList<GoodsRequest>? = bundle?.getParcelableArrayList("goodsRequest")
        mOrderType = bundle?.getLong("orderType", 1L)
        if (goodsRequest != null) {
            mGoodsRequest = goodsRequest
        }
        // Type 2 orders hide the address and car cards; getSettlementInitSuccess never shows the
        // address card again for this type.
        if (mOrderType == 2L) {
            cv_address_root.visibility = View.GONE
            cv_settle_bind_car.visibility = View.GONE
        }
    }

    /**
     * Retrying from the empty or error view reloads the settlement.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    /**
     * After a car authorization is submitted, the settlement is reloaded, which also resets the
     * chosen car to the server's default.
     */
    override fun submitCarAuthSuccess() {
        initData()
    }

    private fun initAgreement() {
        val ssb = SpannableStringBuilder()
        ssb.append(getString(R.string.order_agreement_hint))
        // The clickable part covers characters 7 to 15 of the hint string, so the string must be
        // at least 15 characters long or setSpan throws.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("url", ApiConstant.HOST_H5 + "/#/agreement/service")
                bundle.putString("title", resources.getString(R.string.order_agreement_content))
                startActivity(WebViewActivity::class.java, bundle)
            }
        }, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tv_settlement_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_settlement_agreement.text = ssb
    }

    override fun initData() {

        // The user id and order id are read from UserConstant each time this runs, not cached.
        mHelper.getSettlementInit(SettlementInitRequest(UserConstant.USER_ID, mGoodsRequest, UserConstant.ORDER_ID))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ll_item_car_right -> {

                val bundle = Bundle()
                bundle.putInt("showType", 312)
                startActivity(CarListActivity::class.java, bundle)

            }
            R.id.tv_settlement_commit -> {

                // Returns early when the helper reports a repeated tap on the commit button.
                if (mHelper.isDoubleClick(tv_settlement_commit.id)) return
                // This guard also protects the mBean!! reads below; for type 2 every later mBean!!
                // sits behind a type check that short-circuits first.
                if ((mOrderType == null || mOrderType != 2L) && mBean == null) return

                val receiver = et_address_receiver.text.toString().trim()
                val location = et_address_location.text.toString().trim()
                val mobile = et_address_mobile.text.toString().trim()
                val agreement = cb_settlement_agreement.isChecked

                // Receiver, address and phone are required only when virtualType is 0 or 1 and the
                // type is not 2. For example, virtualType 2 with a blank receiver passes all three
                // checks.
                if (mOrderType != null && mOrderType == 2L) {
                } else if (mBean!!.virtualType == 0 || mBean!!.virtualType == 1) {
                    if (TextUtils.isEmpty(receiver)) {
                        ToastUtils.showToast(App.context, "收货人不能为空")
                        return
                    }
                }

                if (mOrderType != null && mOrderType == 2L) {
                } else if (mBean!!.virtualType == 0 || mBean!!.virtualType == 1) {
                    if (TextUtils.isEmpty(location)) {
                        ToastUtils.showToast(App.context, "收货地址不能为空")
                        return
                    }
                }

                if (mOrderType != null && mOrderType == 2L) {
                } else if (mBean!!.virtualType == 0 || mBean!!.virtualType == 1) {
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtils.showToast(App.context, "收货人手机号不能为空")
                        return
                    }
                }

                // Non-type-2 orders need a car, then every order needs the agreement box ticked.
                // Each failure shows a toast and submits nothing.
                if ((mOrderType == null || mOrderType != 2L) && mDefaultCar == null) {
                    ToastUtils.showToast(App.context, "请选择满足条件的车辆")
                } else if (!agreement) {
                    ToastUtils.showToast(App.context, "请勾选已同意本平台的规定条例")
                } else {

                    // Virtual goods (virtualType 1) go through the phone permission check; all
                    // other orders submit with an empty device identifier.
                    if ((mOrderType == null || mOrderType != 2L) && mBean!!.virtualType == 1) {
                        //虚拟商品
                        checkPermissionPhone(mobile, location, receiver)
                    } else {
                        commitOrder(mobile, location, receiver, "")
                    }
                }
            }
        }
    }

    private fun commitOrder(mobile: String, location: String, receiver: String, imei: String) {

        val userId = UserConstant.USER_ID
        // Null when no car is set, as in type 2 orders.
        val carId = mDefaultCar?.carId
        val couponId = mCouponId
        val pList = mGoodsRequest
        // Unlike the address fields, the code text is not trimmed.
        val verifyCode = et_code.text.toString()
        val orderId = UserConstant.ORDER_ID

        mHelper.commitOrder(
            OrderCommitRequest(
                userId, carId, couponId, mobile, location, receiver, pList, imei, verifyCode, orderId
            )
        )

    }

    @SuppressLint("SetTextI18n")
    override fun getSettlementInitSuccess(bean: SettlementInitBean?, msg: String) {

        // A null bean shows the NO_DATA view; the helper's message is shown there.
        if (bean == null) {
            mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.NO_DATA)
        } else {

            mBean = bean
            mEmptyView!!.resetNormalView()

            // 初始化地址
            et_address_receiver.setText(mBean!!.receiveUser)
            et_address_location.setText(mBean!!.receiveAddress)
            et_address_mobile.setText(mBean!!.mobile)

            // 初始化优惠券
            mCouponId = mBean!!.couponId
            // The coupon text is filled in even when the row stays hidden.
            ll_order_coupon_root.visibility = if (mCouponId > 0) View.VISIBLE else View.GONE
            tv_order_coupon.text = "- ¥ " + bean.couponPriceText

            // 初始化实付金额
            tv_settlement_deal_price.text = "实付：¥ " + bean.dealPriceText

            // 初始化默认车辆
            mDefaultCar = mBean?.defaultCar
            initDefaultCar()

            // 初始化商品
            mGoodsAdapter.setData(bean.goodsList)

            // Any order type other than 2, including null, shows the address card. Type 2 keeps it
            // hidden from initParams.
            if ((mOrderType == null || mOrderType != 2L) && mBean!!.virtualType == 1) {
                //虚拟商品
                cv_address_root.visibility = View.VISIBLE
            } else if (mOrderType != 2L) {
                cv_address_root.visibility = View.VISIBLE
            }
        }
    }

    private fun initDefaultCar() {

        // With no car, a placeholder number is shown and the logo and status icon are hidden.
        if (mDefaultCar == null) {
            sdv_item_car_logo.visibility = View.GONE
            tv_item_car_no.text = getString(R.string.order_no_default_car)
            iv_item_car_status.visibility = View.GONE
        } else {
            iv_item_car_status.visibility = View.VISIBLE
            sdv_item_car_logo.visibility = View.VISIBLE
            sdv_item_car_logo.setImageURI(mDefaultCar!!.seriesLogo)
            tv_item_car_no.text = mDefaultCar!!.carNo
            tv_item_car_name.text = mDefaultCar!!.carName

            // Status 0, 100, 200 and -100 each pick an icon; any other value falls back to the
            // same icon as 0.
            when (mDefaultCar!!.authStatus) {
                0 -> iv_item_car_status.setImageResource(R.mipmap.gar_ic_unauth)
                100 -> iv_item_car_status.setImageResource(R.mipmap.gar_ic_certing)
                200 -> iv_item_car_status.setImageResource(R.mipmap.gar_ic_certifi)
                -100 -> iv_item_car_status.setImageResource(R.mipmap.gar_ic_fail)
                else -> iv_item_car_status.setImageResource(R.mipmap.gar_ic_unauth)
            }
        }
    }

    /**
     * A load failure shows the LOAD_ERROR view, whose retry click calls
     * setOnClickEmptyErrorListener and so reloads.
     */
    override fun getSettlementInitError(msg: String) {
        mEmptyView!!.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    /**
     * The picked car applies only until the next settlement load replaces it.
     */
    override fun changeCarSuccess(carListBean: CarListBean) {
        mDefaultCar = carListBean
        initDefaultCar()
    }

    override fun commitOrderSuccess(bean: OrderResultBean, msg: String) {

        // needPay 1 opens the payment screen with the price text, order number and id. Any other
        // value goes straight to the order list. Both paths finish this screen.
        if (bean.needPay == 1) {
            val bundle = Bundle()
            bundle.putString("priceText", bean.dealPriceText)
            bundle.putString("orderNo", bean.orderNo)
            bundle.putLong("orderId", bean.orderId)

            startActivityFinish(OrderPayActivity::class.java, bundle)
        } else {
            startActivityFinish(MineOrderActivity::class.java)

        }

    }

    /**
     * The helper is released after the base class has done its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHelper.onDestory()
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkPermissionPhone(mobile: String, location: String, receiver: String) {
        // Request code 0 ties this request to the code-0 branches of the two permission callbacks.
        val perms = arrayOf(Manifest.permission.READ_PHONE_STATE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            val imei1 = SystemUtil.getIMEI1(this)
            commitOrder(mobile, location, receiver, imei1)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.need_phone_permission), 0, *perms)
        }
    }

    /**
     * The arguments from the original tap are gone by now, so the current field text is read
     * again, trimmed the same way as in onClick.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)

        when (requestCode) {
            0 -> {
                val imei1 = SystemUtil.getIMEI1(this)
                commitOrder(et_address_mobile.text.toString().trim(), et_address_location.text.toString().trim(),
                        et_address_receiver.text.toString().trim(), imei1)
            }
        }
    }

    /**
     * A denial shows the same explanation string that was used for the request.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)

        when (requestCode) {
            0 -> {
                val content = getString(R.string.need_phone_permission)
                deniedDialog(perms, content)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_order_settlement

}
