/*
 * Checks the device's location providers through LocationManager. initGPS opens the system
 * location settings when the GPS provider is off. isOPen reports whether GPS or network location
 * is on. Because initGPS tests only GPS, it can open settings even when isOPen returns true.
 */
package com.md.smartcarchain.base.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsUtil {
    /**
     * 初始化并进入GPS设置
     */
    public static void initGPS(Context mContext) {
        // The context is cast to Activity before startActivityForResult is called with request
        // code 0, so callers must pass an Activity.
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否正常启动
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 返回开启GPS导航设置界面
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            //设置完成后返回到原来的界面
            ((Activity) mContext).startActivityForResult(intent, 0);
        }
    }

    /**
     * 判断gps定位是否开启
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough: with GPS off and network on, the result is true.
        return gps || network;
    }
}
