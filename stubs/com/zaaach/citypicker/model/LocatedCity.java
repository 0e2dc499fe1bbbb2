/*
 * Stand-in for LocatedCity of CityPicker (com.zaaach:citypicker), which no registry serves: the
 * city where the device was located, shown in its own section.
 */
package com.zaaach.citypicker.model;

public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
