/*
 * Groups five custom X-Ca-* header names as string constants; callers use them as header keys, so
 * the text must match exactly.
 */
package com.md.smartcarchain.common.network.http.constant;

public class SystemHeader {
    public final static String X_CA_KEY = "X-Ca-Key";
    public final static String X_CA_TIMESTAMP = "X-Ca-Timestamp";
    public final static String X_CA_NONCE = "X-Ca-Nonce";
    public final static String X_CA_SIGNATURE = "X-Ca-Signature";
    public final static String X_CA_SIGNATURE_HEADERS = "X-Ca-Signature-Headers";
}
