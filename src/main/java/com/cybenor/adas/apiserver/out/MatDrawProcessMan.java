/*
 * Adjusts each frame's lane and front-car detection results in place before display.
 * ProcessLaneValue stores state-1 lane results, marks state 2 and 3 departures for display, and
 * downgrades them to 20 or 30 when another departure was shown within
 * AdasConf.LaneConf.OUT_FREQVAL seconds. States 2 and 3 share the one DrawLockTime, so either kind
 * throttles the other. ProcessCarValue forwards the speed to FrontCarWarner, picks a front car
 * with ForwardCarTracker, and attaches a FrontCarInfo to the CDW result.
 */
package com.cybenor.adas.apiserver.out;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.AdasRect;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.FrontCarInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.detection.FrontCarWarner;
import com.cybenor.adas.speed.ForwardCarTracker;

public class MatDrawProcessMan {
    private FrontCarWarner cdwServerManager;
    private LdwDetectInfo lastLdwDetectInfo;
    /**
     * Starts at 0, so the first state 2 or 3 result always falls outside the throttle window.
     */
    private long DrawLockTime;

    public MatDrawProcessMan(FrontCarWarner cdwServerManager) {
        this.cdwServerManager = cdwServerManager;
    }

    public void ProcessLaneValue(LdwDetectInfo ldwDetectInfo) {
        try {
            if (ldwDetectInfo == null) {
                return;
            }
            int showPointType2Line = ldwDetectInfo.getDetectState();
            // A state of -1 or 0 leaves the info object unchanged.
            if (showPointType2Line == -1 || showPointType2Line == 0) {
                return;
            }
            switch (showPointType2Line) {
                case 1:
                    lastLdwDetectInfo = ldwDetectInfo;
                    break;
                case 2:
                    // If OUT_FREQVAL were 3, the window is 3000 ms: a departure 1500 ms after the
                    // last shown one becomes 20, while one after 3500 ms keeps state 2 and
                    // restarts the timer.
                    if ((System.currentTimeMillis() - DrawLockTime) > (AdasConf.LaneConf.OUT_FREQVAL * 1000)) {
                        DrawLockTime = System.currentTimeMillis();
                        ldwDetectInfo.setShowType(1);
                    } else {
                        // Both branches set show type 1, so only the rewritten state tells the
                        // caller the departure was throttled.
                        ldwDetectInfo.setShowType(1);
                        ldwDetectInfo.setDetectState(20);
                    }
                    break;
                case 3:
                    if ((System.currentTimeMillis() - DrawLockTime) > (AdasConf.LaneConf.OUT_FREQVAL * 1000)) {
                        DrawLockTime = System.currentTimeMillis();
                        ldwDetectInfo.setShowType(1);
                    } else {
                        ldwDetectInfo.setShowType(1);
                        ldwDetectInfo.setDetectState(30);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 处理跟车值
     */
    public void ProcessCarValue(CdwDetectInfo cdwDetectInfo, LdwDetectInfo ldwDetectInfo, double NowSpeed) {
        // Speed reaches the warner on every frame, even when there are no car boxes.
        cdwServerManager.onSpeedUpdate(NowSpeed);
        if (cdwDetectInfo != null && cdwDetectInfo.carRects.size() > 0) {
            FrontCarInfo frontCarInfo = null;
            int showType = cdwDetectInfo.getShowType();
            // Show type 1 picks the car inside the area and copies its absolute distance and car
            // state. Any other type picks the centre car and sets state 3 when checkCollision
            // reports a collision.
            if (showType == 1) {
                AdasRect forwardCar = ForwardCarTracker.findCarInArea(cdwDetectInfo);
                if (forwardCar != null) {
                    frontCarInfo = new FrontCarInfo();
                    frontCarInfo.setCarRect(forwardCar);
                    // The car distance is the Y coordinate of the box's bottom edge, an
                    // image-space value rather than a metric one.
                    frontCarInfo.setCarDis(forwardCar.getBr().getY());
                    frontCarInfo.setAbsDis(forwardCar.getAbsDis());
                }
                if (frontCarInfo != null) {
                    frontCarInfo.setFrontCarStateType(frontCarInfo.getCarRect().getCarState());
                }
            } else {
                AdasRect forwardCar = ForwardCarTracker.findCenterCar(cdwDetectInfo);
                if (forwardCar != null) {
                    frontCarInfo = new FrontCarInfo();
                    frontCarInfo.setCarRect(forwardCar);
                    frontCarInfo.setCarDis(forwardCar.getBr().getY());
                }
                if (cdwServerManager.checkCollision(frontCarInfo, NowSpeed)) {
                    frontCarInfo.setFrontCarStateType(3);
                }
            }
            // When no car is found, this method attaches no front car info.
            if (frontCarInfo != null) {
                cdwDetectInfo.setFrontCarInfo(frontCarInfo);
            }
        }
    }
}
