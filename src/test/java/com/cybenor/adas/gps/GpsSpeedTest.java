/*
 * Drives AdasServer with simulated GPS fixes through Robolectric's LocationManager shadow. It
 * checks the listener's ticks, the speed converted from m/s to km/h, the acceleration worked out
 * from two fixes, and that serverStop ends the ticks. Each fix first moves the main looper's clock
 * on by one second, then posts the location and idles the looper, so the listener has run before
 * the assertions read it.
 */
package com.cybenor.adas.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cybenor.adas.apiserver.AdasServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** GPS fixes through AdasServer: car speed in km/h, acceleration over the time between fixes, ticks. */
@RunWith(RobolectricTestRunner.class)
public class GpsSpeedTest {

    @Test
    public void gpsFixesGiveSpeedAccelerationAndTicks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AdasServer server = new AdasServer(app);
        List<double[]> ticks = new ArrayList<>();
        server.startServer((longitude, latitude, speed) -> ticks.add(new double[]{longitude, latitude, speed}));
        LocationManager locationManager = app.getSystemService(LocationManager.class);

        long before = System.currentTimeMillis();
        fix(locationManager, 117.20, 39.10, 10);
        assertEquals(1, ticks.size());
        assertEquals(117.20, ticks.get(0)[0], 1e-9);
        assertEquals(39.10, ticks.get(0)[1], 1e-9);
        // 10 m/s × 3.6 = 36 km/h.
        assertEquals(36, ticks.get(0)[2], 1e-4);
        assertEquals(36, server.getRate(), 1e-4);
        assertTrue(server.isValidLocationState());

        // 36 -> 54 km/h at least half a second later: 5 m/s over the time between the fixes
        Thread.sleep(500);
        fix(locationManager, 117.21, 39.10, 15);
        // Seconds since before the first fix, which is longer than the gap between the fixes and
        // so gives a lower bound: for example 0.6 s gives at least 5 / 0.6 ≈ 8.33 m/s². The upper
        // bound of 10 is 5 m/s over the 0.5 s minimum sleep.
        double seconds = (System.currentTimeMillis() - before) / 1000.0;
        // 15 m/s × 3.6 = 54 km/h.
        assertEquals(54, ticks.get(1)[2], 1e-4);
        double accel = server.getAccelerate();
        assertTrue("acceleration " + accel, accel >= 5 / seconds && accel <= 10);

        server.serverStop();
        fix(locationManager, 117.22, 39.10, 15);
        // The third fix, sent after serverStop, adds no tick, so the count stays at two.
        assertEquals(2, ticks.size());
    }

    private static void fix(LocationManager locationManager, double longitude, double latitude, float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setSpeed(metresPerSecond);
        location.setTime(System.currentTimeMillis());
        // fixes a second apart on the device clock, as GpsSpeedTracker asks for (1000 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Runs the location callbacks posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
