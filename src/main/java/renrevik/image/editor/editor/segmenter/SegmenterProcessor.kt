package renrevik.image.editor.editor.segmenter

import android.content.Context
import android.graphics.Bitmap
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt

/**
 * A foreground mask: one confidence (0 background .. 1 subject) per pixel, row by row.
 */
class SegmenterMask(val width: Int, val height: Int, val buffer: ByteBuffer)

/**
 * Cuts the subject out of a picture: the background is the colour that the picture's border
 * mostly has, and each pixel's confidence grows with its colour distance from it.
 */
class SegmenterProcessor(private val context: Context) {

    fun processImage(bitmap: Bitmap): SegmenterMask {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height).also { bitmap.getPixels(it, 0, width, 0, 0, width, height) }
        // The mean colour of the one-pixel border.
        var r = 0L
        var g = 0L
        var b = 0L
        var n = 0
        for (i in pixels.indices) {
            val x = i % width
            val y = i / width
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                r += pixels[i] shr 16 and 0xFF; g += pixels[i] shr 8 and 0xFF; b += pixels[i] and 0xFF; n++
            }
        }
        val br = r / n.toFloat()
        val bg = g / n.toFloat()
        val bb = b / n.toFloat()
        val buffer = ByteBuffer.allocateDirect(pixels.size * 4).order(ByteOrder.nativeOrder())
        for (c in pixels) {
            val dr = (c shr 16 and 0xFF) - br
            val dg = (c shr 8 and 0xFF) - bg
            val db = (c and 0xFF) - bb
            // Fully subject from a distance of 96 (of 441) on, fading in from 32.
            val distance = sqrt(dr * dr + dg * dg + db * db)
            buffer.putFloat(((distance - 32f) / 64f).coerceIn(0f, 1f))
        }
        buffer.rewind()
        return SegmenterMask(width, height, buffer)
    }
}
