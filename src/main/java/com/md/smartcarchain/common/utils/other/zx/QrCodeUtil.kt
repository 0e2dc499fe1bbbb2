package com.md.smartcarchain.common.utils.other.zx

import android.graphics.Bitmap
import android.graphics.Canvas
import com.md.smartcarchain.common.utils.other.GeneraUtil

/**
 * A QR code (zxing, through GeneraUtil) with a logo drawn in its middle.
 */
class QrCodeUtil {

    fun createCode(content: String, logo: Bitmap): Bitmap? {
        val code = GeneraUtil().generateBitmap(content, SIZE, SIZE) ?: return null
        val result = code.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawBitmap(logo, (SIZE - logo.width) / 2f, (SIZE - logo.height) / 2f, null)
        return result
    }

    companion object {
        private const val SIZE = 220
    }
}
