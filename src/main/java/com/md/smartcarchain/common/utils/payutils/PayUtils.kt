package com.md.smartcarchain.common.utils.payutils

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.common.network.model.WxPayParamsBean
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Hands a payment to the Alipay or WeChat SDK off the main thread. The result goes out on RxBus:
 * PAY_SUCCESS (311) when paid, PAY_FAILED (388) otherwise; the pay screens listen for both.
 */
class PayUtils private constructor() {

    companion object {
        const val PAY_SUCCESS = 311
        const val PAY_FAILED = 388
        /** Alipay's resultStatus of a completed payment. */
        private const val ALIPAY_PAID = "9000"

        private val payUtils = PayUtils()

        fun getPayUtils(): PayUtils = payUtils
    }

    /**
     * orderInfo is the signed order string the server made (aliPayParam).
     */
    fun aliPay(activity: Activity, orderInfo: String?) {
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            val paid = result?.get("resultStatus") == ALIPAY_PAID
            RxBus.getInstance().post(MessageEvent(if (paid) PAY_SUCCESS else PAY_FAILED, result ?: ""))
        }.start()
    }

    /**
     * WeChat reports the outcome of a request it took to the app's WXPayEntryActivity; a request
     * it does not take is a failed payment.
     */
    fun wxPay(context: Context, params: WxPayParamsBean) {
        Thread {
            val api = WXAPIFactory.createWXAPI(context, params.appid)
            api.registerApp(params.appid)
            val req = PayReq()
            req.appId = params.appid
            req.partnerId = params.partnerid
            req.prepayId = params.prepayid
            req.nonceStr = params.noncestr
            req.timeStamp = params.timestamp
            req.packageValue = params.packageValue
            req.sign = params.sign
            if (!api.sendReq(req)) {
                RxBus.getInstance().post(MessageEvent(PAY_FAILED, ""))
            }
        }.start()
    }
}
