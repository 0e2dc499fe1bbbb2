package com.md.smartcarchain.common.network.http

import java.security.MessageDigest

object SignUtils {

    /**
     * SHA-256 of the UTF-8 bytes of str, as 64 lower-case hex digits.
     */
    fun getSHA256Str(str: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(str.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
