package com.cybenor.adas.apiserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybenor.adas.RoadFrames;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.apiserver.out.CvCameraViewFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The settings of AdasServer reach the engine and its preferences. */
@RunWith(RobolectricTestRunner.class)
public class AdasServerSettingsTest {
    private final List<LdwDetectInfo> lanes = new ArrayList<>();
    private CdwDetectInfo cars;

    @After
    public void defaults() {
        AdasConf.LaneConf.OUT_PRESPEED = 30;
        AdasConf.LaneConf.OUT_FREQVAL = 8;
    }

    @Test
    public void settingsChangeWhatTheEngineReports() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AdasServer server = new AdasServer(app);
        server.initConf(RoadFrames.W, RoadFrames.H);
        server.setCameraDataProcessCallBack((ldw, cdw) -> {
            if (ldw != null && (lanes.isEmpty() || lanes.get(lanes.size() - 1) != ldw)) lanes.add(ldw);
            cars = cdw;
        });
        server.startServer();
        SharedPreferences prefs = app.getSharedPreferences("adas_vp", Context.MODE_PRIVATE);

        // lane module: warnings from 50 km/h, a window of 0 s (each departure is shown)
        server.setAdasServerModuleState(1, 50, 1, 0, 0);
        server.setLaneDetectRate(50);
        assertEquals("50,1,0,0", prefs.getString("mode1", null));
        server.updateCarSpeed(40);
        assertEquals(1, state(server, RoadFrames.road(-200, 0)));
        server.updateCarSpeed(60);
        assertEquals(3, state(server, RoadFrames.road(-200, 0)));

        // vanishing point: stored, and the lane is judged against it
        assertEquals(1, state(server, RoadFrames.road(-120, 0)));
        server.setVPPara(680, 360);
        assertArrayEquals(new int[]{680, 360}, server.getVPPara());
        assertEquals(680, prefs.getInt("mv_x", 0));
        assertEquals(3, state(server, RoadFrames.road(-120, 0)));

        // car module off: no boxes; on again: the car is found
        server.setAdasServerModuleState(false, 2);
        state(server, RoadFrames.road(0, 100));
        assertTrue(cars.carRects.isEmpty());
        server.setAdasServerModuleState(true, 2);
        state(server, RoadFrames.road(0, 100));
        assertEquals(1, cars.carRects.size());

        // front-car sensitivity: the distance and crash times of the engine
        server.setFrontCarWarnSencitivity(1);
        assertEquals(32, AdasConf.CarConf.DIS_PRETIME);
        assertEquals(26, AdasConf.CarConf.CRASH_PRETIME);
        server.setFrontCarWarnSencitivity(3);
        assertEquals(40, AdasConf.CarConf.DIS_PRETIME);

        // stopped: frames are no longer detected
        server.serverStop();
        RoadFrames.feed(server, RoadFrames.road(0, 0));  // delivers what was detected before the stop
        int before = lanes.size();
        state(server, RoadFrames.road(200, 0));
        assertEquals(before, lanes.size());
    }

    /** Feeds the frame until its own result has been delivered; returns that result's state. */
    private int state(AdasServer server, CvCameraViewFrame frame) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            RoadFrames.feed(server, frame);
        }
        return lanes.get(lanes.size() - 1).getDetectState();
    }
}
