package com.example.muheda.idas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.cybenor.adas.RoadFrames;
import com.example.muheda.idas.utils.IdasDialog;
import com.md.smartcarchain.TestBackend;
import com.zqc.camera.other.ShareService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The I-Das screen as the garage tab opens it on the car unit: location and call permissions granted
 * (phone state not, so the licence check has no IMEI), the camera share service present and
 * showing {@link #road}, the clips of the spoken warnings playable.
 */
final class IdasScreen {
    final Application app = RuntimeEnvironment.getApplication();
    final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final ShareService camera;
    /** What the camera sees (NV21), null for nothing yet. */
    volatile byte[] road;

    IdasScreen() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        camera = ServiceController.of(new ShareService() {
            @Override
            protected byte[] frame() {
                return road;
            }
        }, null).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zqc.camera", "com.zqc.camera.other.ShareService"), camera.onBind(null));
    }

    MainActivityNew open() {
        Intent intent = new Intent(app, MainActivityNew.class).putExtra("orderId", "D1001").putExtra("carNo", "津A12345");
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Android creates the camera view's surface: the view connects the share service and frames flow. */
    void cameraOn(MainActivityNew screen) {
        if (road == null) road = road(0);
        SurfaceView view = screen.findViewById(R.id.javaCameraView);
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, RoadFrames.W, RoadFrames.H);
        // connected; a second later the reader, which looks for the binder once a second, has it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void cameraOff(MainActivityNew screen) {
        SurfaceView view = screen.findViewById(R.id.javaCameraView);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
        idle();
    }

    /** The camera unit goes away (its binder dies, which ends the reading) and the screens open so far close. */
    void close() {
        camera.onDestroy();
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    /** A road frame whose lines reach the bottom edge shifted by this many pixels (RoadFrames). */
    static byte[] road(int shift) {
        return road(shift, 0);
    }

    /** A road frame with a car of this width ahead (RoadFrames). */
    static byte[] road(int shift, int carWidth) {
        byte[] nv21 = new byte[RoadFrames.W * RoadFrames.H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        RoadFrames.road(shift, carWidth).gray().get(0, 0, nv21);
        return nv21;
    }

    boolean playing(int clip) {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getSourceResId() == clip && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    /** The text of the activation dialog, null when it is not up. */
    static String dialogText() {
        IdasDialog dialog = IdasDialog.getIdasDialog();
        return dialog == null || !dialog.isAdded() ? null
                : ((TextView) dialog.getDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    static String text(MainActivityNew screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TestBackend.WAIT_CEILING_MS;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(50);
        assertTrue(what, done.getAsBoolean());
    }
}
