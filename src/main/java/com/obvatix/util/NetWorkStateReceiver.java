/*
 * Reacts to connectivity broadcasts by asking an ActivationManager for a throttled activation
 * attempt. It does this whenever a usable network is seen and AdasConf.IS_ACTIVE is still false.
 * The manager must exist before this receiver is built, since the receiver only holds it. The
 * receiver does no network work itself and leaves request timing to activateIfDue.
 */
package com.obvatix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.cybenor.adas.apiserver.AdasConf;

/**
 * 描述: 网络监听
 */

public class NetWorkStateReceiver extends BroadcastReceiver {
    private ActivationManager activationManager;


    public NetWorkStateReceiver(ActivationManager activationManager) {
        this.activationManager = activationManager;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Before API 21, mobile, Wi-Fi and Ethernet are each checked separately, so one broadcast
        // can call activateIfDue up to three times. The later calls return early, because the
        // first one either returned early itself or set lastAttemptTime and requestInFlight.
        if (Build.VERSION.SDK_INT < 21) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mGprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (mGprs != null) {
                if (mGprs.isConnected() && mGprs.isAvailable()) {
                    // IS_ACTIVE is read on every broadcast, so once activation succeeds, further
                    // connectivity changes trigger nothing.
                    if (!AdasConf.IS_ACTIVE) {
                        activationManager.activateIfDue();
                    }
                }
            }
            if (mWifi != null) {
                if (mWifi.isConnected() && mWifi.isAvailable()) {
                    if (!AdasConf.IS_ACTIVE) {
                        activationManager.activateIfDue();
                    }
                }
            }
            if (ethernet != null) {
                if (ethernet.isConnected() && ethernet.isAvailable()) {
                    if (!AdasConf.IS_ACTIVE) {
                        activationManager.activateIfDue();
                    }
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // From API 21, networks are grouped by type name, keeping the last one seen per group.
            // Any type other than MOBILE or WIFI fills the third slot.
            Network[] networks = connectivityManager.getAllNetworks();
            StringBuilder sb = new StringBuilder();

            NetworkInfo networkInfoMobile = null;
            NetworkInfo networkInfoWifi = null;
            NetworkInfo networkInfoEth = null;
            for (int i = 0; i < networks.length; i++) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                if (networkInfo == null) {

                    continue;
                }
                String name = networkInfo.getTypeName();

                if ("MOBILE".equals(name)) {
                    networkInfoMobile = networkInfo;
                } else if ("WIFI".equals(name)) {
                    networkInfoWifi = networkInfo;
                } else {
                    networkInfoEth = networkInfo;
                }
            }
            // 只检查优先级最高的一个已找到的网络：移动网络 > WIFI > 其他
            if (networkInfoMobile != null) {
                if (networkInfoMobile.isConnected() && networkInfoMobile.isAvailable()) {

                    if (!AdasConf.IS_ACTIVE) {
                        activationManager.activateIfDue();
                    }
                    return;
                }
            } else if (networkInfoWifi != null) {
                if (networkInfoWifi.isConnected() && networkInfoWifi.isAvailable()) {
                    if (!AdasConf.IS_ACTIVE) {
                        activationManager.activateIfDue();
                    }
                    return;
                }
            } else if (networkInfoEth != null) {
                if (networkInfoEth.isConnected() && networkInfoEth.isAvailable()) {
                    if (!AdasConf.IS_ACTIVE) {
                        activationManager.activateIfDue();
                    }
                    return;
                }
            }
        }

    }


}
