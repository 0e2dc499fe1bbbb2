/*
 * Every value, position and speed included, is held as a String. The class has setters and no
 * getters, so it is filled field by field and read out only through its fields. EventDataDto adds
 * the warning fields on top of these.
 */
package com.example.muheda.idas.model;

/**
 * The driving record published over MQTT for every detection result: position, speed, time and
 * the device.
 */
public class BaseDataDto {
    private String lng;
    private String lat;
    private String direction;
    private String speed;
    private String time;
    private String deviceId;
    private String phoneType;

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }
}
