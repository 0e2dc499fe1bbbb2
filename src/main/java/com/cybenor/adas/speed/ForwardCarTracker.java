package com.cybenor.adas.speed;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.AdasRect;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.FrontCarInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opencv.core.Point;

/**
 * Selects the forward car from CDW detections and checks how its distance changes.
 */
public final class ForwardCarTracker {

    /**
     * Records the first three distances; afterwards reports whether a distance
     * is more than 10 below their average.
     *
     * @param distance new car distance.
     * @return true if the distance dropped well below the recorded average.
     */
    private static boolean isSuddenDrop(double distance) {
        // history and average are static, so every tracker instance shares them. Only the first
        // three distances are stored, and the baseline stays fixed until clearHistory.
        if (history.size() < 3) {
            history.add(distance);
            average = 0;
        } else {
            // The baseline is the mean of the first three readings: 30, 32 and 34 give 32, and a
            // later 21 reports a drop since 21 + 10 < 32.
            average = (history.get(0) + history.get(1) + history.get(2)) / 3;
            if (distance + 10 < average) {
                return true;
            }
        }
        return false;
    }

    private static void clearHistory() {
        history.clear();
    }

    /**
     * Choose a proper car to follow: the widest car near the center of the frame.
     *
     * @param cdwDetectInfo cdw detect info sent by cdw detector.
     * @return find out the proper car as a rect.
     */
    public static AdasRect findCenterCar(CdwDetectInfo cdwDetectInfo) {
        // For whatever reason there was no cars detected.
        List<AdasRect> carRects = cdwDetectInfo.carRects;
        // cdwDetectInfo must be non-null; a null or empty car list yields null.
        if (carRects == null || carRects.size() == 0) {
            return null;
        }
        // Filter out cars that are not in the center area
        List<Integer> indexInCenter = new ArrayList<>();
        List<Double> widthInCenter = new ArrayList<>();
        for (int index = 0; index < carRects.size(); index++) {
            AdasRect rect = carRects.get(index);
            boolean centered = isCentered(rect);
            if (centered) {
                indexInCenter.add(index);
                widthInCenter.add(rect.getBr().getX() - rect.getT1().getX());
            }
        }
        if (indexInCenter.size() <= 0) {
            return null;
        } else if (indexInCenter.size() == 1) {
            return carRects.get(indexInCenter.get(0));
        } else {
            // indexOf returns the first match, so on equal widths the earliest rect in carRects
            // wins.
            int indexOfMax = widthInCenter.indexOf(Collections.max(widthInCenter));
            return carRects.get(indexInCenter.get(indexOfMax));
        }
    }

    private static boolean isCentered(AdasRect rect) {
        // 180/2=90 pixels for each side.
        double pixels = 90f;
        // The driving car center in the rect.
        double centerX = (rect.getT1().getX() + rect.getBr().getX()) / 2f;
        // The driving car center in the frame.
        double centerPos = AdasConf.VP_X > 0 ? AdasConf.VP_X : AdasConf.centerX;
        // Both bounds are exclusive: with a reference x of 640, only centers strictly between 550
        // and 730 count. The reference is AdasConf.VP_X when positive, otherwise AdasConf.centerX.
        return centerX > centerPos - pixels && centerX < centerPos + pixels;
    }

    /**
     * Find car in front row.
     */
    public static AdasRect findCarInArea(CdwDetectInfo cdwDetectInfo) {
        // For whatever reason there was no cars detected.
        List<AdasRect> carRects = cdwDetectInfo.carRects;
        if (carRects == null || carRects.size() == 0) {
            return null;
        }
        // Filter out cars that are not in the center area
        List<Integer> indexInCenter = new ArrayList<>();
        List<Double> widthInCenter = new ArrayList<>();
        for (int index = 0; index < carRects.size(); index++) {
            AdasRect rect = carRects.get(index);
            if (isInDrivingArea(rect)) {
                indexInCenter.add(index);
                widthInCenter.add(rect.getBr().getX() - rect.getT1().getX());
            }
        }
        if (indexInCenter.size() <= 0) {
            return null;
        } else if (indexInCenter.size() == 1) {
            return carRects.get(indexInCenter.get(0));
        } else {
            int indexOfMax = widthInCenter.indexOf(Collections.max(widthInCenter));
            return carRects.get(indexInCenter.get(indexOfMax));
        }
    }

    /**
     * Pick out cars in driving track area.
     *
     * @param rect car rect.
     * @return if car in driving area or not.
     */
    private static boolean isInDrivingArea(AdasRect rect) {
        // The test point is the bottom-center of the rect.
        Point carPoint = new Point((rect.getT1().getX() + rect.getBr().getX()) / 2f, rect.getBr().getY());
        List<Point> polygon = new ArrayList<Point>();
        double centerX = AdasConf.VP_X > 0 ? AdasConf.VP_X : AdasConf.centerX;
        // Both coordinates switch on VP_X alone, so VP_Y is used only while VP_X is positive.
        double centerY = AdasConf.VP_X > 0 ? AdasConf.VP_Y : AdasConf.centerY;
        Point p1 = new Point(centerX - 30, centerY + 30 - 100);
        Point p2 = new Point(centerX + 30, centerY + 30 - 100);
        Point p3 = new Point(centerX - 100, centerY + 150 + 300);
        Point p4 = new Point(centerX + 100, centerY + 150 + 300);
        Point p5 = new Point(centerX - 30, centerY + 30);
        Point p6 = new Point(centerX - 40, centerY + 90);
        Point p7 = new Point(centerX - 90, centerY + 150);
        Point p8 = new Point(centerX + 90, centerY + 150);
        Point p9 = new Point(centerX + 40, centerY + 90);
        Point p10 = new Point(centerX + 30, centerY + 30);
        // Area widening towards the bottom of the frame.
        polygon.add(p1);
        // The vertices must stay in this order to trace the outline without crossing. With a
        // reference point of (640, 360) they are (610,290), (610,390), (600,450), (550,510),
        // (540,810), (740,810), (730,510), (680,450), (670,390), (670,290).
        polygon.add(p5);
        polygon.add(p6);
        polygon.add(p7);
        polygon.add(p3);
        polygon.add(p4);
        polygon.add(p8);
        polygon.add(p9);
        polygon.add(p10);
        polygon.add(p2);
        int intersectionCount = 0;
        // 射线法：遍历多边形的每条边
        for (int i = 0; i < polygon.size(); i++) {
            Point tmp1 = polygon.get(i); //当前元素
            Point tmp2 = polygon.get((i + 1) % polygon.size());//下一个元素
            //水平边跳过
            if (tmp1.y == tmp2.y)
                continue;
            //这里是判断射线两端都在水平线的同一端的情况（更下或更上）
            if (carPoint.y <Math.min(tmp1.y, tmp2.y))
                continue;
            // The half-open range [min, max) counts a shared vertex only once. Horizontal edges
            // are skipped above because the division below would be by zero.
            if (carPoint.y >= Math.max(tmp1.y, tmp2.y))
                continue;
            double x = (carPoint.y - tmp1.y) * (tmp2.x - tmp1.x) / (tmp2.y - tmp1.y) + tmp1.x;
            // An odd number of crossings right of the point means inside; a point exactly on an
            // edge may land either way.
            if (x > carPoint.x)
                intersectionCount++;
        }
        return (intersectionCount % 2 == 1);
    }

    private static double average = 0;
    private static List<Double> history = new ArrayList<>();

    private int pendingCount;
    private double launchDis = -1;
    private double lastAbsDis = 0f;

    private int hitCount = 0;
    private double minLaunchDis = 1000d;
    private List<Double> launchDistances = new ArrayList<>();
    /**
     * Starts true so the first check call clears all state.
     */
    private boolean resetPending = true;

    private boolean getResetPending() {
        return resetPending;
    }

    private void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

    /**
     * The first call only stores the baseline; launchDis is taken from it on the second call. A
     * hit needs the distance below launchDis by more than CAR_LAUNCH_DIS and below every earlier
     * hit.
     */
    private boolean checkLaunchDistance(double dis) {
        resetState();
        if (launchDistances.size() <= 0) {
            launchDistances.add(dis);
        } else {
            if (launchDis < 0) {
                launchDis = launchDistances.get(0);
            }
        }

        if (dis + AdasConf.CAR_LAUNCH_DIS < launchDis) {
            if (dis < minLaunchDis) {
                minLaunchDis = dis;
                hitCount++;
            }
        }

        // Nothing here sets resetPending, so once the count is reached every later call keeps
        // returning true.
        if (hitCount >= AdasConf.CHECK_TIMES) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkAbsDistance(FrontCarInfo frontCarInfo) {
        resetState();
        final double dis = frontCarInfo.getCarRect().getAbsDis();
        // 0 marks no previous reading, and lastAbsDis is not updated later here, so every reading
        // is compared with the first.
        if (lastAbsDis == 0) {
            lastAbsDis = dis;
            return false;
        }

        // The lower limit shrinks with FCW_LAUNCH_LEVEL: level 1 gives 2.2, level 2 gives 1.4.
        if (dis > 3 - AdasConf.FCW_LAUNCH_LEVEL * 0.8d) {
            if (dis > lastAbsDis + 1.88d && dis < 20d) {
                hitCount++;
            }
        }

        if (hitCount >= AdasConf.CHECK_ABS_TIMES) {
            // Success schedules a full reset for the next check call.
            resetPending = true;
            return true;
        }
        return false;
    }

    private boolean checkLaunchAbs(double dis) {
        resetState();
        if (launchDistances.size() <= 0) {
            launchDistances.add(dis);
            return false;
        } else {
            if (launchDis < 0) {
                launchDis = launchDistances.get(0);
            }
        }

        // A hit needs a distance above the baseline by CAR_LAUNCH_ABS_DIS plus 0.3 per
        // FCW_LAUNCH_LEVEL, and above the highest hit so far.
        if (dis > launchDis + (AdasConf.CAR_LAUNCH_ABS_DIS + AdasConf.FCW_LAUNCH_LEVEL * 0.3)) {
            if (dis > lastAbsDis) {
                lastAbsDis = dis;
                hitCount++;
            }
        }

        if (hitCount >= AdasConf.CHECK_ABS_TIMES) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * All three checks share hitCount, launchDistances and lastAbsDis, so mixing checks between
     * resets mixes their counts.
     */
    private void resetState() {
        if (resetPending) {
            resetPending = false;
            launchDistances.clear();
            launchDis = -1;
            hitCount = 0;
            minLaunchDis = 1000d;
            lastAbsDis = 0;
        }
    }
}
