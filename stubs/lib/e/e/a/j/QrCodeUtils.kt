// A small working replacement for the QR code helper (e.e.a.j.QrCodeUtils), which no registry here
// serves: zxing core encodes the text; the logo, if any, is drawn in the middle at a fifth of the size.
package e.e.a.j

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QrCodeUtils {
    @JvmStatic
    fun createQrCode(content: String?, width: Int, height: Int, logo: Bitmap?): Bitmap {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val matrix = QRCodeWriter().encode(content ?: "", BarcodeFormat.QR_CODE, width, height, hints)
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        val w = width / 5
        val h = height / 5
        logo?.let { Canvas(bitmap).drawBitmap(it, null, Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null) }
        return bitmap
    }
}
