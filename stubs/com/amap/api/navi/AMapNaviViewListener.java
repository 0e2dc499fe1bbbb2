/*
 * Stand-in for AMapNaviViewListener of the AMap navigation SDK (com.amap.api.navi, the app's 2019
 * API), which no registry serves in a fitting version: the events of the navigation view that the
 * app's screens implement.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {

    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    /** true: the map follows the car again; false: the user moved the map away. */
    void onLockMap(boolean isLock);

    void onNaviViewLoaded();

    void onMapTypeChanged(int mapType);

    void onNaviViewShowMode(int showMode);
}
