/*
 * Stand-in for LocateState of CityPicker (com.zaaach:citypicker), which no registry serves: the
 * state handed to CityPicker.locateComplete.
 */
package com.zaaach.citypicker.model;

public class LocateState {

    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;
}
