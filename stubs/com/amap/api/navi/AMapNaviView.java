/*
 * Stand-in for AMapNaviView of the AMap navigation SDK (com.amap.api.navi, the app's 2019 API),
 * which no registry serves in a fitting version: the served 3dmap's TextureMapView, with the
 * lifecycle the app forwards. The map starts locked on the car; a touch unlocks it (onLockMap
 * false) and recoverLockMode locks it again (onLockMap true), as do 10 s without a touch when the
 * options lock the car automatically.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.TextureMapView;

public class AMapNaviView extends FrameLayout {

    private static final long AUTO_LOCK_MS = 10_000;

    private final TextureMapView mapView;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private boolean locked = true;
    private final Runnable relock = () -> setLocked(true);

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new TextureMapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        post(() -> {
            if (listener != null) {
                listener.onNaviViewLoaded();
            }
        });
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        removeCallbacks(relock);
        mapView.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return options;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        this.options = options;
    }

    /** Locks the map on the car again. */
    public void recoverLockMode() {
        removeCallbacks(relock);
        setLocked(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setLocked(false);
            removeCallbacks(relock);
            if (options.isAutoLockCar()) {
                postDelayed(relock, AUTO_LOCK_MS);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setLocked(boolean locked) {
        if (this.locked != locked) {
            this.locked = locked;
            if (listener != null) {
                listener.onLockMap(locked);
            }
        }
    }
}
