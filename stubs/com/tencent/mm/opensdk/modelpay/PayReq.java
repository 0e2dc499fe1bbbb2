/*
 * Stand-in for PayReq of the WeChat open SDK (com.tencent.mm.opensdk), a billing service that is
 * not rebuilt here: the fields of a payment request.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
