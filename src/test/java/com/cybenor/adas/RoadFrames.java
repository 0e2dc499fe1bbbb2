package com.cybenor.adas;

import com.cybenor.adas.apiserver.AdasServer;
import com.cybenor.adas.apiserver.model.JavaCameraFrame;
import com.cybenor.adas.apiserver.out.CvCameraViewFrame;
import com.cybenor.adas.vision.FrameDispatcher;
import com.md.smartcarchain.TestBackend;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Synthetic camera frames as the camera hands them to AdasServer (NV21, 1280x720, gray): a road
 * whose two lane lines meet at the vanishing point (640, 360), and optionally a dark car ahead.
 */
public final class RoadFrames {
    public static final int W = 1280, H = 720;
    /** Time between frames: more than AdasConf.DETECT_SEQUENCE and than one detection takes. */
    public static final long GAP_MS = 250;
    private static long lastFed;

    /**
     * Hands the frame to the server GAP_MS after the one before, then waits until its worker has
     * detected it. The worker is held while the server takes the frame, so that what the server
     * delivers then is always the previous frame's result, on a fast machine as on a slow one.
     */
    public static void feed(AdasServer server, CvCameraViewFrame frame) throws InterruptedException {
        long wait = lastFed + GAP_MS - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        lastFed = System.currentTimeMillis();
        FrameDispatcher worker = ReflectionHelpers.getField(server, "adasServicePool");
        if (worker.workerThread == null) {
            server.processDataAsyn(frame);
            return;
        }
        CountDownLatch taken = new CountDownLatch(1), detected = new CountDownLatch(1);
        worker.handler.post(() -> {
            try {
                taken.await(TestBackend.WAIT_CEILING_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.processDataAsyn(frame);
        taken.countDown();
        worker.handler.post(detected::countDown);
        detected.await(TestBackend.WAIT_CEILING_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * @param shift    where the lines reach the bottom edge, moved by this many pixels (0 = centred)
     * @param carWidth width of a car whose bottom edge stands at y 540 in the middle, 0 for none
     */
    public static JavaCameraFrame road(int shift, int carWidth) {
        Mat yuv = new Mat(H * 3 / 2, W, CvType.CV_8UC1, new Scalar(128));
        Mat y = yuv.submat(0, H, 0, W);
        y.setTo(new Scalar(100));
        Imgproc.line(y, new Point(640, 360), new Point(340 + shift, H), new Scalar(255), 12);
        Imgproc.line(y, new Point(640, 360), new Point(940 + shift, H), new Scalar(255), 12);
        if (carWidth > 0) {
            Imgproc.rectangle(y, new Point(640 - carWidth / 2, 540 - carWidth * 4 / 5),
                    new Point(640 - carWidth / 2 + carWidth - 1, 539), new Scalar(20), -1);
        }
        return new JavaCameraFrame(yuv, W, H);
    }

    /** Width in pixels of a car at this distance, by FrontCarWarner's formula (1056 * 1.8 / width - 3). */
    public static int widthAt(double metres) {
        return (int) Math.round(1056 * 1.8 / (metres + 3));
    }
}
