/*
 * Runs lane and vehicle detection on camera frames and steadies the lane-departure result before
 * passing it on. Frames enter through submitFrame, which keeps only the newest one queued on the
 * dispatcher's handler. The listener installed by startWorker sends each delivered frame to the
 * AdasProcessor, runs the lane data through the LaneDepartureTracker's warm-up count, rolling
 * history and averages, then writes the outcome into the LdwResultHolder and FrontCarWarner that
 * callers read through the getters. The two-argument constructor must run first, start activates
 * detection, and release stops the worker thread. Static helpers crop frames to a 4:3 window per
 * configured resolution and map detector coordinates back to source pixels.
 */
package com.cybenor.adas.detection;

import android.content.Context;
import android.os.Message;

import com.cybenor.adas.DetectListener;
import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.AdasPoint;
import com.cybenor.adas.apiserver.out.CvCameraViewFrame;
import com.cybenor.adas.dao.CybeNorDetectData;
import com.cybenor.adas.dao.CybeNorLdwData;
import com.cybenor.adas.dao.DetectDataInfo;
import com.cybenor.adas.detect.AdasProcessor;
import com.cybenor.adas.vision.FrameDispatcher;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * One instance owns one processor and one tracker whose history and averages persist across
 * frames, so every frame passed to the same instance feeds the same smoothing state.
 */
public final class LaneDetector {
    private Context context;
    /* 帧处理线程 */
    private FrameDispatcher worker;
    /**
     * Does the per-frame detection and receives the view, ROI and warning settings passed in by
     * the configure methods.
     */
    AdasProcessor laneDetector;

    public final LdwResultHolder getLaneHolder() {
        return laneHolder;
    }

    /**
     * Carries the warm-up counter, the rolling history of departure-1 lane results, the averages
     * derived from it and the last accepted result; the listener reads and writes it on every
     * frame.
     */
    LaneDepartureTracker laneTracker;

    /**
     * Latest raw result from detectLanes, overwritten on each frame before any smoothing; the car
     * output is always taken from this value.
     */
    DetectDataInfo detectInfo;

    /**
     * Receives the smoothed lane result on every frame; callers read it through getLaneHolder.
     */
    LdwResultHolder laneHolder;

    public final FrontCarWarner getCarOutput() {
        return carOutput;
    }

    /**
     * Receives each frame's car data with its run mode, or null and 0 when detection returned
     * nothing.
     */
    FrontCarWarner carOutput;
    private PlateResultHolder plate;

    private PlateResultHolder getPlate() {
        return this.plate;
    }

    private void setPlate(PlateResultHolder plate) {
        this.plate = plate;
    }

    /**
     * Builds the processor from the context and keeps the shared dispatcher, but starts neither;
     * start and startWorker must follow.
     */
    public LaneDetector(Context context, FrameDispatcher worker) {
        laneDetector = new AdasProcessor(context);
        this.worker = worker;

        laneHolder = new LdwResultHolder();
        carOutput = new FrontCarWarner();
        this.plate = new PlateResultHolder();
        laneTracker = new LaneDepartureTracker();
    }

    /**
     * Leaves every field null, so the other instance methods need an object built by the
     * two-argument constructor.
     */
    public LaneDetector() {
    }


    public final void start() {
        laneDetector.activate();
        laneDetector.startDetection();
    }

    /**
     * Releases the lane processor first, then drops any frame still queued as message 1 and quits
     * the worker thread.
     */
    public final void release() {
        laneDetector.releaseLane();
        FrameDispatcher dispatcher = this.worker;
        dispatcher.handler.removeMessages(1);
        dispatcher.workerThread.quit();
        // With the reference cleared, submitFrame ignores later frames, because it posts only
        // while workerThread is non-null.
        dispatcher.workerThread = null;
    }

    public final void startWorker() {

        // Each delivered frame is detected, checked against the tracker's history and published
        // within this one callback, so the steps below run in this order for every frame.
        worker.listener = new FrameDispatcher.FrameListener() {
            @Override
            public final void onFrame(CvCameraViewFrame frame) {
                //进行车道线检测
                detectInfo = laneDetector.detectLanes(frame);
                //车道偏离相关处理
                LaneDepartureTracker laneDepartureHelper = laneTracker;
                // currentData starts as this frame's result and is swapped for stableData further
                // down when the lane geometry jumps; whatever it holds at the end is what the lane
                // holder receives.
                laneDepartureHelper.currentData = detectInfo;
                CybeNorLdwData laneData = null;
                // Only frames whose departure value is 1 feed the history and averages; any other
                // value, or a missing result, clears the history but leaves the averages from
                // earlier frames in force.
                boolean isReference = false;
                if (laneDepartureHelper.currentData != null) {
                    laneData = laneDepartureHelper.currentData.getLaneData();
                    if (laneData != null && laneData.getDeparture_value() == 1) {
                        isReference = true;
                    }
                }
                if (isReference) {
                    // frameCounter counts only departure-1 frames and is never reset here, so the
                    // 15-frame warm-up happens once per tracker even after the history is cleared.
                    if (laneDepartureHelper.frameCounter >= 15) {
                        // The history fills to 10 without averaging. Averages are first computed
                        // on the 11th consecutive departure-1 frame after warm-up, which for a
                        // fresh tracker is the 26th such frame: 15 counted, 10 added, then one
                        // replaced.
                        if (laneDepartureHelper.history.size() >= 10) {
                            // 保持最近 10 次
                            laneDepartureHelper.history.remove(0);
                            // The new entry replaces the oldest, so the averages always cover
                            // exactly the last 10 departure-1 results.
                            laneDepartureHelper.history.add(laneData);
                            // 计算平均值
                            int totalWidthFar = 0; // 远处车道宽度
                            int totalWidthNear = 0; // 近处车道宽度
                            int totalHeightDiff = 0; // 车道线高度差
                            int totalLineCount = 0; // 车道线数量

                            // count is always 10 on this branch, so the divisions below never
                            // divide by zero.
                            int count = laneDepartureHelper.history.size();
                            for (int i = 0; i < count; i++) {
                                CybeNorLdwData data = laneDepartureHelper.history.get(i);
                                List<CybeNorLdwData.CybeNorPoint> leftLine = data.getLeft_line();
                                List<CybeNorLdwData.CybeNorPoint> rightLine = data.getRight_line();
                                // Each line needs at least three points, or get(2) throws and the
                                // exception leaves onFrame. Point 2 of both lines gives the far
                                // width, point 0 the near width, and the height difference uses
                                // only the right line's points 0 and 2.
                                int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
                                int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
                                int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
                                totalWidthFar += widthFar;
                                totalWidthNear += widthNear;
                                totalHeightDiff += heightDiff;
                                totalLineCount += data.getLine_count();
                            }
                            // Integer division truncates: near widths summing to 3005 give an
                            // average of 300.
                            laneDepartureHelper.avgWidthFar = totalWidthFar / count;
                            laneDepartureHelper.avgWidthNear = totalWidthNear / count;
                            laneDepartureHelper.avgHeightDiff = totalHeightDiff / count;
                            laneDepartureHelper.avgLineCount = totalLineCount / count;
                        }else{
                            laneDepartureHelper.history.add(laneData);
                        }

                    } else {// 前 15 帧只计数
                        laneDepartureHelper.frameCounter++;
                    }
                } else {// 状态不为 1 时清空历史
                    laneDepartureHelper.history.clear();
                }

                // 判断偏移
                if (laneDepartureHelper.avgWidthNear > 0 && laneData != null) {
                    // Runs only while avgWidthNear is positive and this frame has lane data; a
                    // frame with departure 0, -1, 4 or any other value skips the check.
                    if (laneData.getDeparture_value() == 1 || laneData.getDeparture_value() == 2 || laneData.getDeparture_value() == 3) {
                        List<CybeNorLdwData.CybeNorPoint> leftLine = laneData.getLeft_line();
                        List<CybeNorLdwData.CybeNorPoint> rightLine = laneData.getRight_line();
                        int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
                        int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
                        // Each measure must lie within its average plus or minus a third, rounded
                        // down: with avgWidthNear 300 the near width must be 200 to 400 inclusive,
                        // so 410 sends currentData back to stableData.
                        int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
                        // 检查差异
                        if (widthFar < laneDepartureHelper.avgWidthFar - laneDepartureHelper.avgWidthFar / 3
                                || widthFar > laneDepartureHelper.avgWidthFar + laneDepartureHelper.avgWidthFar / 3
                                || widthNear < laneDepartureHelper.avgWidthNear - laneDepartureHelper.avgWidthNear / 3
                                || widthNear > laneDepartureHelper.avgWidthNear + laneDepartureHelper.avgWidthNear / 3
                                || heightDiff < laneDepartureHelper.avgHeightDiff - laneDepartureHelper.avgHeightDiff / 3
                                || heightDiff > laneDepartureHelper.avgHeightDiff + laneDepartureHelper.avgHeightDiff / 3) {
                            // 差异大，使用之前的稳定数据
                            laneDepartureHelper.currentData = laneDepartureHelper.stableData;
                        } else {
                            // 差异小，更新稳定数据
                            if (laneData.getDeparture_value() == 1) {
                                // Only an in-range departure-1 frame becomes the new stable
                                // result; in-range frames with 2 or 3 leave it unchanged.
                                // stableData holds the whole detection result, car data included,
                                // though only its lane data is published.
                                laneDepartureHelper.stableData = laneDepartureHelper.currentData;
                            }
                        }
                        // A frame reporting at least twice the average line count has a departure
                        // of 2 or 3 lowered to 1: with avgLineCount 2, a frame with 4 lines and
                        // value 3 is published as 1.
                        if (laneDepartureHelper.avgLineCount > 0) {
                            if (laneData.getLine_count() >= laneDepartureHelper.avgLineCount * 2) {
                                if (laneData.getDeparture_value() == 2 || laneData.getDeparture_value() == 3) {
                                    // The downgrade is written into this frame's lane data object,
                                    // the same one published when currentData was not swapped
                                    // above.
                                    laneData.setDeparture_value(1);
                                }
                            }
                        }
                    }
                }
                // A null detection clears both outputs; otherwise car data comes from this frame
                // while lane data comes from currentData, which may be the stable result or null.
                if (detectInfo == null) {
                    carOutput.updateData(null, 0);
                    laneHolder.updateLane(null);
                } else {
                    CybeNorDetectData carData = detectInfo.getCarData();
                    // Run mode falls back to 0 when there is no car data.
                    carOutput.updateData(carData, carData != null ? carData.getRunMode() : 0);
                    laneHolder.updateLane(laneDepartureHelper.currentData != null ? laneDepartureHelper.currentData.getLaneData() : null);
                }
            }
        };
        worker.start();
    }

    /**
     * Installs the same per-frame listener as startWorker, replacing any earlier one, and calls
     * worker.start() again; the tracker is not reset, so the warm-up count, history and averages
     * carry over.
     */
    private void reinitWorker() {
        worker.listener = new FrameDispatcher.FrameListener() {
            @Override
            public final void onFrame(CvCameraViewFrame frame) {
                //进行车道线检测
                detectInfo = laneDetector.detectLanes(frame);
                //车道偏离相关处理
                LaneDepartureTracker laneDepartureHelper = laneTracker;
                // As in startWorker, what gets published at the end is whatever currentData holds
                // after the checks below.
                laneDepartureHelper.currentData = detectInfo;
                CybeNorLdwData laneData = null;
                boolean isReference = false;
                if (laneDepartureHelper.currentData != null) {
                    laneData = laneDepartureHelper.currentData.getLaneData();
                    if (laneData != null && laneData.getDeparture_value() == 1) {
                        isReference = true;
                    }
                }
                if (isReference) {
                    // Warm-up of 15 departure-1 frames comes first, then a rolling history capped
                    // at 10 entries.
                    if (laneDepartureHelper.frameCounter >= 15) {
                        if (laneDepartureHelper.history.size() >= 10) {
                            // 保持最近 10 次
                            laneDepartureHelper.history.remove(0);
                            laneDepartureHelper.history.add(laneData);
                            // 计算平均值
                            int totalWidthFar = 0; // 远处车道宽度
                            int totalWidthNear = 0; // 近处车道宽度
                            int totalHeightDiff = 0; // 车道线高度差
                            int totalLineCount = 0; // 车道线数量

                            // Fixed at 10 by the branch condition, so the averages divide by 10.
                            int count = laneDepartureHelper.history.size();
                            for (int i = 0; i < count; i++) {
                                CybeNorLdwData data = laneDepartureHelper.history.get(i);
                                List<CybeNorLdwData.CybeNorPoint> leftLine = data.getLeft_line();
                                List<CybeNorLdwData.CybeNorPoint> rightLine = data.getRight_line();
                                int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
                                int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
                                int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
                                totalWidthFar += widthFar;
                                totalWidthNear += widthNear;
                                totalHeightDiff += heightDiff;
                                totalLineCount += data.getLine_count();
                            }
                            laneDepartureHelper.avgWidthFar = totalWidthFar / count;
                            laneDepartureHelper.avgWidthNear = totalWidthNear / count;
                            laneDepartureHelper.avgHeightDiff = totalHeightDiff / count;
                            laneDepartureHelper.avgLineCount = totalLineCount / count;
                        }else{
                            laneDepartureHelper.history.add(laneData);
                        }

                    } else {// 前 15 帧只计数
                        laneDepartureHelper.frameCounter++;
                    }
                } else {// 状态不为 1 时清空历史
                    // Clearing restarts the 10-entry fill, but the averages already computed keep
                    // gating the check below until the history is full again.
                    laneDepartureHelper.history.clear();
                }

                // 判断偏移
                if (laneDepartureHelper.avgWidthNear > 0 && laneData != null) {
                    // Tolerance is each average plus or minus a third, rounded down by integer
                    // division: avgWidthFar 200 accepts far widths from 134 to 266.
                    if (laneData.getDeparture_value() == 1 || laneData.getDeparture_value() == 2 || laneData.getDeparture_value() == 3) {
                        List<CybeNorLdwData.CybeNorPoint> leftLine = laneData.getLeft_line();
                        List<CybeNorLdwData.CybeNorPoint> rightLine = laneData.getRight_line();
                        int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
                        int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
                        int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
                        // 检查差异
                        if (widthFar < laneDepartureHelper.avgWidthFar - laneDepartureHelper.avgWidthFar / 3
                                || widthFar > laneDepartureHelper.avgWidthFar + laneDepartureHelper.avgWidthFar / 3
                                || widthNear < laneDepartureHelper.avgWidthNear - laneDepartureHelper.avgWidthNear / 3
                                || widthNear > laneDepartureHelper.avgWidthNear + laneDepartureHelper.avgWidthNear / 3
                                || heightDiff < laneDepartureHelper.avgHeightDiff - laneDepartureHelper.avgHeightDiff / 3
                                || heightDiff > laneDepartureHelper.avgHeightDiff + laneDepartureHelper.avgHeightDiff / 3) {
                            // 差异大，使用之前的稳定数据
                            laneDepartureHelper.currentData = laneDepartureHelper.stableData;
                        } else {
                            // 差异小，更新稳定数据
                            if (laneData.getDeparture_value() == 1) {
                                laneDepartureHelper.stableData = laneDepartureHelper.currentData;
                            }
                        }
                        if (laneDepartureHelper.avgLineCount > 0) {
                            // With avgLineCount 3, a frame needs 6 or more lines before a
                            // departure of 2 or 3 is reset to 1.
                            if (laneData.getLine_count() >= laneDepartureHelper.avgLineCount * 2) {
                                if (laneData.getDeparture_value() == 2 || laneData.getDeparture_value() == 3) {
                                    laneData.setDeparture_value(1);
                                }
                            }
                        }
                    }
                }
                // detectInfo is the field set at the top of this callback, so a null detection
                // clears both holders.
                if (detectInfo == null) {
                    carOutput.updateData(null, 0);
                    laneHolder.updateLane(null);
                } else {
                    CybeNorDetectData carData = detectInfo.getCarData();
                    carOutput.updateData(carData, carData != null ? carData.getRunMode() : 0);
                    laneHolder.updateLane(laneDepartureHelper.currentData != null ? laneDepartureHelper.currentData.getLaneData() : null);
                }
            }
        };
        worker.start();
    }

    /**
     * Installs the same listener but, unlike startWorker and reinitWorker, does not call
     * worker.start().
     */
    private void bindCallback() {
        worker.listener = new FrameDispatcher.FrameListener() {
            @Override
            public final void onFrame(CvCameraViewFrame frame) {
                //进行车道线检测
                detectInfo = laneDetector.detectLanes(frame);
                //车道偏离相关处理
                LaneDepartureTracker laneDepartureHelper = laneTracker;
                laneDepartureHelper.currentData = detectInfo;
                CybeNorLdwData laneData = null;
                boolean isReference = false;
                if (laneDepartureHelper.currentData != null) {
                    laneData = laneDepartureHelper.currentData.getLaneData();
                    if (laneData != null && laneData.getDeparture_value() == 1) {
                        isReference = true;
                    }
                }
                // Same gate: only value 1 grows the history; anything else empties it.
                if (isReference) {
                    if (laneDepartureHelper.frameCounter >= 15) {
                        if (laneDepartureHelper.history.size() >= 10) {
                            // 保持最近 10 次
                            laneDepartureHelper.history.remove(0);
                            laneDepartureHelper.history.add(laneData);
                            // 计算平均值
                            int totalWidthFar = 0; // 远处车道宽度
                            int totalWidthNear = 0; // 近处车道宽度
                            int totalHeightDiff = 0; // 车道线高度差
                            int totalLineCount = 0; // 车道线数量

                            int count = laneDepartureHelper.history.size();
                            for (int i = 0; i < count; i++) {
                                CybeNorLdwData data = laneDepartureHelper.history.get(i);
                                List<CybeNorLdwData.CybeNorPoint> leftLine = data.getLeft_line();
                                List<CybeNorLdwData.CybeNorPoint> rightLine = data.getRight_line();
                                int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
                                int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
                                int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
                                totalWidthFar += widthFar;
                                totalWidthNear += widthNear;
                                totalHeightDiff += heightDiff;
                                totalLineCount += data.getLine_count();
                            }
                            // Far widths summing to 1234 over 10 entries give avgWidthFar 123.
                            laneDepartureHelper.avgWidthFar = totalWidthFar / count;
                            laneDepartureHelper.avgWidthNear = totalWidthNear / count;
                            laneDepartureHelper.avgHeightDiff = totalHeightDiff / count;
                            laneDepartureHelper.avgLineCount = totalLineCount / count;
                        }else{
                            laneDepartureHelper.history.add(laneData);
                        }

                    } else {// 前 15 帧只计数
                        laneDepartureHelper.frameCounter++;
                    }
                } else {// 状态不为 1 时清空历史
                    laneDepartureHelper.history.clear();
                }

                // 判断偏移
                if (laneDepartureHelper.avgWidthNear > 0 && laneData != null) {
                    // Skipped while avgWidthNear is not positive.
                    if (laneData.getDeparture_value() == 1 || laneData.getDeparture_value() == 2 || laneData.getDeparture_value() == 3) {
                        List<CybeNorLdwData.CybeNorPoint> leftLine = laneData.getLeft_line();
                        List<CybeNorLdwData.CybeNorPoint> rightLine = laneData.getRight_line();
                        int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
                        int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
                        int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
                        // 检查差异
                        if (widthFar < laneDepartureHelper.avgWidthFar - laneDepartureHelper.avgWidthFar / 3
                                || widthFar > laneDepartureHelper.avgWidthFar + laneDepartureHelper.avgWidthFar / 3
                                || widthNear < laneDepartureHelper.avgWidthNear - laneDepartureHelper.avgWidthNear / 3
                                || widthNear > laneDepartureHelper.avgWidthNear + laneDepartureHelper.avgWidthNear / 3
                                || heightDiff < laneDepartureHelper.avgHeightDiff - laneDepartureHelper.avgHeightDiff / 3
                                || heightDiff > laneDepartureHelper.avgHeightDiff + laneDepartureHelper.avgHeightDiff / 3) {
                            // 差异大，使用之前的稳定数据
                            laneDepartureHelper.currentData = laneDepartureHelper.stableData;
                        } else {
                            // 差异小，更新稳定数据
                            if (laneData.getDeparture_value() == 1) {
                                // Stable data moves forward only on in-range value-1 frames; a
                                // large jump reverts currentData even when the frame reports value
                                // 1, so the last accepted lanes are shown instead.
                                laneDepartureHelper.stableData = laneDepartureHelper.currentData;
                            }
                        }
                        if (laneDepartureHelper.avgLineCount > 0) {
                            if (laneData.getLine_count() >= laneDepartureHelper.avgLineCount * 2) {
                                if (laneData.getDeparture_value() == 2 || laneData.getDeparture_value() == 3) {
                                    laneData.setDeparture_value(1);
                                }
                            }
                        }
                    }
                }
                if (detectInfo == null) {
                    carOutput.updateData(null, 0);
                    laneHolder.updateLane(null);
                } else {
                    // getRunMode is read only when car data is present; otherwise 0 is passed.
                    CybeNorDetectData carData = detectInfo.getCarData();
                    carOutput.updateData(carData, carData != null ? carData.getRunMode() : 0);
                    laneHolder.updateLane(laneDepartureHelper.currentData != null ? laneDepartureHelper.currentData.getLaneData() : null);
                }
            }
        };
    }

    private DetectListener listener;

    private DetectListener getListener() {
        return this.listener;
    }

    private void setListener(DetectListener listener) {
        this.listener = listener;
    }

    public final void submitFrame(CvCameraViewFrame frame) {
        FrameDispatcher dispatcher = this.worker;
        // Drops the frame when the worker thread is gone after release, or when the frame is null.
        if (dispatcher.workerThread != null && frame != null) {
            // 只保留最新一帧
            dispatcher.handler.removeMessages(1);
            // The message targets the handler with what 1 and the frame as obj; removing pending
            // what-1 messages first discards any frame still waiting in the queue, while a frame
            // already being handled is not affected.
            Message message = Message.obtain(dispatcher.handler, 1, frame);
            dispatcher.handler.sendMessage(message);
        }

    }

    public final int runDetection(String laneVersion, String detectVersion, String AdasConf){
        // Returns checkPass's int result unchanged; this class does not interpret it.
        return laneDetector.checkPass(laneVersion,detectVersion,AdasConf);
    }
    /**
     * 设置视野相关参数
     */
    public final void configureLane(int vpy, int xTop, int xBottom) {
        // Values go to setVanishingPoint unchanged, with no range check here.
        laneDetector.setVanishingPoint(vpy,  xTop,  xBottom);
    }

    public final void configureRoi(int roi1, int roi2, int roi3) {
        // The three values reach setDetectState as given.
        laneDetector.setDetectState(roi1,  roi2,  roi3);
    }

    public final void configureRegion(int up_left, int up_right, int down_left, int down_right,int down_center) {
         // Forwards the five warning-region values to setWarnConfig in the same order.
         laneDetector.setWarnConfig(up_left,  up_right,  down_left,  down_right, down_center);
    }

    /**
     * 按当前分辨率裁剪并缩放图像
     */
    private static Mat cropByResolution(Mat mat) {
        // The defaults here (width 800, height 480, scale 1.25, factor 1.0, top 0) apply to every
        // case that does not overwrite them.
        int top = 0;
        int width = 800;
        double scale = 1.25;
        int height = 480;
        double factor = 1.0;
        int left;
        // Every listed resolution except 800*600 crops a centred 4:3 window, with left equal to
        // half of source width minus crop width: for 1280*480, (1280 − 640) / 2 = 320. The 800*600
        // case takes the top-left 640 by 480.
        switch (AdasConf.WIDTH_HEIGHT) {
            // Example: left 120 and top 2 with factor 0.5 give a crop at (240, 4) of size 1440 by
            // 1080, which is then resized by 0.5 × 10/9 to 800 by 600.
            case "1920*1088":
                scale = 1.1111111111111112;
                factor = 0.5;
                left = 120;
                top = 2;
                width = 720;
                height = 540;
                break;
            case "1600*1200":
                scale = 1.0;
                left = 0;
                height = 600;
                factor = 0.5;
                break;
            case "1600*960":
                factor = 0.5;
                left = 80;
                width = 640;
                break;
            case "1440*1080":
                scale = 1.1111111111111112;
                factor = 0.5;
                left = 0;
                width = 720;
                height = 540;
                break;
            case "1440*960":
                left = 40;
                factor = 0.5;
                width = 640;
                break;
            case "1280*720":
                left = 160;
                scale = 0.8333333333333334;
                width = 960;
                height = 720;
                break;
            case "1280*600":
                left = 240;
                scale = 1.0;
                height = 600;
                break;
            case "1280*480":
                left = 320;
                width = 640;
                break;
            case "960*640":
                scale = 1.0;
                left = 80;
                top = 20;
                height = 600;
                break;
            case "960*540":
                scale = 1.1111111111111112;
                left = 120;
                width = 720;
                height = 540;
                break;
            case "864*480":
                left = 112;
                width = 640;
                break;
            case "800*600":
                scale = 1.0;
                left = 0;
                width = 640;
                break;
            case "800*480":
                left = 80;
                width = 640;
                break;
            default:
                scale = 1.0;
                left = 0;
                width = 0;
                height = 0;
                break;
        }
        // The offsets, width and height are all divided by factor, so with factor 0.5 the
        // listed values are doubled on the source image.
        Rect rect = new Rect((int) (left / factor), (int) (top / factor), (int) (width / factor), (int) (height / factor));
        // The Rect-based Mat is a view on the source pixels; copying it and releasing the view
        // leaves a standalone Mat independent of the input.
        Mat cropped = new Mat(mat, rect);
        Mat copy = new Mat();
        cropped.copyTo(copy);
        cropped.release();
        Mat resized = new Mat();
        // All entries end at 800 by 600, except 800*600,
        // which ends at 640 by 480.
        Imgproc.resize(copy, resized, new Size(copy.width() * factor * scale, copy.height() * factor * scale));
        // The returned Mat is newly allocated and the caller's to release.
        copy.release();
        return resized;
    }

    /**
     * 将裁剪缩放后图像中的坐标换算回原图坐标
     */
    private static AdasPoint mapToFrame(double x, double y) {
        int top = 0;
        double scale = 1.25;
        double factor = 1.0;
        int left;
        // Cases carry only left, top, scale and factor and match cropByResolution; 800*600 has no
        // case and falls to default, whose scale 1.0 and origin (0, 0) match its crop anyway.
        switch (AdasConf.WIDTH_HEIGHT) {
            case "1920*1088":
                scale = 1.1111111111111112;
                factor = 0.5;
                left = 120;
                top = 2;
                break;
            case "1600*1200":
                scale = 1.0;
                left = 0;
                factor = 0.5;
                break;
            case "1600*960":
                factor = 0.5;
                left = 80;
                break;
            case "1440*1080":
                scale = 1.1111111111111112;
                factor = 0.5;
                left = 0;
                break;
            case "1440*960":
                left = 40;
                factor = 0.5;
                break;
            case "1280*720":
                left = 160;
                scale = 0.8333333333333334;
                break;
            case "1280*600":
                left = 240;
                scale = 1.0;
                break;
            case "1280*480":
                left = 320;
                break;
            case "960*640":
                scale = 1.0;
                left = 80;
                top = 20;
                break;
            case "960*540":
                scale = 1.1111111111111112;
                left = 120;
                break;
            case "864*480":
                left = 112;
                break;
            case "800*480":
                left = 80;
                break;
            default:
                scale = 1.0;
                left = 0;
                break;
        }
        // Reverses the crop: divide by the resize ratio, then add the crop origin in source
        // pixels. For 1920*1088 the ratio is 0.5 × 10/9, so (400, 300) maps to (720 + 240, 540 +
        // 4) = (960, 544), the source centre.
        double ratio = scale * factor;
        return new AdasPoint(x / ratio + left / factor, y / ratio + top / factor);
    }

    /**
     * Writes the ROI into shared static AdasConf fields, so the latest cropCenterRoi call defines
     * them for every reader.
     */
    private static void setRoi(double leftX, double leftY, double width, double height) {
        AdasConf.ROI_LEFT_X = leftX;
        AdasConf.ROI_LEFT_Y = leftY;
        AdasConf.ROI_WIDTH = width;
        AdasConf.ROI_HEIGHT = height;
    }

    /**
     * 截取图像中部区域作为 ROI 并按 MAT_SCALE 缩小
     */
    private static Mat cropCenterRoi(Mat mat) {
        // Takes the middle third of the width and a band starting one third down and covering five
        // eighths of the height, ending at 23/24 of the frame. For 1920 by 1080: origin (640,
        // 360), size 640 by 675.
        Rect rect = new Rect(mat.width() / 3, mat.height() / 3, mat.width() / 3, mat.height() * 5 / 8);
        setRoi(mat.width() / 3, mat.height() / 3, mat.width() / 3, mat.height() * 5 / 8);
        Mat cropped = new Mat(mat, rect);
        Mat copy = new Mat();
        cropped.copyTo(copy);
        cropped.release();
        Mat resized = new Mat();
        // Shrinks by MAT_SCALE; mapFromRoi multiplies by the same value to undo it.
        Imgproc.resize(copy, resized, new Size(copy.width() / AdasConf.MAT_SCALE, copy.height() / AdasConf.MAT_SCALE));
        copy.release();
        return resized;
    }

    private static AdasPoint mapFromRoi(double x, double y) {
        // Adds back the crop origin from IN_FRAME_WIDTH and IN_FRAME_HEIGHT, so it matches
        // cropCenterRoi only when those equal the size of the mat that was cropped.
        return new AdasPoint(x * AdasConf.MAT_SCALE + AdasConf.IN_FRAME_WIDTH / 3,
                y * AdasConf.MAT_SCALE + AdasConf.IN_FRAME_HEIGHT / 3);
    }
}
