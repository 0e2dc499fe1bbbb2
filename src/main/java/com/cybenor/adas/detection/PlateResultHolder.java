/*
 * Keeps the latest licence-plate result, converted from LPDData, and holds it for up to three
 * seconds after conversions stop producing data. Alongside sit DES/CBC decryption, a hex-string
 * decoder and a helper that rethrows checked exceptions without declaring them.
 */
package com.cybenor.adas.detection;

import android.content.Context;

import com.cybenor.adas.apiserver.model.LpnDetectInfo;
import com.cybenor.adas.dao.LPDData;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class PlateResultHolder {
    private Context context;

    private LpnDetectInfo plateInfo;
    private long lastUpdateTime = 0;

    private LpnDetectInfo getPlateInfo() {
        return this.plateInfo;
    }

    private void setPlateInfo(LpnDetectInfo plateInfo) {
        this.plateInfo = plateInfo;
    }

    public PlateResultHolder() {
    }

    private PlateResultHolder(byte unused) {
    }

    private void updatePlate(LPDData data) {
        LpnDetectInfo info = convertPlate(data);
        if (info != null) {
            this.lastUpdateTime = System.currentTimeMillis();
            this.plateInfo = info;
        } else {
            long now = System.currentTimeMillis();
            // Same hold pattern as the lane holder but over 3000 ms: a null 2500 ms after the last
            // success keeps the plate, a null 3001 ms after clears it.
            if (now - this.lastUpdateTime > 3000L) {
                this.plateInfo = null;
            }
        }

    }

    /**
     * Copies the four fields as they are; only null input gives null.
     */
    private static LpnDetectInfo convertPlate(LPDData data) {
        LpnDetectInfo info = new LpnDetectInfo();
        if (data == null) {
            info = null;
        } else {
            info.setIndex(data.getIndex());
            info.setConfidence(data.getConfidence());
            info.setLpNumber(data.getLpNumber());
            info.setFistCharConfidence(data.getFistCharConfidence());
        }

        return info;
    }


    /**
     * DES/CBC 解密，密钥同时用作 IV
     */
    private static byte[] decryptDes(byte[] data, String key) {
        try {
            // getBytes uses the platform default charset, and the resulting bytes are both key and
            // IV, so they must be exactly eight: DESKeySpec rejects fewer than eight, and DES in
            // CBC mode needs an eight-byte IV.
            byte[] keyBytes = key.getBytes();
            IvParameterSpec iv = new IvParameterSpec(keyBytes);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // doFinal removes PKCS5 padding; a padding or key failure throws and reaches the
            // caller through sneakyThrow.
            return cipher.doFinal(data);
        } catch (Throwable e) {
            // The throw keyword lets the compiler see this path end; sneakyThrow itself never
            // returns, so the original exception, checked or not, propagates unchanged.
            throw sneakyThrow(e);
        }
    }

    /**
     * Each pair of hex digits becomes one byte, high digit first: "a0ff" gives 0xA0 and 0xFF. An
     * empty string returns null, a trailing odd digit is ignored, and a non-hex character throws
     * NumberFormatException.
     */
    private static byte[] hexToBytes(String hex) {
        byte[] result = null;
        if (hex.length() > 0) {
            byte[] bytes = new byte[hex.length() / 2];
            int i = 0;

            while (true) {
                // result is reassigned the same array on each pass, so a one-character string
                // yields an empty array, not null.
                result = bytes;
                if (i >= hex.length() / 2) {
                    break;
                }

                // "3c" gives (3 << 4) + 12 = 60.
                bytes[i] = (byte) ((Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16) << 4) + Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16));
                ++i;
            }
        }

        return result;
    }

    /**
     * 不声明受检异常地重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so no throws clause is needed, and the
        // erased cast does nothing at runtime, so the original Throwable is thrown as is.
        throw (T) thrown;
    }

}
