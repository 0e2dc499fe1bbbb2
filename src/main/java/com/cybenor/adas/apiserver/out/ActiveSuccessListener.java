package com.cybenor.adas.apiserver.out;

/**
 * 激活结果回调: "1"/"10" 激活成功，其余为失败码
 */
public interface ActiveSuccessListener {
    void onActiveCallBack(String code);
}
