/*
 * Stand-in for LocalMedia of the app's modified copy of PictureSelector (com.luck.picture.lib),
 * whose API no served version has: a picture or video file, by its path.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
