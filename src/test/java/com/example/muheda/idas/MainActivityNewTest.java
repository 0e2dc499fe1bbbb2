/*
 * Runs MainActivityNew under Robolectric with native graphics, fed by IdasScreen's camera share
 * service and by simulated GPS and sensor events. It checks the screen's work end to end: drawing
 * and speaking lane and front-car warnings, uploading records to a local MQTT broker, the
 * activation dialog, emergency calls, screenshots and recordings started by hard braking. Each
 * test opens screens through the per-test IdasScreen, and its close in @After destroys the camera
 * service and every activity opened. Frame processing runs off the main thread, so results are
 * polled with await up to TestBackend.WAIT_CEILING_MS, while work posted to the main looper is run
 * with idle.
 */
package com.example.muheda.idas;

import static com.example.muheda.idas.IdasScreen.await;
import static com.example.muheda.idas.IdasScreen.dialogText;
import static com.example.muheda.idas.IdasScreen.idle;
import static com.example.muheda.idas.IdasScreen.road;
import static com.example.muheda.idas.IdasScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cybenor.adas.AdasDrawView3NORMAL;
import com.cybenor.adas.RoadFrames;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.config.AdasSettings;
import com.example.muheda.idas.mqtt.MQTTService;
import com.example.muheda.idas.utils.IdasDialog;
import com.example.muheda.idas.utils.SPUtil;
import com.example.muheda.idas.video.FileUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvatix.util.ActivationTest;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import io.moquette.broker.Server;
import licence.LicenceServer;

/** The jobs of the I-Das screen, fed by the car unit's camera share service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityNewTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own IdasScreen, whose constructor
     * installs the MediaPlayer hooks and binds the camera service before any screen opens.
     */
    private final IdasScreen idas = new IdasScreen();

    @After
    public void close() {
        // Runs after each test, even a failed one, so no activity or camera binder carries over
        // into the next test.
        idas.close();
    }

    @Test
    public void cameraFramesAreDetectedDrawnSpokenAndShown() throws Exception {
        MainActivityNew screen = idas.open();
        // the licence stand-in refuses: its dialog is up, the screen runs behind it
        assertEquals("imei获取错误", dialogText());
        // The overlay is installed before any frame arrives, so everything drawn lands in the
        // returned bitmap.
        Bitmap overlay = overlay(screen);
        // 60 / 3.6 ≈ 16.67 m/s, which the screen shows as 60.0 km/h.
        fix(60 / 3.6f);
        assertEquals("60.0", text(screen, R.id.tvSpeed));
        // fix always reports 117.2 and 39.1; the screen prints them with five decimals.
        assertEquals("经度：117.20000\n纬度：39.10000\n速度：60.0km/h", text(screen, R.id.position_text_view));

        idas.cameraOn(screen);
        // Frames are processed on another thread, so the test polls until some opaque pixel is
        // close to green.
        await("lane drawn", () -> shows(overlay, Color.GREEN));
        // the screen goes behind another one and comes back: Android destroys and recreates the surface
        idas.cameraOff(screen);
        idas.cameraOn(screen);
        idas.road = road(-200);  // drifting over the right line
        await("departure spoken", () -> idas.playing(R.raw.car_out_line));
        await("departure drawn", () -> shows(overlay, Color.RED));
    }

    @Test
    public void standingBehindACarKeepsDetectingAndWarnsWhenItDrivesOff() throws Exception {
        MainActivityNew screen = idas.open();
        List<Double> drawn = new CopyOnWriteArrayList<>();
        // Replaces the draw view with one that only records the front car's distance per frame, so
        // the loop below can tell when each new frame has been processed.
        screen.adasDrawView = new AdasDrawView3NORMAL(screen) {
            @Override public void drawBitmap(LdwDetectInfo ldw, CdwDetectInfo cdw) {
                if (cdw != null && cdw.getFrontCarInfo() != null) drawn.add(cdw.getFrontCarInfo().getCarRect().getAbsDis());
            }
        };
        // Speed 0 makes the own car stand, which a launch warning needs.
        fix(0);
        // RoadFrames.widthAt gives the car width that RoadFrames uses for a car 4 m ahead.
        idas.road = road(0, RoadFrames.widthAt(4));
        idas.cameraOn(screen);
        // standing: the car ahead pulls away
        for (double metres : new double[]{4, 4.1, 4.2, 4.3, 4.5, 4.8, 5.2, 5.6}) {
            idas.road = road(0, RoadFrames.widthAt(metres));
            // Waiting until each distance is drawn, within 0.05 m, makes the detector see every
            // step in order instead of skipping frames.
            await(metres + " m drawn", () -> !drawn.isEmpty() && Math.abs(drawn.get(drawn.size() - 1) - metres) < 0.05);
        }
        await("launch spoken", () -> idas.playing(R.raw.front_car_launch));
    }

    @Test
    public void recordsAreUploadedToTheBrokerOfTheSetting() throws Exception {
        // An in-process Moquette broker on loopback, with persistence and telemetry switched off.
        Server broker = new Server();
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0"); // a free port, bound by the broker itself: no other process can take it first
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker.startServer(config);
        // Port 0 is only known after binding, so the bound port is polled until it is no longer 0.
        await("broker bound", () -> broker.getPort() != 0);
        int port = broker.getPort();
        MqttClient reader = new MqttClient("tcp://127.0.0.1:" + port, "reader", new MemoryPersistence());
        ServiceController<MQTTService> upload = null;
        try {
            List<String> base = new CopyOnWriteArrayList<>(), events = new CopyOnWriteArrayList<>();
            reader.connect();
            // Splits the messages: TOPIC_INFO payloads are driving records, and everything else
            // under idas/ is an event.
            reader.subscribe("idas/#", (topic, message) ->
                    (topic.equals(MQTTService.TOPIC_INFO) ? base : events).add(new String(message.getPayload(), StandardCharsets.UTF_8)));
            // commit writes synchronously, so the address is in preferences before the screen and
            // service read it.
            idas.app.getSharedPreferences(SPUtil.FILE_NAME, Context.MODE_PRIVATE).edit()
                    .putString(MQTTService.SERVER_KEY, "tcp://127.0.0.1:" + port).commit();

            MainActivityNew screen = idas.open();
            // Android starts the service the screen asks for
            upload = Robolectric.buildService(MQTTService.class, shadowOf(idas.app).getNextStartedService()).create().startCommand(0, 1);
            fix(60 / 3.6f);
            idas.cameraOn(screen);
            await("driving and event records", () -> !base.isEmpty() && !events.isEmpty());
            JsonObject record = JsonParser.parseString(base.get(0)).getAsJsonObject();
            // The order id from the intent, followed by a dash with nothing after it.
            assertEquals("D1001-", record.get("deviceId").getAsString());
            assertEquals("117.20000", record.get("lng").getAsString());
            assertEquals("60.0", record.get("speed").getAsString());
            // Only the length of the time string is checked: 17 characters.
            assertEquals(17, record.get("time").getAsString().length());

            // The first event, sent before any warning, has type -1; the departure below must
            // produce type 1.
            assertEquals("-1", JsonParser.parseString(events.get(0)).getAsJsonObject().get("eventType").getAsString());
            idas.road = road(-200);
            await("departure record", () -> events.stream().anyMatch(e -> e.contains("\"eventType\":\"1\"")));

            // leaving the screen stops the upload; Android ends it, its connection closes, and a new visit connects again
            idas.close();
            // Closing the screens stops the upload service, which shows up as the next stopped
            // service.
            assertEquals(MQTTService.class.getName(), shadowOf(idas.app).getNextStoppedService().getComponent().getClassName());
            upload.destroy();
            // After destroy the broker lists only the reader's connection.
            await("upload disconnected", () -> broker.listConnectedClients().size() == 1);
            idas.open();
            upload = Robolectric.buildService(MQTTService.class, shadowOf(idas.app).getNextStartedService()).create().startCommand(0, 1);
            // Two connections again: the reader and the new upload.
            await("upload connected again", () -> broker.listConnectedClients().size() == 2);
        } finally {
            // Cleanup runs even when an assertion fails, so neither the broker nor the connections
            // outlive the test.
            if (upload != null) upload.destroy();
            if (reader.isConnected()) reader.disconnect();
            broker.stopServer();
        }
    }

    @Test
    public void refusedActivationShowsWhyAndItsButtonsCloseTheScreen() throws Exception {
        // no phone state permission: no IMEI
        MainActivityNew screen = idas.open();
        // Without READ_PHONE_STATE the dialog shows the IMEI error at once, with no network call.
        assertEquals("imei获取错误", dialogText());
        press(R.id.iv_close);
        // The dialog's close button finishes the screen.
        assertTrue(screen.isFinishing());

        // the licence server of the setting, on this machine, refuses the phone
        shadowOf(idas.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted and a device id set, the screen now gets past the IMEI
        // check.
        shadowOf(idas.app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        ActivationTest.wifi(true);
        // The licence server binds a free port and is closed by try-with-resources; activateUrl
        // points the screen at it.
        try (LicenceServer licence = new LicenceServer(0)) {
            AdasSettings.activateUrl = licence.url();
            screen = idas.open();
            // The refusal arrives after a network round trip, so idle runs inside the poll to let
            // the main looper deliver the reply.
            await("refused", () -> {
                idle();
                return dialogText() != null;
            });
            assertEquals("激活失败,系统中无此产商信息", dialogText());
            press(R.id.btn_agree);
            assertTrue(screen.isFinishing());

            ActivationTest.wifi(false);
            // With wifi reported off, the network dialog is up as soon as the screen opens, with
            // no await.
            idas.open();
            assertEquals("网络不可用", dialogText());
        }
    }

    @Test
    public void emergencyButtonsDialTheNumbersOfTheGarageTab() {
        // The number is stored in the garage tab's preferences file, and the person button reads
        // it from there.
        idas.app.getSharedPreferences("com.md.smartcarchain", Context.MODE_PRIVATE).edit().putString("phonesafe", "13800000001").commit();
        MainActivityNew screen = idas.open();
        screen.findViewById(R.id.tv_person).performClick();
        idle();
        // The prompt, tagged GeneralDlg, shows the number before any call is placed.
        DialogFragment prompt = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("GeneralDlg");
        assertEquals("13800000001", ((TextView) prompt.getDialog().findViewById(R.id.tv_message)).getText().toString());
        prompt.getDialog().findViewById(R.id.btn_positive).performClick();
        // Confirming starts an ACTION_CALL intent with a tel: URI for the number.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        // no rescue number stored: a hint, no call
        screen.findViewById(R.id.tv_help).performClick();
        assertEquals("您的一键救援电话未设置，请设置", ShadowToast.getTextOfLatestToast());
        // Null means the rescue button started no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void screenshotButtonSavesTheNextFrame() throws Exception {
        MainActivityNew screen = idas.open();
        idas.cameraOn(screen);
        File album = FileUtils.getAlbumDir(FileUtils.PHOTO_ALBUM);
        screen.findViewById(R.id.btn_img).performClick();
        // written whole: the JPEG's end marker is in
        await("screenshot", () -> album.list().length == 1 && endsJpeg(album.listFiles()[0]));
        Bitmap shot = BitmapFactory.decodeFile(album.listFiles()[0].getPath());
        assertEquals(RoadFrames.W, shot.getWidth());
        // the road's lane line at the bottom row
        assertTrue(Color.red(shot.getPixel(340, RoadFrames.H - 2)) > 200);
    }

    @Test
    public void hardBrakingRecordsTheCameraForThirtySeconds() throws Exception {
        // an encoder on the device: each frame gives a 16-byte sample
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(RoadFrames.W * RoadFrames.H * 3 / 2, 16, (in, out) -> {
            byte[] sample = new byte[16];
            in.get(sample);
            out.put(sample);
        }));
        SensorManager sensors = idas.app.getSystemService(SensorManager.class);
        // The accelerometer is added before the screen opens, so the screen can find it when it
        // registers its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivityNew screen = idas.open();
        idas.cameraOn(screen);
        CameraBridgeViewBase camera = screen.findViewById(R.id.javaCameraView);
        File album = FileUtils.getAlbumDir(FileUtils.VIDEO_ALBUM);

        // z readings 0, then a second later -9.8 and -12: after the low-pass gravity, -7.84 and -8.03 m/s2
        accelerate(sensors, accelerometer, 0);
        Thread.sleep(1000);
        accelerate(sensors, accelerometer, -9.8f);
        assertEquals("-7.84\nm/s2", text(screen, R.id.acc_sensor));
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.acc_sensor)).getCurrentTextColor());
        // After the first hard reading the preview is still YV12; only the second one switches it
        // to NV21, which marks the recording.
        assertEquals(ImageFormat.YV12, camera.mPreviewFormat);
        accelerate(sensors, accelerometer, -12f);
        assertEquals(ImageFormat.NV21, camera.mPreviewFormat);
        // At least three 16-byte samples, that is three encoded frames, are in the one video file.
        await("recording", () -> album.list().length == 1 && album.listFiles()[0].length() >= 3 * 16);

        // 30 s later the next result ends the recording
        ReflectionHelpers.setField(screen, "startTime", System.currentTimeMillis() - 30_001);
        // the recorder's thread writes the rest of the file and ends
        await("stopped", () -> camera.mPreviewFormat == ImageFormat.YV12
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("MediaMuxerThread")));
        long length = album.listFiles()[0].length();
        Thread.sleep(500);
        // The file length stays the same over half a second, so nothing more is written after the
        // stop.
        assertEquals(length, album.listFiles()[0].length());
        // Only one video file was made; the later frames started no second recording.
        assertFalse(album.list().length > 1);
    }

    private static void accelerate(SensorManager sensors, Sensor accelerometer, float z) {
        // One accelerometer event with x and y at 0 and the given z, timestamped with
        // System.nanoTime.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, z}).setTimestamp(System.nanoTime()).build());
    }

    private static boolean endsJpeg(File file) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            // A JPEG ends with the bytes FF D9; the length check turns an empty or one-byte file
            // into false.
            return bytes.length > 2 && bytes[bytes.length - 2] == (byte) 0xFF && bytes[bytes.length - 1] == (byte) 0xD9;
        } catch (IOException e) {
            // An unreadable file counts as not yet written, so await keeps polling.
            return false;
        }
    }

    private static void press(int id) {
        // Clicks a view in the current IdasDialog, then idles so the click's effects run before
        // the caller asserts.
        IdasDialog.getIdasDialog().getDialog().findViewById(id).performClick();
        idle();
    }

    /** The overlay's surface, as Android would provide it (Robolectric has no TextureView surface). */
    private static Bitmap overlay(MainActivityNew screen) {
        // Sized like a camera frame; lockCanvas draws into it, and unlockCanvasAndPost does
        // nothing, so the pixels stay for shows to read.
        Bitmap bitmap = Bitmap.createBitmap(RoadFrames.W, RoadFrames.H, Bitmap.Config.ARGB_8888);
        screen.adasDrawView = new AdasDrawView3NORMAL(screen) {
            @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
            @Override public void unlockCanvasAndPost(Canvas canvas) { }
        };
        // Announces the surface with a null SurfaceTexture and the frame size, as Android would
        // once the texture exists.
        screen.adasDrawView.onSurfaceTextureAvailable(null, RoadFrames.W, RoadFrames.H);
        return bitmap;
    }

    private void fix(float metresPerSecond) {
        // The position is always the same; only the speed differs between calls.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(117.2);
        location.setLatitude(39.1);
        location.setSpeed(metresPerSecond);
        location.setTime(System.currentTimeMillis());
        shadowOf(idas.app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /**
     * Scans every pixel; only fully opaque ones count, and a match is a sum of channel differences
     * under 40. For example, (10, 240, 0) against green (0, 255, 0) gives 10 + 15 + 0 = 25, a
     * match.
     */
    private static boolean shows(Bitmap bitmap, int colour) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int p : pixels) {
            if (Color.alpha(p) == 255 && Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                    + Math.abs(Color.blue(p) - Color.blue(colour)) < 40) return true;
        }
        return false;
    }
}
