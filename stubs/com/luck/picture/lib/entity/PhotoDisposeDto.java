/*
 * Stand-in for PhotoDisposeDto of the app's modified copy of PictureSelector
 * (com.luck.picture.lib), whose API no served version has: posted on EventBus when a previewed
 * file is deleted: its path, its place in the previewed list, and the list's own place
 * (dtoPosition) as the caller gave it.
 */
package com.luck.picture.lib.entity;

public class PhotoDisposeDto {

    private final String path;
    private final int position;
    private final int dtoPosition;

    public PhotoDisposeDto(String path, int position, int dtoPosition) {
        this.path = path;
        this.position = position;
        this.dtoPosition = dtoPosition;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public int getDtoPosition() {
        return dtoPosition;
    }
}
