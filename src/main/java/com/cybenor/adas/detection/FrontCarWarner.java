/*
 * Converts one frame's raw car detections into a CdwDetectInfo of rectangles with distance
 * estimates based on box width, and grades forward-collision warning levels. updateData runs every
 * box through a single stateful RecordConverter, which adds tracking status, relative speed and
 * TTC values to boxes inside the driving area. It then publishes the result through the volatile
 * detectInfo, which getDetectInfo reads. The converter gets null whenever a frame has no in-area
 * car, so its track sees the gap. Private helpers choose a front car and compute a warning level
 * from its estimated distance and the vehicle speed. Static helpers copy app assets to a directory
 * on external storage.
 */
package com.cybenor.adas.detection;

import android.content.Context;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.AdasPoint;
import com.cybenor.adas.apiserver.model.AdasRect;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.FrontCarInfo;
import com.cybenor.adas.config.AdasSettings;
import com.cybenor.adas.dao.CybeNorDetectData;
import com.cybenor.adas.speed.CollisionWarner;
import com.cybenor.adas.speed.ForwardCarTracker;
import com.cybenor.adas.speed.FrontCarApproachDetector;
import com.cybenor.adas.tracking.lane.LaneCarTracker;
import com.cybenor.adas.track.convert.RecordConverter;
import com.cybenor.adas.track.model.TrackRecord;
import com.selvarel.des.DesFileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public final class FrontCarWarner {
    private Context context;
    /**
     * Volatile, so a reference assigned in updateData is visible to any thread that calls
     * getDetectInfo.
     */
    private volatile CdwDetectInfo detectInfo;
    private boolean hasTarget;
    private double lastDistance, lastSpeed;
    private long lastDetectTime, warnStartTime, warnLastTime, warnCount, warnDuration, warnTimeout;
    /**
     * Wall-clock milliseconds of the last frame that produced non-null info; updateData uses it to
     * briefly hold the previous result.
     */
    private long lastValidTime;
    private FrontCarApproachDetector collisionChecker;
    private CollisionWarner levelEvaluator;
    /**
     * Stateful converter: it is called once per in-area box in list order, and once with null for
     * a frame that has none.
     */
    private RecordConverter trackManager;

    public final CdwDetectInfo getDetectInfo() {
        return detectInfo;
    }

    private void setDetectInfo(CdwDetectInfo info) {
        detectInfo = info;
    }

    public FrontCarWarner() {
        lastValidTime = 0L;
        collisionChecker = new FrontCarApproachDetector();
        levelEvaluator = new CollisionWarner();
        trackManager = new RecordConverter();
    }

    /**
     * The rectangles go into a new info object that replaces detectInfo, with showType stored on
     * it; a null frame or null car list produces no info.
     */
    public final void updateData(CybeNorDetectData detectData, int showType) {
        CdwDetectInfo info = new CdwDetectInfo();
        if (detectData != null) {
            List<CybeNorDetectData.CarPointBean> carPoints = detectData.getCarPoint();
            if (carPoints != null) {
                boolean hasCipv = false;

                for (int index = 0; index < carPoints.size(); ++index) {
                    CybeNorDetectData.CarPointBean bean = carPoints.get(index);
                    AdasRect rect = new AdasRect(new AdasPoint(bean.getX0(), bean.getY0()), new AdasPoint(bean.getX1(), bean.getY1()));
                    rect.setLabel(bean.getLabel());
                    // Distance is inversely proportional to box width, CONVERT_PARA times 1.8
                    // divided by width, minus CAR_HEAD; if CONVERT_PARA were 1000 and CAR_HEAD 2,
                    // a 100-pixel box gives 1000 × 0.018 − 2 = 16, and a 50-pixel box gives 34.
                    double width = bean.getX1() - bean.getX0();
                    // Estimate the distance from the box width
                    rect.setAbsDis(AdasConf.CONVERT_PARA * (1.8D / width) - AdasConf.CAR_HEAD);
                    // The distance label follows AdasConf.CHECK_OK.
                    if (!AdasConf.CHECK_OK) {
                        rect.setShowDis(false);
                    } else {
                        rect.setShowDis(true);
                    }

                    boolean isCipv = false;
                    int carState;
                    // Only boxes that LaneCarTracker places in the driving area are tracked and
                    // flagged cipv; with several such boxes the converter sees each of them in
                    // turn.
                    if (LaneCarTracker.isInDrivingArea(rect, null)) {
                        TrackRecord record = this.trackManager.convert(rect);
                        carState = record.getStatus();
                        rect.setRelaSpeed(record.getRelaSpeed());
                        rect.setStillTTC(record.getStillTTC());
                        rect.setLiveTTC(record.getLiveTTC());
                        isCipv = true;
                        hasCipv = true;
                    } else {
                        // Boxes outside the area get state 0 and keep AdasRect's defaults for
                        // relative speed and TTC.
                        carState = 0;
                    }

                    rect.setCipv(isCipv ? 1 : 0);
                    rect.setScore(bean.getScore());
                    rect.setCarState(carState);
                    info.carRects.add(rect);
                }

                // Also taken for an empty list, so the converter always learns that no car was in
                // the area this frame.
                if (!hasCipv) {
                    this.trackManager.convert(null);
                }
            } else {
                this.trackManager.convert(null);
                // A null car list counts as no data: the converter is reset the same way and
                // nothing new is published.
                info = null;
            }
        } else {
            this.trackManager.convert(null);
            info = null;
        }

        // Any non-null info is published, even one with no rectangles, and it refreshes the hold
        // timer.
        if (info != null) {
            this.lastValidTime = System.currentTimeMillis();
            this.detectInfo = info;
            this.detectInfo.setShowType(showType);
        } else if (System.currentTimeMillis() - this.lastValidTime > 10L) {
            this.detectInfo = null;
        }
    }

    /**
     * carDis is the y coordinate of the rectangle's br point, an image position rather than
     * metres; the metric estimate goes in absDis.
     */
    private static FrontCarInfo buildFrontCarInfo(CdwDetectInfo info) {
        AdasRect rect = ForwardCarTracker.findCarInArea(info);
        if (rect == null) {
            return null;
        } else {
            FrontCarInfo frontCar = new FrontCarInfo();
            frontCar.setCarRect(rect);
            frontCar.setCarDis(rect.getBr().getY());
            frontCar.setAbsDis(rect.getAbsDis());
            return frontCar;
        }
    }

    /**
     * Same as buildFrontCarInfo but uses ForwardCarTracker.findCenterCar and leaves absDis unset.
     */
    private static FrontCarInfo buildFrontCarInfoBasic(CdwDetectInfo info) {
        AdasRect rect = ForwardCarTracker.findCenterCar(info);
        if (rect == null) {
            return null;
        } else {
            FrontCarInfo frontCar = new FrontCarInfo();
            frontCar.setCarRect(rect);
            frontCar.setCarDis(rect.getBr().getY());
            return frontCar;
        }
    }

    /**
     * Takes the first rectangle whether or not it is cipv, and copies its tracking state as the
     * front-car state type; a null or empty list gives null.
     */
    private static FrontCarInfo buildFrontCarInfoFromList(CdwDetectInfo info) {
        List<AdasRect> carRects = info.carRects;
        if (carRects != null && carRects.size() != 0) {
            AdasRect rect = carRects.get(0);
            FrontCarInfo frontCar = new FrontCarInfo();
            frontCar.setCarRect(rect);
            frontCar.setCarDis(rect.getBr().getY());
            frontCar.setFrontCarStateType(rect.getCarState());
            return frontCar;
        } else {
            return null;
        }
    }

    public final Boolean checkCollision(FrontCarInfo frontCar, double speed) {
        return this.collisionChecker.isApproaching(frontCar, speed);
    }

    /**
     * The approach detector is reset only for speeds above 3.6; at 3.6 or below its state is kept.
     */
    public final void onSpeedUpdate(double speed) {
        if (speed > 3.6D) {
            this.collisionChecker.reset();
        }

    }

    /**
     * Returns 0 when there is no car, when CHECK_OK is false, or when speed does not exceed
     * AdasSettings.detectInterval; otherwise it returns 1, 2 or 0 from time thresholds, or the
     * value from CollisionWarner when RUN_MODE is not 0.
     */
    private int getWarnLevel(FrontCarInfo frontCar, double speed) {
        if (frontCar == null) {
            return 0;
        } else if (!AdasConf.CHECK_OK) {
            return 0;
        } else if (speed <= AdasSettings.detectInterval) {
            return 0;
        } else if (AdasConf.RUN_MODE == 0) {
            // Time to reach the car ahead, speed converted from km/h to m/s
            double timeToCar = frontCar.getCarRect().getAbsDis() / (speed / 3.6D);
            // Level 1 is tested first, so it wins when both thresholds hold; e.g. absDis 20 at 72
            // km/h (20 m/s) gives 1 s, which is level 1 if ONE_TIME + FCW_WARN_LEVEL × 0.2 is
            // above 1.
            if (timeToCar < AdasConf.CAR_WARN_ABS_LEVEL_ONE_TIME + AdasConf.FCW_WARN_LEVEL * 0.2D) {
                return 1;
            } else {
                return timeToCar < AdasConf.CAR_WARN_ABS_LEVEL_TWO_TIME + AdasConf.FCW_WARN_LEVEL * 0.1D ? 2 : 0;
            }
        } else {
            // Modes other than 0 grade the distance and speed through
            // CollisionWarner.checkAbsWarn.
            return this.levelEvaluator.checkAbsWarn(frontCar.getCarRect().getAbsDis(), speed);
        }
    }

    /**
     * Performs the same per-box conversion and converter calls as updateData but returns the info
     * instead of publishing it, and does not copy labels.
     */
    private CdwDetectInfo buildDetectInfo(CybeNorDetectData detectData) {
        CdwDetectInfo info = new CdwDetectInfo();
        if (detectData == null) {
            this.trackManager.convert(null);
            return null;
        } else {
            List<CybeNorDetectData.CarPointBean> carPoints = detectData.getCarPoint();
            if (carPoints == null) {
                this.trackManager.convert(null);
                return null;
            } else {
                boolean hasCipv = false;

                for (int index = 0; index < carPoints.size(); ++index) {
                    CybeNorDetectData.CarPointBean bean = carPoints.get(index);
                    boolean isCipv = false;
                    AdasRect rect = new AdasRect(new AdasPoint(bean.getX0(), bean.getY0()), new AdasPoint(bean.getX1(), bean.getY1()));
                    double width = bean.getX1() - bean.getX0();
                    rect.setAbsDis(AdasConf.CONVERT_PARA * (1.8D / width) - AdasConf.CAR_HEAD);
                    if (!AdasConf.CHECK_OK) {
                        rect.setShowDis(false);
                    } else {
                        rect.setShowDis(true);
                    }

                    int carState;
                    if (LaneCarTracker.isInDrivingArea(rect, null)) {
                        TrackRecord record = this.trackManager.convert(rect);
                        carState = record.getStatus();
                        rect.setRelaSpeed(record.getRelaSpeed());
                        rect.setStillTTC(record.getStillTTC());
                        rect.setLiveTTC(record.getLiveTTC());
                        isCipv = true;
                        hasCipv = true;
                    } else {
                        carState = 0;
                    }

                    rect.setCipv(isCipv ? 1 : 0);
                    // Overrides the CHECK_OK-based flag set above, so every rectangle returned
                    // here shows its distance.
                    rect.setShowDis(true);
                    rect.setScore(bean.getScore());
                    rect.setCarState(carState);
                    info.carRects.add(rect);
                }

                if (!hasCipv) {
                    this.trackManager.convert(null);
                }

                return info;
            }
        }
    }

    /**
     * Same width-to-distance formula that the conversion loops apply inline.
     */
    private static double calcAbsDis(double width) {
        return AdasConf.CONVERT_PARA * (1.8D / width) - AdasConf.CAR_HEAD;
    }

    private int getWarnLevelAtSpeed(FrontCarInfo frontCar, double speed) {
        if (frontCar == null) {
            return 0;
        } else {
            // Below or at CarConf.WARN_PRESPEED no warning is raised; above it
            // CollisionWarner.evaluateWarning decides.
            return speed > AdasConf.CarConf.WARN_PRESPEED ? this.levelEvaluator.evaluateWarning(frontCar.getCarRect().getAbsDis(), speed) : 0;
        }
    }

    private FrontCarWarner(byte marker) {
    }

    public static void copyConfigAsset(Context context, String key) {
        // The key is passed through to DesFileUtils.copyStreamToFile for the config file only.
        copyAssetFile("config.txt", "/mnt/sdcard/test", context, key);
    }

    public static void copyModelAssets(Context context) {
        // Both model files are copied with a null key.
        copyAssetFile("shufflenet.bin", "/mnt/sdcard/test", context, (String) null);
        copyAssetFile("shufflenet.param.bin", "/mnt/sdcard/test", context, (String) null);
    }

    /**
     * Creates the target directory when it is missing and writes the asset under its own name
     * there. Any exception, such as a missing asset, is printed and swallowed, so callers get no
     * failure signal. The asset stream is closed by try-with-resources.
     */
    private static void copyAssetFile(String fileName, String dirPath, Context context, String key) {
        try (InputStream stream = context.getAssets().open(fileName)) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File target = new File(dir, fileName);
            DesFileUtils.copyStreamToFile(target, stream, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void noOp() {
    }
}
