/*
 * Stand-in for BaseReq of the WeChat open SDK (com.tencent.mm.opensdk), a billing service that is
 * not rebuilt here: the base of the requests sent to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
