/*
 * Stand-in for AMapNaviViewOptions of the AMap navigation SDK (com.amap.api.navi, the app's 2019
 * API), which no registry serves in a fitting version: the settings of the navigation view. The
 * stand-in view draws none of the SDK's panels (top bar, settings menu, traffic bar, junction
 * pictures) and never zooms by itself, so only the car lock is kept.
 */
package com.amap.api.navi;

public class AMapNaviViewOptions {

    private boolean autoLockCar = true;

    public void setLayoutVisible(boolean visible) {
    }

    public void setAutoChangeZoom(boolean autoChangeZoom) {
    }

    public void setSettingMenuEnabled(boolean enabled) {
    }

    public void setTrafficBarEnabled(boolean enabled) {
    }

    public void setModeCrossDisplayShow(boolean show) {
    }

    public void setRealCrossDisplayShow(boolean show) {
    }

    /** Whether the map locks on the car again by itself after the user moved it. */
    public void setAutoLockCar(boolean autoLockCar) {
        this.autoLockCar = autoLockCar;
    }

    boolean isAutoLockCar() {
        return autoLockCar;
    }
}
