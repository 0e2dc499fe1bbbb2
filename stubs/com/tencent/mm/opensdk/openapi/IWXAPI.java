/*
 * Stand-in for IWXAPI of the WeChat open SDK (com.tencent.mm.opensdk), a billing service that is
 * not rebuilt here: only what the app calls.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Whether the request reached WeChat. */
    boolean sendReq(BaseReq req);
}
