/*
 * Feeds AdasServer a centred road with a dark car whose pixel width matches a list of distances
 * via RoadFrames.widthAt. The callback records each new FrontCarInfo and its state when first
 * delivered. The tests check the first box and distance, and the order of states when closing in
 * at 60 or when the car ahead pulls away from a standstill.
 */
package com.cybenor.adas.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybenor.adas.RoadFrames;
import com.cybenor.adas.apiserver.model.AdasRect;
import com.cybenor.adas.apiserver.model.FrontCarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Front-car warnings from frames of a dark car ahead, through AdasServer. */
@RunWith(RobolectricTestRunner.class)
public class AdasServerFrontCarTest {
    /**
     * seen and states stay index-aligned. contains skips a result that was already logged, so a
     * repeated delivery adds no state.
     */
    private final List<FrontCarInfo> seen = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();
    private AdasServer server;

    private void start(double speed) {
        server = new AdasServer(RuntimeEnvironment.getApplication());
        server.initConf(RoadFrames.W, RoadFrames.H);
        server.setCameraDataProcessCallBack((ldw, cdw) -> {
            FrontCarInfo car = cdw == null ? null : cdw.getFrontCarInfo();
            if (car != null && !seen.contains(car)) {
                seen.add(car);
                states.add(car.getFrontCarStateType());
            }
        });
        server.startServer();
        server.updateCarSpeed(speed);
    }

    private void drive(double... metres) throws InterruptedException {
        for (double m : metres) {
            RoadFrames.feed(server, RoadFrames.road(0, RoadFrames.widthAt(m)));
        }
        // The last distance is fed again because each feed delivers the previous frame's result;
        // without this the last frame's warning would never arrive.
        RoadFrames.feed(server, RoadFrames.road(0, RoadFrames.widthAt(metres[metres.length - 1])));
    }

    @Test
    public void closingInOnTheCarAheadWarnsCrashThenSafeDistance() throws Exception {
        start(60);
        drive(24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4);
        AdasRect box = seen.get(0).getCarRect();
        // widthAt(24) = round(1900.8 / 27) = round(70.4) = 70 pixels; a difference of 1 is
        // tolerated.
        assertEquals(RoadFrames.widthAt(24), box.getBr().getX() - box.getT1().getX(), 1);
        assertEquals(24, seen.get(0).getAbsDis(), 0.5);
        // closing at 4 m/s; TTC (0.1 s) of the mid speed band: under 30 crash risk (2), under 16 too close (1)
        int crash = states.indexOf(2), close = states.lastIndexOf(1);
        // A crash-risk state must come first, with a too-close state after it.
        assertTrue(states.toString(), crash >= 0 && close > crash);
        assertEquals(states.toString(), 1, (int) states.get(states.size() - 1));
        server.serverStop();
    }

    @Test
    public void carAheadPullingAwayWhileStandingWarnsLaunch() throws Exception {
        // The own car stands still while the distance grows from 4 to 5.6 m.
        start(0);
        drive(4, 4.1, 4.2, 4.3, 4.5, 4.8, 5.2, 5.6);
        // The first state seen must be 0, and a 3 must appear somewhere later.
        assertEquals(states.toString(), 0, (int) states.get(0));
        assertTrue(states.toString(), states.contains(3));
        server.serverStop();
    }
}
