package cn.evrorio.analysis.data.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Stand-in for the analytics SDK's MAC reader: the hardware address of wlan0, or null.
 */
public class MacUtils {
    public static String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) return null;
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            return sb.toString();
        } catch (SocketException e) {
            return null;
        }
    }
}
