package com.cybenor.adas.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybenor.adas.RoadFrames;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.apiserver.out.CvCameraViewFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lane lines and the departure state come from the frame, through AdasServer. */
@RunWith(RobolectricTestRunner.class)
public class AdasServerLaneTest {
    private final List<LdwDetectInfo> results = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();

    @Test
    public void laneLinesAndDepartureComeFromTheFrame() throws Exception {
        AdasServer server = new AdasServer(RuntimeEnvironment.getApplication());
        server.initConf(RoadFrames.W, RoadFrames.H);
        server.setCameraDataProcessCallBack((ldw, cdw) -> {
            // a new result object per detected frame; its state as first delivered
            if (ldw != null && (results.isEmpty() || results.get(results.size() - 1) != ldw)) {
                results.add(ldw);
                states.add(ldw.getDetectState());
            }
        });
        server.startServer();
        server.updateCarSpeed(60);

        LdwDetectInfo centred = detect(server, RoadFrames.road(0, 0));
        assertEquals(Arrays.asList(1, 1), states);
        // left line far..near at [0..2], right near..far at [3..5]; near row y 683: x 640 -/+ 300 * 323 / 360
        assertEquals(371, centred.lineRect[2].getX(), 3);
        assertEquals(909, centred.lineRect[3].getX(), 3);
        assertEquals(683, centred.lineRect[2].getY(), 1);
        assertTrue(centred.lineRect[0].getY() < centred.lineRect[1].getY());
        assertEquals(360, centred.getVpy1(), 3);

        // the lines move left in the image: the car drifts over the right line; a repeat inside
        // the warning window (OUT_FREQVAL s) is marked 30
        LdwDetectInfo right = detect(server, RoadFrames.road(-200, 0));
        assertEquals(Arrays.asList(3, 30), states);
        assertEquals(640 - 500 * 323 / 360, right.lineRect[2].getX(), 3);
        // and over the left line, still inside the window
        detect(server, RoadFrames.road(200, 0));
        assertEquals(Arrays.asList(20, 20), states);
        server.serverStop();
    }

    /** Feeds the frame three times, a detection apart; the first delivery is the previous frame's. */
    private LdwDetectInfo detect(AdasServer server, CvCameraViewFrame frame) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            RoadFrames.feed(server, frame);
            if (i == 0) states.clear();
        }
        return results.get(results.size() - 1);
    }
}
