/*
 * Drives the I-Das main screen under Robolectric through a full navigation round trip, and through
 * its map close and open buttons. The first test seeds a saved search history, taps the shade on
 * MainActivityNew to start NavigationActivity for a result, and checks that a recreated
 * NavigationActivity restores exactly one SearchDialog. It then feeds a location fix to every
 * listener LocationUtils holds, picks the history entry and hands the result intent back to
 * MainActivityNew, which shows distance, remaining distance and time. Each test opens its screen
 * through the IdasScreen field, and close releases it after each test.
 */
package com.example.muheda.idas;

import static com.example.muheda.idas.IdasScreen.await;
import static com.example.muheda.idas.IdasScreen.idle;
import static com.example.muheda.idas.IdasScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.amap.api.location.AMapLocation;
import com.example.muheda.idas.model.MyTip;
import com.example.muheda.idas.utils.FileUtil;
import com.example.muheda.idas.utils.SearchDialog;
import com.example.muheda.idas.utils.maputils.LocationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A destination from the search dialog, the route on the navigator, navigation on the I-Das map. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own IdasScreen, and the
     * open in the test pairs with the close that runs after it.
     */
    private final IdasScreen idas = new IdasScreen();

    @After
    public void close() {
        idas.close();
    }

    @Test
    public void destinationFromTheSearchStartsTheNavigation() throws Exception {
        // a destination searched for before
        FileUtil.writeObjectIntoLocal(idas.app, Collections.singletonList(new MyTip("天津站", "河北区", 39.1365, 117.2107)));
        MainActivityNew screen = idas.open();
        screen.findViewById(R.id.view_shade).performClick();
        // The shade tap is expected to start the planning screen for a result with request code 0.
        // The captured intent is reused below to build NavigationActivity twice and to deliver the
        // result back.
        ShadowActivity.IntentForResult planning = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(0, planning.requestCode);
        // turned while the search shows: the rebuilt screen shows one search again
        ActivityController<NavigationActivity> turned = Robolectric.buildActivity(NavigationActivity.class, planning.intent).setup();
        // Counting SearchDialog instances rather than looking one up by tag catches a duplicate
        // dialog left behind after the save and restore path runs.
        turned.recreate();
        idle();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SearchDialog).count());
        // The recreated activity is destroyed before a fresh one is built, so the rest of the test
        // works against a single NavigationActivity.
        turned.destroy();
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, planning.intent).setup().get();
        // AMap locates the phone
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(39.10);
        here.setLongitude(117.20);
        here.setCity("天津市");
        // Every registered location listener is called directly with the fix, so the code under
        // test gets a location without a real locating service.
        for (LocationUtils.onLocationListener listener : LocationUtils.getOnLocationListener()) listener.getData(here);
        idle();

        DialogFragment search = (DialogFragment) navigation.getSupportFragmentManager().findFragmentByTag("SearchDialog");
        View dialog = search.getDialog().getWindow().getDecorView();
        ListView list = dialog.findViewById(R.id.input_tip_list);
        // The single row is the one tip written to the history at the start of the test.
        assertEquals(1, list.getCount());
        // input tips need AMap's server, which cannot be reached here
        ((EditText) dialog.findViewById(R.id.key_word)).setText("天津站");
        // The block idles the main looper before it reads the latest toast, so a failure reported
        // from another thread is delivered before each check.
        await("search failed", () -> {
            idle();
            return "搜索失败".equals(ShadowToast.getTextOfLatestToast());
        });
        // back to the history, and its destination picked
        ((EditText) dialog.findViewById(R.id.key_word)).setText("");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_history).getVisibility());
        // Picking row 0 selects the seeded tip. The activity is then expected to finish with
        // RESULT_OK.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertTrue(navigation.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(navigation).getResultCode());

        // Robolectric does not pass results between activities by itself, so the test hands the
        // navigator's result intent to MainActivityNew under the original request.
        shadowOf(screen).receiveResult(planning.intent, Activity.RESULT_OK, shadowOf(navigation).getResultIntent());
        // 4.2 km from here to the station, at 40 km/h
        assertEquals("直行4.2公里", text(screen, R.id.tv_distance));
        assertEquals("剩余4.2公里", text(screen, R.id.tv_surplus));
        // At 40 km/h, 4.2 km takes 4.2 / 40 h = 6.3 minutes, expected on screen as 6 minutes.
        assertEquals("6分钟", text(screen, R.id.tv_time));
        assertEquals(View.GONE, screen.findViewById(R.id.map_view).getVisibility());

        // while navigating the shade moves the navigation map to the whole screen and back
        View naviMap = screen.findViewById(R.id.anv_map);
        screen.findViewById(R.id.view_shade).performClick();
        // Each shade tap moves the same anv_map view, so identity checks on its parent show which
        // container holds it.
        assertSame(screen.findViewById(R.id.rl_box), naviMap.getParent());
        screen.findViewById(R.id.view_shade).performClick();
        assertSame(screen.findViewById(R.id.rl_map), naviMap.getParent());
    }

    @Test
    public void mapClosesAndOpens() {
        MainActivityNew screen = idas.open();
        View open = screen.findViewById(R.id.iv_map_open), close = screen.findViewById(R.id.iv_map_close);
        View shade = screen.findViewById(R.id.view_shade);
        // Closing the map also disables the shade, so a tap on it can neither start planning nor
        // enlarge the map. Opening the map restores both.
        close.performClick();
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        assertFalse(shade.isEnabled());
        open.performClick();
        assertEquals(View.GONE, open.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(shade.isEnabled());
    }
}
