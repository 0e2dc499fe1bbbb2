/*
 * Stand-in for PictureSelector of the app's modified copy of PictureSelector
 * (com.luck.picture.lib), whose API no served version has: only what the app calls. Opens
 * PictureExternalPreviewActivity (to be declared in the app's manifest) on a list of files.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private final Activity activity;
    private int themeStyle;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The theme of the preview screen. */
    public PictureSelector themeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
        return this;
    }

    /**
     * Previews medias from position; a file deleted there is posted as a PhotoDisposeDto that
     * carries dtoPosition back.
     */
    public void openExternalPreview(int dtoPosition, int position, List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getPath());
        }
        activity.startActivity(new Intent(activity, PictureExternalPreviewActivity.class)
                .putExtra(PictureExternalPreviewActivity.EXTRA_THEME, themeStyle)
                .putExtra(PictureExternalPreviewActivity.EXTRA_DTO_POSITION, dtoPosition)
                .putExtra(PictureExternalPreviewActivity.EXTRA_POSITION, position)
                .putStringArrayListExtra(PictureExternalPreviewActivity.EXTRA_PATHS, paths));
    }
}
