/*
 * Mutable x/y coordinate that can also carry two OpenCV Points, t and br, set by the four-argument
 * constructor or the setters; equality and hashing use only x and y.
 */
package com.cybenor.adas.dao;

import org.opencv.core.Point;

public class XYPoint {

    private double x;
    private double y;

    public XYPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    private Point t;
    private Point br;

    public Point getT() {
        return t;
    }

    public void setT(Point t) {
        this.t = t;
    }

    public Point getBr() {
        return br;
    }

    public void setBr(Point br) {
        this.br = br;
    }

    public XYPoint(double x, double y, Point t, Point br) {
        this.x = x;
        this.y = y;
        this.t = t;
        this.br = br;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

@Override
public boolean equals(Object obj) {
    if (obj instanceof XYPoint) {
        XYPoint xyPoint = (XYPoint) obj;
        // Compared with ==, so NaN never matches here and falls through to the identity check
        // below.
        if (xyPoint.getX() == x && xyPoint.getY() == y) {
            return true;
        }
    }
    return super.equals(obj);
}

@Override
public int hashCode() {
    // Maps -0.0 to 0.0, since -0.0 == 0.0 is true; without it, (-0.0, 1) and (0.0, 1) would be
    // equal yet hash differently.
    double hx = x == 0.0 ? 0.0 : x;
    double hy = y == 0.0 ? 0.0 : y;
    return 31 * Double.valueOf(hx).hashCode() + Double.valueOf(hy).hashCode();
}}
