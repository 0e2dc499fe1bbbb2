/*
 * Exercises CarListActivity for seeded user 9003. With no showType, it sets a default car, deletes
 * one car through the confirm dialog while a car with a bound device stays, and opens the edit and
 * add car forms. In mode 312, a tapped car is sent over RxBus and the list closes. Other tests
 * call open, row and car from here.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.base.MessageEvent;
import com.md.smartcarchain.common.network.model.CarListBean;
import com.md.smartcarchain.common.utils.rxbus.RxBus;
import com.md.smartcarchain.view.activity.auth.AuthActivity;
import com.md.smartcarchain.view.activity.car.CarListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The car list of seeded user 9003: managing (256: set default, delete with confirm, edit) and picking a car for an order (312). */
@RunWith(RobolectricTestRunner.class)
public class CarListJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * A null showType leaves the extra out, which gives the screen its manage mode. The wait for a
     * first child makes sure the list has loaded before rows are searched.
     */
    static CarListActivity open(long userId, Integer showType) {
        TestBackend.loginAs(userId);
        Bundle extras = new Bundle();
        if (showType != null) extras.putInt("showType", showType);
        CarListActivity cars = Robolectric.buildActivity(CarListActivity.class, new Intent().putExtras(extras)).setup().get();
        TestBackend.waitUntil(() -> ((RecyclerView) cars.findViewById(R.id.rv_list)).getChildCount() > 0);
        return cars;
    }

    /** The list row showing this plate. */
    static View row(Activity a, String plate) {
        // The list is laid out at 1080×4000 so its rows exist as children. Only laid-out rows are
        // searched, and a missing plate fails with AssertionError.
        RecyclerView list = a.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (((TextView) r.findViewById(R.id.tv_car_no)).getText().toString().equals(plate)) return r;
        }
        throw new AssertionError("no row " + plate);
    }

    static JsonObject car(long carId) {
        // Null when no car has this id, which is how the deletion below is detected.
        return TestBackend.row("cars", "carId", carId);
    }

    static String defaultPlate(long userId) {
        // The index is carNoAreaId. For example, area 3 with carNo F67890 gives "津F67890". Index 0
        // maps to an empty prefix, and "" is returned when the user has no default car.
        String[] areas = {"", "京", "辽", "津", "沪"};
        for (JsonElement e : TestBackend.server().table("cars")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsLong() == userId && c.get("default").getAsBoolean()) {
                return areas[c.get("carNoAreaId").getAsInt()] + c.get("carNo").getAsString();
            }
        }
        return "";
    }

    @Test
    public void manageCars() {
        CarListActivity cars = open(9003, null);
        assertEquals(cars.getString(R.string.car_store), ((TextView) cars.findViewById(R.id.tv_head_title)).getText().toString());

        row(cars, "津F67890").findViewById(R.id.tv_default_set).performClick();
        // The toast confirms the request, and the row's own label changes once the list reloads.
        TestBackend.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("津F67890", defaultPlate(9003));
        TestBackend.waitUntil(() -> ((TextView) row(cars, "津F67890").findViewById(R.id.tv_default_set)).getText()
                .toString().equals(cars.getString(R.string.car_default)));

        // a car with a bound device stays; the dialog names the service number
        row(cars, "京C34567").findViewById(R.id.tv_delete).performClick();
        // The confirm dialog is answered, and the newest dialog then becomes the refusal message
        // with the service number. Car 9003 stays stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();
        TestBackend.waitUntil(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message))
                .getText().toString().contains("400-800-1234"));
        assertTrue(car(9003) != null);
        // A car without a device is removed; the wait ends once row 9008 is gone from the backend.
        row(cars, "京J90123").findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();
        TestBackend.waitUntil(() -> car(9008) == null);

        row(cars, "津D45678").findViewById(R.id.iv_edit).performClick();
        // Edit opens AuthActivity for car 9004 straight on the car page. Add uses type 2 and sends
        // no carId.
        Intent edit = shadowOf(cars).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(9004, edit.getLongExtra("carId", 0));
        assertEquals(1, edit.getIntExtra("pageIndex", 0));
        cars.findViewById(R.id.btn_add_car).performClick();
        Intent add = shadowOf(cars).getNextStartedActivity();
        assertEquals(2, add.getIntExtra("type", 0));
        assertFalse(add.hasExtra("carId"));
    }

    @Test
    public void pickCarForOrder() {
        List<Object> picked = new ArrayList<>();
        // Subscribed before the list opens. In mode 312, the pick is answered on tag 313.
        RxBus.getInstance().toObservable(MessageEvent.class).subscribe(e -> {
            if (e.getTag() == 313) picked.add(e.getT());
        });
        CarListActivity cars = open(9003, 312);
        row(cars, "京C34567").findViewById(R.id.ll_item_root).performClick();
        // The posted object is the tapped row's CarListBean, and the list finishes right after the
        // tap.
        assertEquals(9003L, (long) ((CarListBean) picked.get(0)).getCarId());
        assertTrue(cars.isFinishing());
    }
}
