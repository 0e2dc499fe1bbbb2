/*
 * Checks two sets of rules. In car-list mode 257, each auth status shows its own icon and a tap
 * either opens the result screen or hands the car back over RxBus. On a new car form, submit is
 * refused with a toast for an empty plate, a short plate and a bad VIN. Tests share the backend
 * through CarListJobTest and AuthJobTest helpers.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.base.MessageEvent;
import com.md.smartcarchain.common.network.model.CarInfoSelect;
import com.md.smartcarchain.common.utils.rxbus.RxBus;
import com.md.smartcarchain.view.activity.auth.AuthActivity;
import com.md.smartcarchain.view.activity.auth.AuthResultActivity;
import com.md.smartcarchain.view.activity.car.CarListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Auth status codes (-100/0/100/200): their icons and where a picked car leads; the plate and VIN checks of the car form. */
@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {

    @BeforeClass
    public static void backend() {
        // Called for its side effect, so the backend is up before any screen here is built.
        TestBackend.server();
    }

    @Test
    public void statusCodesAndJumps() {
        CarListActivity cars = CarListJobTest.open(9003, 257);
        // Plates and expected icons are paired by index; each assertion message names its plate.
        String[] plates = {"津D45678", "沪G78901", "津F67890", "京C34567"};
        int[] icons = {R.mipmap.gar_ic_fail, R.mipmap.gar_ic_unauth, R.mipmap.gar_ic_certing, R.mipmap.gar_ic_certifi};
        for (int i = 0; i < plates.length; i++) {
            ImageView icon = CarListJobTest.row(cars, plates[i]).findViewById(R.id.iv_car_status);
            assertEquals(plates[i], icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // not yet authenticated (100): the result screen, in progress, with the service number and no modify
        CarListJobTest.row(cars, "津F67890").findViewById(R.id.ll_item_root).performClick();
        AuthResultActivity result = AuthJobTest.next(cars, AuthResultActivity.class);
        // The result screen receives the car id as a long extra: 9005 for this plate.
        assertEquals(9005, result.getIntent().getLongExtra("carId", 0));
        TestBackend.waitUntil(() -> OrderFlow.text(result, R.id.tv_auth_remainder).contains("400-800-1234"));
        assertEquals(result.getString(R.string.auth_progress), OrderFlow.text(result, R.id.tv_auth_status));
        assertEquals(View.GONE, result.findViewById(R.id.btn_modify).getVisibility());
        // authenticated (200): handed back over RxBus 258 and the list closes
        List<Object> picked = new ArrayList<>();
        // Subscribed before the click. The count is checked right after performClick without
        // waiting, so the event reaches this subscriber during the click itself.
        RxBus.getInstance().toObservable(MessageEvent.class).subscribe(e -> {
            if (e.getTag() == 258) picked.add(e.getT());
        });
        CarListJobTest.row(cars, "京C34567").findViewById(R.id.ll_item_root).performClick();
        assertEquals(1, picked.size());
        assertTrue(cars.isFinishing());
        // A 200 car starts no screen: the list only finishes.
        assertEquals(null, shadowOf(cars).getNextStartedActivity());
    }

    @Test
    public void plateAndVinChecks() {
        // Type 2, page 1 and no carId: an empty new-car form with nothing to load.
        AuthActivity a = AuthJobTest.auth(9003, 2, 1, 0);
        int carsBefore = TestBackend.server().table("cars").size();
        // With every field empty, the plate check answers first.
        a.findViewById(R.id.btn_auth_car_submit).performClick();
        assertEquals(a.getString(R.string.please_input_carno), ShadowToast.getTextOfLatestToast());

        // An event tagged 255 stands in for the picker chain's answer, so the form has a model and
        // only the plate or VIN is wrong in each case below.
        RxBus.getInstance().post(new MessageEvent(255, new CarInfoSelect(1L, "奥迪", 101L, "奥迪Q7", 10101L, "2020款 45 TFSI 舒适型")));
        // The second VIN is 17 characters like the first, so it fails on its content, not its
        // length.
        String[][] wrong = {{"B1", "LFV3A28K9L3090031", "请填写正确的车牌号"}, {"K90031", "LFV3A28K9L30900I1", "请填写正确的17位车架号"}};
        for (String[] w : wrong) {
            ((EditText) a.findViewById(R.id.tv_car_no)).setText(w[0]);
            ((EditText) a.findViewById(R.id.tv_car_plateno)).setText(w[1]);
            a.findViewById(R.id.btn_auth_car_submit).performClick();
            TestBackend.waitUntil(() -> w[2].equals(ShadowToast.getTextOfLatestToast()));
            // The toast is cleared, so the next wait cannot pass on the previous case's text.
            ShadowToast.reset();
        }
        assertFalse(a.isFinishing());
        // Neither refused submit finished the form or added a car row.
        assertEquals(carsBefore, TestBackend.server().table("cars").size());
    }
}
