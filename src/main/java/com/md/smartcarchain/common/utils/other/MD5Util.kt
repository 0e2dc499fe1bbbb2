package com.md.smartcarchain.common.utils.other

import java.security.MessageDigest

object MD5Util {

    /**
     * MD5 of the UTF-8 bytes of data, as 32 lower-case hex digits.
     */
    fun getMd5Data(data: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(data.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
