/*
 * Stand-in for CityPicker of CityPicker (com.zaaach:citypicker), which no registry serves: only
 * what the app calls. show opens CityPickerDialogFragment over the activity; locateComplete hands
 * the located city to it (and to the next one opened).
 */
package com.zaaach.citypicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.LocatedCity;

public class CityPicker {

    static final String TAG = "CityPicker";

    private final FragmentActivity activity;
    private OnPickListener onPickListener;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
        return this;
    }

    public void show() {
        CityPickerDialogFragment dialog = new CityPickerDialogFragment();
        dialog.setOnPickListener(onPickListener);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /** state: LocateState.SUCCESS or LocateState.FAILURE. */
    public void locateComplete(LocatedCity location, int state) {
        CityPickerDialogFragment.lastLocation = location;
        CityPickerDialogFragment.lastState = state;
        if (activity == null) {
            return;
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (shown instanceof CityPickerDialogFragment) {
            ((CityPickerDialogFragment) shown).showLocation();
        }
    }
}
