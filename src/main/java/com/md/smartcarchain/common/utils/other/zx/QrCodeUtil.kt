package com.md.smartcarchain.common.utils.other.zx

import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder

/**
 * A QR code (zxing) with a logo drawn in its middle. The code is written with the highest error
 * correction, so that it still reads with the logo over its centre.
 */
class QrCodeUtil {

    fun createCode(content: String, logo: Bitmap): Bitmap? {
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H)
        val code = try {
            BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        Canvas(code).drawBitmap(logo, (SIZE - logo.width) / 2f, (SIZE - logo.height) / 2f, null)
        return code
    }

    companion object {
        private const val SIZE = 220
    }
}
