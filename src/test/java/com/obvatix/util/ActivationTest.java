/*
 * Tests AdasServer's activation against a LicenceServer that is opened once per class and whose
 * url setUp assigns to AdasSettings.activateUrl before each test. Each test first shapes the
 * Robolectric device: withImei grants the phone permission and sets a device id, and wifi leaves a
 * single WIFI network. It then starts a server with start() and reads the activation code with
 * code(index). Codes pile up in arrival order for every server started within one test.
 */
package com.obvatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cybenor.adas.RoadFrames;
import com.cybenor.adas.apiserver.AdasServer;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.config.AdasSettings;
import com.md.smartcarchain.TestBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import licence.LicenceServer;

/** Activation from AdasServer against the licence stand-in on this machine, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * Static so the class-level setup and teardown can open and close it, and so every test shares
     * one server.
     */
    private static LicenceServer licence;
    /**
     * The activation listener adds to this list while code() polls it from the test thread. JUnit
     * builds a new instance for each test, so indices restart at 0 in every test.
     */
    private final List<String> codes = new CopyOnWriteArrayList<>();
    private Application app;

    @BeforeClass
    public static void startLicenceServer() throws Exception {
        licence = new LicenceServer(0);
    }

    @AfterClass
    public static void stopLicenceServer() {
        licence.close();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdasSettings.activateUrl = licence.url();
        wifi(true);
    }

    /** The phone's only network: WIFI, connected or not. */
    public static void wifi(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");  // as a device names it
        ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // Clearing first makes the WIFI network added next the only one registered, whatever
        // networks were there before.
        connectivity.clearAllNetworks();
        connectivity.addNetwork(ShadowNetwork.newInstance(1), info);
    }

    private AdasServer start() {
        AdasServer server = new AdasServer(app);
        server.initConf(RoadFrames.W, RoadFrames.H);
        // Every code the server reports goes into codes, so a test can check them in order by
        // index.
        server.setActiveSuccessListener(codes::add);
        server.startServer();
        return server;
    }

    private void withImei() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
    }

    private String code(int index) throws InterruptedException {
        // Polls every 50 ms until the code at the index has arrived or WAIT_CEILING_MS has passed.
        // On timeout, codes.get throws IndexOutOfBoundsException, so the test fails instead of
        // hanging.
        long end = System.currentTimeMillis() + TestBackend.WAIT_CEILING_MS;
        while (codes.size() <= index && System.currentTimeMillis() < end) Thread.sleep(50);
        return codes.get(index);
    }

    @Test
    public void licenceServerRefusesAndDetectionStillRuns() throws Exception {
        withImei();
        AdasServer server = start();
        assertEquals("08", code(0));   // no record of this maker
        assertFalse(server.getActiveState());

        LdwDetectInfo[] lane = new LdwDetectInfo[1];
        // A one-slot array lets the lambda store the lane result, because a captured local must be
        // effectively final.
        server.setCameraDataProcessCallBack((ldw, cdw) -> lane[0] = ldw);
        for (int i = 0; i < 3; i++) {
            RoadFrames.feed(server, RoadFrames.road(0, 0));
        }
        // A non-null lane result with state 1 shows that detection ran even though activation was
        // refused just above.
        assertNotNull(lane[0]);
        assertEquals(1, lane[0].getDetectState());
        server.serverStop();
    }

    @Test
    public void refusalCodes() throws Exception {
        // no phone permission: no IMEI
        start().serverStop();
        assertEquals("-1", code(0));
        withImei();
        // no network
        wifi(false);
        start().serverStop();
        // The second server started in this test reports its code at index 1, after the first
        // server's "-1".
        assertEquals("05", code(1));
    }

    @Test
    public void unreachableLicenceServerIsAClientError() throws Exception {
        withImei();
        // Try-with-resources closes this server before start(), so activateUrl points at a server
        // that no longer answers.
        try (LicenceServer gone = new LicenceServer(0)) {
            AdasSettings.activateUrl = gone.url();
        }
        start().serverStop();
        assertEquals("11", code(0));
    }
}
