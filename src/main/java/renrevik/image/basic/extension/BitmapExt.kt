/*
 * Converts bitmaps to and from encoded byte arrays, shrinks a bitmap larger than a target size,
 * and makes mutable ARGB_8888 copies of bitmaps.
 */
package renrevik.image.basic.extension

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

fun Bitmap.imageToByteArray(
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 100,
): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    compress(format, quality, byteArrayOutputStream)
    return byteArrayOutputStream.toByteArray()
}

fun ByteArray.toBitmap(): Bitmap = BitmapFactory.decodeByteArray(this, 0, size)

/**
 * A bitmap whose width and height both fit within zoomSize is returned unchanged, with no copy
 * made.
 */
fun Bitmap.zoomUnification(zoomSize: ZoomSize = ZoomSize.Size1080P): Bitmap = if (width <= zoomSize.width && height <= zoomSize.height) {
    this
} else {
    val ratio = minOf(
        zoomSize.width / width,
        zoomSize.height / height
    )
    Bitmap.createScaledBitmap(this, (width * ratio).toInt(), (height * ratio).toInt(), true)
}

/**
 * Produces a mutable software copy.
 */
fun Bitmap.toMutable(): Bitmap = copy(Bitmap.Config.ARGB_8888, true)
