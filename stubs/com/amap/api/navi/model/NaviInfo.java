/*
 * Stand-in for NaviInfo of the AMap navigation SDK (com.amap.api.navi, the app's 2019 API), which
 * no registry serves in a fitting version: the navigation state shown while driving.
 */
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class NaviInfo {

    private final String currentRoadName;
    private final int curStepRetainDistance;
    private final int pathRetainDistance;
    private final int pathRetainTime;

    public NaviInfo(String currentRoadName, int curStepRetainDistance, int pathRetainDistance, int pathRetainTime) {
        this.currentRoadName = currentRoadName;
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
    }

    /** The turn sign of the next step; null when there is none to show. */
    public Bitmap getIconBitmap() {
        return null;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    /** Metres to the end of the current step. */
    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    /** Metres to the destination. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    /** Seconds to the destination. */
    public int getPathRetainTime() {
        return pathRetainTime;
    }
}
