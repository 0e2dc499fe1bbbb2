/*
 * Stand-in for PayTask of the Alipay SDK (com.alipay.sdk), a billing service that is not rebuilt
 * here: every payment answers unpaid, with resultStatus "6001" (the user cancelled) and the memo
 * and result keys. The answer comes from resultStatus below, which no main code changes; only a
 * test may set it to "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        answer.put("result", "");
        return answer;
    }
}
