/*
 * Stand-in for OnPickListener of CityPicker (com.zaaach:citypicker), which no registry serves:
 * a city was picked, the user asked to locate again, or the picker was cancelled.
 */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {

    void onPick(int position, City data);

    void onLocate();

    void onCancel();
}
