/*
 * Checks my orders against TestBackend: five status tabs in a ViewPager, paging, the empty view,
 * the order detail, and each row's buttons by status. Each tab's page is a fragment found by its
 * pager tag and polled until it shows rows or the empty view. The big test makes orders through
 * OrderFlow, pays, refunds by phone, cancels and deletes, and checks both the screens and the
 * server's orders table. The paging test uses its own user, so order counts there do not depend on
 * what the first test does.
 */
package com.md.smartcarchain.view;

import static com.md.smartcarchain.view.OrderFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.mine.MineOrderActivity;
import com.md.smartcarchain.view.activity.order.OrderDetailActivity;
import com.md.smartcarchain.view.activity.order.OrderPayActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders: five status tabs, paging, empty view, the detail, and each row's actions by status. */
@RunWith(RobolectricTestRunner.class)
public class OrderListJobTest {
    /** Seeded with a car and an address; its orders are made here. */
    private static final long PAGING_USER = 11;

    /**
     * The same shared server for every test; the seeded users and orders live there.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** My orders, destroyed at the end like a screen left: MineOrderFactory keeps its pages until then. */
    private ActivityController<MineOrderActivity> orders;

    /**
     * Runs after each test, so MineOrderFactory's pages go with the destroyed screen before the
     * next test builds its own.
     */
    @After
    public void leaveMyOrders() {
        if (orders != null) orders.pause().stop().destroy();
    }

    /** The page of one tab, once its first answer is shown (rows or the empty view). */
    static View page(MineOrderActivity a, int tab) {
        ((ViewPager) a.findViewById(R.id.vp_order_mine)).setCurrentItem(tab);
        // Idling the main looper lets the pager commit the fragment for the new tab before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", which finds
        // the page for a tab.
        View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_order_mine + ":" + tab).getView();
        // A page counts as loaded once it has rows or shows the empty view with its error part.
        TestBackend.waitUntil(() -> list(page).getAdapter().getItemCount() > 0 || emptyShown(page));
        return page;
    }

    static RecyclerView list(View page) {
        // Each call lays the list out 1080 by 20000, so every row gets a child view.
        return OrderFlow.laidOut(page.findViewById(R.id.rv_order_list));
    }

    static boolean emptyShown(View page) {
        // Both the empty root and its error part must show; the root alone is not enough.
        return page.findViewById(R.id.rl_empty_root).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.ll_empty_error).getVisibility() == View.VISIBLE;
    }

    static View row(View page, int position) {
        // The child index matches the adapter position only because laidOut lays out all rows with
        // no scrolling.
        return list(page).getChildAt(position);
    }

    /** The left button's text when it shows (null when hidden) and the right button's, by the row's status. */
    static void assertActions(View row) {
        View sure = row.findViewById(R.id.btn_item_order_list_sure);
        String left = sure.getVisibility() == View.VISIBLE ? text(row, R.id.btn_item_order_list_sure) : null;
        String right = text(row, R.id.btn_item_order_list_cancel);
        // The status text picks which button texts to expect; any other status fails with that
        // text.
        switch (text(row, R.id.tv_item_order_list_status)) {
            case "待支付": assertEquals("立即支付", left); assertEquals("取消订单", right); break;
            case "待绑定": assertEquals("设备激活", left); assertEquals("申请退款", right); break;
            case "已完成":
                // Among completed rows, only the annual insurance goods shows the left button.
                assertEquals(text(row, R.id.tv_item_goods_name).equals("驾无险 年度保障") ? "我的权益" : null, left);
                assertEquals("申请售后", right);
                break;
            case "已取消": assertNull(left); assertEquals("删除订单", right); break;
            default: fail(text(row, R.id.tv_item_order_list_status));
        }
    }

    static void confirm() {
        // Taps OK on the newest dialog, so a confirm must be showing when this is called.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();
    }

    @Test
    public void myOrdersByStatusWithDetailPayDialCancelDelete() throws Exception {
        TestBackend.loginAs(OrderFlow.USER);
        // A fresh unpaid order becomes the newest row of the unpaid tab.
        long orderId = OrderFlow.unpaidDeviceOrder().getLongExtra("orderId", 0);

        orders = Robolectric.buildActivity(MineOrderActivity.class).setup();
        MineOrderActivity a = orders.get();

        TabLayout tabs = a.findViewById(R.id.tl_order_mine);
        String[] titles = {"全部", "待付款", "待激活", "已完成", "已取消"};
        // All five tab titles are checked, then each tab's page is loaded and every laid-out row
        // is checked.
        assertEquals(titles.length, tabs.getTabCount());
        for (int t = 0; t < titles.length; t++) {
            assertEquals(titles[t], tabs.getTabAt(t).getText().toString());
            View page = page(a, t);
            for (int i = 0; i < list(page).getChildCount(); i++) assertActions(row(page, i));
        }

        // the newest unpaid order: its detail, pay from the detail and from the row
        View unpaid = page(a, 1);
        // The count is kept so the reload after paying can be measured against it.
        int unpaidRows = list(unpaid).getAdapter().getItemCount();
        // Row 0 of the unpaid tab is the order made at the start of the test.
        row(unpaid, 0).findViewById(R.id.ll_item_order_list).performClick();
        Intent detailIntent = OrderFlow.started(OrderDetailActivity.class);
        assertEquals(orderId, detailIntent.getLongExtra("orderId", 0));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        // The detail loads asynchronously, so the test waits for its status text.
        TestBackend.waitUntil(() -> text(detail, R.id.tv_detail_status).equals("待支付"));
        assertEquals("¥ 299.00", text(detail, R.id.tv_detail_deal_price));
        assertEquals("取消订单", text(detail, R.id.btn_order_detail_cancel));
        detail.findViewById(R.id.btn_order_detail_sure).performClick();
        Intent pay = OrderFlow.started(OrderPayActivity.class);
        assertEquals(orderId, pay.getLongExtra("orderId", 0));
        // The row's own pay button must open the same order's payment.
        row(unpaid, 0).findViewById(R.id.btn_item_order_list_sure).performClick();
        pay = OrderFlow.started(OrderPayActivity.class);
        assertEquals(orderId, pay.getLongExtra("orderId", 0));
        assertEquals("299.00", pay.getStringExtra("priceText"));

        // paid there (the server's notification still to come): back to my orders (one screen: singleTask), whose
        // tabs reload and show an order made meanwhile
        OrderFlow.unpaidDeviceOrder();
        // The second order made just before is the "order made meanwhile" that the tabs must show
        // after returning.
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        p.findViewById(R.id.rb_ali_pay).performClick();
        PayTask.resultStatus = "9000";
        // try/finally restores the static unpaid answer for the rest of the run.
        try {
            p.findViewById(R.id.btn_pay_commit).performClick();
            OrderFlow.started(MineOrderActivity.class);
        } finally {
            PayTask.resultStatus = "6001";
        }
        // No server notification came, so the paid order is still unpaid; the reload adds only the
        // new order, giving unpaidRows + 1.
        TestBackend.waitUntil(() -> list(unpaid).getAdapter().getItemCount() == unpaidRows + 1);

        // a device waiting for activation: refund is asked by phone
        row(page(a, 2), 0).findViewById(R.id.btn_item_order_list_cancel).performClick();
        confirm();
        // The dial intent is picked out by its action, and any other started screens in the queue
        // are passed over.
        Intent dial = OrderFlow.started(i -> Intent.ACTION_DIAL.equals(i.getAction()));
        assertEquals("tel:400-800-1234", dial.getDataString());

        // cancel after a confirm: the tabs reload, "all" shows it cancelled
        View unpaidAgain = page(a, 1);
        // The all tab's page is fetched by its tag without switching to it, so its reload can be
        // watched.
        View all = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_order_mine + ":0").getView();
        // Row 1, not 0: the order made while paying is now the newest, which pushes the test's
        // order to the second row in both tabs.
        row(unpaidAgain, 1).findViewById(R.id.btn_item_order_list_cancel).performClick();
        confirm();
        TestBackend.waitUntil(() -> text(row(all, 1), R.id.tv_item_order_list_status).equals("已取消"));
        // -100 is the cancelled status on the server.
        assertEquals(-100, OrderFlow.order(orderId).get("orderStatus").getAsInt());

        // delete the cancelled one: the tab is empty again
        View cancelled = page(a, 4);
        // The cancelled tab's row offers only delete, and becoming empty after deleting proves it
        // was the only row.
        assertEquals("删除订单", text(row(cancelled, 0), R.id.btn_item_order_list_cancel));
        row(cancelled, 0).findViewById(R.id.btn_item_order_list_cancel).performClick();
        confirm();
        TestBackend.waitUntil(() -> emptyShown(cancelled));
        assertEquals(a.getString(R.string.no_data), text(cancelled, R.id.tv_error_dec));
        // Deleting only flags the row with a "deleted" field; the row stays in the table.
        assertTrue(OrderFlow.order(orderId).has("deleted"));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndKeepsRowsAtTheEnd() {
        TestBackend.loginAs(PAGING_USER);
        while (orders() < 11) OrderFlow.unpaidDeviceOrder();
        int total = orders();
        orders = Robolectric.buildActivity(MineOrderActivity.class).setup();
        MineOrderActivity a = orders.get();
        View all = page(a, 0);
        // The first page holds 10 rows whatever the total.
        assertEquals(10, list(all).getAdapter().getItemCount());

        StoreJobTest.pullUp(all.findViewById(R.id.trl_order_list));
        // The second page ends at the total or 20, whichever is smaller; with 11 orders the list
        // shows 11.
        TestBackend.waitUntil(() -> list(all).getAdapter().getItemCount() == Math.min(total, 20));
        // Each further page adds up to 10 more; with 25 orders, page 2 expects min(25, 30) = 25,
        // and with 11 orders the loop is skipped.
        for (int page = 2; page <= total / 10; page++) {
            StoreJobTest.pullUp(all.findViewById(R.id.trl_order_list));
            int shown = Math.min(total, (page + 1) * 10);
            TestBackend.waitUntil(() -> list(all).getAdapter().getItemCount() == shown);
        }
        // past the end: an empty page keeps the rows and tells the server's message
        ShadowToast.reset();
        StoreJobTest.pullUp(all.findViewById(R.id.trl_order_list));
        // The empty page past the end shows the server's message as a toast, and the rows stay as
        // they were.
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(total, list(all).getAdapter().getItemCount());
    }

    static int orders() {
        int n = 0;
        for (JsonElement e : TestBackend.server().table("orders")) {
            // Counts this user's orders that lack the deleted flag, the same ones the all tab
            // lists.
            if (e.getAsJsonObject().get("userId").getAsLong() == PAGING_USER && !e.getAsJsonObject().has("deleted")) n++;
        }
        return n;
    }

}
