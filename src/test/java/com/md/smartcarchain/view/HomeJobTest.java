/*
 * Drives the home tab of a Robolectric-built MainActivity for user 801 against the shared
 * TestBackend, and checks what the page loads and where its taps lead. Every test calls startHome
 * first, which clears the cached tab fragments, logs in, optionally grants location, builds the
 * activity and picks out the HomeFragment; close then tears the activity down. Location answers
 * are injected by reading the fragment's LocationUtils through H5JobTest.field and calling
 * onLocationChanged on it, so each injection first waits until that object's listener is set.
 * waitFor moves the main looper's clock forward while it polls, which both the page's asynchronous
 * loads and the SDK's timers need.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.example.muheda.idas.GeneralDlg;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.common.factory.MainFragmentFactory;
import com.md.smartcarchain.common.utils.maputils.utils.LocationUtils;
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity;
import com.md.smartcarchain.view.activity.home.AllStoreActivity;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.home.SearchActivity;
import com.md.smartcarchain.view.activity.mine.ScanMipActivity;
import com.md.smartcarchain.view.activity.msg.MsgCenterActivity;
import com.md.smartcarchain.view.fragment.HomeFragment;
import com.md.smartcarchain.view.ui.dialog.CustomBaseDialog;
import com.zaaach.citypicker.model.City;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The home tab of user 801 (no club, no car): location, city pick, home data, hot activities, shortcuts, and the no-location path. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    /**
     * Set by startHome and read by every helper; close uses screen, so each test must reach
     * startHome before it can finish.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private HomeFragment home;

    @BeforeClass
    public static void backend() {
        // Called once before any test, so the server is in place before loginAs and the page's
        // first requests.
        TestBackend.server();
    }

    @After
    public void close() {
        // Runs the lifecycle down in order, so the next test's startHome builds its MainActivity
        // after this one is gone.
        screen.pause().stop().destroy();
    }

    @Test
    public void locatedCityLoadsHomeAndAnotherCityIsPicked() throws Exception {
        startHome(true);
        located();

        // The fix gives the city as "北京市" and the title shows "北京", so the page shortens the name
        // before showing it.
        assertEquals("北京", text(R.id.tv_home_head_title));
        // The banner view's first child is its ViewPager; the adapter count is the number of
        // banner pages the backend returns for this city, two here.
        assertEquals(2, ((ViewPager) ((ViewGroup) view(R.id.cb_home_banner)).getChildAt(0)).getAdapter().getCount());
        assertEquals(4, count(R.id.rv_home_device));
        assertEquals(4, ((GridView) view(R.id.gv_home_vip)).getAdapter().getCount());
        assertEquals(2, count(R.id.rlv_see_more));
        waitFor(() -> count(R.id.rv_search_result) == 1); // the Beijing activity not yet begun
        // The activity's price is shown with a currency sign and two decimals, so a price of zero
        // reads "¥ 0.00".
        assertEquals("¥ 0.00", text(R.id.tv_item_home_activity_price));

        view(R.id.tv_home_head_title).performClick();
        // The picker is a DialogFragment added under the tag "CityPicker" and is not there at
        // once, hence the wait before it is looked up.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CityPicker") != null);
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CityPicker");
        // A second fix is fed in while the picker is open; its location row then shows the
        // shortened city name.
        located();
        assertEquals("北京", ((TextView) picker.requireView().findViewById(com.zaaach.citypicker.R.id.cp_list_item_location)).getText());
        ListView cities = (ListView) AuthJobTest.byClass(picker.getView(), ListView.class);
        // Rows that are not City objects are skipped by the instanceof check; if no row is named
        // 盘锦, nothing is clicked and the wait below fails on its ceiling.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            Object row = cities.getAdapter().getItem(i);
            if (row instanceof City && ((City) row).getName().equals("盘锦")) cities.performItemClick(null, i, i);
        }
        // The list shrinks from two rows to one once the page has reloaded for the picked city, so
        // the count marks the end of the reload.
        waitFor(() -> count(R.id.rlv_see_more) == 1);
        assertEquals("盘锦", text(R.id.tv_home_head_title));
    }

    @Test
    public void shortcutsOpenTheirTargets() throws Exception {
        startHome(true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        located();
        assertStarted(R.id.sdv_msg_scan, ScanMipActivity.class);
        assertStarted(R.id.rl_msg_right, MsgCenterActivity.class);
        assertStarted(R.id.tv_home_search, SearchActivity.class);
        // The all-stores screen receives the located city as its "cityName" extra.
        Intent all = assertStarted(R.id.ll_see_more, AllStoreActivity.class);
        assertEquals("北京", all.getStringExtra("cityName"));
        assertTrue(assertStarted(R.id.rl_home_work_vip, H5InteroperateActivity.class).getStringExtra("url").contains("/#/vip/center"));

        ((ViewPager) ((ViewGroup) view(R.id.cb_home_banner)).getChildAt(0)).getChildAt(0).performClick();
        // assertStarted has already popped its own intent, so the next recorded start is the one
        // from the banner tap.
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals("新用户专享", banner.getStringExtra("title"));

        RecyclerView devices = view(R.id.rv_home_device);
        devices.getChildAt(0).findViewById(R.id.sdv_item_home_device_pic).performClick();
        // Only the start of the query is checked: the device's goodsId and the imei parameter
        // name, not its value.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").contains("goodsId=1&imei="));

        ((GridView) view(R.id.gv_home_vip)).getChildAt(0).performClick();
        // The VIP grid item shows a dialog first; only its OK button starts the VIP centre page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_declare_ok).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").contains("/#/vip/center"));

        view(R.id.rl_home_work_report).performClick();
        waitFor(() -> main.getString(R.string.car_bind_hint).equals(ShadowToast.getTextOfLatestToast())); // no device bound
        view(R.id.rl_home_work_income).performClick();
        // The income shortcut starts no activity; it switches the main pager to page index 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main_page)).getCurrentItem());
    }

    /**
     * No location permission, and the manifest declares no AMap APSService, so Android would refuse to bind it
     * (Robolectric binds any service unless told): AMap answers an error. The page falls back to 盘锦, asks for
     * GPS, and the city picker offers to locate again, which asks for the permission.
     */
    @Test
    public void withoutLocationTheFallbackCityLoadsAndGpsIsAsked() throws Exception {
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), "com.amap.api.location.APSService"));
        // With the GPS provider off, the page shows its CustomBaseDialog asking for GPS, which is
        // waited for below.
        shadowOf((LocationManager) app().getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startHome(false);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomBaseDialog);
        waitFor(() -> count(R.id.rlv_see_more) == 1);
        // The dialog's OK button starts the location settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        Intent settings;
        // Other starts, such as permission requests, may be queued ahead of it, so the queue is
        // drained until the settings intent turns up or is empty.
        while ((settings = shadowOf(main).getNextStartedActivity()) != null
                && !Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(settings.getAction())) ;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        view(R.id.tv_home_head_title).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CityPicker") != null);
        TextView here = main.getSupportFragmentManager().findFragmentByTag("CityPicker").requireView()
                .findViewById(com.zaaach.citypicker.R.id.cp_list_item_location);
        // After the failed location, the picker's location row shows its retry text; tapping it
        // leads to a GeneralDlg among the activity's fragments.
        waitFor(() -> here.getText().toString().equals("定位失败，点击重试"));
        here.performClick();
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GeneralDlg));
    }

    /** A fix whose city AMap could not look up: the page falls back to 盘锦; GPS is on (the network provider is not), so it is not asked for. */
    @Test
    public void aFixWithoutACityFallsBack() throws Exception {
        startHome(true);
        // onLocationChanged can only be delivered once the page has set the listener on its
        // LocationUtils.
        waitFor(() -> H5JobTest.field(H5JobTest.field(home, "mLocationUtils"), "mListener") != null);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        // An empty city with valid coordinates is the case under test; the page falls back to the
        // one-row list of 盘锦.
        fix.setCity("");
        ((LocationUtils) H5JobTest.field(home, "mLocationUtils")).onLocationChanged(fix);
        waitFor(() -> count(R.id.rlv_see_more) == 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomBaseDialog);
    }

    /**
     * Builds a fresh MainActivity for user 801; locationAllowed decides whether both location
     * permissions are granted before the activity starts.
     */
    private void startHome(boolean locationAllowed) {
        MainFragmentFactory.INSTANCE.remove(); // a new process: no pages of an earlier MainActivity
        TestBackend.loginAs(801);
        if (locationAllowed) {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // The factory's fragment 0 is cast to HomeFragment; view, count and text all look inside
        // it.
        home = (HomeFragment) MainFragmentFactory.INSTANCE.createFragment(0);
    }

    /** AMap's answer to the location the page asked for, as the SDK gives it online (the city looked up): Beijing. */
    private void located() throws Exception {
        waitFor(() -> H5JobTest.field(H5JobTest.field(home, "mLocationUtils"), "mListener") != null);
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setCity("北京市");
        fix.setAdCode("110105"); // a district of Beijing
        ((LocationUtils) H5JobTest.field(home, "mLocationUtils")).onLocationChanged(fix);
        // Waits for any store rows rather than a count, so it returns at once when rows are
        // already shown, as on the second call in the city-picker test.
        waitFor(() -> count(R.id.rlv_see_more) > 0);
    }

    /**
     * Empties the started-activity queue before the click, so the intent popped afterwards is the
     * one that click started; the intent is returned so callers can check its extras.
     */
    private Intent assertStarted(int id, Class<?> target) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        view(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The type argument is only a cast at the call site; asking for the wrong view type throws
     * ClassCastException there.
     */
    private <T extends View> T view(int id) {
        return home.requireView().findViewById(id);
    }

    private int count(int id) {
        RecyclerView list = view(id);
        // Reports 0 while the adapter is still unset, so waitFor can poll before the list has been
        // bound.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Like TestBackend.waitUntil, with the clock running (the location SDK's own timers). */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is fixed once, before the first check; the condition is polled until it
        // holds or the ceiling passes.
        long end = System.currentTimeMillis() + TestBackend.WAIT_CEILING_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within " + TestBackend.WAIT_CEILING_MS + " ms");
            // Each pass moves the paused main looper 100 ms forward and runs what has come due,
            // then sleeps 10 ms of real time so other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
