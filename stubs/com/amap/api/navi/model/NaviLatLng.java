/*
 * Stand-in for NaviLatLng of the AMap navigation SDK (com.amap.api.navi, the app's 2019 API),
 * which no registry serves in a fitting version: a point of a route.
 */
package com.amap.api.navi.model;

public class NaviLatLng {

    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
