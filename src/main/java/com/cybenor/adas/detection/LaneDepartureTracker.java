/*
 * Steadies lane-departure results by learning typical lane geometry from reference frames
 * (departure value 1) and falling back when a frame strays from it. The first 15 reference frames
 * only advance a counter. Later ones fill a window of 10 lane samples. Once the window is full,
 * each new reference frame slides it along and recomputes integer means of far width, near width,
 * right-line height and line count. Any non-reference frame empties the window but leaves the
 * counter and the last means in force. When means exist, frames with departure 1 to 3 are checked
 * against them, and a frame that fails is replaced by the last stable one. A departure reported
 * with unusually many lines is downgraded to 1. Each line list must hold at least three points,
 * index 0 near and index 2 far.
 */
package com.cybenor.adas.detection;

import com.cybenor.adas.dao.CybeNorLdwData;
import com.cybenor.adas.dao.DetectDataInfo;

import java.util.ArrayList;
import java.util.List;

public final class LaneDepartureTracker {
    /**
     * currentData is the filtered result for the latest frame; stableData is the last reference
     * frame that passed every check, and it stays null until one does.
     */
    DetectDataInfo currentData, stableData;
    /**
     * frameCounter counts reference frames only up to 15 and is never reset here; the means stay 0
     * until the first full window.
     */
    int avgWidthFar, avgWidthNear, avgHeightDiff, avgLineCount, frameCounter;
    /**
     * Holds references to the lane data objects themselves, at most 10 of them.
     */
    ArrayList<CybeNorLdwData> history = new ArrayList<>();

    private DetectDataInfo getCurrentData() {
        return currentData;
    }

    /**
     * Stores the frame as current, then learns from it and filters it as described above.
     */
    private void updateLaneData(DetectDataInfo dataInfo) {
        currentData = dataInfo;
        CybeNorLdwData laneData = null;
        boolean isReference = false;
        DetectDataInfo current = currentData;
        if (current != null) {
            laneData = current.getLaneData();
            if (laneData != null) {
                // Only departure value 1 counts as a reference frame.
                if (laneData.getDeparture_value() == 1) {
                    isReference = true;
                }
            }
        }

        if (isReference) {
            int count = frameCounter;
            // The first 15 reference frames are counted but never stored.
            if (count >= 15) {
                // With 10 samples stored, the oldest is dropped before the new one is added, so
                // the size stays 10. The means change only here, never while the window is
                // refilling.
                if (history.size() >= 10) {
                    history.remove(0);
                    history.add(laneData);
                    int size = history.size();
                    int farSum = 0;
                    int nearSum = 0;
                    int heightSum = 0;
                    int lineSum = 0;

                    for (int index = 0; index < size; index++) {
                        CybeNorLdwData data = history.get(index);
                        List<CybeNorLdwData.CybeNorPoint> leftLine = data.getLeft_line();
                        List<CybeNorLdwData.CybeNorPoint> rightLine = data.getRight_line();
                        int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
                        int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
                        int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
                        farSum += widthFar;
                        nearSum += widthNear;
                        heightSum += heightDiff;
                        lineSum += data.getLine_count();
                    }

                    avgWidthFar = farSum / size;
                    avgWidthNear = nearSum / size;
                    avgHeightDiff = heightSum / size;
                    avgLineCount = lineSum / size;
                } else {
                    history.add(laneData);
                }
            } else {
                frameCounter = count + 1;
            }
        } else {
            // A frame that is null, has no lane data or has a departure other than 1 restarts the
            // window; the old means keep filtering until 10 new samples arrive.
            history.clear();
        }

        // Filtering starts only after the means exist, and only for frames that carry lane data.
        if (avgWidthNear > 0 && laneData != null) {
            if (laneData.getDeparture_value() != 1 && laneData.getDeparture_value() != 2
                    && laneData.getDeparture_value() != 3) {
                // Departure values other than 1, 2 and 3 pass through unfiltered.
                return;
            }

            List<CybeNorLdwData.CybeNorPoint> leftLine = laneData.getLeft_line();
            List<CybeNorLdwData.CybeNorPoint> rightLine = laneData.getRight_line();
            int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
            int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
            int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
            // A frame whose geometry is off the averages by more than a third falls back to the last stable frame
            int avgFar = avgWidthFar;
            // Integer division sets the band: avgFar 300 gives 300/3 = 100, so widths from 200 to
            // 400 inclusive pass; avgFar 100 gives 33, so 67 to 133 pass.
            if (widthFar >= avgFar - avgFar / 3 && widthFar <= avgFar + avgFar / 3) {
                int avgNear = avgWidthNear;
                if (widthNear >= avgNear - avgNear / 3 && widthNear <= avgNear + avgNear / 3) {
                    int avgHeight = avgHeightDiff;
                    if (heightDiff >= avgHeight - avgHeight / 3 && heightDiff <= avgHeight + avgHeight / 3) {
                        if (laneData.getDeparture_value() == 1) {
                            // A frame with departure 2 or 3 that passes is kept but never becomes
                            // the stable fallback.
                            stableData = currentData;
                        }
                    } else {
                        // Before any frame has become stable this sets currentData to null.
                        currentData = stableData;
                    }
                } else {
                    currentData = stableData;
                }
            } else {
                currentData = stableData;
            }

            // Far more lines than usual: the departure is not trusted
            if (avgLineCount > 0 && laneData.getLine_count() >= avgLineCount * 2
                    && (laneData.getDeparture_value() == 2 || laneData.getDeparture_value() == 3)) {
                // Changes the lane data object in place, so the downgrade holds even when
                // currentData was swapped for stableData. E.g. avgLineCount 3 and 6 lines with
                // departure 2 give 1.
                laneData.setDeparture_value(1);
            }
        }

    }

    /**
     * Runs the same learning and filtering on the currentData already held, without storing a new
     * frame first.
     */
    private void updateFromCurrent() {
        boolean isReference = false;
        DetectDataInfo current = currentData;
        CybeNorLdwData laneData = null;
        if (current != null) {
            laneData = current.getLaneData();
            if (laneData != null) {
                if (laneData.getDeparture_value() == 1) {
                    isReference = true;
                }
            }
        }

        if (isReference) {
            int count = frameCounter;
            if (count >= 15) {
                // Same window slide as in updateLaneData: drop the oldest, add the newest, then
                // recompute the means.
                if (history.size() >= 10) {
                    history.remove(0);
                    history.add(laneData);
                    int size = history.size();
                    int farSum = 0;
                    int nearSum = 0;
                    int heightSum = 0;
                    int lineSum = 0;

                    for (int index = 0; index < size; index++) {
                        CybeNorLdwData data = history.get(index);
                        List<CybeNorLdwData.CybeNorPoint> leftLine = data.getLeft_line();
                        List<CybeNorLdwData.CybeNorPoint> rightLine = data.getRight_line();
                        int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
                        int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
                        int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
                        farSum += widthFar;
                        nearSum += widthNear;
                        heightSum += heightDiff;
                        lineSum += data.getLine_count();
                    }

                    avgWidthFar = farSum / size;
                    avgWidthNear = nearSum / size;
                    avgHeightDiff = heightSum / size;
                    avgLineCount = lineSum / size;
                } else {
                    history.add(laneData);
                }
            } else {
                frameCounter = count + 1;
            }
        } else {
            // Same reset as in updateLaneData: a non-reference frame empties the window, and the
            // old means stay in force.
            history.clear();
        }

        if (avgWidthNear > 0 && laneData != null) {
            if (laneData.getDeparture_value() != 1 && laneData.getDeparture_value() != 2
                    && laneData.getDeparture_value() != 3) {
                return;
            }

            List<CybeNorLdwData.CybeNorPoint> leftLine = laneData.getLeft_line();
            List<CybeNorLdwData.CybeNorPoint> rightLine = laneData.getRight_line();
            int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
            int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
            int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
            int avgFar = avgWidthFar;
            if (widthFar >= avgFar - avgFar / 3 && widthFar <= avgFar + avgFar / 3) {
                int avgNear = avgWidthNear;
                if (widthNear >= avgNear - avgNear / 3 && widthNear <= avgNear + avgNear / 3) {
                    int avgHeight = avgHeightDiff;
                    if (heightDiff >= avgHeight - avgHeight / 3 && heightDiff <= avgHeight + avgHeight / 3) {
                        if (laneData.getDeparture_value() == 1) {
                            stableData = currentData;
                        }
                    } else {
                        // Same fallback as in updateLaneData: any measure outside its band swaps
                        // in stableData.
                        currentData = stableData;
                    }
                } else {
                    currentData = stableData;
                }
            } else {
                currentData = stableData;
            }

            if (avgLineCount > 0 && laneData.getLine_count() >= avgLineCount * 2
                    && (laneData.getDeparture_value() == 2 || laneData.getDeparture_value() == 3)) {
                laneData.setDeparture_value(1);
            }
        }

    }

    /**
     * Truncating means over whatever the window holds; e.g. far widths 290, 300 and 311 sum to
     * 901, and 901/3 gives 300.
     */
    private void recomputeAverages() {
        int size = history.size();
        int farSum = 0;
        int nearSum = 0;
        int heightSum = 0;
        int lineSum = 0;

        for (int index = 0; index < size; index++) {
            CybeNorLdwData data = history.get(index);
            List<CybeNorLdwData.CybeNorPoint> leftLine = data.getLeft_line();
            List<CybeNorLdwData.CybeNorPoint> rightLine = data.getRight_line();
            int widthFar = rightLine.get(2).getX() - leftLine.get(2).getX();
            int widthNear = rightLine.get(0).getX() - leftLine.get(0).getX();
            int heightDiff = rightLine.get(0).getY() - rightLine.get(2).getY();
            farSum += widthFar;
            nearSum += widthNear;
            heightSum += heightDiff;
            lineSum += data.getLine_count();
        }

        avgWidthFar = farSum / size;
        avgWidthNear = nearSum / size;
        avgHeightDiff = heightSum / size;
        avgLineCount = lineSum / size;
    }
}
