/*
 * Copies a stream into a file, optionally decrypting it first. The whole stream is buffered in
 * memory. When a key is given, the buffered text is treated as hex, decoded to bytes and decrypted
 * with DES in CBC mode with PKCS5 padding, and the plaintext is written. Errors are printed and
 * swallowed, so callers get no signal when the file was not written.
 */
package com.selvarel.des;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesFileUtils {
    /**
     * Charset used to turn the decrypted bytes into text.
     */
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    // decodes the hex text and decrypts it; the key bytes serve as both DES key and IV
    private static String decryptToString(String hex, Charset charset, String key) throws Exception {
        byte[] data;
        // Empty hex gives a null array, which doFinal rejects with an exception that the caller's
        // catch prints.
        if (hex.length() <= 0) {
            data = null;
        } else {
            data = new byte[(hex.length() / 2)];
            for (int i = 0; i < hex.length() / 2; i++) {
                int offset = i * 2;
                // Each pair of hex digits becomes one byte, with the high digit shifted left four
                // bits: "3f" gives 3×16+15 = 63. An odd trailing digit is dropped by the integer
                // division.
                data[i] = (byte) ((Integer.parseInt(hex.substring(offset, offset + 1), 16) << 4) + Integer.parseInt(hex.substring(offset + 1, offset + 2), 16));
            }
        }
        byte[] keyBytes = key.getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
        // The key must encode to exactly 8 bytes: DESKeySpec needs at least 8, and the CBC IV for
        // DES must be exactly 8, so any other length throws before decryption.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretKey, ivParameterSpec);
        return new String(cipher.doFinal(data), charset);
    }

    private static void writeStringToFile(String content, String path) throws Exception {
        FileOutputStream fileOutputStream = new FileOutputStream(path);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        fileOutputStream.write(content.getBytes());
        fileOutputStream.flush();
        fileOutputStream.close();
    }

    public static void copyStreamToFile(File file, InputStream inputStream, String key) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            // A null key writes the buffered bytes unchanged.
            if (key == null) {
                FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.flush();
                fileOutputStream.close();
                return;
            }
            // The buffered bytes are read as UTF-8 hex text before decoding.
            writeStringToFile(decryptToString(byteArrayOutputStream.toString("UTF-8"), utf8Charset, key), file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeStreamToFile(File file, InputStream inputStream) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    // Writes the stream's text re-encoded in the default charset, without any
                    // decryption.
                    writeStringToFile(byteArrayOutputStream.toString("UTF-8"), file.getAbsolutePath());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
