/*
 * Holds two DES helpers: hexToBytes turns a hex string into bytes two digits at a time, and
 * desDecrypt decrypts those bytes with DES/CBC/PKCS5Padding.
 */
package com.selvarel.des;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesUtils {
    // the key bytes serve as both DES key and IV
    private static byte[] desDecrypt(byte[] data, String key) throws Throwable {
        // The key must encode to exactly 8 bytes, because the CBC IV for DES has to be 8 bytes
        // long and DESKeySpec needs at least 8.
        byte[] keyBytes = key.getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(2, secretKey, ivParameterSpec);
        return cipher.doFinal(data);
    }

    private static byte[] hexToBytes(String hex) {
        // Empty input gives null rather than an empty array; an odd final digit is ignored.
        if (hex.length() <= 0) {
            return null;
        }
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < hex.length() / 2; i++) {
            int offset = i * 2;
            // For "a0" the byte is (10 << 4) + 0 = 160, which the cast stores as -96.
            bytes[i] = (byte) ((Integer.parseInt(hex.substring(offset, offset + 1), 16) << 4) + Integer.parseInt(hex.substring(offset + 1, offset + 2), 16));
        }
        return bytes;
    }
}
