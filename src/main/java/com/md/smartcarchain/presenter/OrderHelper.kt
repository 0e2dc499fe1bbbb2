/*
 * Drives the order flow from settlement through payment to after-sale actions. Each request goes
 * through RequestService, and the result goes either to the OrderView or to other screens over
 * RxBus. Fetch methods report to the view. Cancel, delete, device activation and scan check post
 * an RxBus event instead, so every screen subscribed through initRxBus reacts, this one included.
 * Payment is split: aliPay or wxPay gets signed parameters from the server, sets mPaying and calls
 * PayUtils; the outcome comes back later as a PAY_SUCCESS or PAY_FAILED event, which clears
 * mPaying and the loading dialog. The context is held weakly and cleared in onDestory, so late
 * callbacks that need it return early.
 */
package com.md.smartcarchain.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.dashen.utils.ToastUtils
import com.hss01248.dialog.StyledDialog
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.base.InputObject
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.Presenter
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.http.HttpUtils
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper
import com.md.smartcarchain.common.network.model.AliParamsBean
import com.md.smartcarchain.common.network.model.BindCarDto
import com.md.smartcarchain.common.network.model.CarListBean
import com.md.smartcarchain.common.network.model.DeviceCodeBean
import com.md.smartcarchain.common.network.model.OrderDetailBean
import com.md.smartcarchain.common.network.model.OrderListBean
import com.md.smartcarchain.common.network.model.OrderResultBean
import com.md.smartcarchain.common.network.model.SettlementInitBean
import com.md.smartcarchain.common.network.model.WxPayParamsBean
import com.md.smartcarchain.common.network.request.BindDeviceRequest
import com.md.smartcarchain.common.network.request.BindRequest
import com.md.smartcarchain.common.network.request.DeviceCodeRequest
import com.md.smartcarchain.common.network.request.OrderCommitRequest
import com.md.smartcarchain.common.network.request.OrderListRequest
import com.md.smartcarchain.common.network.request.OrderOperateRequest
import com.md.smartcarchain.common.network.request.PayRequest
import com.md.smartcarchain.common.network.request.SettlementInitRequest
import com.md.smartcarchain.common.network.service.RequestService
import com.md.smartcarchain.common.utils.other.SimpleSubscriber
import com.md.smartcarchain.common.utils.payutils.PayUtils
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.viewinter.OrderView
import com.md.smartcarchain.view.activity.order.BindDeviceActivity
import com.md.smartcarchain.view.activity.order.OrderPayActivity
import java.lang.ref.WeakReference
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Presenter of the order screens: settlement, commit, pay, the order list and detail with their
 * buttons, device activation and its code scan. Failures of the actions are shown as a toast.
 */
class OrderHelper(context: Context, private val mView: OrderView) : Presenter() {

    /**
     * Held weakly so a callback arriving after the screen is gone does not keep it alive. Each
     * user reads get() and returns on null. Some callbacks cast it to Activity or BaseActivity and
     * do nothing when the context is of another type.
     */
    private val mContext = WeakReference(context)
    /**
     * Set by initRxBus and ended in onDestory; null until initRxBus runs.
     */
    private var mSub: Subscription? = null

    /**
     * Set while a payment started by this helper is open, so only this screen reports an unpaid
     * result; a paid one reaches every order screen.
     */
    private var mPaying = false

    override fun onCreate() {}

    /**
     * After this, every callback that reads mContext returns early or skips its finish.
     */
    override fun onDestory() {
        mSub?.unsubscribe()
        mContext.clear()
    }

    /**
     * 254: a car authentication was submitted; 313: a car was picked in CarListActivity;
     * SCAN_CODE: a device code was scanned; DEVICE_BOUND, ORDER_CANCELLED, ORDER_DELETED: an order
     * changed, so every order screen reloads; 311: a payment is paid; 388: the payment this helper
     * started is not paid.
     */
    fun initRxBus() {
        // Delivered on the main thread, so the branches below may update the view and dialogs
        // directly.
        mSub = RxBus.getInstance().toObservable(MessageEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<MessageEvent>() {
                    override fun onNext(messageEvent: MessageEvent) {
                        // Unknown tags are ignored. 313 and SCAN_CODE cast their payloads and
                        // throw ClassCastException on a mismatched type. DEVICE_BOUND,
                        // ORDER_CANCELLED and ORDER_DELETED ignore the order ID they carry.
                        when (messageEvent.tag) {
                            254 -> mView.submitCarAuthSuccess()
                            313 -> mView.changeCarSuccess(messageEvent.t as CarListBean)
                            SCAN_CODE -> mView.scanCodeSuccess(messageEvent.t as String)
                            DEVICE_BOUND -> mView.orderBindDeviceSuccess()
                            ORDER_CANCELLED -> mView.orderCancelSuccess()
                            ORDER_DELETED -> mView.orderDeleteSuccess()
                            // A success is handled whether or not this helper started the payment,
                            // so any open order screen refreshes; mPaying is reset in either case.
                            PayUtils.PAY_SUCCESS -> {
                                mPaying = false
                                // The loading dialog is closed here rather than in the pay calls'
                                // success callbacks, so it stays up until the payment result event
                                // arrives.
                                StyledDialog.dismissLoading()
                                mView.paySuccess()
                            }
                            // A failure is reported only while mPaying is set. When several
                            // screens listen, only the one whose aliPay or wxPay reached PayUtils
                            // shows the toast, and a repeated failure event is ignored because the
                            // flag is already clear.
                            PayUtils.PAY_FAILED -> if (mPaying) {
                                mPaying = false
                                StyledDialog.dismissLoading()
                                ToastUtils.showToast(App.context, "支付未完成")
                            }
                        }
                    }
                })
    }

    /**
     * Looked up on every call rather than kept in a field.
     */
    private fun service() = RetrofitHelper.getRequest(RequestService::class.java)

    fun getSettlementInit(request: SettlementInitRequest) {
        // The caller's request is wrapped and sent unchanged; the view gets the bean, which may be
        // null.
        HttpUtils.request(service().getSettlementInit(HttpUtils.getBody(InputObject(request = request))),
                object : HttpUtils.OnResultListener<SettlementInitBean> {
                    override fun onSuccess(t: SettlementInitBean?, msg: String) {
                        mView.getSettlementInitSuccess(t, msg)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        mView.getSettlementInitError(msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    fun commitOrder(request: OrderCommitRequest) {
        // Has no onError override, so failures take the listener's default handling. A success
        // with a null body reaches no view callback.
        HttpUtils.request(service().commitOrder(HttpUtils.getBody(InputObject(request = request))),
                object : HttpUtils.OnResultListener<OrderResultBean> {
                    override fun onSuccess(t: OrderResultBean?, msg: String) {
                        if (t != null) mView.commitOrderSuccess(t, msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    /**
     * The server signs the Alipay order; PayUtils hands it to Alipay and the result comes back on
     * RxBus.
     */
    fun aliPay(request: PayRequest) {
        HttpUtils.request(service().aliPay(HttpUtils.getBody(InputObject(request = request))),
                object : HttpUtils.OnResultListener<AliParamsBean> {
                    override fun onSuccess(t: AliParamsBean?, msg: String) {
                        // Alipay needs an Activity. If the context is gone or is not an Activity,
                        // the signed order is dropped and mPaying stays false.
                        val activity = mContext.get() as? Activity ?: return
                        // Set before handing off, so the PAY_FAILED event that may follow is
                        // treated as this screen's.
                        mPaying = true
                        // aliPayParam is null when t is null; PayUtils receives it as is.
                        PayUtils.getPayUtils().aliPay(activity, t?.aliPayParam)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        // Closes the loading dialog before the default error handling, since no
                        // pay-result event will follow a request that failed.
                        StyledDialog.dismissLoading()
                        super.onError(error, msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    fun wxPay(request: PayRequest) {
        HttpUtils.request(service().wxPay(HttpUtils.getBody(InputObject(request = request))),
                object : HttpUtils.OnResultListener<WxPayParamsBean> {
                    override fun onSuccess(t: WxPayParamsBean?, msg: String) {
                        // Unlike aliPay, any Context is enough here. A null body only closes the
                        // loading dialog: nothing is paid and mPaying stays false.
                        val context = mContext.get() ?: return
                        if (t == null) {
                            StyledDialog.dismissLoading()
                            return
                        }
                        // Set only once parameters exist, so a PAY_FAILED event is shown only for
                        // a payment actually handed to PayUtils.
                        mPaying = true
                        PayUtils.getPayUtils().wxPay(context, t)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        StyledDialog.dismissLoading()
                        super.onError(error, msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    fun getOrderList(request: OrderListRequest) {
        // View gets the possibly null page bean on success and only the message on failure.
        HttpUtils.request(service().getOrderList(HttpUtils.getBody(InputObject(request = request))),
                object : HttpUtils.OnResultListener<OrderListBean> {
                    override fun onSuccess(t: OrderListBean?, msg: String) {
                        mView.getOrderListSuccess(t, msg)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        mView.getOrderListError(msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    fun getOrderDetail(request: OrderOperateRequest) {
        // Same reporting pattern as getOrderList, for one order.
        HttpUtils.request(service().getOrderDetail(HttpUtils.getBody(InputObject(request = request))),
                object : HttpUtils.OnResultListener<OrderDetailBean> {
                    override fun onSuccess(t: OrderDetailBean?, msg: String) {
                        mView.getOrderDetailSuccess(t, msg)
                    }

                    override fun onError(error: Throwable, msg: String) {
                        mView.getOrderDetailError(msg)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    /**
     * Left (main) button of an order: status 0 pays it, 100 activates its device.
     */
    fun doneLeftClick(orderId: Long, orderNo: String, orderStatus: Int, dealPriceText: String, sweepPic: String, goodsTypeId: String) {
        // Needs a BaseActivity for its startActivity(Class, Bundle) helper; with any other context
        // the click does nothing. Statuses other than 0 and 100 also do nothing. For example,
        // status 0 opens OrderPayActivity with priceText, orderNo and orderId in the bundle.
        val activity = mContext.get() as? BaseActivity ?: return
        val bundle = Bundle()
        when (orderStatus) {
            0 -> {
                bundle.putString("priceText", dealPriceText)
                bundle.putString("orderNo", orderNo)
                bundle.putLong("orderId", orderId)
                activity.startActivity(OrderPayActivity::class.java, bundle)
            }
            100 -> {
                bundle.putLong("orderId", orderId)
                bundle.putString("goodsTypeId", goodsTypeId)
                bundle.putString("sweepPic", sweepPic)
                activity.startActivity(BindDeviceActivity::class.java, bundle)
            }
        }
    }

    /**
     * Right button of an order: status 0 cancels it, -100 deletes it (both after a confirm);
     * 100 (refund) and 200 (after-sale) offer to call the contact number.
     */
    fun doneRightClick(orderId: Long, orderStatus: Int, contactMobile: String) {
        // Any status without a case shows no dialog. The dialog is bound to the context read here.
        val context = mContext.get() ?: return
        when (orderStatus) {
            0 -> dialogHint(object : OnDialogListener {
                // false makes operateOrder call cancelOrder.
                override fun onOk() = operateOrder(OrderOperateRequest(UserConstant.USER_ID, orderId), false)
                override fun onCancle() {}
            }, "确定取消该订单吗？", context)
            -100 -> dialogHint(object : OnDialogListener {
                // true makes operateOrder call deleteOrder.
                override fun onOk() = operateOrder(OrderOperateRequest(UserConstant.USER_ID, orderId), true)
                override fun onCancle() {}
            }, "确定删除该订单吗？", context)
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself, so no call permission is needed.
            100, 200 -> dialogHint(object : OnDialogListener {
                override fun onOk() {
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$contactMobile")))
                }

                override fun onCancle() {}
            }, "联系客服：$contactMobile", context.getString(R.string.dialog_mobile), context)
        }
    }

    /**
     * delete selects the endpoint; both calls share one body and one listener. On success it posts
     * ORDER_DELETED or ORDER_CANCELLED with the order ID. This helper's own RxBus listener turns
     * that event into orderDeleteSuccess or orderCancelSuccess, so the view learns of it through
     * the event rather than directly.
     */
    private fun operateOrder(request: OrderOperateRequest, delete: Boolean) {
        val body = HttpUtils.getBody(InputObject(request = request))
        HttpUtils.request(if (delete) service().deleteOrder(body) else service().cancelOrder(body),
                object : HttpUtils.OnResultListener<Any> {
                    override fun onSuccess(t: Any?, msg: String) {
                        RxBus.getInstance().post(MessageEvent(if (delete) ORDER_DELETED else ORDER_CANCELLED,
                                request.orderId))
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    /**
     * Activates the order's device on the chosen car; on success every order screen is told
     * (DEVICE_BOUND) and the activation screen closes.
     */
    fun bindDevice(request: BindDeviceRequest) {
        HttpUtils.request(service().bindDevice(HttpUtils.getBody(InputObject(request = request))),
                object : HttpUtils.OnResultListener<Any> {
                    override fun onSuccess(t: Any?, msg: String) {
                        // The server message is toasted only when it is not empty.
                        if (msg.isNotEmpty()) ToastUtils.showToast(App.context, msg)
                        // The event is posted first, and then this screen closes if its context is
                        // still an Activity.
                        RxBus.getInstance().post(MessageEvent(DEVICE_BOUND, request.orderId))
                        (mContext.get() as? Activity)?.finish()
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    /**
     * The user's default car, offered for the device activation.
     */
    fun getBindCarInfo(request: BindRequest) {
        // No onError override, so failures take the listener's default handling.
        HttpUtils.request(service().getBindCar(HttpUtils.getBody(InputObject(request = request))),
                object : HttpUtils.OnResultListener<BindCarDto> {
                    override fun onSuccess(t: BindCarDto?, msg: String) {
                        // t may be null; it is passed to the view unchecked.
                        mView.bindCarSuccess(t)
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    /**
     * Checks a scanned code with the server; its device code goes to the activation screen
     * (SCAN_CODE) and the scan screen closes.
     */
    fun checkScanResult(request: DeviceCodeRequest) {
        HttpUtils.request(service().checkScanResult(HttpUtils.getBody(InputObject(request = request))),
                object : HttpUtils.OnResultListener<DeviceCodeBean> {
                    override fun onSuccess(t: DeviceCodeBean?, msg: String) {
                        // Falls back to the code sent in the request when the server returns no
                        // body or no deviceCode, so the activation screen still receives a code.
                        RxBus.getInstance().post(MessageEvent(SCAN_CODE, t?.deviceCode ?: request.deviceCode))
                        (mContext.get() as? Activity)?.finish()
                    }

                    override fun onMessage(errorCode: Int, msg: String) {}
                })
    }

    /**
     * Values 314 to 317 share one when statement in initRxBus with the literal tags 254 and 313,
     * so each tag must be distinct for its branch to be reached.
     */
    companion object {
        /** RxBus tag: a checked device code, for the activation screen. */
        const val SCAN_CODE = 315
        /** RxBus tag: an order's device was activated; the garage (CarHelper) reloads on it too. */
        const val DEVICE_BOUND = 314
        /** RxBus tags: an order was cancelled / deleted. */
        const val ORDER_CANCELLED = 316
        const val ORDER_DELETED = 317
    }
}
