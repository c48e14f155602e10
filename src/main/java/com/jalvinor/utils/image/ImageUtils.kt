/*
 * Bitmap helpers: rendering text as a black and white QR code picture, and converting dp to
 * pixels.
 */
package com.jalvinor.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeUtil {
    fun createQRCodeBitmap(text: String, width: Int, height: Int): Bitmap? {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
        // Pixels are stored row by row: index i is column i % width and row i / width. With width
        // 200, index 401 is column 1, row 2.
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}

object SizeUtils {
    /**
     * The result is not rounded: 16 dp at density 2.0 gives 32.0.
     */
    fun dip2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
