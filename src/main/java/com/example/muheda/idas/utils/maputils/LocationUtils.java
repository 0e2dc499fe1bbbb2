/*
 * Starts the AMapService and keeps a shared registry of callbacks that receive location updates.
 */
package com.example.muheda.idas.utils.maputils;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {

    /**
     * This list is static, so one registry is shared app-wide, and getOnLocationListener hands out
     * the live list.
     */
    private static List<onLocationListener> listeners = new ArrayList<>();

    public static void start(Context context, onLocationListener listener) {
        // The service start is requested on every call, even when the listener is already
        // registered.
        context.startService(new Intent(context, AMapService.class));
        // This check stops a listener from being registered twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static List<onLocationListener> getOnLocationListener() {
        return listeners;
    }

    public static void removeLocationListener(onLocationListener listener) {
        listeners.remove(listener);
    }

    public interface onLocationListener {
        void getData(AMapLocation aMapLocation);
    }
}
