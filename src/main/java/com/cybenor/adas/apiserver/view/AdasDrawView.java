/*
 * Base class for a transparent TextureView overlay that draws ADAS detection results. The
 * constructor makes the view non-opaque and registers the view as its own surface listener.
 * Whenever the surface appears or is resized, initScale recomputes mScale, the factor that maps
 * AdasConf input-frame pixels to view pixels. The drawBitmap overloads are empty hooks for
 * subclasses, which must also supply the remaining listener callbacks.
 */
package com.cybenor.adas.apiserver.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.apiserver.model.LpnDetectInfo;

public abstract class AdasDrawView extends TextureView implements TextureView.SurfaceTextureListener{


    /**
     * Stays 0 until a surface is available, and is reset to 0 whenever AdasConf.IN_FRAME_HEIGHT is
     * not positive.
     */
    float mScale;

    public AdasDrawView(Context context) {
        this(context, null, 0);
    }

    public AdasDrawView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    public AdasDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void initScale(int width, int height) {
        if (AdasConf.IN_FRAME_HEIGHT>0){
            // Taking the smaller ratio keeps the whole frame inside the view: a 640x480 view over
            // a 1280x720 frame gives min(480/720, 640/1280) = min(0.667, 0.5) = 0.5.
            mScale = Math.min((height * 1f) / AdasConf.IN_FRAME_HEIGHT,(width * 1f) / AdasConf.IN_FRAME_WIDTH);
        }else{
            mScale = 0.f;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        initScale(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        initScale(width, height);
    }

    public void drawBitmap(LdwDetectInfo ldw, CdwDetectInfo cdw){
    }

    public void drawBitmap(LdwDetectInfo ldw, CdwDetectInfo cdw, LpnDetectInfo lpn) {
    }


}
