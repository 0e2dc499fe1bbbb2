/*
 * SurfaceView version of the drawing overlay. The constructor registers the view as its own holder
 * callback, places its surface above the window and makes it translucent, so only the pixels that
 * are drawn cover what lies below. Android calls surfaceChanged after surfaceCreated and again on
 * every resize, and there it recomputes mScale from the AdasConf input-frame size; subclasses must
 * implement drawBitmap.
 */
package com.cybenor.adas.apiserver.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;

public abstract  class AdasDrawViewPro extends SurfaceView implements SurfaceHolder.Callback {
    float mScale;

    public AdasDrawViewPro(Context context) {
        this(context, null,0);
    }

    public AdasDrawViewPro(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    public AdasDrawViewPro(Context context, AttributeSet attributeSet, int i) {
        super(context,attributeSet,i);
        getHolder().addCallback(this);
        // A SurfaceView sits behind its window by default, so without top Z order the overlay
        // would be hidden under the window's own content.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void initScale(int width, int height) {
        if (AdasConf.IN_FRAME_HEIGHT>0){
            mScale = Math.min((height * 1f) / AdasConf.IN_FRAME_HEIGHT,(width * 1f) / AdasConf.IN_FRAME_WIDTH);

        }else{
            mScale = 0.f;
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // This is the only place mScale is set, so it holds 0 until the first surfaceChanged call.
        initScale(width, height);
    }


    public abstract void drawBitmap(LdwDetectInfo ldw, CdwDetectInfo cdw);

}
