/*
 * Stand-in for AMapNaviTrafficFacilityInfo of the AMap navigation SDK (com.amap.api.navi, the app's
 * 2019 API), which no registry serves in a fitting version: a traffic facility ahead. The stand-in
 * has no navigation engine, so it never hands one out; the type lets the app's listeners compile.
 */
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
