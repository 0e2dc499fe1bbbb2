package com.cybenor.adas.apiserver.model;

import org.opencv.core.Point;

/**
 * 检测结果中的一个点，坐标为输入帧的像素坐标
 */
public class AdasPoint {
    private double x;
    private double y;

    public AdasPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Point convertPoint() {
        return new Point(x, y);
    }
}
