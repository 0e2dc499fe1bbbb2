/*
 * Runs the real AdasServer on synthetic frames of a road shifted left with a small dark car. Two
 * AdasDrawView variants draw each delivered result into their own bitmaps. After the server stops,
 * the test checks the departure state and samples pixel colours at line midpoints and on the car
 * box's left edge.
 */
package com.cybenor.adas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.cybenor.adas.apiserver.AdasServer;
import com.cybenor.adas.apiserver.model.AdasPoint;
import com.cybenor.adas.apiserver.model.AdasRect;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.apiserver.view.AdasDrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The overlay views draw the lane and the car boxes that AdasServer delivers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdasDrawViewTest {
    /**
     * Set by the callback on each delivery; the assertions read the last results delivered.
     */
    private LdwDetectInfo lane;
    private CdwDetectInfo cars;

    @Test
    public void departureLaneAndCarBoxAreDrawn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AdasServer server = new AdasServer(app);
        server.initConf(RoadFrames.W, RoadFrames.H);
        server.startServer();
        // The lane test shows that at 60 a drift is reported as a departure, not as state 1.
        server.updateCarSpeed(60);
        Bitmap[] screens = {screen(), screen()};
        // the views draw on the surface of a TextureView; here the surface is a bitmap of the frame's size
        AdasDrawView[] views = {
                new AdasDrawView3NORMAL(app) {
                    // Each view gets its own bitmap so that both variants are checked separately.
                    // Posting does nothing because there is no real surface.
                    @Override public Canvas lockCanvas() { return new Canvas(screens[0]); }
                    @Override public void unlockCanvasAndPost(Canvas canvas) { }
                },
                new AdasDrawView3SBH(app) {
                    @Override public Canvas lockCanvas() { return new Canvas(screens[1]); }
                    @Override public void unlockCanvasAndPost(Canvas canvas) { }
                }};
        // Gives each view the surface size, equal to the frame's, before the first draw.
        for (AdasDrawView view : views) view.onSurfaceTextureAvailable(null, RoadFrames.W, RoadFrames.H);
        server.setCameraDataProcessCallBack((ldw, cdw) -> {
            lane = ldw;
            cars = cdw;
            for (AdasDrawView view : views) view.drawBitmap(ldw, cdw);
        });
        // drifting over the right line, a small car ahead
        for (int i = 0; i < 3; i++) {
            // Each feed delivers the previous frame's result, so three feeds deliver at least two
            // detections of the drifted road.
            RoadFrames.feed(server, RoadFrames.road(-200, 60));
        }
        server.serverStop();
        // In the lane test the same drift gives 3 and then 30, the repeat inside the warning
        // window.
        assertEquals(30, lane.getDetectState());
        // If no box was found, get(0) throws and the test fails there.
        AdasRect car = cars.carRects.get(0);

        for (Bitmap screen : screens) {
            // right line (new4 to lineRect[5]) red, left line (lineRect[0] to new3) green
            assertColour(Color.RED, lineColour(screen, between(lane.lineRect[4], lane.lineRect[5])));
            assertColour(Color.GREEN, lineColour(screen, between(lane.lineRect[0], lane.lineRect[1])));
            // the car box outline in green
            assertColour(Color.GREEN, lineColour(screen, new AdasPoint(car.getT1().getX(), (car.getT1().getY() + car.getBr().getY()) / 2)));
        }
    }

    /**
     * A new ARGB_8888 bitmap starts fully transparent, so only drawn pixels are opaque.
     */
    private static Bitmap screen() {
        return Bitmap.createBitmap(RoadFrames.W, RoadFrames.H, Bitmap.Config.ARGB_8888);
    }

    /**
     * Midpoint of two points; for example (371, 683) and (909, 683) give (640, 683).
     */
    private static AdasPoint between(AdasPoint a, AdasPoint b) {
        return new AdasPoint((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
    }

    private static void assertColour(int expected, int actual) {
        // Sums the channel differences. Red against (230, 20, 10) gives 25 + 20 + 10 = 55, which
        // fails the limit of 40.
        int off = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), Color.alpha(actual) == 255 && off < 40);
    }

    /** The opaque colour of the line drawn through p (the lane fill beside it is translucent). */
    private static int lineColour(Bitmap screen, AdasPoint p) {
        // Scans seven pixels across the line, from x - 3 to x + 3 on one row, and the first opaque
        // one wins. If none is opaque it returns TRANSPARENT, which fails assertColour's alpha
        // check.
        for (int dx = -3; dx <= 3; dx++) {
            int colour = screen.getPixel((int) Math.round(p.getX()) + dx, (int) Math.round(p.getY()));
            if (Color.alpha(colour) == 255) return colour;
        }
        return Color.TRANSPARENT;
    }
}
