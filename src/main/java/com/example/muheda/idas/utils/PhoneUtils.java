package com.example.muheda.idas.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's IMEI, read the way the ADAS activation reads it (ActivationManager.loadDeviceInfo),
 * so the id sent with the I-Das activation and the MQTT records is the one the licence sees.
 * Empty when it cannot be read (no permission, no telephony).
 */
public class PhoneUtils {
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getDeviceId() {
        String imei = null;
        try {
            TelephonyManager telephony = (TelephonyManager) SystemKit.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imei = telephony.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imei == null || imei.length() == 0) {
                imei = (String) telephony.getClass().getMethod("getImei").invoke(telephony);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei == null ? "" : imei;
    }
}
