/*
 * Keeps one static current-city name shared by all callers, starting as 北京市.
 */
package com.zaaach.citypicker;

public class CityPickerCommon {

    /** 当前城市 */
    private static String currentCity = "北京市";

    public static String getCurrentCity() {
        return currentCity;
    }

    /**
     * Replaces the shared name for every later read.
     */
    public static void setCurrentCity(String currentCity) {
        CityPickerCommon.currentCity = currentCity;
    }
}
