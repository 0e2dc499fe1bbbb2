/*
 * Stand-in for TrafficFacilityInfo of the AMap navigation SDK (com.autonavi.tbt, the app's 2019
 * API), which no registry serves in a fitting version: a traffic facility ahead. The stand-in has
 * no navigation engine, so it never hands one out; the type lets the app's listeners compile.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
