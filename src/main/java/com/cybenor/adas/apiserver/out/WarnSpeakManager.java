package com.cybenor.adas.apiserver.out;

import android.content.Context;

/**
 * 语音预警，即 WarnSpeakManagerOld 的接口
 */
public class WarnSpeakManager extends WarnSpeakManagerOld {
    public WarnSpeakManager(Context context) {
        super(context);
    }
}
