/*
 * Activates the detection library for this device. It gathers an IMEI, a persisted random product
 * id and a department id, then checks a stored activation code through LaneDetector.runDetection.
 * When that check fails or no code is stored, it posts the device data to an activation server on
 * a background thread. A successful check sets AdasConf.IS_ACTIVE, and outcomes reach the
 * ActiveSuccessListener as short string codes. activateIfDue is the throttled entry point, guarded
 * by the static activating and requestInFlight flags, and NetWorkStateReceiver calls it when
 * connectivity appears.
 */
package com.obvatix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.out.ActiveSuccessListener;
import com.cybenor.adas.config.AdasSettings;
import com.cybenor.adas.detection.LaneDetector;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 描述:  adas检测激活工具类
 */

public final class ActivationManager {
    private Context context;
    /**
     * imei, telephony, productId and deptId are refreshed by loadDeviceInfo, which runs in each
     * constructor and again at the start of each stored-code check.
     */
    private String imei;
    private TelephonyManager telephony;
    private String productId;
    private String deptId;
    private ActiveSuccessListener listener;   //激活回调借口
    /**
     * Holds the saved activation code under "hsmlAdas", the imei under "imei" after an online
     * activation passes, and the generated product id under "proIdAdas".
     */
    private SharedPreferences prefs = null;

    private LaneDetector activationApi; //激活识别的封装类

    /**
     * This is an instance field, so the 15-second throttle in activateIfDue is per manager.
     * Because it starts at 0, the first call always gets through the time check.
     */
    private long lastAttemptTime = 0;   //网络监听后，上次尝试返回时间
    /**
     * Static, so every manager shares it. activateIfDue sets it, and it is cleared when a network
     * request method ends or when the IMEI is missing; while it is set, activateIfDue starts no
     * second activation.
     */
    private static boolean activating = false; //是否正在激活注册
    /**
     * Also static; activateIfDue returns early while it is true. requestActivation clears it at
     * its end, while the fallback request clears it only on a non-200 response.
     */
    private static boolean requestInFlight = false; //网络激活注册是否正在进行

    /**
     * Sets up preferences and device data like the public constructor, leaving activationApi
     * unset.
     */
    private ActivationManager(Context ctx) {
        this.context = ctx;
        prefs = context.getSharedPreferences("adas_hmsl", Context.MODE_PRIVATE);
        //加载当前设备信息
        loadDeviceInfo();
    }

    /**
     * prefs must be assigned before loadDeviceInfo runs, because that method reads, and on first
     * use writes, the stored product id.
     */
    public ActivationManager(LaneDetector api, Context ctx) {
        this.activationApi = api;
        this.context = ctx;
        prefs = context.getSharedPreferences("adas_hmsl", Context.MODE_PRIVATE);
        //加载当前设备信息
        loadDeviceInfo();
    }

    private ActiveSuccessListener getListener() {
        return listener;
    }

    /**
     * Every callback below is skipped while no listener is set.
     */
    public final void setListener(ActiveSuccessListener l) {
        listener = l;
    }

    /**
     * 描述：加载储存激活码信息
     *
     * @return -1--imei获取错误   否则为激活码校验结果（0为成功）
     */
    private synchronized int activateWithStoredCode() {
        // Reloads device data first. If imei is null or equal to "###", it reports "-1" and
        // returns -1. If a stored code is accepted by runDetection (result 0), it marks the
        // library active and reports "10" ("1" + 0). Otherwise, whether the code was rejected or
        // none is stored (the "000" default), it starts requestActivationFallback on a new thread
        // and returns the runDetection result or -1 without waiting.
        loadDeviceInfo();

        int flag = -1;
        if ("###".equals(imei) || imei == null) {
            if (getListener() != null)
                getListener().onActiveCallBack("-1");
            Log.i("adas_hsml_log", "-1：imei获取错误");
        } else {
            String code = prefs.getString(
                    "hsmlAdas", "000");
            if (!code.equals("000")) {
                //初始化sdk的接口
                flag = activationApi.runDetection(imei, productId, code);
                if (flag == 0) {
                    AdasConf.IS_ACTIVE = true;
                    if (getListener() != null)
                        getListener().onActiveCallBack("1" + flag);
                    Log.i("adas_hsml_log", "10:激活成功++");
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //异步调用激活接口
                            requestActivationFallback();
                        }
                    }).start();
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //异步调用激活接口
                        requestActivationFallback();
                    }
                }).start();
            }

        }

        return flag;
    }


    /**
     * 描述：加载储存激活码信息 重试激活接口
     *
     * @return -1--imei获取错误   否则为激活码校验结果（0为成功）
     */
    private synchronized int activateWithStoredCodeRetry() {
        // Makes the same decisions as activateWithStoredCode, but the online step calls
        // requestActivation. It runs synchronously inside activateIfDue, so only runDetection and
        // the thread start happen on the caller's thread.
        loadDeviceInfo();

        int flag = -1;
        if ("###".equals(imei) || imei == null) {
            if (getListener() != null)
                getListener().onActiveCallBack("-1");
            Log.i("adas_hsml_log", "-1：imei获取错误");
            // nothing runs in the background, so a later attempt may try again
            activating = false;
            requestInFlight = false;
        } else {
            String code = prefs.getString(
                    "hsmlAdas", "000");
            if (!code.equals("000")) {
                //初始化sdk的接口
                flag = activationApi.runDetection(imei, productId, code);
                if (flag == 0) {
                    AdasConf.IS_ACTIVE = true;
                    if (getListener() != null)
                        getListener().onActiveCallBack("1" + flag);
                    Log.i("adas_hsml_log", "10:激活成功++");
                } else {
                    // The HTTP request has to leave the caller's thread, which is the main thread
                    // when this is reached from a broadcast receiver. The new thread then blocks
                    // on this object's lock until this method returns, because requestActivation
                    // is also synchronized.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //异步调用激活接口
                            requestActivation();
                        }
                    }).start();
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //异步调用激活接口
                        requestActivation();
                    }
                }).start();
            }

        }

        return flag;
    }

    /**
     * 描述：网络请求激活 使用备用接口
     */
    private synchronized void requestActivationFallback() {
        // Posts deptid, imei and productID as a form body to AdasSettings.orderFormUrl and
        // branches on the JSON "status" field. "03"/"04" saves and checks the returned
        // ActivationCode, "01"/"02" reports "0102", "06" reports "06", and anything else reports
        // "09". A non-200 reply reports an empty string, no network reports "05", and any caught
        // Exception (I/O, bad JSON, missing key) reports "11". activating is cleared after the
        // try/catch on all of these paths.
        try {
            if (isNetworkAvailable(context)) {
                URL url = new URL(AdasSettings.orderFormUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(15 * 1000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Charset", "UTF-8");
                String parms = "deptid=" + deptId
                        + "&imei=" + imei + "&productID=" + productId;
                //写入请求参数
                conn.getOutputStream().write(parms.getBytes());
                conn.getOutputStream().flush();

                //请求返回值
                int code = conn.getResponseCode();
                if (code == 200) {
                    String data = readStream(conn.getInputStream());
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    if (status.equals("03")
                            || status.equals("04")) {
                        String activationCode = object
                                .getString("ActivationCode");
                        // The code is saved before it is checked. A later stored-code check
                        // therefore retries this same code locally before going back online.
                        prefs.edit()
                                .putString(
                                        "hsmlAdas",
                                        activationCode).commit();

                        //校验激活码，0为成功
                        int flag = activationApi.runDetection(imei, productId, activationCode);
                        if (getListener() != null) {
                            if (flag == 0) {
                                AdasConf.IS_ACTIVE = true;
                                prefs.edit()
                                        .putString(
                                                "imei",
                                                imei).commit();
                                getListener().onActiveCallBack("1");
                                Log.i("adas_hsml_log", "1:激活成功");

                            } else {
                                // A rejected code is reported as "00" followed by the runDetection
                                // result; for example, a result of 3 gives "003".
                                getListener().onActiveCallBack("00" + flag);
                                Log.i("adas_hsml_log",
                                        "00" + flag + ":激活码有误");
                            }
                        }
                    } else if (status.equals("01")
                            || status.equals("02")) {
                        Log.i("adas_hsml_log", "0102:未经授权，激活失败");
                        if (getListener() != null)
                            getListener().onActiveCallBack("0102");
                    } else if (status.equals("06")) {
                        Log.i("adas_hsml_log",
                                "06:激活失败,超过激活次数限制");
                        if (getListener() != null)
                            getListener().onActiveCallBack("06");
                    } else {
                        Log.i("adas_hsml_log", "09:激活失败,未知异常");
                        if (getListener() != null)
                            getListener().onActiveCallBack("09");
                    }
                } else {
                    requestInFlight = false;
                    Log.i("adas_hsml_log", "09:服务器错误，激活失败");
                    if (getListener() != null)
                        getListener().onActiveCallBack("");
                }

            } else {
                if (getListener() != null)
                    getListener().onActiveCallBack("05");
                Log.i("adas_hsml_log", "05:网络不可用");
            }
        } catch (Exception e) {
            if (getListener() != null)
                getListener().onActiveCallBack("11");
            Log.i("adas_hsml_log", "11:客户端异常错误");
            e.printStackTrace();
        }
        activating = false;
    }

    /**
     * 描述：网络请求激活注册
     */
    public final synchronized void requestActivation() {
        // Main online activation. It sends the same request as the fallback but to
        // AdasSettings.activateUrl, with finer status handling: "01", "06", "07", "08" and "09"
        // each pass through as their own callback code, and unknown values become "09". At the end
        // it clears both activating and requestInFlight, which lets activateIfDue proceed once 15
        // s have passed since its last attempt.
        try {
            if (isNetworkAvailable(context)) {
                URL url = new URL(AdasSettings.activateUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(15 * 1000);

                conn.setRequestMethod("POST");

                //post方式不能使用缓存
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                //配置请求数据编码
                conn.setRequestProperty("Charset", "UTF-8");
                String parms = "deptid=" + deptId
                        + "&imei=" + imei + "&productID=" + productId;
                //写入请求参数
                conn.getOutputStream().write(parms.getBytes());
                conn.getOutputStream().flush();

                //请求返回值
                int code = conn.getResponseCode();
                if (code == 200) {
                    String data = readStream(conn.getInputStream());
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    if (status.equals("03")
                            || status.equals("04")) {
                        String activationCode = object
                                .getString("ActivationCode");
                        prefs.edit()
                                .putString(
                                        "hsmlAdas",
                                        activationCode).commit();

                        //校验激活码，0为成功
                        int flag = activationApi.runDetection(imei, productId, activationCode);
                        if (getListener() != null) {
                            if (flag == 0) {
                                AdasConf.IS_ACTIVE = true;
                                // The imei is stored only after the returned code passes
                                // runDetection, recording which device was activated.
                                prefs.edit()
                                        .putString(
                                                "imei",
                                                imei).commit();
                                getListener().onActiveCallBack("1");
                                Log.i("adas_hsml_log", "1:激活成功");

                            } else {
                                getListener().onActiveCallBack("00" + flag);
                                Log.i("adas_hsml_log",
                                        "00" + flag + ":激活码有误");
                            }
                        }
                    } else if (status.equals("01")) {

                        Log.i("adas_hsml_log", "01:参数imei为空，激活失败");
                        if (getListener() != null) {
                            getListener().onActiveCallBack("01");
                        }
                    } else if (status.equals("06")) {
                        Log.i("adas_hsml_log",
                                "06:激活失败,超过激活次数限制");
                        if (getListener() != null)
                            getListener().onActiveCallBack("06");
                    } else if (status.equals("07")) {
                        Log.i("adas_hsml_log",
                                "07:激活失败,已达到设定的授权总数量");
                        if (getListener() != null)
                            getListener().onActiveCallBack("07");
                    } else if (status.equals("08")) {
                        Log.i("adas_hsml_log",
                                "08:激活失败,系统中无此产商信息");
                        if (getListener() != null)
                            getListener().onActiveCallBack("08");
                    } else if (status.equals("09")) {
                        Log.i("adas_hsml_log", "09:激活失败,系统异常");
                        if (getListener() != null)
                            getListener().onActiveCallBack("09");
                    } else {
                        Log.i("adas_hsml_log", "09:激活失败,未知异常");
                        if (getListener() != null)
                            getListener().onActiveCallBack("09");
                    }
                } else {
                    requestInFlight = false;
                    Log.i("adas_hsml_log", "09:服务器错误，激活失败");
                    if (getListener() != null)
                        getListener().onActiveCallBack("");
                }

            } else {
                if (getListener() != null)
                    getListener().onActiveCallBack("05");
                Log.i("adas_hsml_log", "05:网络不可用");
            }
        } catch (Exception e) {
            if (getListener() != null)
                getListener().onActiveCallBack("11");
            Log.i("adas_hsml_log", "11:客户端异常错误");
            e.printStackTrace();
        }
        activating = false;
        requestInFlight = false;
    }

    /**
     * Reads the IMEI through getDeviceId and falls back to a reflective getImei call when that
     * gives null or empty. Failures in either call are only printed, leaving imei as it was (null
     * on first load), so callers report "-1". The product id is a random UUID generated once and
     * persisted, so later loads return the same value. deptId is copied from AdasConf.deptID on
     * every call.
     */
    private void loadDeviceInfo() {

        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            try {
                imei = telephony.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imei == null || imei.length() == 0)
                try {
                    String dvcid = (String)
                            (telephony.getClass()
                                    .getMethod("getImei").invoke(telephony));
                    imei = dvcid;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            productId = prefs.getString(
                    "proIdAdas", "#");
            if (productId.equals("#")) {
                String uid = UUID.randomUUID().toString();
                prefs.edit()
                        .putString(
                                "proIdAdas",
                                uid).commit();
                productId = uid;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.i("adas_hsml_log", "未获取imei权限");
        }
        deptId = AdasConf.deptID;

    }

    // 把流转化成string
    private static String readStream(InputStream inputStream) {
        // Appends each chunk, decoded in the platform default charset, until end of stream. An
        // IOException stops reading and returns whatever was collected, possibly an empty string;
        // JSONObject then fails on that, leading to the "11" callback.
        StringBuffer sb = new StringBuffer();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * A Toast needs a Looper on the calling thread. On the main thread it shows directly; on any
     * other thread it prepares a Looper and then blocks this thread in Looper.loop().
     */
    private static void showMessage(Context context, String text) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            Looper.prepare();
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            Looper.loop();
        }
    }

    /**
     * 判断网络是否可用
     */
    private static boolean isNetworkAvailable(Context context) {
        // Below API 23 it queries each transport type directly and returns true if mobile, Wi-Fi
        // or Ethernet is connected and available. From API 23 it only tests the first group found,
        // in the order mobile, Wi-Fi, other. For example, a disconnected mobile network alongside
        // a connected Wi-Fi returns false.
        if (Build.VERSION.SDK_INT < 23) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mGprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (mGprs != null) {
                if (mGprs.isConnected() && mGprs.isAvailable()) {
                    return true;
                }
            }
            if (mWifi != null) {
                if (mWifi.isConnected() && mWifi.isAvailable()) {
                    return true;
                }
            }
            if (ethernet != null) {
                if (ethernet.isConnected() && ethernet.isAvailable()) {
                    return true;
                }
            }
        } else {

            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            Network[] networks = connectivityManager.getAllNetworks();

            StringBuilder sb = new StringBuilder();

            NetworkInfo networkInfoMobile = null;
            NetworkInfo networkInfoWifi = null;
            NetworkInfo networkInfoEth = null;
            // A network whose NetworkInfo is null is skipped. Any type name other than MOBILE or
            // WIFI lands in the third slot, and a later network of the same group overwrites an
            // earlier one.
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
                    return true;
                }
            } else if (networkInfoWifi != null) {
                if (networkInfoWifi.isConnected() && networkInfoWifi.isAvailable()) {
                    return true;
                }
            } else if (networkInfoEth != null) {
                if (networkInfoEth.isConnected() && networkInfoEth.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 描述：限频触发激活，两次尝试间隔至少15秒
     */
    public final void activateIfDue() {
        // Returns at once while a request is in flight, or when less than 15000 ms have passed
        // since the last attempt. For example, a call 10 s after the previous one is ignored and a
        // call at 16 s proceeds.
        if (requestInFlight || System.currentTimeMillis() - lastAttemptTime < 15000) {
            return;
        }
        // activating is static, so a pending activation from another manager also blocks this one.
        // The attempt time is still recorded in that case, which restarts the 15 s wait.
        if (!activating) {
            activating = true;
            requestInFlight = true;
            activateWithStoredCodeRetry();
        }
        lastAttemptTime = System.currentTimeMillis();
    }


}
