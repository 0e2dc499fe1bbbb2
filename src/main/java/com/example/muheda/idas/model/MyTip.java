/*
 * An immutable place: all four values are set once by the constructor. Being Serializable lets a
 * list of tips be written with object streams.
 */
package com.example.muheda.idas.model;

import java.io.Serializable;

/**
 * One place found by the input tips search, kept in the search history file.
 */
public class MyTip implements Serializable {
    /**
     * Fixed at 1, so stored history stays readable after changes that keep the class
     * serialisation-compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String address;
    private final double lat;
    private final double lon;

    public MyTip(String name, String address, double lat, double lon) {
        this.name = name;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
