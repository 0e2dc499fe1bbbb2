package com.cybenor.adas.apiserver.out;

/**
 * 检测模块初始化完成回调
 */
public interface DetectInitSuccessListener {
    void onInitSuccess();
}
