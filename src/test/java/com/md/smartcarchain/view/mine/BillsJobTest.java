/*
 * Drives user 2's bill screens end to end under Robolectric against the backend from TestBackend,
 * checking both the screens and the server's bills table after each step. unpaidBill posts a bill
 * through the app's own Retrofit service and finds its number in that table. The tests then open
 * the bill either from the dated list (openNewest) or directly by number (detail). One test walks
 * an unpaid bill through a failed payment, a cancel and a delete. The other sets PayTask to
 * succeed, has the server record the payment, and checks that no action is left.
 */
package com.md.smartcarchain.view.mine;

import static com.md.smartcarchain.view.mine.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.base.InputObject;
import com.md.smartcarchain.common.network.http.HttpUtils;
import com.md.smartcarchain.common.network.http.helper.RetrofitHelper;
import com.md.smartcarchain.common.network.request.SurePayOrderRequest;
import com.md.smartcarchain.common.network.service.RequestService;
import com.md.smartcarchain.view.activity.mine.MinePayNotesActivity;
import com.md.smartcarchain.view.activity.mine.PayNotesDetilActivity;
import com.md.smartcarchain.view.activity.mine.PayResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/** User 2's bills at store 2: by date, one unpaid paid again (Alipay answers unpaid), cancelled, deleted; one paid. */
@RunWith(RobolectricTestRunner.class)
public class BillsJobTest {

    /**
     * Runs before any test so the backend exists before the first request; the returned handle is
     * discarded, and each later use calls TestBackend.server() again.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void unpaidBillPaidAgainCancelledDeleted() {
        Activity main = Steps.mine(2);
        // Created before the list opens so the list's first load includes it. unpaidBill finds the
        // bill by this amount, so the amount should not repeat among user 2's bills.
        String billNo = unpaidBill("37.21");
        main.findViewById(R.id.tv_my_paynotes).performClick();
        // The controller is kept, not just the activity, so the test can pause and resume the list
        // later to see the cancelled state.
        ActivityController<MinePayNotesActivity> list = Steps.start(main, MinePayNotesActivity.class);
        PayNotesDetilActivity detail = openNewest(list);
        assertEquals(billNo, text(detail, R.id.tv_order_num));
        assertEquals("未支付", text(detail, R.id.tv_order_state));
        // An unpaid bill shows the pay/cancel bar and no delete button.
        assertActions(detail, true, false);

        detail.findViewById(R.id.btn_to_pay).performClick(); // the Alipay stand-in answers unpaid: RxBus 388
        PayResultActivity result = Steps.next(detail, PayResultActivity.class);
        assertEquals("支付失败", text(result, R.id.tv_pay_result));
        // The server row is checked as well as the screen: payStatus stays 0 after the failed
        // payment.
        assertEquals("0", bill(billNo).get("payStatus").getAsString());

        detail.findViewById(R.id.btn_to_cancel).performClick();
        // Waiting for the detail screen to close orders the cancel before the list is shown again.
        TestBackend.waitUntil(detail::isFinishing);
        // After the resume a fresh detail screen is opened, because the old instance is closing
        // and still shows the old state.
        list.pause().resume();
        detail = openNewest(list);
        assertEquals("已取消", text(detail, R.id.tv_order_state));
        // A cancelled bill swaps the actions: no pay/cancel bar, only delete.
        assertActions(detail, false, true);
        detail.findViewById(R.id.btn_to_delete).performClick();
        TestBackend.waitUntil(detail::isFinishing);
        // After deletion the bill is gone from the server table, so bill() returns null.
        assertNull(bill(billNo));
    }

    /** A bill paid (the test sets the Alipay stand-in to paid; the server hears of it) offers nothing more. */
    @Test
    public void paidBillHasNoActions() {
        // Logs in without the Mine tab, since this test opens the detail screen directly by bill
        // number.
        TestBackend.loginAs(2);
        String billNo = unpaidBill("12.30");
        // With 9000 the app shows its success screen here. The finally block puts back 6001 even
        // when an assertion fails, so this static value cannot leak into other tests.
        PayTask.resultStatus = "9000";
        try {
            PayNotesDetilActivity detail = detail(billNo);
            // Waiting for the state text means the bill's data has arrived before pay is tapped.
            TestBackend.waitUntil(() -> text(detail, R.id.tv_order_state).length() > 0);
            detail.findViewById(R.id.btn_to_pay).performClick();
            PayResultActivity result = Steps.next(detail, PayResultActivity.class);
            assertEquals("支付成功", text(result, R.id.tv_pay_result));
        } finally {
            PayTask.resultStatus = "6001";
        }
        // The client-side success alone does not mark the bill paid on the server; notifyPaid
        // does, and it must report true for this bill number.
        assertTrue(TestBackend.server().notifyPaid(billNo));
        // A new detail screen is built so it loads the bill after the server change; 已完成 is the
        // state a paid bill shows.
        PayNotesDetilActivity paid = detail(billNo);
        TestBackend.waitUntil(() -> "已完成".equals(text(paid, R.id.tv_order_state)));
        assertActions(paid, false, false);
    }

    /** What SurePayActivity leaves when the payer cancels in Alipay: a bill at store 2 that stays unpaid. */
    private static String unpaidBill(String amount) {
        // Sends the order SurePayActivity would send. The amount goes in the second and fourth
        // arguments, zero in the first and fifth, and store 2 last. toBlocking().first() waits for
        // the response, so the bill exists before the table is read.
        BigDecimal pay = new BigDecimal(amount);
        SurePayOrderRequest request = new SurePayOrderRequest(BigDecimal.ZERO, pay, null, pay, BigDecimal.ZERO, 2);
        RetrofitHelper.INSTANCE.getRequest(RequestService.class)
                .getSureOrder(HttpUtils.INSTANCE.getBody(new InputObject<>(null, null, request, null, null, null, null)))
                .toBlocking().first();
        // Keeps the last bill of user 2 whose totalPrice text equals the amount string exactly, so
        // "37.21" must match the server's formatting. Returns null when none matches.
        String no = null;
        for (JsonElement e : TestBackend.server().table("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("userId").getAsLong() == 2 && amount.equals(b.get("totalPrice").getAsString())) no = b.get("payBillNo").getAsString();
        }
        return no;
    }

    /** The newest bill of the list: today's group, its first row. */
    private static PayNotesDetilActivity openNewest(ActivityController<MinePayNotesActivity> list) {
        // The list groups bills by day. The first group must carry today's yyyy-MM-dd date, which
        // shows the new bill's day has loaded; that group's first row is taken as the newest bill.
        RecyclerView days = list.get().findViewById(R.id.rv_list);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestBackend.waitUntil(() -> days.getChildCount() > 0 && today.equals(text(days.getChildAt(0), R.id.tv_mine_time)));
        RecyclerView bills = days.getChildAt(0).findViewById(R.id.rv_item_list);
        TestBackend.waitUntil(() -> bills.getChildCount() > 0);
        bills.getChildAt(0).findViewById(R.id.ll_paynote_item).performClick();
        PayNotesDetilActivity detail = Steps.next(list.get(), PayNotesDetilActivity.class);
        // Returns only once the state text is filled, so callers can assert on it at once.
        TestBackend.waitUntil(() -> text(detail, R.id.tv_order_state).length() > 0);
        return detail;
    }

    private static PayNotesDetilActivity detail(String billNo) {
        // Bypasses the list and builds the detail screen from an intent that carries the bill
        // number under payBillNo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayNotesDetilActivity.class).putExtra("payBillNo", billNo);
        return Robolectric.buildActivity(PayNotesDetilActivity.class, intent).setup().get();
    }

    private static void assertActions(Activity detail, boolean cancelOrPay, boolean delete) {
        // ll_dispose holds the pay and cancel buttons together, so one flag covers both; delete
        // has its own flag.
        assertEquals(cancelOrPay, detail.findViewById(R.id.ll_dispose).getVisibility() == View.VISIBLE);
        assertEquals(delete, detail.findViewById(R.id.btn_to_delete).getVisibility() == View.VISIBLE);
    }

    private static JsonObject bill(String billNo) {
        // Linear search by payBillNo. Returns null when the bill was deleted or never existed.
        for (JsonElement e : TestBackend.server().table("bills")) {
            if (billNo.equals(e.getAsJsonObject().get("payBillNo").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
