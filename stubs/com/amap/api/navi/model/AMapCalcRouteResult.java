/*
 * Stand-in for AMapCalcRouteResult of the AMap navigation SDK (com.amap.api.navi, the app's 2019
 * API), which no registry serves in a fitting version: the outcome of a route calculation.
 */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {

    private final int errorCode;

    public AMapCalcRouteResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** 0 when a route was found. */
    public int getErrorCode() {
        return errorCode;
    }
}
