/*
 * Checks the main screen's garage tab for seeded users: the default car and its driving stats, the
 * rescue dial dialog, the report pages, the I-Das launch, adding a car, switching the default car,
 * and the contact prompt for a user with no number. A static controller holds the MainActivity in
 * use. tab() builds it after logging in and clearing the shared tab fragments, and the After
 * method destroys it, so each test gets a fresh screen. garage() and click() are package-visible
 * static helpers that wrap the screen's asynchronous loads and the launch each click is expected
 * to cause.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.md.smartcarchain.view.OrderFlow.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.common.factory.MainFragmentFactory;
import com.md.smartcarchain.view.activity.auth.AuthActivity;
import com.md.smartcarchain.view.activity.car.CarListActivity;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.mine.MineInfoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The garage tab of seeded user 9001: default car, stats, dial dialog, H5 reports, the I-Das entry, add car, switching the default car. */
@RunWith(RobolectricTestRunner.class)
public class GarageJobTest {

    /**
     * Runs once for the class, so the backend answers the login and the garage tab's requests.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * Static so the static helpers can set it and the After method can reach it; it holds at most
     * one MainActivity at a time.
     */
    private static ActivityController<MainActivity> shown;

    /** MainActivity of this user on that tab; destroyed after the test, which frees its tab fragments for the next one. */
    static MainActivity tab(long userId, int tab) {
        TestBackend.loginAs(userId);
        MainFragmentFactory.INSTANCE.remove(); // the tab fragments an earlier test's MainActivity (never destroyed) still holds
        shown = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) shown.get().findViewById(R.id.tl_main_tab)).getTabAt(tab).select();
        return shown.get();
    }

    @After
    public void closeMain() {
        // A test that never called tab() leaves this null, and nulling it after destroy keeps a
        // later run from destroying the same controller twice.
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    static MainActivity garage(long userId) {
        // The garage is tab index 1; the wait checks that the plate view exists before reading it,
        // because the tab's fragment may not be inflated yet.
        MainActivity main = tab(userId, 1);
        TestBackend.waitUntil(() -> main.findViewById(R.id.tv_car_no) != null && text(main, R.id.tv_car_no).length() > 0);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the screens' own permission requests
        return main;
    }

    /**
     * Waits for the click's launch and then consumes that one intent: peek only looks without
     * removing, and the final get removes it.
     */
    static Intent click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        TestBackend.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void garageTab() {
        // Permissions are granted before the screen is built, so the garage does not stop to
        // request them; the device id is read later as the phone on which I-Das is activated.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000009001");
        MainActivity main = garage(9001);
        // garage() only waits for the plate, so the stats are polled separately before they are
        // read.
        TestBackend.waitUntil(() -> text(main, R.id.tv_drive_time).length() > 0);
        assertEquals("辽B23456", text(main, R.id.tv_car_no));
        assertEquals("(2024-06-02)", text(main, R.id.tv_current_date));
        assertEquals("90", text(main, R.id.tv_drive_point));
        assertEquals("18.6", text(main, R.id.tv_drive_distance));
        assertEquals("27", text(main, R.id.tv_drive_time));

        main.findViewById(R.id.rl_rescue).performClick();
        // The rescue tap opens a confirm dialog; only its OK button launches the dialer, whose
        // intent carries the tel: number.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-5678", dial.getDataString());

        // The monthly report URL must carry the car's device id and device type as query
        // parameters; the weekly report check only looks at the path.
        String month = click(main, R.id.rl_report).getStringExtra("url");
        assertTrue(month, month.contains("/#/car/report/month?") && month.contains("deviceId=MD0000009001&deviceType=1"));
        assertTrue(click(main, R.id.rl_service).getStringExtra("url").contains("/#/car/report/week?"));

        // the bought I-Das is activated on this phone, then opened for its order and car
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_idas).getVisibility());
        // The launch targets another app's activity by class name and passes the order number and
        // plate; the backend's order 9002 must now record the device id set above as its
        // activeImei.
        Intent idas = click(main, R.id.cv_idas);
        assertEquals("com.example.muheda.idas.MainActivityNew", idas.getComponent().getClassName());
        assertEquals("202406010902", idas.getStringExtra("orderId"));
        assertEquals("辽B23456", idas.getStringExtra("carNo"));
        assertEquals("860000000009001", OrderFlow.order(9002).get("activeImei").getAsString());

        // Adding a car goes to the auth screen with type 2 and pageIndex 1, read with 0 as default
        // so a missing extra would fail.
        Intent add = click(main, R.id.btn_car_add);
        assertEquals(AuthActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("type", 0));
        assertEquals(1, add.getIntExtra("pageIndex", 0));
    }

    /** The garage's car row lists the cars (257); a picked authenticated car comes back over RxBus and becomes the default. */
    @Test
    public void switchDefaultCar() {
        MainActivity main = garage(9001);
        // Switching to the other plate first and then back makes each pass a real change, and
        // leaves user 9001 with the plate it started with.
        for (String plate : new String[]{"沪E56789", "辽B23456"}) {
            Intent list = click(main, R.id.ll_car_item);
            assertEquals(257, list.getIntExtra("showType", 0));
            CarListActivity cars = Robolectric.buildActivity(CarListActivity.class, list).setup().get();
            TestBackend.waitUntil(() -> ((RecyclerView) cars.findViewById(R.id.rv_list)).getChildCount() > 0);
            CarListJobTest.row(cars, plate).findViewById(R.id.ll_item_root).performClick();
            // The car list finishes as part of the click itself, before the pick has reached the
            // garage.
            assertTrue(cars.isFinishing());
            // Both the tab's plate and the backend's stored default must change, so the pick is
            // checked on screen and on the server.
            TestBackend.waitUntil(() -> text(main, R.id.tv_car_no).equals(plate) && CarListJobTest.defaultPlate(9001).equals(plate));
        }
    }

    /** No contact number yet: the dialog offers the profile instead of the dialer. */
    @Test
    public void contactWithoutNumber() {
        // User 9003 is seeded without a contact number, so the contact tap opens the hint dialog
        // instead of dialing.
        MainActivity main = garage(9003);
        main.findViewById(R.id.rl_contact).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.please_input_contact_mobile),
                ((TextView) hint.findViewById(R.id.tv_hint_message)).getText().toString());
        hint.findViewById(R.id.tv_hint_ok).performClick();
        assertEquals(MineInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
