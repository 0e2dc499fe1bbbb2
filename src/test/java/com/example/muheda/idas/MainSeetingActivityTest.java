/*
 * Opens MainActivityNew on a 1280×720 dp mdpi screen and checks that the settings screen, the
 * module toggles and the vanishing-point calibration change the static AdasConf values the engine
 * reads. The settings activity is built from the intent the screen started for result, and its
 * result is handed back to the screen. The calibration is driven by touch drags sent to the two
 * handles. The @After method closes the screens, then sets OUT_PRESPEED back to 30 because the
 * first test changes it.
 */
package com.example.muheda.idas;

import static com.example.muheda.idas.IdasScreen.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.cybenor.adas.apiserver.AdasConf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The I-Das settings, the module toggles and the vanishing-point calibration reach the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class MainSeetingActivityTest {
    private final IdasScreen idas = new IdasScreen();

    @After
    public void close() {
        idas.close();
        // AdasConf is static and outlives the test, so the 60 set by the settings test would
        // otherwise reach later tests.
        AdasConf.LaneConf.OUT_PRESPEED = 30;
    }

    @Test
    public void settingsScreenChoicesReachTheEngineOnReturn() {
        MainActivityNew screen = idas.open();
        // nothing stored yet: the engine runs with what the settings screen shows as chosen
        assertEquals(1, AdasConf.RUN_MODE);
        assertTrue(AdasConf.LANE_DETECT_OPEN && AdasConf.CAR_DETECT_OPEN && AdasConf.PEO_DETECT_OPEN);
        assertEquals(5, AdasConf.FCW_WARN_LEVEL);
        assertEquals(48, AdasConf.CarConf.DIS_PRETIME);
        assertEquals(30, AdasConf.LaneConf.OUT_PRESPEED);  // 25: lane warnings never start below 30

        screen.findViewById(R.id.btn_set).performClick();
        // The settings screen is started for a result with request code 100.
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, open.requestCode);
        // Robolectric launches nothing by itself, so the settings activity is built from the
        // recorded intent.
        MainSeetingActivity settings = Robolectric.buildActivity(MainSeetingActivity.class, open.intent).setup().get();
        // These are the defaults: the three detector switches, video, and one radio in each group
        // are checked.
        for (int id : new int[]{R.id.btnSwitchDeviate, R.id.btnSwitchCollision, R.id.btnPersonRun, R.id.btnVideo,
                R.id.rbWarningSpeed01, R.id.rbSensitivityLight, R.id.rbLoad}) {
            assertTrue(((CompoundButton) settings.findViewById(id)).isChecked());
        }
        // Clicks turn the three switches off and pick other radios, which produce the AdasConf
        // values asserted below.
        for (int id : new int[]{R.id.btnSwitchDeviate, R.id.btnSwitchCollision, R.id.btnPersonRun,
                R.id.rbWarningSpeed04, R.id.rbSensitivityCenter, R.id.rbHouse}) {
            settings.findViewById(id).performClick();
        }
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
        // Hands the settings result code and intent back to the screen as Android would on return;
        // the engine values change only then.
        shadowOf(screen).receiveResult(open.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        assertFalse(AdasConf.LANE_DETECT_OPEN || AdasConf.CAR_DETECT_OPEN || AdasConf.PEO_DETECT_OPEN);
        assertEquals(60, AdasConf.LaneConf.OUT_PRESPEED);
        assertEquals(3, AdasConf.FCW_WARN_LEVEL);
        assertEquals(40, AdasConf.CarConf.DIS_PRETIME);
        assertEquals(34, AdasConf.CarConf.CRASH_PRETIME);
        // the yard: no GPS speed, the engine takes 51 km/h
        assertEquals(0, AdasConf.RUN_MODE);
        assertEquals(51, AdasConf.CAR_SPEED, 0.01);

        // the next visit shows what was chosen
        settings = Robolectric.buildActivity(MainSeetingActivity.class, open.intent).setup().get();
        assertFalse(((ToggleButton) settings.findViewById(R.id.btnSwitchDeviate)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rbWarningSpeed04)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rbHouse)).isChecked());
    }

    @Test
    public void moduleTogglesSwitchDetectionOffAndOn() {
        MainActivityNew screen = idas.open();
        ToggleButton lane = screen.findViewById(R.id.line_detect), car = screen.findViewById(R.id.car_detect);
        // Each click flips only its own toggle: turning lane detection back on leaves car
        // detection off.
        lane.performClick();
        assertFalse(AdasConf.LANE_DETECT_OPEN);
        car.performClick();
        assertFalse(AdasConf.CAR_DETECT_OPEN);
        lane.performClick();
        assertTrue(AdasConf.LANE_DETECT_OPEN);
        assertFalse(AdasConf.CAR_DETECT_OPEN);
    }

    @Test
    public void vanishingPointIsSetWithTheDragHandles() {
        MainActivityNew screen = idas.open();
        View camera = screen.findViewById(R.id.javaCameraView);
        // Factors between the camera view's pixels and the 1280×720 frame coordinates the engine
        // uses.
        float scaleX = camera.getWidth() / 1280f, scaleY = camera.getHeight() / 720f;
        screen.findViewById(R.id.id_btn_check_line).performClick();
        // The calibration frame is laid out only after the click's posted work runs.
        layout();
        View frame = screen.findViewById(R.id.center_conf_rela);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(camera.getWidth(), frame.getWidth());

        // the vertical line 40 px right, the horizontal one 30 px up (each handle is 40 px across)
        drag(screen.findViewById(R.id.id_lin_left_right), 40, 0);
        drag(screen.findViewById(R.id.id_lin_up_down), 0, -30);
        screen.findViewById(R.id.id_btn_set_line_ok).performClick();
        assertEquals(View.GONE, frame.getVisibility());
        // The view centre plus the drag, divided by the scale. For example, a 1280 px wide view
        // gives scaleX 1 and x = 640 + 40 = 680.
        int[] vp = {(int) ((camera.getWidth() / 2 + 40) / scaleX), (int) ((camera.getHeight() / 2 - 30) / scaleY)};
        assertArrayEquals(vp, new int[]{(int) AdasConf.VP_X, (int) AdasConf.VP_Y});
        // The x value is also stored under mv_x in the adas_vp preferences.
        assertEquals(vp[0], idas.app.getSharedPreferences("adas_vp", Context.MODE_PRIVATE).getInt("mv_x", 0));

        // calibrating again starts from the stored point
        screen.findViewById(R.id.id_btn_check_line).performClick();
        layout();
        View handle = screen.findViewById(R.id.id_lin_left_right);
        // The handle's centre returns to the dragged spot within 1 px, read from the stored point.
        assertEquals(camera.getWidth() / 2 + 40, handle.getLeft() + handle.getWidth() / 2, 1);
    }

    private static void layout() {
        // Moving the clock on by 100 ms runs delayed layout posts; idle then runs what they
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idle();
    }

    private static void drag(View handle, int dx, int dy) {
        // The drag starts at the handle's centre and sends down, move and up events at 0, 10 and
        // 20 ms, the move and up offset by dx and dy.
        int x = handle.getLeft() + handle.getWidth() / 2, y = handle.getTop() + handle.getHeight() / 2;
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
