/*
 * Calls ProcessLaneValue directly with fresh LdwDetectInfo objects, so the warning window is
 * tested without frames. OUT_FREQVAL is shortened to 1 s and restored afterwards.
 */
package com.cybenor.adas.apiserver.out;

import static org.junit.Assert.assertEquals;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.detection.FrontCarWarner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lane departures are shown as 2/3 once per OUT_FREQVAL seconds, as 20/30 inside the window. */
@RunWith(RobolectricTestRunner.class)
public class MatDrawProcessManTest {

    @After
    public void defaults() {
        AdasConf.LaneConf.OUT_FREQVAL = 8;
    }

    /**
     * Returns the state after ProcessLaneValue rewrote it in place on the info.
     */
    private static int shown(MatDrawProcessMan man, int state) {
        LdwDetectInfo info = new LdwDetectInfo();
        info.setDetectState(state);
        man.ProcessLaneValue(info);
        return info.getDetectState();
    }

    @Test
    public void departureWarningWindow() throws Exception {
        AdasConf.LaneConf.OUT_FREQVAL = 1;
        MatDrawProcessMan man = new MatDrawProcessMan(new FrontCarWarner());
        assertEquals(2, shown(man, 2));
        // left and right share the window
        assertEquals(30, shown(man, 3));
        assertEquals(20, shown(man, 2));
        // A state of 1 passes through unchanged.
        assertEquals(1, shown(man, 1));
        // 1.1 s is past the 1 s window, so the next departure shows as a plain 3 again.
        Thread.sleep(1100);
        assertEquals(3, shown(man, 3));
    }
}
