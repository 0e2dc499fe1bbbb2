/*
 * Encodes text as a UTF-8 QR code with ZXing and draws the bit matrix into an RGB_565 bitmap of
 * the requested size, returning null if encoding throws.
 */
package com.md.smartcarchain.common.utils.other

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.util.HashMap

/**
 * 生成二维码
 */
class GeneraUtil
{
    fun generateBitmap(content: String, width: Int, height: Int): Bitmap?
    {
        val qrCodeWriter = QRCodeWriter()
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        try
        {
            val encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(width * height)
            for (i in 0 until height)
            {
                for (j in 0 until width)
                {
                    if (encode.get(j, i))
                    {
                        // Pixels are stored row by row at i * width + j: with width 200, row 3
                        // column 5 lands at 605. Set modules get 0 (black) and unset ones get
                        // -0x1, all bits set (white).
                        pixels[i * width + j] = 0x00000000
                    }
                    else
                    {
                        pixels[i * width + j] = -0x1
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        return null
    }
}
