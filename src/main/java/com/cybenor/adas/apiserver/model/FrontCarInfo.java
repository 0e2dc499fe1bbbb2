package com.cybenor.adas.apiserver.model;

/**
 * 前车信息：车辆框、距离和预警状态（1 跟车过近，2 碰撞风险，3 前车起动）
 */
public class FrontCarInfo {
    private AdasRect carRect;
    private double carDis;
    private double absDis;
    private int frontCarStateType;

    public AdasRect getCarRect() {
        return carRect;
    }

    public void setCarRect(AdasRect carRect) {
        this.carRect = carRect;
    }

    public void setCarDis(double carDis) {
        this.carDis = carDis;
    }

    public double getAbsDis() {
        return absDis;
    }

    public void setAbsDis(double absDis) {
        this.absDis = absDis;
    }

    public int getFrontCarStateType() {
        return frontCarStateType;
    }

    public void setFrontCarStateType(int frontCarStateType) {
        this.frontCarStateType = frontCarStateType;
    }
}
