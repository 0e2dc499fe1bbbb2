/*
 * Part of the stand-in for the app's modified copy of TakePhoto (com.jph.takephoto): what is done
 * to each picture before it is handed back.
 */
package com.jph.takephoto.model;

import java.io.Serializable;

public class TakeOptions implements Serializable {

    /** Cut out the centred part of width:height = aspect:1. */
    public final boolean crop;
    public final int aspect;
    /** Write a JPEG copy at quality 80 (otherwise the picture is only rewritten if changed). */
    public final boolean compress;
    /** Keep the pixel size; otherwise the longest side is brought down to about 1280. */
    public final boolean keepOriginalSize;
    /** Turn the pixels as the picture's EXIF orientation says. */
    public final boolean correctRotation;

    public TakeOptions(boolean crop, int aspect, boolean compress, boolean keepOriginalSize, boolean correctRotation) {
        this.crop = crop;
        this.aspect = aspect;
        this.compress = compress;
        this.keepOriginalSize = keepOriginalSize;
        this.correctRotation = correctRotation;
    }
}
