/*
 * Stand-in for PictureHelper of the app's modified copy of TakePhoto (com.jph.takephoto), which
 * no registry serves: a screen's settings for its pictures, then taking or picking them through a
 * TakePhoto.
 */
package com.jph.takephoto.app;

import android.content.Context;

import com.jph.takephoto.model.TakeOptions;

public class PictureHelper {

    private final boolean crop;
    private final boolean keepOriginalSize;
    private final int aspect;

    private PictureHelper(boolean crop, boolean keepOriginalSize, int aspect) {
        this.crop = crop;
        this.keepOriginalSize = keepOriginalSize;
        this.aspect = aspect;
    }

    /**
     * crop: cut each picture to its centred part of width:height = aspect:1; keepOriginalSize:
     * keep the pixel size instead of bringing the longest side down to about 1280.
     */
    public static PictureHelper of(Context context, boolean crop, boolean keepOriginalSize, int aspect) {
        return new PictureHelper(crop, keepOriginalSize, aspect);
    }

    /** compress: hand back a JPEG at quality 80; correctRotation: turn it as its EXIF says. */
    public void takePhoto(TakePhoto takePhoto, boolean compress, boolean correctRotation) {
        takePhoto.onPickFromCapture(new TakeOptions(crop, aspect, compress, keepOriginalSize, correctRotation));
    }

    /** As takePhoto, from the system's picker, at most limit pictures. */
    public void selectPicture(TakePhoto takePhoto, boolean compress, boolean correctRotation, int limit) {
        takePhoto.onPickMultiple(limit, new TakeOptions(crop, aspect, compress, keepOriginalSize, correctRotation));
    }
}
