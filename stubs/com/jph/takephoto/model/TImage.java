/*
 * Stand-in for TImage of the app's modified copy of TakePhoto (com.jph.takephoto), which no
 * registry serves: one picture handed back, as the file the app uploads.
 */
package com.jph.takephoto.model;

public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /** The picture after cropping and compressing (the taken file itself when neither was asked). */
    public String getCompressPath() {
        return compressPath;
    }
}
