package tianjin.calmcar.calmcar_adas;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native ADAS engine (libcybenor_adas behind AdasCarLaneWarper), which no registry
 * serves. It keeps the settings it is given and works on each frame with OpenCV: lane markings are
 * bright runs on three rows of the road below the vanishing point (point 0 near, 2 far); the
 * departure state compares the lane with the vanishing point x; car boxes are large dark regions
 * ahead. The result is the JSON that com.cybenor.adas.dao reads. passNew always refuses and
 * getKimiStrNew gives no key.
 */
public class AdasCarLaneWarper {
    private float ldwLevel = 0.75f;
    private float vpX = -1, vpY = -1;
    private float laneVpX = -1, laneVpY = -1;
    private int lanePreSpeed;
    private boolean laneOn = true, carOn = true, carStarted;

    /** No key: the config asset is copied as it is. */
    public String getKimiStrNew() {
        return null;
    }

    /** The frame size comes with every frame. */
    public void laneInitNew(int height, int width) {
    }

    public void setLDWParameterNew(short fps, float level) {
        ldwLevel = level;
    }

    /** No model to load: cars are dark regions. */
    public void carInitNew() {
    }

    public void carStartNew() {
        carStarted = true;
    }

    public void laneReleaseNew() {
        carStarted = false;
    }

    /** There is no licence key here, so every code is refused. */
    public int passNew(String imei, String productId, String activationCode) {
        return 1;
    }

    public void setVPParaNew(float x, float y) {
        vpX = x;
        vpY = y;
    }

    public void setVPParaLaneNew(float x, float y) {
        laneVpX = x;
        laneVpY = y;
    }

    public void setLaneSwitchConf(int preSpeed, int senVal, int freqVal, int preTime) {
    }

    /** Lane departures are reported from preSpeed km/h on. */
    public void setLaneOutConf(int preSpeed, int senVal, int freqVal, int preTime) {
        lanePreSpeed = preSpeed;
    }

    /** Car warnings are graded in Java from the boxes; these thresholds are not used here. */
    public void setCarDisConf(int preSpeed, int senVal, int freqVal, int preTime) {
    }

    public void setCarCrashConf(int preSpeed, int senVal, int freqVal, int preTime) {
    }

    /** No pedestrians are detected here. */
    public void setPeoDisConf(int preSpeed, int senVal, int freqVal, int preTime) {
    }

    /** -1 unchanged, 0 off, 1 on; pedestrians are not detected. */
    public void setDetectStateNew(int lane, int car, int peo) {
        if (lane >= 0) laneOn = lane == 1;
        if (car >= 0) carOn = car == 1;
    }

    /** rgbaAddr is the native address of an RGBA Mat of rows x cols; speed in km/h. */
    public String laneCarDetectNew2(long rgbaAddr, int rows, int cols, float speed) {
        Mat gray = new Mat();
        Imgproc.cvtColor(new FrameRef(rgbaAddr), gray, Imgproc.COLOR_RGBA2GRAY);
        JsonObject result = new JsonObject();
        result.add("laneData", lanes(gray, speed));
        result.add("carData", cars(gray, speed));
        gray.release();
        return result.toString();
    }

    private JsonObject lanes(Mat gray, float speed) {
        int rows = gray.rows();
        float cx = laneVpX > 0 ? laneVpX : gray.cols() / 2f;
        float cy = laneVpY > 0 ? laneVpY : rows / 2f;
        int[] ys = new int[3];
        int[] lx = {-1, -1, -1}, rx = {-1, -1, -1};
        int count = 0;
        boolean found = laneOn;
        for (int i = 0; i < 3 && found; i++) {
            ys[i] = (int) (cy + (rows - 1 - cy) * (0.9 - 0.3 * i));
            List<Integer> marks = marks(gray, ys[i]);
            if (i == 0) count = marks.size();
            for (int x : marks) {
                if (x < cx) lx[i] = x;
                else if (rx[i] < 0) rx[i] = x;
            }
            found = lx[i] >= 0 && rx[i] >= 0;
        }
        JsonArray left = new JsonArray(), right = new JsonArray();
        int state = 0, vpy1 = (int) cy;
        if (found) {
            for (int i = 0; i < 3; i++) {
                left.add(point(lx[i], ys[i]));
                right.add(point(rx[i], ys[i]));
            }
            // where the car points (cx) inside the lane at the near row: 0 on the left line, 1 on the right
            double at = (cx - lx[0]) / (double) (rx[0] - lx[0]);
            boolean warn = speed >= lanePreSpeed;
            state = laneVpX <= 0 ? -1 : warn && at < 1 - ldwLevel ? 2 : warn && at > ldwLevel ? 3 : 1;
            double slopeL = (lx[2] - lx[0]) / (double) (ys[2] - ys[0]);
            double slopeR = (rx[2] - rx[0]) / (double) (ys[2] - ys[0]);
            if (slopeL != slopeR) vpy1 = (int) Math.round(ys[0] + (rx[0] - lx[0]) / (slopeL - slopeR));
        }
        JsonObject lane = new JsonObject();
        lane.add("left_line", left);
        lane.add("right_line", right);
        lane.add("virtaul_line", new JsonArray());
        lane.addProperty("departure_value", state);
        lane.addProperty("line_count", count);
        lane.addProperty("vpy0", (int) cy);
        lane.addProperty("vpy1", vpy1);
        return lane;
    }

    /** Centres of the bright runs of one row, left to right. */
    private static List<Integer> marks(Mat gray, int y) {
        byte[] row = new byte[gray.cols()];
        gray.get(y, 0, row);
        int sum = 0;
        for (byte b : row) sum += b & 0xff;
        int bright = Math.max(sum / row.length + 60, 128);
        List<Integer> centres = new ArrayList<>();
        int start = -1;
        for (int x = 0; x <= row.length; x++) {
            boolean on = x < row.length && (row[x] & 0xff) >= bright;
            if (on && start < 0) start = x;
            if (!on && start >= 0) {
                if (x - start >= 2 && x - start <= row.length / 10) centres.add((start + x - 1) / 2);
                start = -1;
            }
        }
        return centres;
    }

    private static JsonObject point(int x, int y) {
        JsonObject p = new JsonObject();
        p.addProperty("x", x);
        p.addProperty("y", y);
        return p;
    }

    /** Dark regions (below half the mean brightness) from a little above the vanishing point down. */
    private JsonObject cars(Mat gray, float speed) {
        JsonArray boxes = new JsonArray();
        if (carOn && carStarted) {
            int rows = gray.rows(), cols = gray.cols();
            int top = Math.max(0, (int) (vpY > 0 ? vpY : rows / 2f) - rows / 6);
            Mat road = gray.submat(top, rows, 0, cols);
            Mat dark = new Mat(), labels = new Mat(), stats = new Mat(), centroids = new Mat();
            Imgproc.threshold(road, dark, Core.mean(road).val[0] / 2, 255, Imgproc.THRESH_BINARY_INV);
            int n = Imgproc.connectedComponentsWithStats(dark, labels, stats, centroids);
            for (int i = 1; i < n; i++) {
                int x = (int) stats.get(i, Imgproc.CC_STAT_LEFT)[0];
                int y = (int) stats.get(i, Imgproc.CC_STAT_TOP)[0] + top;
                int w = (int) stats.get(i, Imgproc.CC_STAT_WIDTH)[0];
                int h = (int) stats.get(i, Imgproc.CC_STAT_HEIGHT)[0];
                int area = (int) stats.get(i, Imgproc.CC_STAT_AREA)[0];
                if (w < cols / 40 || h < rows / 40 || area < cols * rows / 400) continue;
                JsonObject box = new JsonObject();
                box.addProperty("x0", x);
                box.addProperty("y0", y);
                box.addProperty("x1", x + w);
                box.addProperty("y1", y + h);
                box.addProperty("score", area / (double) (w * h));
                box.addProperty("label", 1);
                boxes.add(box);
            }
            for (Mat m : new Mat[]{road, dark, labels, stats, centroids}) m.release();
        }
        JsonObject car = new JsonObject();
        car.add("carPoint", boxes);
        // 1 while driving: the front car is picked in the driving area; 0 standing: the centre car is watched
        car.addProperty("runMode", speed > 1 ? 1 : 0);
        return car;
    }

    /** The caller's Mat, by its native address; the caller keeps it, so this view never frees it. */
    private static final class FrameRef extends Mat {
        FrameRef(long addr) {
            super(addr);
        }

        @Override
        protected void finalize() {
        }
    }
}
