/*
 * Stand-in for TakePhoto of the app's modified copy of TakePhoto (com.jph.takephoto), which no
 * registry serves: take a picture with the camera or pick pictures from the system's picker,
 * then hand the files back to the TakeResultListener.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakeOptions;

public interface TakePhoto {

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    /** Restores a pending take from the screen's saved state. */
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /** Takes the camera's or the picker's answer; other requests are left alone. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPickFromCapture(TakeOptions options);

    void onPickMultiple(int limit, TakeOptions options);
}
