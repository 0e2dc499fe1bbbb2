/*
 * Scales an image to fit within the target size, then lets a subclass paint it onto a new
 * ARGB_8888 bitmap as a Glide transformation. transform first runs the inherited fit-center step,
 * then sets a clamped shader over that scaled image on a paint and hands the canvas, size and
 * paint to drawMaskLayer. Instances compare equal by concrete class, and the hash and disk cache
 * key mix a fixed ID with the class name, so each subclass gets its own cache entries.
 */
package com.md.smartcarchain.common.utils.imageloader.formation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.security.MessageDigest;

public abstract class CustomFitCenterTransformation extends FitCenter {
    private static final String ID = "com.muheda.imageloader.formation.CustomFitCenterTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap transformed = super.transform(pool, toTransform, outWidth, outHeight);

        int width = transformed.getWidth();
        int height = transformed.getHeight();

        // A pooled bitmap of the scaled size is reused when one is available; otherwise a new one
        // is allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);//将创建的位图放置到画布中，在画布上绘制图像等同于在位图上绘制图像
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        //着色tileMode分别为水平和垂直方向上的图片拉伸，取类似像素作为着色点的方式
        BitmapShader shader = new BitmapShader(transformed, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // Anything the subclass draws with this paint is filled with the scaled image, which is
        // aligned to the canvas origin.
        drawMaskLayer(canvas, width, height, paint);

        return result;
    }

    /**
     * Every instance of the same subclass counts as equal and shares the same hash and disk
     * cache key.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return (ID + getClass().getName()).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(getClass().getName().getBytes(CHARSET));
    }

    /**
     * 自定义图层
     * @param canvas
     * @param width
     * @param height
     * @param paint
     */
    protected abstract void drawMaskLayer(Canvas canvas, int width, int height, Paint paint);
}
