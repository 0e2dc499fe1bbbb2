package com.cybenor.adas.apiserver.out;

import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;

/**
 * 检测结果回调
 */
public interface CameraDataProcessCallBack {
    void onProcessBack(LdwDetectInfo ldwDetectInfo, CdwDetectInfo cdwDetectInfo);
}
