/*
 * Builds a City whose third constructor argument labels CityPickerCommon's current city, read once
 * at construction.
 */
package com.zaaach.citypicker.model;

import com.zaaach.citypicker.CityPickerCommon;

public class CurrentCity extends City {


    public CurrentCity( String name, String code, String letter) {
        super(name, code,  "当前城市：" + CityPickerCommon.getCurrentCity(), letter);
    }
}
