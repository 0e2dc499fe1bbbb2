/*
 * Runs checkout end to end against TestBackend as OrderFlow.USER. The H5 bridge opens settlement,
 * the test checks the prefilled address, car and prices, changes the car, commits, and then pays
 * through OrderPayActivity. Each order sent is read back from the server's orders table.
 * PayTask.resultStatus is static: a test sets "9000" for a paid answer and restores "6001" in a
 * finally block, so later tests see unpaid answers. Commit taps are throttled for a second, so a
 * test either sleeps before tapping again or relies on the second tap being dropped.
 */
package com.md.smartcarchain.view;

import static com.md.smartcarchain.view.OrderFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.car.CarListActivity;
import com.md.smartcarchain.view.activity.mine.MineOrderActivity;
import com.md.smartcarchain.view.activity.order.OrderPayActivity;
import com.md.smartcarchain.view.activity.order.OrderSettlementActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout from the H5 bridge's goods: settlement (address, car, coupon, agreement, commit) → pay → my orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckoutJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void deviceCheckoutOnAnotherCarThenPay() throws InterruptedException {
        TestBackend.loginAs(OrderFlow.USER);
        // Order type 1 for goods 1, type 1, sku 11, with no insurance order on the H5 intent.
        Intent intent = OrderFlow.bridgeSettlement(OrderFlow.h5(TestBackend.server().url() + "h5/", null), 1, 1, 1, 11);
        OrderSettlementActivity s = OrderFlow.settlement(intent);
        assertEquals("王五", text(s, R.id.et_address_receiver));
        assertEquals("北京市海淀区中关村大街1号", text(s, R.id.et_address_location));
        assertEquals("京B10010", text(s, R.id.tv_item_car_no));
        // The deal price carries a label before the sign, while the goods row below shows only the
        // sign and amount.
        assertEquals("实付：¥ 299.00", text(s, R.id.tv_settlement_deal_price));
        assertEquals("¥ 299.00", text(s, R.id.tv_item_goods_price)); // the goods row: one sign
        // This goods has no coupon, so the coupon row stays hidden.
        assertEquals(View.GONE, s.findViewById(R.id.ll_order_coupon_root).getVisibility());

        // the other car, picked in the car list (312 → RxBus 313)
        s.findViewById(R.id.ll_item_car_right).performClick();
        // Tapping the car row starts the car list with showType 312; the picked car comes back
        // over RxBus (313), not as an activity result, which is why the text is polled afterwards.
        Intent pick = OrderFlow.started(CarListActivity.class);
        assertEquals(312, pick.getIntExtra("showType", 0));
        OrderFlow.pickCar(pick, "辽C10011");
        TestBackend.waitUntil(() -> text(s, R.id.tv_item_car_no).equals("辽C10011"));

        // The agreement box is still unchecked, so the commit is refused with a toast and no order
        // is made.
        s.findViewById(R.id.tv_settlement_commit).performClick();
        assertEquals("请勾选已同意本平台的规定条例", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // the commit button takes a tap again after a second (Presenter.isDoubleClick)
        // commit ticks the agreement and taps again, now more than a second after the refused tap.
        Intent pay = OrderFlow.commit(s);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("299.00", pay.getStringExtra("priceText"));
        JsonObject order = OrderFlow.order(pay.getLongExtra("orderId", 0));
        assertEquals(pay.getStringExtra("orderNo"), order.get("orderNo").getAsString());
        // 11 is the car picked in the list, not the default car 10 that the screen showed first.
        assertEquals(11, order.get("carId").getAsLong());
        assertEquals("王五", order.get("receiveUser").getAsString());

        // The pay screen is built from the intent settlement started, so it carries orderId,
        // orderNo and priceText.
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        assertEquals("299.00", text(p, R.id.tv_pay_price));
        // the pay stand-ins answer unpaid: the loading closes, a toast tells, the screen stays
        for (int choice : new int[]{R.id.rb_wx_pay, R.id.rb_ali_pay}) {
            // Both rounds show the same toast text, so it is reset first; otherwise the second
            // wait would pass on the first round's toast.
            ShadowToast.reset();
            p.findViewById(choice).performClick();
            p.findViewById(R.id.btn_pay_commit).performClick();
            // The loading dialog is taken right after the tap so it can be checked closed once the
            // unpaid answer arrives.
            Dialog loading = ShadowDialog.getLatestDialog();
            TestBackend.waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(loading.isShowing());
            assertFalse(p.isFinishing());
        }
        // Status 0: neither failed attempt changed the order on the server.
        assertEquals(0, OrderFlow.order(order.get("orderId").getAsLong()).get("orderStatus").getAsInt());

        // paid: Alipay answers 9000, my orders open; the notification reaches the server
        PayTask.resultStatus = "9000";
        // try/finally puts the static result back even if an assertion fails, so other tests do
        // not pay.
        try {
            p.findViewById(R.id.btn_pay_commit).performClick();
            OrderFlow.started(MineOrderActivity.class);
            // The client's success only opens my orders; the order's status changes on the server
            // after this notification.
            TestBackend.server().notifyPaid(order.get("orderNo").getAsString());
            assertTrue(p.isFinishing());
        } finally {
            PayTask.resultStatus = "6001";
        }
        // 100 is the paid status, set by the notification above.
        assertEquals(100, OrderFlow.order(order.get("orderId").getAsLong()).get("orderStatus").getAsInt());
    }

    @Test
    public void payWithoutChoiceSendsNothing() {
        TestBackend.loginAs(OrderFlow.USER);
        Intent pay = OrderFlow.unpaidDeviceOrder();
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        // Reset so that a null latest dialog below proves no loading dialog opened, meaning no
        // payment was started.
        ShadowDialog.reset();
        p.findViewById(R.id.btn_pay_commit).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(p.isFinishing());
    }

    @Test
    public void insuredSpecialProductGetsCouponWithoutAddressOrCar() {
        TestBackend.loginAs(OrderFlow.USER);
        // DriveInsureActivity opens the special product's page with the insurance order (1001)
        Intent intent = OrderFlow.bridgeSettlement(OrderFlow.h5(TestBackend.server().url() + "h5/#/goods/detail?goodsId=4", 1001L),
                2, 4, 5, 51);
        // Order type 2 for special goods 4 (sku 51), opened from a page that carries insurance
        // order 1001.
        OrderSettlementActivity s = OrderFlow.settlement(intent);
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_order_coupon_root).getVisibility());
        // The coupon row shows only for this product, and the deal price is lowered by its 59.00.
        assertEquals("- ¥ 59.00", text(s, R.id.tv_order_coupon));
        assertEquals("实付：¥ 99.00", text(s, R.id.tv_settlement_deal_price));
        // Neither the address card nor the car card applies to this product, so both stay hidden.
        assertEquals(View.GONE, s.findViewById(R.id.cv_address_root).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.cv_settle_bind_car).getVisibility());

        // a second tap right after the first is dropped: one order
        ((CheckBox) s.findViewById(R.id.cb_settlement_agreement)).setChecked(true);
        // The table size is taken before committing, so the check below counts only orders this
        // test adds.
        int before = TestBackend.server().table("orders").size();
        s.findViewById(R.id.tv_settlement_commit).performClick();
        // This tap falls within a second of the first, so it is dropped; exactly one order must be
        // added.
        s.findViewById(R.id.tv_settlement_commit).performClick();
        Intent pay = OrderFlow.started(OrderPayActivity.class);
        assertEquals(before + 1, TestBackend.server().table("orders").size());
        assertEquals("99.00", pay.getStringExtra("priceText"));
        JsonObject order = OrderFlow.order(pay.getLongExtra("orderId", 0));
        assertEquals("59.00", order.get("couponPrice").getAsString());
        // The settlement passes the insurance order from the H5 intent into the new order.
        assertEquals(1001, order.get("insuranceOrderId").getAsLong());
    }

    @Test
    public void virtualGoodsCommitAfterPhonePermissionKeepsTheForm() {
        TestBackend.loginAs(OrderFlow.USER);
        // Goods 2, type 3, sku 31: virtual goods, which still show the address card.
        Intent goods = OrderFlow.bridgeSettlement(OrderFlow.h5(TestBackend.server().url() + "h5/", null), 1, 2, 3, 31);
        // The block runs before server answers are handled, so this commit meets a screen whose
        // init has not answered and must start nothing.
        TestBackend.beforeAnswers(() -> { // a commit before the settlement has loaded: nothing yet to order
            OrderSettlementActivity early = Robolectric.buildActivity(OrderSettlementActivity.class, goods).setup().get();
            ((CheckBox) early.findViewById(R.id.cb_settlement_agreement)).setChecked(true);
            early.findViewById(R.id.tv_settlement_commit).performClick();
            assertNull(shadowOf(early).getNextStartedActivity());
        });
        // A fresh screen, this time waited on until its deal price is shown.
        OrderSettlementActivity s = OrderFlow.settlement(goods);
        assertEquals(View.VISIBLE, s.findViewById(R.id.cv_address_root).getVisibility());
        ((EditText) s.findViewById(R.id.et_address_receiver)).setText("赵六");
        ((EditText) s.findViewById(R.id.et_code)).setText("R2024");
        ((CheckBox) s.findViewById(R.id.cb_settlement_agreement)).setChecked(true);
        // The commit first asks for READ_PHONE_STATE and starts nothing until the permission
        // result is delivered.
        s.findViewById(R.id.tv_settlement_commit).performClick();
        // asked for the phone state (IMEI); granted, the order carries the form and the IMEI
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Slot 0 gets a fixed IMEI so the order's imei field can be compared exactly.
        shadowOf((TelephonyManager) s.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000010");
        // The result is delivered by hand with request code 0; a grant result of 0 is
        // PERMISSION_GRANTED.
        s.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        Intent pay = OrderFlow.started(OrderPayActivity.class);
        JsonObject order = OrderFlow.order(pay.getLongExtra("orderId", 0));
        // The edited receiver is kept; the address and mobile come from the user's seeded address,
        // and the code from the form.
        assertEquals("赵六", order.get("receiveUser").getAsString());
        assertEquals("北京市海淀区中关村大街1号", order.get("receiveAddress").getAsString());
        assertEquals("13800000010", order.get("receiveMobile").getAsString());
        assertEquals("860000000000010", order.get("imei").getAsString());
        assertEquals("R2024", order.get("recommendCode").getAsString());
    }
}
