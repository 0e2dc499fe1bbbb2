/*
 * Stand-in for TResult of the app's modified copy of TakePhoto (com.jph.takephoto), which no
 * registry serves: the pictures of one take.
 */
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
