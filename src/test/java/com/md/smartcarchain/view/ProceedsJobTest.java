/*
 * Drives the proceeds tab of MainActivity for user 9001 through Robolectric against the shared
 * TestBackend. The test waits for the record list and total to load, then applies two tag filters
 * in turn, then follows one record's detail button into CouponActivity. rows() is the single
 * measure of list size used by every wait. filter() resets the panel before picking, so each call
 * applies exactly one tag whatever was chosen before.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.mine.CouponActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The proceeds tab of user 9001: its 贝 records and total, the tag filter, and one record's consumption detail. */
@RunWith(RobolectricTestRunner.class)
public class ProceedsJobTest {

    @BeforeClass
    public static void backend() {
        // Runs once before the class's tests, so every test here talks to the same backend.
        TestBackend.server();
    }

    static int rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_proceeds_list);
        // The empty view is checked before the adapter, because the adapter can still hold old
        // rows while the empty view is showing; in that case the count is 0.
        return main.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    static void filter(MainActivity main, int group, String tag, int expectedRows) {
        main.findViewById(R.id.linear_mid).performClick();
        // Without the reset, the second filter call would combine its tag with the first one's.
        main.findViewById(R.id.btn_reset).performClick();
        AuthJobTest.byText(main.findViewById(group), tag).performClick();
        main.findViewById(R.id.btn_sure).performClick();
        // Filtered records arrive asynchronously, so this polls; for example, the "兑换商品" call
        // waits until the list reports 0.
        TestBackend.waitUntil(() -> rows(main) == expectedRows);
        // Confirming the filter must also hide the label strip.
        assertEquals(View.GONE, main.findViewById(R.id.ll_label).getVisibility());
    }

    @After
    public void closeMain() {
        // Reuses GarageJobTest's teardown, so the MainActivity opened by GarageJobTest.tab is
        // closed after each test.
        new GarageJobTest().closeMain();
    }

    @Test
    public void recordsFilterAndDetail() {
        MainActivity main = GarageJobTest.tab(9001, 2);
        // The total view may not exist until the tab is built, so both it and the two records are
        // awaited before the total is read.
        TestBackend.waitUntil(() -> main.findViewById(R.id.tv_total_score) != null && rows(main) == 2);
        assertEquals("45.00", ((TextView) main.findViewById(R.id.tv_total_score)).getText().toString());

        // A reduce-group tag with no matching records empties the list. The add-group tag on the
        // next line brings both records back.
        filter(main, R.id.tfl_reduce, "兑换商品", 0);
        filter(main, R.id.tfl_add, "购买积分商品", 2);

        // byText returns the text view itself; the detail button is a sibling inside the same row,
        // so it is reached through the parent.
        View record = AuthJobTest.byText(main.findViewById(R.id.rv_proceeds_list), "购买智能车载终端 T1");
        ((ViewGroup) record.getParent()).findViewById(R.id.tv_detail).performClick();
        CouponActivity detail = AuthJobTest.next(main, CouponActivity.class);
        // The detail screen is keyed by the orderId extra, which here is 9001.
        assertEquals(9001, detail.getIntent().getIntExtra("orderId", 0));
        TestBackend.waitUntil(() -> AuthJobTest.byText(detail.findViewById(R.id.rv_list), "车之家汽车服务") != null);
        assertEquals("35.00", OrderFlow.text(detail, R.id.tv_coupon_value));
        assertEquals("订单编号：202406010901", OrderFlow.text(detail, R.id.tv_order_id));
        assertNotNull(AuthJobTest.byText(detail.findViewById(R.id.rv_list), "15.00"));
    }
}
