/*
 * Creates the location client on the first start command, in high-accuracy mode with a 2000 ms
 * interval. Every fix is handed to a snapshot of the listeners that LocationUtils holds. Later
 * start commands reuse the running client, and onDestroy stops location and releases the client.
 */
package com.example.muheda.idas.utils.maputils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.ArrayList;

/**
 * Runs the AMap location client while started and hands every location to the listeners that
 * LocationUtils.start registered.
 */
public class AMapService extends Service {
    private AMapLocationClient client;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands keep the one client running.
        if (client == null) {
            try {
                client = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                // Creation failed: client stays null so a later start command retries, and the
                // system does not restart the service by itself.
                return START_NOT_STICKY;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(2000);
            client.setLocationOption(option);
            client.setLocationListener(location -> {
                // A copy is iterated, so a listener that removes itself during getData does not
                // disturb the loop.
                for (LocationUtils.onLocationListener listener : new ArrayList<>(LocationUtils.getOnLocationListener())) {
                    listener.getData(location);
                }
            });
            client.startLocation();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when creation failed, and then there is nothing to stop.
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
