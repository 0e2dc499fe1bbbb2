/*
 * Feeds FrontCarApproachDetector a run of front-car distances at a fixed own speed and records
 * each answer of isApproaching. It checks that the answer turns true once when the car ahead pulls
 * away from a standing car, stays false afterwards, and turns true again only after reset. The
 * second test shows no launch while the own car moves or when the car ahead is beyond twenty
 * metres.
 */
package com.cybenor.adas.speed;

import static org.junit.Assert.assertEquals;

import com.cybenor.adas.apiserver.model.AdasPoint;
import com.cybenor.adas.apiserver.model.AdasRect;
import com.cybenor.adas.apiserver.model.FrontCarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The car ahead moving off while the own car stands: once, until reset. */
@RunWith(RobolectricTestRunner.class)
public class FrontCarApproachDetectorTest {

    /**
     * Builds a new FrontCarInfo for each reading with the same rectangle, so the absolute distance
     * is the only input that changes.
     */
    private static List<Boolean> watch(FrontCarApproachDetector detector, double speed, double... metres) {
        List<Boolean> launched = new ArrayList<>();
        for (double m : metres) {
            AdasRect rect = new AdasRect(new AdasPoint(600, 400), new AdasPoint(680, 460));
            rect.setAbsDis(m);
            FrontCarInfo car = new FrontCarInfo();
            car.setCarRect(rect);
            launched.add(detector.isApproaching(car, speed));
        }
        return launched;
    }

    @Test
    public void carMovingOffIsSeenOnceUntilReset() {
        FrontCarApproachDetector detector = new FrontCarApproachDetector();
        // 0.55 m beyond the first readings
        assertEquals(Arrays.asList(false, false, false, false, false, true, false),
                watch(detector, 0, 4.0, 4.1, 4.2, 4.3, 4.5, 4.8, 5.2));
        // Clears the fired state so the next run can report a launch again; without it the 8 m run
        // would have no true in it.
        detector.reset();
        // beyond 6.6 m, 0.33 m is enough
        assertEquals(Arrays.asList(false, false, false, false, true),
                watch(detector, 0, 8.0, 8.1, 8.2, 8.3, 8.4));
    }

    @Test
    public void notWhileDrivingNorBeyondTwentyMetres() {
        // Own speed 2 gives no launch, even for the distances that fired at speed 0.
        assertEquals(Arrays.asList(false, false, false, false, false, false),
                watch(new FrontCarApproachDetector(), 2, 4.0, 4.1, 4.2, 4.3, 4.5, 4.8));
        // From 21 m on, growing gaps give no launch either.
        assertEquals(Arrays.asList(false, false, false, false, false, false),
                watch(new FrontCarApproachDetector(), 0, 21, 21.1, 21.2, 21.3, 21.5, 21.8));
    }
}
