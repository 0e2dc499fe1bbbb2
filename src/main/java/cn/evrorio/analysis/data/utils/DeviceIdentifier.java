/*
 * Resolves a persistent device id by trying sources in a fixed order: an encrypted value in system
 * settings, a second settings value that gets hashed, an encrypted file on external storage, a
 * hash of hardware and build properties, and finally a random UUID. getDeviceId walks that chain
 * and returns at the first usable result. decryptId and readSettingsAltId validate stored values
 * so that malformed entries count as absent. When the id comes from a later source, saveId writes
 * its encrypted form back on a background thread, so later calls find it earlier in the chain. An
 * exception anywhere in the chain yields a fresh random UUID that is not saved.
 */
package cn.evrorio.analysis.data.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import cn.evrorio.analysis.data.common.utils.AESUtils;
import cn.evrorio.analysis.data.common.utils.DeviceUtils;
import cn.evrorio.analysis.data.common.utils.FileUtils;
import cn.evrorio.analysis.data.common.utils.LogUtils;
import cn.evrorio.analysis.data.common.utils.MD5Utils;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Provides a unique device id, cached in the system settings and on external storage.
 */
public final class DeviceIdentifier {
    private final String logTag;
    /**
     * Settings name under which the encrypted id is read and written; the same text also names the
     * file built in getSdCardIdPath.
     */
    private final String settingsKey;

    private final String aesKey;

    public DeviceIdentifier() {
        this.settingsKey = "4DyOQTU2bbOx00gaPOkL6g";
        this.aesKey = "s!df987n78@k0sd4";
        this.logTag = "testin.idUtils";
    }

    /**
     * Returns null when FileUtils.hasSdkCard reports no card, so callers check the path before
     * reading it.
     */
    public static String getSdCardIdPath() {
        if (FileUtils.hasSdkCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/testin/" + "4DyOQTU2bbOx00gaPOkL6g";
        }
        return null;
    }

    /**
     * Decrypts a stored value and accepts it only if the plaintext carries the expected prefix and
     * the remainder is 32 or 36 characters long. Empty input, a wrong prefix, a wrong length or
     * any decryption failure gives null. For example, a 36-character UUID string passes, while a
     * 20-character remainder is rejected.
     */
    private static String decryptId(String encrypted) {
        if (TextUtils.isEmpty(encrypted))
            return null;
        String result = null;
        try {
            String raw = AESUtils.decrypt(encrypted, "s!df987n78@k0sd4");
            if (raw.startsWith("testin_")) {
                result = raw.replace("testin_", "");
                if (!TextUtils.isEmpty(result)) {
                    final int length = result.length();
                    if (length != 32 && length != 36)
                        result = null;
                } else {
                    result = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Persists on a new thread so getDeviceId does not block on settings or file writes. When id
     * is empty, the encrypted value is built from rawId with the same prefix that decryptId
     * expects, so written values stay readable. The two flags choose the targets. Every error is
     * logged and dropped, so a failed save only means the next call falls further down the chain.
     */
    private void saveId(final Context context, final String id, final String rawId, final boolean saveToSystem, final boolean saveToSdCard) {
        new Thread(new Runnable() {
            public final void run() {
                try {
                    String sid = id;
                    if (TextUtils.isEmpty(sid)) {
                        sid = AESUtils.encrypt("testin_" + rawId, "s!df987n78@k0sd4");
                    }
                    if (TextUtils.isEmpty(sid))
                        return;

                    if (saveToSystem) {
                        try {
                            // From API 23 on, writing system settings needs the special grant that
                            // canWrite checks; older versions use the ordinary manifest permission
                            // check instead.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (Settings.System.canWrite(context)) {
                                    Settings.System.putString(context.getContentResolver(), DeviceIdentifier.this.settingsKey, sid);
                                }
                            } else if (DeviceUtils.checkPermissions(context, Manifest.permission.WRITE_SETTINGS)) {
                                Settings.System.putString(context.getContentResolver(), DeviceIdentifier.this.settingsKey, sid);
                            }
                        } catch (Throwable e) {
                            LogUtils.e(e);
                        }
                    }

                    if (saveToSdCard && DeviceUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String path = DeviceIdentifier.getSdCardIdPath();
                        FileUtils.write(path, sid);
                    }
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        }).start();
    }

    private static void appendIfNotEmpty(StringBuilder sb, String value) {
        if (TextUtils.isEmpty(value))
            return;
        sb.append(value);
    }

    /**
     * Reads another settings entry and accepts it only when, after one trailing newline is
     * dropped, it is exactly 24 characters of letters, digits, '=', '/' or '+'; anything else
     * gives null.
     */
    private static String readSettingsAltId(Context context) {
        String ali = null;
        try {
            ali = Settings.System.getString(context.getContentResolver(), "mqBRboGZkQPcAkyk");
            if (!TextUtils.isEmpty(ali)) {
                if (ali.endsWith("\n")) {
                    ali = ali.substring(0, ali.length() - 1);
                }
                if (ali.length() == 24) {
                    // find() reports any character outside the allowed set, so one stray character
                    // rejects the whole value.
                    boolean matches = Pattern.compile("[^0-9a-zA-Z=/+]+").matcher(ali).find();
                    if (matches)
                        ali = null;
                } else {
                    ali = null;
                }
            } else {
                ali = null;
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        return ali;
    }

    /**
     * Each source is tried only when every source before it yields nothing usable; a successful
     * later source is written back so the next call stops sooner.
     */
    public final String getDeviceId(Context context) {
        String deviceId;
        try {
            String encrypted = Settings.System.getString(context.getContentResolver(), settingsKey);
            deviceId = decryptId(encrypted);
            if (!TextUtils.isEmpty(deviceId)) {
                LogUtils.d(logTag, "find id from settings");
                return deviceId;
            }

            String alid = readSettingsAltId(context);
            if (!TextUtils.isEmpty(alid)) {
                LogUtils.d(logTag, "find id from ali");
                // The alternate settings value is hashed rather than used directly, and the hash
                // is saved to both settings and storage so the next call returns at the first
                // step.
                deviceId = MD5Utils.md5(alid);
                saveId(context, null, deviceId, true, true);
                return deviceId;
            }

            String path = getSdCardIdPath();
            // Without a path or read permission, deviceId keeps the null from the failed settings
            // decryption, so control moves on to building a new id.
            if(!TextUtils.isEmpty(path) && DeviceUtils.checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                encrypted = FileUtils.readString(path);
                deviceId = decryptId(encrypted);
            }

            if (!TextUtils.isEmpty(deviceId)) {
                LogUtils.d(logTag, "find id from file");
                // The file already holds the encrypted text, so that text is written back
                // unchanged and only to settings; the file itself needs no rewrite.
                saveId(context, encrypted, deviceId, true, false);
                return deviceId;
            }

            StringBuilder sb = new StringBuilder();
            // Before API 26 the Android id and serial seed the hash; from API 26 on, the MAC
            // address seeds it, with a fallback when none is found.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                String androidId = DataDeviceUtils.getAndroidId(context);
                appendIfNotEmpty(sb, androidId);
                String deviceSerial = DataDeviceUtils.getDeviceSerial(context);
                appendIfNotEmpty(sb, deviceSerial);
            } else {
                String mac = MacUtils.getMac(context);
                appendIfNotEmpty(sb, mac);
                if (sb.length() <= 0) {
                    // no MAC address available, fall back to the IMEI
                    String imei = DataDeviceUtils.getIMEI(context);
                    appendIfNotEmpty(sb, imei);
                }
            }
            // Build properties are appended only when a hardware value was found, so brand, model
            // and manufacturer alone never produce an id shared by every device of one model.
            if (sb.length() > 0) {
                String brand = DeviceUtils.getBrand();
                appendIfNotEmpty(sb, brand);
                String model = DeviceUtils.getModel();
                appendIfNotEmpty(sb, model);
                String manufacture = DeviceUtils.getManufacturer();
                appendIfNotEmpty(sb, manufacture);
                deviceId = MD5Utils.md5(sb.toString());
            }
            // A random UUID is the last resort; it is saved like a derived id, so later calls
            // return the same value.
            if (TextUtils.isEmpty(deviceId)) {
                LogUtils.d(logTag, "create id by uuid");
                deviceId = UUID.randomUUID().toString();
            } else {
                LogUtils.d(logTag, "create id by device");
            }
            saveId(context, null, deviceId, true, true);
        } catch (Throwable e) {
            LogUtils.e(e);
            // After an exception a fresh UUID is returned without being saved, so repeated
            // failures give a different id each time.
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }
}
