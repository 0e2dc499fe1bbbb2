/*
 * Walks store payment end to end for user 801: ScanMipActivity turns scanned text into the intent
 * that opens ScanPayActivity. surePay() enters an amount and builds SurePayActivity from the
 * intent that screen starts. pay() taps confirm and builds PayResultActivity from the next intent.
 * The payment outcome comes from the static PayTask.resultStatus, which is "6001" after each test
 * and set to "9000" only where success is expected.
 */
package com.md.smartcarchain.view;

import static com.md.smartcarchain.view.OrderFlow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.mine.PayResultActivity;
import com.md.smartcarchain.view.activity.mine.ScanMipActivity;
import com.md.smartcarchain.view.activity.mine.ScanPayActivity;
import com.md.smartcarchain.view.activity.mine.SurePayActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Paying store 1 (满100减10, 满50享8.8折) by its QR code as user 801, who has 20.00 of 贝. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @After
    public void unpaid() {
        // Resets the static after each test, so the success status set in the second test does not
        // carry into a later one.
        PayTask.resultStatus = "6001";
    }

    @Test
    public void scanToPayUnpaidShowsFailureThenHome() {
        TestBackend.loginAs(801);
        // Text not in the store format leaves ScanPayActivity showing its failure panel.
        ScanPayActivity bad = Robolectric.buildActivity(ScanPayActivity.class, scanned("not a store")).setup().get();
        assertEquals(View.VISIBLE, bad.findViewById(R.id.ll_scan_failed).getVisibility());

        SurePayActivity sure = surePay("100");
        assertEquals("10.00元", text(sure, R.id.tv_prefer_money)); // the first discount is chosen
        // 100 minus the 10.00 discount gives 90.00.
        assertEquals("90.00元", text(sure, R.id.tv_pay_money));
        // This test sets no status itself; the result intent carries "false" and the screen shows
        // failure.
        PayResultActivity result = pay(sure, "false");
        assertEquals("支付失败", text(result, R.id.tv_pay_result));
        result.findViewById(R.id.btn_to_home).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home button returns to MainActivity with the tab extra set to "home".
        assertEquals("home", home.getStringExtra("tab"));
    }

    @Test
    public void chosenDiscountIsCappedByPointsAndPaid() {
        TestBackend.loginAs(801);
        SurePayActivity sure = surePay("200");
        // With the first discount chosen, 200 − 10 = 190.00.
        assertEquals("190.00元", text(sure, R.id.tv_pay_money));
        ((RecyclerView) sure.findViewById(R.id.rlv_prefer)).getChildAt(1).findViewById(R.id.rb_check).performClick();
        assertEquals("20.00元", text(sure, R.id.tv_prefer_money)); // 8.8折 of 200 is 24.00, above the 20.00 of 贝
        // 200 − 20.00 = 180.00 once the capped discount is applied.
        assertEquals("180.00元", text(sure, R.id.tv_pay_money));
        assertEquals("您剩余“贝”的数量仅支持优惠20.00元", text(sure, R.id.tv_bei_message));
        // Status 9000 makes the payment report success, and the result extra becomes "true".
        PayTask.resultStatus = "9000";
        assertEquals("支付成功", text(pay(sure, "true"), R.id.tv_pay_result));
    }

    private static Intent scanned(String text) {
        ScanMipActivity scanner = Robolectric.buildActivity(ScanMipActivity.class).setup().get();
        while (shadowOf(scanner).getNextStartedActivity() != null) ; // the camera permission asked for
        // With the queue drained, the next started intent is the one caused by this scan result.
        scanner.onResult(Activity.RESULT_OK, text);
        return shadowOf(scanner).getNextStartedActivity();
    }

    private static SurePayActivity surePay(String amount) {
        // The scanned text is comma-separated: store id 1, the store name, then an image URL on
        // the test server. The name is what the next line checks.
        ScanPayActivity scanPay = Robolectric.buildActivity(ScanPayActivity.class,
                scanned("1,车之家汽车服务," + TestBackend.server().url() + "files/store1.png")).setup().get();
        assertEquals("车之家汽车服务", text(scanPay, R.id.tv_shop_name));
        ((EditText) scanPay.findViewById(R.id.et_pay_money)).setText(amount);
        scanPay.findViewById(R.id.btn_scan_next).performClick();
        SurePayActivity sure = Robolectric.buildActivity(SurePayActivity.class, shadowOf(scanPay).getNextStartedActivity()).setup().get();
        // The price is computed asynchronously; the 元 suffix marks that it has been filled in.
        TestBackend.waitUntil(() -> text(sure, R.id.tv_pay_money).endsWith("元"));
        return sure;
    }

    private static PayResultActivity pay(SurePayActivity sure, String paid) {
        sure.findViewById(R.id.btn_scan_sure).performClick();
        // Confirming starts the result screen asynchronously, so this peeks without consuming
        // until an intent appears.
        TestBackend.waitUntil(() -> shadowOf(sure).peekNextStartedActivity() != null);
        Intent next = shadowOf(sure).getNextStartedActivity();
        // The result extra carries "true" or "false" and must match the expected outcome.
        assertEquals(paid, next.getStringExtra("result"));
        return Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
    }
}
