package com.cybenor.adas.ttc.warning;

import static org.junit.Assert.assertEquals;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.track.model.TrackRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Warn codes of the time to collision by speed band (TTC in 0.1 s = distance / closing speed * 10). */
@RunWith(RobolectricTestRunner.class)
public class TtcWarnEvaluatorTest {

    /** The car ahead goes from `from` to `to` metres in one second; the code the second record gets. */
    private static int warn(double speedKmh, double from, double to) {
        AdasConf.CAR_SPEED = speedKmh;
        AdasConf.ADD_SPEED = 0;
        TtcWarnEvaluator evaluator = new TtcWarnEvaluator();
        evaluator.update(record(from, 10_000));
        TrackRecord last = record(to, 11_000);
        evaluator.update(last);
        return last.getStatus();
    }

    private static TrackRecord record(double metres, long millis) {
        TrackRecord record = new TrackRecord();
        record.setAbsDis(metres);
        record.setTimestamp(millis);
        return record;
    }

    @Test
    public void thresholdsFollowTheSpeedBand() {
        // closing at 2 m/s: 5 m is a TTC of 25, 3 m of 15, 7 m of 35
        assertEquals(0, warn(40, 7, 5));
        assertEquals(2, warn(70, 7, 5));
        assertEquals(2, warn(150, 7, 5));
        assertEquals(2, warn(40, 5, 3));
        assertEquals(1, warn(70, 5, 3));
        assertEquals(1, warn(150, 5, 3));
        assertEquals(0, warn(70, 9, 7));
        assertEquals(2, warn(150, 9, 7));
        assertEquals(0, warn(250, 5, 3));
    }

    @Test
    public void crashRiskOnlyAboveTheSpeedMarginAndNothingWhenNotClosing() {
        assertEquals(0, warn(10, 5, 3));
        assertEquals(1, warn(10, 4, 2));
        assertEquals(0, warn(70, 3.3, 3));  // 0.3 m/s is no approach
        assertEquals(0, warn(70, 3, 5));
    }
}
