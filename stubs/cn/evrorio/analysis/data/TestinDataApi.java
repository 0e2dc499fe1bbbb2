package cn.evrorio.analysis.data;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's entry point; init keeps the configuration, nothing is sent.
 */
public class TestinDataApi {
    private static TestinDataConfig config;

    public static void init(Context context, String appKey, TestinDataConfig conf) {
        config = conf;
    }
}
