package cn.evrorio.analysis.data;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's entry point; init keeps nothing, nothing is sent.
 */
public class TestinDataApi {
    public static void init(Context context, String appKey, TestinDataConfig conf) {
    }
}
