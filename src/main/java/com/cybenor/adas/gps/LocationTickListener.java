package com.cybenor.adas.gps;

/**
 * 定位回调，车速单位 km/h
 */
public interface LocationTickListener {
    void onTickArrive(double longitude, double latitude, double speed);
}
