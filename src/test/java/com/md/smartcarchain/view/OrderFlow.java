package com.md.smartcarchain.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.car.CarListActivity;
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity;
import com.md.smartcarchain.view.activity.order.OrderPayActivity;
import com.md.smartcarchain.view.activity.order.OrderSettlementActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

/**
 * Test support of the order jobs. User 10 is seeded for them: two authenticated cars (10 default, 11), a paid
 * insurance order (1001), a done I-Das order (1002) and a device order waiting for activation (1003).
 */
final class OrderFlow {
    static final long USER = 10;

    private OrderFlow() {
    }

    /** The H5 page's bridge asks for the settlement of one goods; returns the screen it starts. */
    static Intent bridgeSettlement(Intent h5Intent, long orderType, long goodsId, long typeId, long skuId) {
        H5InteroperateActivity h5 = Robolectric.buildActivity(H5InteroperateActivity.class, h5Intent).setup().get();
        h5.toSettelmentPage(orderType, "[{\"goodsId\":" + goodsId + ",\"goodsTypeId\":" + typeId + ",\"goodsSkuId\":" + skuId + "}]");
        return started(OrderSettlementActivity.class);
    }

    static Intent h5(String url, Long orderId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), H5InteroperateActivity.class)
                .putExtra("url", url).putExtra("title", "商品");
        return orderId == null ? i : i.putExtra("orderId", orderId.longValue());
    }

    /** The settlement screen after its init answered. */
    static OrderSettlementActivity settlement(Intent intent) {
        OrderSettlementActivity s = Robolectric.buildActivity(OrderSettlementActivity.class, intent).setup().get();
        TestBackend.waitUntil(() -> text(s, R.id.tv_settlement_deal_price).length() > 0);
        return s;
    }

    /** Agrees and commits; returns the payment screen started. */
    static Intent commit(OrderSettlementActivity s) {
        ((CheckBox) s.findViewById(R.id.cb_settlement_agreement)).setChecked(true);
        s.findViewById(R.id.tv_settlement_commit).performClick();
        return started(OrderPayActivity.class);
    }

    /** A new unpaid order of a device (goods 1) as the bridge's checkout makes it; returns its OrderPay intent. */
    static Intent unpaidDeviceOrder() {
        return commit(settlement(bridgeSettlement(h5(TestBackend.server().url() + "h5/", null), 1, 1, 1, 11)));
    }

    /** Picks the car with this number in the car list started for an order (showType 312). */
    static void pickCar(Intent pick, String carNo) {
        CarListActivity cars = Robolectric.buildActivity(CarListActivity.class, pick).setup().get();
        RecyclerView rv = cars.findViewById(R.id.rv_list);
        TestBackend.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        CarListJobTest.row(cars, carNo).findViewById(R.id.ll_item_root).performClick();
        assertTrue(cars.isFinishing());
    }

    /** The next screen started that the test waits for; the started screens are one queue, others in it are passed. */
    static Intent started(Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        TestBackend.waitUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static Intent started(Class<? extends Activity> screen) {
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static JsonObject order(long orderId) {
        return TestBackend.row("orders", "orderId", orderId);
    }

    /** The rows a RecyclerView shows after its layout. */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }
}
