/*
 * A mutable holder with setters only. Speed, sensitivity and run mode are plain ints whose ranges
 * are not checked here, and each boolean switches one kind of detection.
 */
package com.example.muheda.idas.model;

/**
 * The I-Das settings: detected objects, warning speed and sensitivity, run mode.
 */
public class SeetingDto {
    private boolean laneLine;
    private boolean car;
    private boolean person;
    private int warnSpeed;
    private int warnSencitivity;
    private int runMode;

    public void setLaneLine(boolean laneLine) {
        this.laneLine = laneLine;
    }

    public void setCar(boolean car) {
        this.car = car;
    }

    public void setPerson(boolean person) {
        this.person = person;
    }

    public void setWarnSpeed(int warnSpeed) {
        this.warnSpeed = warnSpeed;
    }

    public void setWarnSencitivity(int warnSencitivity) {
        this.warnSencitivity = warnSencitivity;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }
}
