/*
 * Stand-in for AMapNavi of the AMap navigation SDK (com.amap.api.navi, the app's 2019 API), which
 * no registry serves in a fitting version (the served 10.x bundles its own map classes and
 * natives): the one navigator of the app. There is no routing engine: a drive route is the
 * straight line from the start through the way points to the end (measured by the served 3dmap's
 * AMapUtils), and starting navigation reports that distance, at 40 km/h, once to the listeners.
 */
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    /** Error code of a route calculation without an end point. */
    private static final int ERROR_NO_DESTINATION = 6;
    private static final float SPEED_METRES_PER_SECOND = 40 / 3.6f;
    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int routeLength = -1;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** Whether the navigator speaks its instructions: this one has none to speak. */
    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    /** Works out the route and reports it to the listeners; false without an end point. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (to == null || to.isEmpty()) {
            routeLength = -1;
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteFailure(new AMapCalcRouteResult(ERROR_NO_DESTINATION));
            }
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        if (from != null) {
            points.addAll(from);
        }
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        float length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
        }
        routeLength = Math.round(length);
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onCalculateRouteSuccess(new AMapCalcRouteResult(0));
        }
        return true;
    }

    /** Starts navigating the calculated route; false when there is none. */
    public boolean startNavi(int naviType) {
        if (routeLength < 0) {
            return false;
        }
        NaviInfo info = new NaviInfo("", routeLength, routeLength, Math.round(routeLength / SPEED_METRES_PER_SECOND));
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onStartNavi(naviType);
            listener.onNaviInfoUpdate(info);
        }
        return true;
    }

    public void stopNavi() {
        routeLength = -1;
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }

    private static LatLng latLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
