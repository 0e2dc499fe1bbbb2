/*
 * Follows a rejected car of user 9003 from the car list in mode 257 to its result screen, checks
 * the failed status and the remark, then takes the modify path back into AuthActivity. There it
 * resubmits without edits and checks that car 9007 is back at authStatus 200 with its area, type
 * and licence photo unchanged. Screens are opened through the helpers of CarListJobTest and
 * AuthJobTest.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.auth.AuthActivity;
import com.md.smartcarchain.view.activity.auth.AuthResultActivity;
import com.md.smartcarchain.view.activity.car.CarListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A rejected car of user 9003, picked in the car list (257): its result, the remark, then modify and submit it again. */
@RunWith(RobolectricTestRunner.class)
public class AuthResultJobTest {

    @BeforeClass
    public static void backend() {
        // Called for its side effect, so the backend is up before the car list is opened.
        TestBackend.server();
    }

    @Test
    public void modifyRejectedCar() {
        CarListActivity cars = CarListJobTest.open(9003, 257);
        CarListJobTest.row(cars, "辽H89012").findViewById(R.id.ll_item_root).performClick();
        AuthResultActivity result = AuthJobTest.next(cars, AuthResultActivity.class);
        // The modify button only turns visible once the result data has arrived, so the text
        // checks come after this wait.
        TestBackend.waitUntil(() -> result.findViewById(R.id.btn_modify).getVisibility() == View.VISIBLE);
        assertEquals(result.getString(R.string.auth_failed), OrderFlow.text(result, R.id.tv_auth_status));
        assertEquals("问题反馈：车架号与行驶证不符", OrderFlow.text(result, R.id.tv_auth_remark));

        result.findViewById(R.id.btn_modify).performClick();
        Intent modify = org.robolectric.Shadows.shadowOf(result).getNextStartedActivity();
        // The modify intent is not run directly. Its type and pageIndex are passed to
        // AuthJobTest.auth with carId 9007, so the extra is set and the car page waits for its
        // data.
        assertEquals(9007, modify.getLongExtra("carId", 0));
        AuthActivity a = AuthJobTest.auth(9003, modify.getIntExtra("type", 0), modify.getIntExtra("pageIndex", 0), 9007);
        // the car's own data, not the defaults: area 辽, its model and its licence photo
        TestBackend.waitUntil(() -> OrderFlow.text(a, R.id.tv_car_first_no).equals("辽")
                && a.findViewById(R.id.tv_driving_license).getVisibility() == View.GONE);
        assertEquals("H89012", OrderFlow.text(a, R.id.tv_car_no));
        assertEquals("LFV3A28K9L3009007", OrderFlow.text(a, R.id.tv_car_plateno));
        // No field is edited, so the stored area id 2, type 10201 and the existing photo path
        // ending in license9007.png show that the form sent back what it loaded.
        a.findViewById(R.id.btn_auth_car_submit).performClick();
        TestBackend.waitUntil(a::isFinishing);
        JsonObject car = CarListJobTest.car(9007);
        assertEquals(200, car.get("authStatus").getAsInt());
        assertEquals(2, car.get("carNoAreaId").getAsInt());
        assertEquals(10201, car.get("typeId").getAsInt());
        assertTrue(car.get("drivingLicencePic").getAsString().endsWith("license9007.png"));
    }
}
