package com.md.smartcarchain.common.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading on Glide: path may be a URL, a file path or a resource id.
 */
public class ImageLoader {
    private static final int ROUND_RADIUS = 8;

    public static void loadImageView(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    public static void loadImageViewLoding(Context context, String path, ImageView imageView, int lodingImage, int errorImage) {
        Glide.with(context).load(path)
                .apply(new RequestOptions().placeholder(lodingImage).error(errorImage))
                .into(imageView);
    }

    public static void loadRoundImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ROUND_RADIUS)))
                .into(imageView);
    }

    /**
     * The first frame of a video file, with round corners.
     */
    public static void loadRoundImageFromVideo(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path)
                .apply(RequestOptions.frameOf(0).transform(new RoundedCorners(ROUND_RADIUS)))
                .into(imageView);
    }
}
